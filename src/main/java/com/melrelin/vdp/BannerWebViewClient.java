/*
 * Intercepts every navigation inside a banner WebView and turns it into an Android intent instead
 * of loading it in place. buildIntent looks for one of four markers in the URL and builds an app
 * launch, a store page or a browser view. shouldOverrideUrlLoading starts that intent when online,
 * or shows a no-connection dialog when offline. The page callbacks keep the view visible and set
 * DOM storage, zoom and software layering.
 */
package com.melrelin.vdp;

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

class BannerWebViewClient extends WebViewClient {

    final BannerActivity activity;

    BannerWebViewClient(BannerActivity activity) {
        this.activity = activity;
    }


    // Maps a banner link (issue, external link, store page or app launch) to an intent.
    private Intent buildIntent(String url) {


        Intent linkIntent = null;
        String type = null;
        // All four markers are searched in the whole URL, and the first matching branch wins in
        // the order issue, link, store, launch. For example, ".../link?url=x/issue/1" takes the
        // issue branch.
        int issue_index = url.indexOf("issue/");
        int link_index = url.indexOf("link?url=");
        int store_index = url.indexOf("store?market=");
        int lanuch_index = url.indexOf("launch?uri=");

        if (issue_index != -1) {
            type = url.substring(issue_index + "issue/".length());
            // Issue links open one fixed package if it is installed, and its store page if it is
            // not.
            boolean appInstalled = Util.isAppInstalled(activity, "net.pelretor");
            if (appInstalled) {

                PackageManager pm = activity.getPackageManager();
                try {
                    linkIntent = pm.getLaunchIntentForPackage("net.pelretor");
                    if (linkIntent != null) {
                        linkIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    } else {
                        // Thrown so that a missing launch intent is logged through the same catch.
                        // linkIntent then stays null and nothing is started.
                        throw new PackageManager.NameNotFoundException();
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    Crashlytics.logException(e);
                }
            } else {
                try {
                    linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "net.pelretor"));
                    // When no activity handles the market scheme, the catch below falls back to
                    // the web store page.
                    if (linkIntent.resolveActivity(activity.getPackageManager()) == null) {
                        throw new ActivityNotFoundException();
                    }
                } catch (ActivityNotFoundException anfe) {
                    linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + "net.pelretor"));
                }
            }
        } else if (link_index != -1) {
            String link = url.substring(link_index + "link?url=".length());
            linkIntent = new Intent(Intent.ACTION_VIEW);
            linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector makes the intent resolve only by action,
            // category and data.
            linkIntent.setComponent(null);
            linkIntent.setSelector(null);
            linkIntent.setData(Uri.parse(link));
        } else if (store_index != -1) {
            // For example, ".../store?market=com.example.app" opens the store details page for
            // "com.example.app".
            String pkg = url.substring(store_index + "store?market=".length());
            linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        } else if (lanuch_index != -1) {
            String pkg = url.substring(lanuch_index + "launch?uri=".length());
            PackageManager pm = activity.getPackageManager();
            try {
                // Returns null when the package is not installed or has no launcher activity. That
                // case is logged and the method returns null.
                linkIntent = pm.getLaunchIntentForPackage(pkg);
                if (linkIntent != null) {
                    linkIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                } else {
                    throw new PackageManager.NameNotFoundException();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Crashlytics.logException(e);
            }
        }
        // Null when no marker matched or the package lookup failed, and the caller then starts
        // nothing.
        return linkIntent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Connectivity is checked before any intent is built, so an offline click only shows the
        // dialog.
        if (NetworkUtil.isOnline(activity)) {
            Intent linkIntent = buildIntent(url);
            if (linkIntent != null) {
                try {
                    activity.startActivity(linkIntent);
                } catch (ActivityNotFoundException e) {
                    Crashlytics.logException(e);
                }
            }
        } else {
            new DialogHelper(activity).showNoConnection();
        }

        // Always true, so the WebView never navigates away from the banner, whether or not an
        // intent was started.
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setBuiltInZoomControls(false);
        // Software layer rendering is applied each time a page starts loading.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // When offline, visibility is left unchanged at finish, because loadBanner already hides
        // the view up front in that case.
        if (NetworkUtil.isOnline(activity)) {
            view.setVisibility(View.VISIBLE);
        }
    }

}
