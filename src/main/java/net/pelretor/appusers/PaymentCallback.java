package net.pelretor.appusers;

import android.content.Context;

import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.model.PaymentStatusResponse;
import net.pelretor.appusers.rest.service.PelretorCallback;

import retrofit.client.Response;

class PaymentCallback extends PelretorCallback<PaymentStatusResponse> {
	final PeymentActivity activity;

	PaymentCallback(PeymentActivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	@Override
	public void handleError(ErrorResponse error) {
		if (!isSilent()) {
			activity.showLoading(false);
		}
	}

	@Override
	public void handleSuccess(PaymentStatusResponse arg0, Response arg1) {
		if (!isSilent() && arg0 != null && arg0.getResult() != null && arg0.getResult().getStatus() != null) {
			activity.handleState(arg0);
		}
	}

}
