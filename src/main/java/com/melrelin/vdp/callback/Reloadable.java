/*
 * Marks a component that can be told to reload its content.
 */
package com.melrelin.vdp.callback;

public interface Reloadable {
    public void reload();
}
