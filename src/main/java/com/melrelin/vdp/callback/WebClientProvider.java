/*
 * Supplies the WebViewClient that a host wants its web views to use.
 */
package com.melrelin.vdp.callback;

import android.webkit.WebViewClient;

public interface WebClientProvider {
    WebViewClient getWebViewClient();
}
