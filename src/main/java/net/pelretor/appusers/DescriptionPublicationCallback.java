package net.pelretor.appusers;

import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.model.SubscriptionEvent;
import net.pelretor.appusers.rest.model.UserSubscriptionResponse;
import net.pelretor.appusers.rest.service.PelretorCallback;

import retrofit.client.Response;

class DescriptionPublicationCallback extends PelretorCallback<UserSubscriptionResponse> {
	final DescriptionActivity activity;

	DescriptionPublicationCallback(DescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleError(ErrorResponse arg0) {
	}

	@Override
	public void handleSuccess(UserSubscriptionResponse arg0, Response arg1) {
		if (!arg0.isSubscribed()) {
			activity.service.publication(activity.publicationId, activity.publicationCallback);
		} else {
			activity.subscription.setSubscribed(true);
			activity.subscription.setStatus(0);
			b.a.a.c_2.a().c(new SubscriptionEvent(activity.subscription));
		}
	}
}
