/*
 * Checks a finished payment for DescriptionActivity. A status of "PAID" triggers loadUserLibrary,
 * and any other status hides the loading view. Errors hide the view and show the server message.
 */
package com.melrelin.vdp;

import android.content.Context;
import android.view.View;

import com.melrelin.vdp.rest.model.PaymentState;
import com.melrelin.vdp.rest.service.ServiceCallback;

import retrofit.client.Response;

class PaymentStatusCheckCallback extends ServiceCallback<PaymentState> {

    final DescriptionActivity activity;

    PaymentStatusCheckCallback(DescriptionActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(PaymentState data, Response response) {
        if (isCancelled()) {
            return;
        }
        // The match is exact and case-sensitive, so "paid" or "PENDING" take the else branch. On
        // the paid path the loading view stays up until LibraryLoadCallback hides it.
        if (data.getResult().getStatus().equals("PAID")) {
            activity.loadUserLibrary();
        } else {
            activity.loading.setVisibility(View.GONE);
        }

    }

    @Override
    public void onError(com.melrelin.vdp.rest.model.ErrorResponse data) {
        if (isCancelled()) {
            return;
        }
        activity.loading.setVisibility(View.GONE);
        activity.helper.showMessage(data.getMessage());
    }

}
