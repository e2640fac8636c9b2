/*
 * Mutable subscription snapshot carried by DataChangedEvent. It holds two int codes, state and
 * status, plus a subscribed flag set through setSubscribed.
 */
package com.melrelin.vdp.rest.model;

public class StateSubscription {

    private int state;
    private boolean subscribed;
    private int status;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
