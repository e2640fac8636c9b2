/*
 * First step of finishing a payment from DescriptionActivity. It takes the session password and id
 * from the response and posts them to paymentFinish. The result goes to
 * PaymentStatusCheckCallback, which reloads the library when the status is paid. Errors hide the
 * loading view and show the server message.
 */
package com.melrelin.vdp;

import android.content.Context;
import android.view.View;

import com.melrelin.vdp.rest.model.PaymentResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;

import java.util.HashMap;

import retrofit.client.Response;

class PaymentFinishCallback extends ServiceCallback<PaymentResponse> {

    final DescriptionActivity activity;

    PaymentFinishCallback(DescriptionActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(PaymentResponse data, Response response) {
        if (isCancelled()) {
            return;
        }
        String password = data.getSession().getPassword();
        // The numeric session id is sent as text, so id 42 becomes "42".
        String payId = String.valueOf(data.getSession().getId());

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("password", password);
        // The signature entry is a fixed value sent with every finish call.
        map.put("signature", "free");
        // The activity is passed twice, once as the owner and once as the Context.
        activity.timedService.paymentFinish(payId, map, new PaymentStatusCheckCallback(activity, activity));

    }

    @Override
    public void onError(com.melrelin.vdp.rest.model.ErrorResponse data) {
        if (isCancelled()) {
            return;
        }
        activity.loading.setVisibility(View.GONE);
        activity.helper.showError(data.getMessage());
    }
}
