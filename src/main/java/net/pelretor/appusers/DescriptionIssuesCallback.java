/*
 * Handles a library reply for a DescriptionActivity. It stores the reply on the activity and
 * appends its items to the activity's product list when that list exists. It then marks the shared
 * subscription as not subscribed with status 0 and posts a DataChangedEvent on the default
 * EventBus. Errors change nothing.
 */
package net.pelretor.appusers;

import android.content.Context;

import com.melrelin.vdp.DescriptionActivity;
import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.DataChangedEvent;
import com.melrelin.vdp.rest.model.LibraryResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;

import de.greenrobot.event.EventBus;

import retrofit.client.Response;

class DescriptionIssuesCallback extends ServiceCallback<LibraryResponse> {

	final DescriptionActivity activity;

	DescriptionIssuesCallback(DescriptionActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onError(ErrorResponse arg0) {
		if (isCancelled()) {

		}
	}

	@Override
	public void onSuccess(LibraryResponse response, Response arg1) {
		// Assigned before the cancellation check, so even a cancelled or empty reply replaces the
		// previous one; with null or no items nothing else happens and no event is posted.
		activity.libraryResponse = response;
		if (!isCancelled() && response.getItems() != null && response.getItems().size() > 0) {
			if (activity.products != null)
				activity.products.addAll(response.getItems());
			if (!isCancelled()) {
				activity.subscription.setSubscribed(false);
				activity.subscription.setStatus(0);
				EventBus.getDefault().post(new DataChangedEvent(activity.subscription));
			}
		}
	}

}
