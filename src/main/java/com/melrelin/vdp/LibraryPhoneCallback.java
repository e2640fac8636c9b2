/*
 * Loads the user library for LibraryPhoneActivity and falls back to the cached copy when the
 * request fails. On success it updates the "library" session cache only when the list has entries,
 * then shows the data. On error it hides the WebView loading view and shows the cached library if
 * one exists.
 */
package com.melrelin.vdp;

import android.content.Context;
import android.view.View;

import com.melrelin.vdp.rest.model.UserLibrary;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

class LibraryPhoneCallback extends ServiceCallback<UserLibrary> {

    final LibraryPhoneActivity activity;

    LibraryPhoneCallback(LibraryPhoneActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserLibrary data, Response response) {
        if (isCancelled()) {
            return;
        }

        // An empty result is still shown, but it does not overwrite a cached library that has
        // entries.
        if (data.getLibraries().size() > 0) {
            UserSession.getInstance().put("library", data.toString());
        }
        activity.showLibrary(data);
    }

    @Override
    public void onError(com.melrelin.vdp.rest.model.ErrorResponse data) {
        if (isCancelled()) {
            return;
        }
        activity.webViewloading.setVisibility(View.GONE);
        String pref = UserSession.getInstance().get("library");
        // With no cached value, the error leaves no library shown.
        if (pref != null) {
            UserLibrary userLibrary = UserLibrary.fromJson(pref);
            activity.showLibrary(userLibrary);
        }
    }
}
