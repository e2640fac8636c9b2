/*
 * Handles the registration reply. When the response code is 200, it saves the submitted userData
 * as the login parameters and calls LoginActivity.login, so LoginResponseCallback finishes the
 * flow. An error hides the overlay and shows the server message.
 */
package com.melrelin.vdp;

import android.content.Context;

import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.LoginResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

class RegisterResponseCallback extends ServiceCallback<LoginResponse> {
    final LoginActivity activity;

    RegisterResponseCallback(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResponse loginResponse, Response response) {

        if (isPaused()) {
            return;
        }
        // Any other code leaves the screen as it is and shows no message.
        if (loginResponse.getCode() == 200) {
            UserSession.getInstance().saveLoginParams(activity.userData);
            activity.login();
        }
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
