/*
 * Empty final class with no members, so it holds no constants.
 */
package net.pelretor.appusers;

public final class AppConstants {
}
