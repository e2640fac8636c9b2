/*
 * Holds int state codes as constants. The private constructor prevents instances.
 */
package com.melrelin.vdp.rest.model;

public final class SubscriptionState {

    public static final int ACTIVE = 1;
    public static final int NOT_ACTIVE = 2;
    public static final int LOGGED_OUT = 4;

    private SubscriptionState() {
    }
}
