/*
 * Receives the outcome of the Facebook SDK login started by LoginActivity.loginWithFacebook. On
 * success it forwards the access token string and the user id to the activity's loginHandler,
 * which goes on with the server login. On cancel or error it shows a toast and hides the loading
 * overlay that loginWithFacebook turned on.
 */
package com.melrelin.vdp;

import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import net.pelretor.appusers.R;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    private final LoginActivity activity;

    FacebookLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        handleLoginResult(loginResult);
    }

    public void handleLoginResult(LoginResult loginResult) {

        AccessToken accessToken = loginResult.getAccessToken();
        String value = loginResult.getAccessToken().getUserId();
        // The token travels as the key and the Facebook user id as the value; with no loginHandler
        // set, the result is dropped.
        if (activity.loginHandler != null) {

            activity.loginHandler.onKeyValue(accessToken.getToken(), value);
        }
    }

    @Override
    public void onCancel() {

        Toast.makeText(activity, activity.getString(R.string.text_cancel), Toast.LENGTH_LONG).show();
        // Without this the overlay shown when the login started would stay over the screen.
        activity.showLoading(false);

    }

    @Override
    public void onError(FacebookException e) {
        e.printStackTrace();
        Toast.makeText(activity, activity.getString(R.string.error_unexpected), Toast.LENGTH_LONG).show();
        activity.showLoading(false);
    }
}
