/*
 * Handles the reply to LoginActivity.updateProfile. A success stores the updated user with the
 * password entry from the parameters that were sent, then closes the activity with result 222. An
 * error marks the session logged out before showing the server message, so the next start of
 * LoginActivity shows the login screens.
 */
package com.melrelin.vdp;

import android.content.Context;

import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.UpdateResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

class UpdateResponseCallback extends ServiceCallback<UpdateResponse> {

    final LoginActivity activity;

    UpdateResponseCallback(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UpdateResponse updateResponse, Response response) {

        if (isPaused()) {
            return;
        }
        UserSession.getInstance().saveUpdatedUser(updateResponse, activity.userData.get("password"), true);

        activity.showLoading(false);

        activity.finishWithResult(222);
    }

    @Override
    public void onError(ErrorResponse error) {

        // As in the other callbacks, the reply is ignored while the activity is stopped, so the
        // session is not marked logged out then.
        if (isPaused()) {
            return;
        }
        UserSession.getInstance().setLoggedIn(false);
        activity.showLoading(false);
        activity.helper.showMessage(error.getMessage());
    }
}
