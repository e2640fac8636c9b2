package net.pelretor.appusers;

import android.content.Context;

import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.model.SubscriptionEvent;
import net.pelretor.appusers.rest.model.SubscriptionResponse;
import net.pelretor.appusers.rest.service.PelretorCallback;

import retrofit.client.Response;

class DescriptionIssuesCallback extends PelretorCallback<SubscriptionResponse> {

	final DescriptionActivity activity;

	DescriptionIssuesCallback(DescriptionActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void handleError(ErrorResponse arg0) {
		if (isSilent()) {

		}
	}

	@Override
	public void handleSuccess(SubscriptionResponse response, Response arg1) {
		activity.subscriptionResponse = response;
		if (!isSilent() && response.getItems() != null && response.getItems().size() > 0) {
			if (activity.subscriptions != null)
				activity.subscriptions.addAll(response.getItems());
			if (!isSilent()) {
				activity.subscription.setSubscribed(false);
				activity.subscription.setStatus(0);
				b.a.a.c_2.a().c(new SubscriptionEvent(activity.subscription));
			}
		}
	}

}
