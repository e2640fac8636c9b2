package net.pelretor.appusers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import net.pelretor.appusers.interfaces.WebViewClientProvider;
import net.pelretor.appusers.network.NetworkUtil;
import net.pelretor.appusers.rest.service.ApiClientFactory;
import net.pelretor.appusers.util.DialogHelper;
import net.pelretor.appusers.util.SessionPrefs;
import net.pelretor.appusers.util.ViewStyleUtil;

public class BaseActivity extends android.support.v7.app.e_2 implements WebViewClientProvider {
	public static int screenBannerType = 100;
	public static int categoryBannerType = 200;
	protected static DialogHelper sharedHelper;
	private StringPairListener listener;
	UrlIntentWebViewClient webViewClient = new UrlIntentWebViewClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ViewStyleUtil.applyStyle((ViewGroup) getWindow().getDecorView(), ViewStyleUtil.getStyle(this));
		sharedHelper = new DialogHelper(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setListener(StringPairListener listener) {
		this.listener = listener;
	}

	@Override
	public WebViewClient getWebViewClient() {
		return this.webViewClient;
	}

	public void loadBanner(WebView webview, int type, String categoryId) {

		if (NetworkUtil.isConnected(this)) {
			// The banner endpoint authenticates through the session token header
			Map<String, String> customHeader = new HashMap<String, String>();
			customHeader.put("X-PELRETOR-TOKEN", SessionPrefs.getInstance().getToken());

			webview.getSettings().setJavaScriptEnabled(true);
			webview.setVisibility(View.VISIBLE);
			if (type == screenBannerType) {
				webview.loadUrl(ApiClientFactory.endpoint + "banner/view/bottom/screen/" + categoryId, customHeader);
			} else if (type == categoryBannerType) {
				webview.loadUrl(ApiClientFactory.endpoint + "banner/view/bottom/category/" + categoryId, customHeader);
			}

			webview.setWebViewClient(getWebViewClient());
		} else {
			webview.setVisibility(View.GONE);
		}
	}
}
