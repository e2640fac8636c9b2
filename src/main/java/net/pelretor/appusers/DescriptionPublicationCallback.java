/*
 * Reacts to a publication reply for the DescriptionActivity's product. A success flag marks the
 * shared subscription as subscribed with status 0 and posts a DataChangedEvent. A failure flag
 * sends the publication request again for the same product, with the activity's libraryCallback as
 * handler. Transport errors are ignored, and no cancellation check is made.
 */
package net.pelretor.appusers;

import com.melrelin.vdp.DescriptionActivity;
import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.DataChangedEvent;
import com.melrelin.vdp.rest.model.PublicationResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;

import de.greenrobot.event.EventBus;

import retrofit.client.Response;

class DescriptionPublicationCallback extends ServiceCallback<PublicationResponse> {
	final DescriptionActivity activity;

	DescriptionPublicationCallback(DescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ErrorResponse arg0) {
	}

	@Override
	public void onSuccess(PublicationResponse arg0, Response arg1) {
		if (!arg0.isSuccess()) {
			activity.service.publication(activity.productId, activity.libraryCallback);
		} else {
			activity.subscription.setSubscribed(true);
			activity.subscription.setStatus(0);
			EventBus.getDefault().post(new DataChangedEvent(activity.subscription));
		}
	}
}
