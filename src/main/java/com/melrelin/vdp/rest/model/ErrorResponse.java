/*
 * Error body with one message. ServiceCallback fills the message from the RetrofitError when the
 * server sends none.
 */
package com.melrelin.vdp.rest.model;

public class ErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
