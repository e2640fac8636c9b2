/*
 * Reply of the payment session call, holding one Session.
 */
package com.melrelin.vdp.rest.model;

public class PaymentResponse {

    private Session session;

    public Session getSession() {
        return session;
    }

    /**
     * The session id is a long, while the state and finish calls take a String path, so callers
     * must convert it.
     */
    public static class Session {
        private long id;
        private String url;
        private String password;
        private Redirect redirect;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getPassword() {
            return password;
        }

        public Redirect getRedirect() {
            return redirect;
        }
    }

    /**
     * The pair of addresses the payment page redirects to on success or on cancel.
     */
    public static class Redirect {
        private String successUrl;
        private String cancelUrl;

        public String getSuccessUrl() {
            return successUrl;
        }

        public String getCancelUrl() {
            return cancelUrl;
        }
    }
}
