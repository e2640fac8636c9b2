/*
 * Passes a payment state reply to the PeymentActivity, but only when the state, its result and the
 * result's status are all non-null, so handleState never gets a partial reply from here. Errors
 * only clear the loading indicator, and cancelled callbacks do nothing.
 */
package net.pelretor.appusers;

import android.content.Context;

import com.melrelin.vdp.PeymentActivity;
import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.PaymentState;
import com.melrelin.vdp.rest.service.ServiceCallback;

import retrofit.client.Response;

class PaymentCallback extends ServiceCallback<PaymentState> {
	final PeymentActivity activity;

	PaymentCallback(PeymentActivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	@Override
	public void onError(ErrorResponse error) {
		if (!isCancelled()) {
			activity.setLoading(false);
		}
	}

	@Override
	public void onSuccess(PaymentState arg0, Response arg1) {
		if (!isCancelled() && arg0 != null && arg0.getResult() != null && arg0.getResult().getStatus() != null) {
			activity.handleState(arg0);
		}
	}

}
