/*
 * Handles the server reply to the Facebook login sent by FacebookLoginHandler. On success it
 * stores the session as a Facebook login and closes LoginActivity with result code 101, the same
 * code LoginResponseCallback uses. On error it hides the overlay and shows the server message.
 */
package com.melrelin.vdp;

import android.content.Context;

import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.LoginResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;
import com.melrelin.vdp.util.Util;

import retrofit.client.Response;

class FbLoginResponseCallback extends ServiceCallback<LoginResponse> {
    final LoginActivity activity;

    FbLoginResponseCallback(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResponse loginResponse, Response response) {
        // Replies that arrive while the activity is stopped are dropped, because LoginActivity
        // sets the paused flag in onStop and clears it in onStart.
        if (isPaused()) {
            return;
        }
        // The stored password comes from the user id in the server response passed through
        // Util.hash twice; activity.userData is not read here.
        String password = Util.hash(Util.hash(loginResponse.getData().getUser().getId()));

        UserSession.getInstance().saveFacebookLogin(loginResponse, password, true);

        activity.showLoading(false);
        activity.finishWithResult(101);
    }

    @Override
    public void onError(ErrorResponse error) {

        if (isPaused()) {
            return;
        }

        activity.showLoading(false);
        activity.helper.showError(error.getMessage());


    }
}
