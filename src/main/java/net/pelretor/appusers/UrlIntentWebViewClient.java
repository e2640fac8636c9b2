/*
 * WebViewClient for banner pages that never lets the WebView follow a link itself. When online,
 * each link is turned into an Android intent; when offline, a no-connection dialog is shown.
 * buildIntent looks for four markers in a fixed priority (issue, link, store, launch) and returns
 * null when none match or no launch intent exists for the target. Page start and finish keep the
 * view visible, and page start also enables DOM storage, turns off zoom controls and switches to
 * software rendering.
 */
package net.pelretor.appusers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;

import com.melrelin.vdp.network.NetworkUtil;
import com.melrelin.vdp.util.DialogHelper;
import com.melrelin.vdp.util.Util;

class UrlIntentWebViewClient extends WebViewClient {
	final BaseActivity activity;

	UrlIntentWebViewClient(BaseActivity activity) {
		this.activity = activity;
	}

	// Maps the banner's special links to intents: issue, external link, store page or app launch
	private Intent buildIntent(String url) {
		Intent intent = null;
		// Markers may appear anywhere in the URL; when several do, issue wins over link, link over
		// store, and store over launch.
		int issueIndex = url.indexOf("issue/");
		int linkIndex = url.indexOf("link?url=");
		int storeIndex = url.indexOf("store?market=");
		int launchIndex = url.indexOf("launch?uri=");
		if (issueIndex != -1) {
			url.substring("issue/".length() + issueIndex);
			// The issue route opens the net.pelretor package when it is installed, otherwise its
			// store listing.
			if (Util.isAppInstalled(activity, "net.pelretor")) {
				PackageManager manager = activity.getPackageManager();
				try {
					intent = manager.getLaunchIntentForPackage("net.pelretor");
					// Throwing sends a null launch intent to the same catch as an absent package;
					// intent stays null after logging.
					if (intent == null) {
						throw new PackageManager.NameNotFoundException();
					}
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
				} catch (PackageManager.NameNotFoundException e) {
					Crashlytics.logException(e);
				}
			} else {
				try {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "net.pelretor"));
					// If no app can handle market: links, the catch switches to the web store page
					// for the same package.
					if (intent.resolveActivity(activity.getPackageManager()) == null) {
						throw new ActivityNotFoundException();
					}
				} catch (ActivityNotFoundException anfe) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "net.pelretor"));
				}
			}
		} else if (linkIndex != -1) {
			// Everything after the marker becomes the target with no decoding; for example,
			// ".../link?url=abc" opens "abc".
			String linkUrl = url.substring("link?url=".length() + linkIndex);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(linkUrl));
		} else if (storeIndex != -1) {
			// The text after the marker is used as the package id in a market details link.
			String storeUrl = url.substring("store?market=".length() + storeIndex);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + storeUrl));
		} else if (launchIndex != -1) {
			// Here the text after the marker is a package name; if no launch intent exists for it,
			// the exception is logged and null is returned.
			String launchUrl = url.substring("launch?uri=".length() + launchIndex);
			PackageManager manager = activity.getPackageManager();
			try {
				intent = manager.getLaunchIntentForPackage(launchUrl);
				if (intent == null) {
					throw new PackageManager.NameNotFoundException();
				}
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			} catch (PackageManager.NameNotFoundException e) {
				Crashlytics.logException(e);
			}
		}
		return intent;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Always ends by returning true, so the WebView never follows the link itself; when no
		// intent is built, the tap does nothing.
		if(NetworkUtil.isOnline(activity)) {
			Intent intent = buildIntent(url);
			if (intent != null) {
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Crashlytics.logException(e);
				}
			}
		} else {
			// Creates a new DialogHelper on each offline tap rather than using the activity's
			// sharedHelper.
			new DialogHelper(activity).showNoConnection();
		}
		return true;
	}

	@Override
	public void onLoadResource(WebView view, String url) {

	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Applied on every page start, before the new page renders.
		view.getSettings().setDomStorageEnabled(true);
		view.getSettings().setBuiltInZoomControls(false);
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		view.setVisibility(View.VISIBLE);
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Offline, the view's visibility is left as it was.
		if (NetworkUtil.isOnline(activity)) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
