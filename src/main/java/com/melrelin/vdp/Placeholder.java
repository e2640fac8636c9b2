/*
 * Empty class with no fields or methods.
 */
package com.melrelin.vdp;

class Placeholder {
}
