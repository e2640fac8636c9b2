/*
 * Adapts Retrofit callbacks to two overridable hooks. success passes straight to onSuccess, and
 * failure is turned into an ErrorResponse for onError. Subclasses override only the hooks they
 * need, and the defaults do nothing.
 */
package com.melrelin.vdp.rest.service;

import android.content.Context;

import com.melrelin.vdp.rest.model.ErrorResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServiceCallback<T> implements Callback<T> {

    // true once the owner has stopped
    private boolean cancelled;

    public ServiceCallback() {
    }

    public ServiceCallback(Context context) {
    }

    @Override
    public void success(T t, Response response) {
        onSuccess(t, response);
    }

    @Override
    public void failure(RetrofitError error) {
        // Tries to parse the error body as an ErrorResponse. A missing or unparsable body leaves
        // null, which the next step replaces with an empty response.
        ErrorResponse body = null;
        try {
            body = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
        } catch (RuntimeException e) {
        }
        if (body == null) {
            body = new ErrorResponse();
        }
        // Falls back to the RetrofitError message, so onError always receives a body object.
        if (body.getMessage() == null) {
            body.setMessage(error.getMessage());
        }
        onError(body);
    }

    public void onSuccess(T t, Response response) {
    }

    public void onError(ErrorResponse error) {
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Shares the cancelled flag, so setPaused(false) also clears an earlier cancel.
     */
    public void setPaused(boolean paused) {
        cancelled = paused;
    }

    public boolean isPaused() {
        return cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
