/*
 * Handles the reply to LoginActivity.forgotPassword. A success marks the session logged out and
 * closes the activity with result code -121. An error hides the overlay and shows the server
 * message through helper.showMessage, where the login callbacks use showError.
 */
package com.melrelin.vdp;

import android.content.Context;

import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.ForgotResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

class ForgotResponseCallback extends ServiceCallback<ForgotResponse> {

    final LoginActivity activity;

    ForgotResponseCallback(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ForgotResponse forgotResponse, Response response) {

        // This is ignored while the activity is stopped, as in the other callbacks.
        if (isPaused()) {
            return;
        }
        UserSession.getInstance().setLoggedIn(false);
        activity.showLoading(false);
        activity.finishWithResult(-121);
    }

    @Override
    public void onError(ErrorResponse error) {
        if (isPaused()) {
            return;
        }
        activity.showLoading(false);
        activity.helper.showMessage(error.getMessage());
    }
}
