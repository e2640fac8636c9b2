/*
 * Shows one web page whose URL is passed to newInstance and kept in the fragment arguments, so it
 * is still there when the framework recreates the fragment. The activity must implement
 * WebClientProvider. Its client is installed before loadUrl so the first request, sent with
 * Util.getHeaders, already goes through it.
 */
package net.pelretor.appusers.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melrelin.vdp.callback.WebClientProvider;
import com.melrelin.vdp.util.Util;

import net.pelretor.appusers.R;

public class WebviewFragment extends Fragment {

	public static WebviewFragment newInstance(String url) {
		WebviewFragment fragment = new WebviewFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webPage);
		webView.setWebViewClient(((WebClientProvider) getActivity()).getWebViewClient());
		webView.loadUrl(getArguments().getString("url"), Util.getHeaders(getActivity()));
		return view;
	}
}
