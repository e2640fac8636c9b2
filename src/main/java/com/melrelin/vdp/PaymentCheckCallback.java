/*
 * Receives a new payment session for PeymentActivity. It stores the session, ends the loading
 * state and opens the payment dialog at the session URL. On error it only ends loading.
 */
package com.melrelin.vdp;

import android.content.Context;

import com.melrelin.vdp.rest.model.PaymentResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;

import retrofit.client.Response;

class PaymentCheckCallback extends ServiceCallback<PaymentResponse> {

    final PeymentActivity activity;

    PaymentCheckCallback(PeymentActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(PaymentResponse data, Response response) {
        if (!isCancelled()) {
            // Must be stored before the dialog opens, because PaymentWebViewClient reads its
            // redirect URLs to detect success and cancel.
            activity.paymentSession = data;
            activity.setLoading(false);
            String url = data.getSession().getUrl();
            activity.showPaymentDialog(url);
        }
    }

    @Override
    public void onError(com.melrelin.vdp.rest.model.ErrorResponse data) {
        if (!isCancelled()) {
            activity.setLoading(false);
        }
    }
}
