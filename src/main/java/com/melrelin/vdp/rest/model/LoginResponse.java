/*
 * Reply of the login, register and social login calls, and, through UpdateResponse, of the profile
 * update. It holds a code plus a data block with a token and a user.
 */
package com.melrelin.vdp.rest.model;

public class LoginResponse {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * The token paired with the signed-in user.
     */
    public static class Data {
        private String token;
        private User user;

        public String getToken() {
            return token;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * The user id is a string, matching the String id path of the update call.
     */
    public static class User {
        private String id;
        private String email;
        private String name;

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }
    }
}
