/*
 * Package-private class with only an empty constructor and no behavior.
 */
package net.pelretor.appusers;

class AppHelpers {
	AppHelpers() {
	}

}
