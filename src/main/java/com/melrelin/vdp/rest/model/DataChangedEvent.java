/*
 * Immutable event that carries one StateSubscription, fixed at construction, for listeners to read
 * through getSubscription.
 */
package com.melrelin.vdp.rest.model;

public class DataChangedEvent {

    private final StateSubscription subscription;

    public DataChangedEvent(StateSubscription subscription) {
        this.subscription = subscription;
    }

    public StateSubscription getSubscription() {
        return subscription;
    }
}
