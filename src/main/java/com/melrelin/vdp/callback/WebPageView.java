/*
 * Callbacks for account web pages: showing registration, registering, logging in directly or
 * through Facebook, password recovery and profile updates, with form fields passed as string maps.
 */
package com.melrelin.vdp.callback;

import java.util.HashMap;

public interface WebPageView extends WebClientProvider {
    void showRegister(String url);

    void updateProfile(String userId, HashMap<String, String> params);

    void register(HashMap<String, String> params);

    void loginWithFacebook();

    void login(HashMap<String, String> params);

    void forgotPassword(HashMap<String, String> params);
}
