/*
 * Watches navigation in PeymentActivity's payment WebView and hands the success or cancel redirect
 * URL back to the activity instead of loading it. It reads paymentSession on every navigation, so
 * the session must be set before the page loads.
 */
package com.melrelin.vdp;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PaymentWebViewClient extends WebViewClient {

    final PeymentActivity activity;

    PaymentWebViewClient(PeymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override;
        // A prefix match, so a success URL ".../ok" also matches ".../ok?id=7". Success is tested
        // first, and both cases call onPaymentUrl, which has to tell them apart from the URL
        // itself.
        if (url.startsWith(activity.paymentSession.getSession().getRedirect().getSuccessUrl())) {
            activity.onPaymentUrl(url);
            override = true;
        } else if (url.startsWith(activity.paymentSession.getSession().getRedirect().getCancelUrl())) {
            activity.onPaymentUrl(url);
            override = true;
        } else {
            // All other URLs get the default WebViewClient handling.
            override = super.shouldOverrideUrlLoading(view, url);
        }
        return override;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
