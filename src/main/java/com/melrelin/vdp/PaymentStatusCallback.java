/*
 * Passes a polled payment state to PeymentActivity.handleState. Cancelled calls are ignored, as
 * are responses that lack a result or a status. Errors end the loading state.
 */
package com.melrelin.vdp;

import android.content.Context;

import com.melrelin.vdp.rest.model.PaymentState;
import com.melrelin.vdp.rest.service.ServiceCallback;

import retrofit.client.Response;

class PaymentStatusCallback extends ServiceCallback<PaymentState> {

    final PeymentActivity activity;

    PaymentStatusCallback(PeymentActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(PaymentState data, Response response) {
        if(isCancelled()){
            return;
        }
        // Incomplete responses return silently and leave the loading state unchanged.
        if (data == null || data.getResult() == null || data.getResult().getStatus() == null) {
            return;
        }
        activity.handleState(data);
    }

    @Override
    public void onError(com.melrelin.vdp.rest.model.ErrorResponse data) {
        if (!isCancelled()) {
            activity.setLoading(false);
        }
    }

}
