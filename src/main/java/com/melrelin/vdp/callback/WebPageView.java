package com.melrelin.vdp.callback;

import java.util.HashMap;

public interface WebPageView extends WebClientProvider {
    void loadUrl(String url);

    void loadUrlWithHeaders(String url, HashMap<String, String> html);

    void loadHeaders(HashMap<String, String> headers);

    void clearHistory();

    void loadPost(HashMap<String, String> params);

    void loadData(HashMap<String, String> params);
}
