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
		String success1 = activity.paymentSession.getSession().getRedirect().getSuccessUrl();
		String success2 = activity.paymentSession.getSession().getRedirect().getCancelUrl();
		if (url.startsWith(success1)) {
			activity.onPaymentUrl(url);
		} else if (url.startsWith(success2)) {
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
