/*
 * Enum of subscription periods. SerializedName ties each constant to its JSON number, and value
 * gives the same number in code.
 */
package com.melrelin.vdp.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * An issue's subscription period; JSON sends the int value. 0 means no subscription.
 */
public enum SubscriptionDate {
    @SerializedName("0") NONE(0),
    @SerializedName("1") MONTHLY(1),
    @SerializedName("2") QUARTERLY(2),
    @SerializedName("3") HALF_YEARLY(3),
    @SerializedName("4") YEARLY(4);

    private final int value;

    SubscriptionDate(int value) {
        this.value = value;
    }

    /**
     * Maps a stored int back to its constant; for example, 3 gives HALF_YEARLY. Any unknown value,
     * such as 9, falls back to NONE instead of throwing.
     */
    public static SubscriptionDate fromValue(int value) {
        for (SubscriptionDate date : values()) {
            if (date.value == value) {
                return date;
            }
        }
        return NONE;
    }

    /**
     * True for every constant except NONE.
     */
    public boolean isSubscription() {
        return value != 0;
    }
}
