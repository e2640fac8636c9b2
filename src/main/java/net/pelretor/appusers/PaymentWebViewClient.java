/*
 * Watches navigation in the payment WebView and sends any URL starting with the session's success
 * or cancel redirect URL to the activity's onPaymentUrl. Those loads are consumed by returning
 * true, while other URLs get the default WebViewClient handling. The activity's payment session
 * and its redirect must be set before the first navigation.
 */
package net.pelretor.appusers;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.melrelin.vdp.PeymentActivity;

class PaymentWebViewClient extends WebViewClient {
	final PeymentActivity activity;

	PaymentWebViewClient(PeymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView v, String url) {
		boolean output = true;
		String successUrl = activity.paymentSession.getSession().getRedirect().getSuccessUrl();
		String cancelUrl = activity.paymentSession.getSession().getRedirect().getCancelUrl();
		if (url.startsWith(successUrl)) {
			activity.onPaymentUrl(url);
		} else if (url.startsWith(cancelUrl)) {
			activity.onPaymentUrl(url);
		} else {
			output = super.shouldOverrideUrlLoading(v, url);
		}
		return output;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
}
