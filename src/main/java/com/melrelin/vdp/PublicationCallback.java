/*
 * Handles a publication response for DescriptionActivity. On success it marks the subscription
 * subscribed with status 0 and posts a DataChangedEvent on the default EventBus so listeners
 * refresh. On an unsuccessful response it requests publication again. Errors are ignored.
 */
package com.melrelin.vdp;

import com.melrelin.vdp.rest.model.DataChangedEvent;
import com.melrelin.vdp.rest.model.PublicationResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;

import de.greenrobot.event.EventBus;

import retrofit.client.Response;

class PublicationCallback extends ServiceCallback<PublicationResponse> {

    final DescriptionActivity activity;

    /**
     * Uses the ServiceCallback constructor without a context.
     */
    PublicationCallback(DescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PublicationResponse data, Response response) {
        if (!data.isSuccess()) {
            // The repeated request reports to activity.libraryCallback rather than to this
            // callback.
            activity.service.publication(activity.productId, activity.libraryCallback);
            return;
        }
        activity.subscription.setSubscribed(true);
        activity.subscription.setStatus(0);
        EventBus.getDefault().post(new DataChangedEvent(activity.subscription));

    }

    @Override
    public void onError(com.melrelin.vdp.rest.model.ErrorResponse data) {

    }

}
