package com.melrelin.vdp.rest.model;

/**
 * Same JSON as a login answer: {code, data:{token, user}}.
 */
public class UpdateResponse extends LoginResponse {
}
