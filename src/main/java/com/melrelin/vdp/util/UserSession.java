/*
 * Process-wide wrapper over the private "user_session" preferences; init must run once before
 * getInstance, which otherwise returns null. saveUser is the shared path for the three save
 * methods. It writes the token and user fields only when the response carries them, and always
 * overwrites the password, Facebook flag and login flag. Login params round-trip as JSON through
 * Gson.
 */
package com.melrelin.vdp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrelin.vdp.rest.model.LoginResponse;
import com.melrelin.vdp.rest.model.UpdateResponse;

import java.util.HashMap;

/**
 * Session values kept in SharedPreferences. Keys in use: "library", "Splash", "server", "PARSE",
 * "Pelretor Auth" (token), "facebooklogin", and from a login "userid", "email", "name", "password".
 */
public class UserSession {

    private static UserSession instance;
    private final SharedPreferences prefs;

    /**
     * Private, so the only instance is the one init creates.
     */
    private UserSession(Context context) {
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // A second init replaces the singleton; earlier callers holding the old one still read the
        // same preferences file.
        instance = new UserSession(context);
    }

    public static UserSession getInstance() {
        return instance;
    }

    public void put(String key, String value) {
        // Null removes the key, so a later get returns null rather than a stored string.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getToken() {
        // Defaults to an empty string rather than null, so header building always has a value.
        return prefs.getString("Pelretor Auth", "");
    }

    public void saveToken(String token) {
        put("Pelretor Auth", token);
    }

    public boolean isLoggedIn() {
        // The login state depends only on this flag, not on whether user fields are stored.
        return prefs.getBoolean("loggedin", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("loggedin", loggedIn).apply();
    }

    public void saveLogin(LoginResponse response, String password, boolean loggedIn) {
        saveUser(response, password, loggedIn, false);
    }

    public void saveFacebookLogin(LoginResponse response, String password, boolean loggedIn) {
        saveUser(response, password, loggedIn, true);
    }

    public void saveUpdatedUser(UpdateResponse response, String password, boolean loggedIn) {
        // Keeps whatever Facebook flag is already stored.
        saveUser(response, password, loggedIn, getBoolean("facebooklogin"));
    }

    private void saveUser(LoginResponse response, String password, boolean loggedIn, boolean facebook) {
        LoginResponse.Data data = response.getData();
        // A missing data block or token leaves the previous token in place.
        if (data != null && data.getToken() != null) {
            saveToken(data.getToken());
        }
        if (data != null && data.getUser() != null) {
            put("userid", data.getUser().getId());
            put("email", data.getUser().getEmail());
            put("name", data.getUser().getName());
        }
        // Written unconditionally; a null password removes the stored one.
        put("password", password);
        prefs.edit().putBoolean("facebooklogin", facebook).apply();
        setLoggedIn(loggedIn);
    }

    public void saveLoginParams(HashMap<String, String> params) {
        put("loginparams", new Gson().toJson(params));
    }

    public HashMap<String, String> getLoginParams() {
        // Returns null when nothing was saved, since Gson maps a null string to null.
        return new Gson().fromJson(get("loginparams"), new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
