package net.pelretor.appusers.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melrelin.vdp.callback.WebClientProvider;
import com.melrelin.vdp.util.UserSession;

import java.util.HashMap;
import java.util.Map;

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
		if (getActivity() instanceof WebClientProvider)
			webView.setWebViewClient(((WebClientProvider) getActivity()).getWebViewClient());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-PELRETOR-TOKEN", UserSession.getInstance().getToken());
		webView.loadUrl(getArguments().getString("url"), headers);
		return view;
	}
}
