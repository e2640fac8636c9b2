/*
 * Turns a Facebook token and user id into a server login request. The activity's userData is
 * replaced by a map holding only a "password" entry, which is Util.hash of the user id. fbLogin is
 * then called with the token, appid and platform, so that fbLoginCallback handles the reply.
 */
package com.melrelin.vdp;

import com.melrelin.vdp.util.Util;

import java.util.HashMap;

class FacebookLoginHandler implements KeyValueListener {

    final LoginActivity activity;

    FacebookLoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyValue(String key, String value) {
        activity.userData = new HashMap<String, String>();
        activity.userData.put("password", Util.hash(value));

        HashMap<String, String> fbParam = new HashMap<>();
        fbParam.put("facebook_access_token", key);
        fbParam.put("appid", "YOUR_APP_ID");
        fbParam.put("platform", "ExampleMedia");
        activity.pelretorService.fbLogin(fbParam, activity.fbLoginCallback);
    }
}
