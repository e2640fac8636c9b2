package net.pelretor.appusers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PaymentWebViewClient extends WebViewClient {
	final PeymentActivity activity;

	PaymentWebViewClient(PeymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView v, String url) {
		boolean output = true;
		String success1 = activity.paymentSession.getData().getPayment().getSuccessUrl();
		String success2 = activity.paymentSession.getData().getPayment().getFailUrl();
		if (url.startsWith(success1)) {
			activity.onUrlChanged(url);
		} else if (url.startsWith(success2)) {
			activity.onUrlChanged(url);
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
