/*
 * Dialog fragment that loads a given URL in a WebView with JavaScript enabled; the activity must
 * implement WebClientProvider, whose WebViewClient handles the page's navigation.
 */
package com.melrelin.vdp.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melrelin.vdp.callback.WebClientProvider;

import net.pelretor.appusers.R;

public class PeymentFragment extends DialogFragment {

    /**
     * The URL is kept in the arguments so the dialog can reload it after recreation.
     */
    public static PeymentFragment newInstance(String url) {
        PeymentFragment fragment = new PeymentFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_peyment, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webPayment);
        webView.getSettings().setJavaScriptEnabled(true);
        // The cast throws ClassCastException when the activity lacks WebClientProvider.
        webView.setWebViewClient(((WebClientProvider) getActivity()).getWebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }
}
