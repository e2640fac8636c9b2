/*
 * Reply of the forgot call. Gson fills both fields by reflection, and there are no getters.
 */
package com.melrelin.vdp.rest.model;

public class ForgotResponse {

    private int code;
    private String message;
}
