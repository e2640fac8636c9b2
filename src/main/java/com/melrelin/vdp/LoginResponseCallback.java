/*
 * Handles the reply to a parameter login, whether the parameters came from user input or were
 * saved after registration. A reply carrying a token saves the session with the password taken
 * from activity.userData and finishes with result 101. A reply without data or token, or a server
 * error, hides the overlay and shows a message.
 */
package com.melrelin.vdp;

import android.content.Context;

import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.LoginResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;

import net.pelretor.appusers.R;

import retrofit.client.Response;

class LoginResponseCallback extends ServiceCallback<LoginResponse> {

    final LoginActivity activity;

    LoginResponseCallback(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResponse loginResponse, Response response) {
        if (isPaused()) {
            return;
        }
        // A null response, missing data or a missing token all count as failure and show the
        // generic unexpected-error text.
        if (loginResponse != null
                && loginResponse.getData() != null
                && loginResponse.getData().getToken() != null) {

            // userData must still hold the map sent with this request, because the session stores
            // that map's password entry and nothing from the response.
            UserSession.getInstance().saveLogin(loginResponse, activity.userData.get("password"), true);
            activity.showLoading(false);
            activity.finishWithResult(101);
        } else {
            activity.showLoading(false);
            activity.helper.showError(activity.getString(R.string.error_unexpected));
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (isPaused()) {
            return;
        }
        activity.helper.showError(error.getMessage());
        activity.showLoading(false);
    }
}
