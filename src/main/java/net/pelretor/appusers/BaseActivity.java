/*
 * Base activity that reapplies the app font on every start, recreates a shared dialog helper, and
 * loads bottom banners into a WebView. loadBanner picks the screen or category banner path from
 * the type code and sends the session token as a request header. It then attaches one shared
 * UrlIntentWebViewClient, so taps inside a banner become Android intents rather than in-page
 * navigation. Offline, the banner view is hidden and nothing is requested.
 */
package net.pelretor.appusers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import com.melrelin.vdp.callback.WebClientProvider;
import com.melrelin.vdp.network.NetworkUtil;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.util.DialogHelper;
import com.melrelin.vdp.util.UserSession;
import com.melrelin.vdp.util.ViewUtil;

public class BaseActivity extends android.support.v7.app.AppCompatActivity implements WebClientProvider {
	/**
	 * Type codes compared in loadBanner; a value that matches neither makes the view visible but
	 * loads nothing into it.
	 */
	public static int screenBannerType = 100;
	public static int categoryBannerType = 200;
	protected DialogHelper sharedHelper;
	private StringPairListener listener;
	/**
	 * One client per activity, shared by every banner WebView this activity loads; it keeps the
	 * activity so it can start intents.
	 */
	UrlIntentWebViewClient webViewClient = new UrlIntentWebViewClient(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the whole decor view tree gets the font again, and sharedHelper
		// is replaced by a fresh DialogHelper each time.
		ViewUtil.applyFont((ViewGroup) getWindow().getDecorView(), ViewUtil.getFont(this));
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

		if (NetworkUtil.isOnline(this)) {
			// The banner endpoint authenticates through the session token header
			Map<String, String> customHeader = new HashMap<String, String>();
			customHeader.put("X-PELRETOR-TOKEN", UserSession.getInstance().getToken());

			webview.getSettings().setJavaScriptEnabled(true);
			webview.setVisibility(View.VISIBLE);
			if (type == screenBannerType) {
				webview.loadUrl(ApiConfig.baseUrl + "banner/view/bottom/screen/" + categoryId, customHeader);
			} else if (type == categoryBannerType) {
				webview.loadUrl(ApiConfig.baseUrl + "banner/view/bottom/category/" + categoryId, customHeader);
			}

			webview.setWebViewClient(getWebViewClient());
		} else {
			webview.setVisibility(View.GONE);
		}
	}
}
