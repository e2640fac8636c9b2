/*
 * Appends the items of a library response to DescriptionActivity's product list. It then marks the
 * subscription unsubscribed with status 0 and posts a DataChangedEvent so listeners refresh.
 * Missing or empty items return before any event is posted. Errors show the server message unless
 * the call is cancelled.
 */
package com.melrelin.vdp;

import android.content.Context;

import com.melrelin.vdp.rest.model.DataChangedEvent;
import com.melrelin.vdp.rest.model.LibraryResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;

import de.greenrobot.event.EventBus;

import retrofit.client.Response;

class SectionsCallback extends ServiceCallback<LibraryResponse> {

    final DescriptionActivity activity;

    SectionsCallback(DescriptionActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(LibraryResponse data, Response response) {
        // Assigned before the cancel check, so the activity keeps the latest response even when
        // this callback is cancelled.
        activity.libraryResponse = data;
        if (isCancelled()) {
            return;
        }
        if (data.getItems() == null || data.getItems().size() <= 0) {
            return;
        }
        // Items are appended, so repeated successes accumulate. A null list skips the append but
        // still posts the event.
        if (activity.products != null) {
            activity.products.addAll(data.getItems());
        }
        if (isCancelled()) {
            return;
        }
        activity.subscription.setSubscribed(false);
        activity.subscription.setStatus(0);
        EventBus.getDefault().post(new DataChangedEvent(activity.subscription));

    }

    @Override
    public void onError(com.melrelin.vdp.rest.model.ErrorResponse data) {
        if (isCancelled()) {
            return;
        }
        activity.helper.showError(data.getMessage());
    }


}
