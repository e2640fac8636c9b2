/*
 * Base activity that shows a bottom banner in a WebView and sends the banner's link clicks through
 * one shared BannerWebViewClient. onStart applies the app font to the whole decor view and creates
 * the dialog helper, so subclasses can use helper only after onStart has run. loadBanner chooses a
 * screen or category banner path and sends the session token as a request header. When the device
 * is offline it hides the view instead.
 */
package com.melrelin.vdp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrelin.vdp.callback.WebClientProvider;
import com.melrelin.vdp.network.NetworkUtil;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.util.DialogHelper;
import com.melrelin.vdp.util.UserSession;
import com.melrelin.vdp.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class BannerActivity extends android.support.v7.app.AppCompatActivity implements WebClientProvider {

    protected DialogHelper helper;

    /**
     * Selector values for loadBanner. Any other value still makes the view visible and sets the
     * client, but loads nothing.
     */
    public static int SCREEN_TYPE = 100;
    public static int CATEGORY_TYPE = 200;

    /**
     * One client is created per activity and returned by getWebViewClient, so every banner WebView
     * in the activity shares the same link handling.
     */
    BannerWebViewClient webViewClient = new BannerWebViewClient(this);

    private KeyValueListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so views added since the previous start also get the font.
        ViewUtil.applyFont((ViewGroup) getWindow().getDecorView(), ViewUtil.getFont(this));
        helper = new DialogHelper(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setListener(KeyValueListener listener) {
        this.listener = listener;

    }

    @Override
    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void loadBanner(WebView bannerWebView, int screen, String value) {

        if (NetworkUtil.isOnline(this)) {

            Map<String, String> headers = new HashMap<>();
            // The token travels as a header on this initial load instead of in the URL path.
            headers.put("X-PELRETOR-TOKEN", UserSession.getInstance().getToken());

            bannerWebView.getSettings().setJavaScriptEnabled(true);

            bannerWebView.setVisibility(View.VISIBLE);
            if (screen == SCREEN_TYPE) {

                String bannerURL = ApiConfig.baseUrl + "banner/view/bottom/screen/" + value;
                bannerWebView.loadUrl(bannerURL, headers);
            } else if (screen == CATEGORY_TYPE) {

                String bannerURL = ApiConfig.baseUrl + "banner/view/bottom/category/" + value;
                bannerWebView.loadUrl(bannerURL, headers);
            }

            // Set on every call, so a WebView that is reused for another value keeps the same
            // client.
            bannerWebView.setWebViewClient(getWebViewClient());
        } else {
            bannerWebView.setVisibility(View.GONE);
        }
    }

}
