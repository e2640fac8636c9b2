/*
 * Three tracker kinds: app, global and e-commerce.
 */
package net.pelretor.appusers;

public enum TrackerType {
    APP_TRACKER,

    GLOBAL_TRACKER,

    ECOMMERCE_TRACKER,
}
