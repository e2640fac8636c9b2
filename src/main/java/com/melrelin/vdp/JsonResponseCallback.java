/*
 * Handles replies parsed as a JSONObject: an error shows the server message, and a success has no
 * visible effect. It is built without a Context and never checks isPaused, so it shows errors even
 * while the activity is stopped.
 */
package com.melrelin.vdp;

import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;

import org.json.JSONObject;

import retrofit.client.Response;

class JsonResponseCallback extends ServiceCallback<JSONObject> {

    final LoginActivity activity;

    JsonResponseCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ErrorResponse error) {
        activity.helper.showError(error.getMessage());
    }

    @Override
    public void onSuccess(JSONObject jsonObject, Response response) {
        jsonObject.toString();

    }
}
