/*
 * Error body with an error code and a message. Only message has a getter.
 */
package com.melrelin.vdp.rest.model;

public class OauthError {

    private String error;
    private String message;

    public String getMessage() {
        return message;
    }
}
