/*
 * Keys for the analytics trackers that VdpApplication creates and caches.
 */
package com.melrelin.vdp;

public enum TrackerId {
    APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
}
