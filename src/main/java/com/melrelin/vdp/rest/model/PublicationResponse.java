/*
 * Reply of the user subscription call. It holds a success flag and a Publication whose
 * subscription id is kept as a string, which is null when absent.
 */
package com.melrelin.vdp.rest.model;

public class PublicationResponse {

    private boolean success;
    private Publication publication;

    public boolean isSuccess() {
        return success;
    }

    public Publication getPublication() {
        return publication;
    }

    public static class Publication {
        // numeric string, compared with Issue.getSubscriptionDate()
        private String subscriptionId;

        public String getSubscriptionId() {
            return subscriptionId;
        }
    }
}
