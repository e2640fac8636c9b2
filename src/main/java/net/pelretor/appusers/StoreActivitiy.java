/*
 * Main store screen. On first creation it shows a loading overlay and requests the publication's
 * issues. StoreIssuesCallback stores the issues and requests banners, and StoreBannerCallback then
 * swaps in a StoreFragment and hides the overlay, so the screen always builds issues first, then
 * banner. The activity also hosts a side menu whose entries open other screens, in-app web pages
 * with tracked screen views, or a support email. It exposes the issues, banner and menu to its
 * fragments through IssueItemView.
 */
package net.pelretor.appusers;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;

import com.melrelin.vdp.callback.IssueItemView;
import com.melrelin.vdp.network.NetworkUtil;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.IssuesRequest;
import com.melrelin.vdp.rest.model.RequestBanner;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.rest.service.PelretorService;
import net.pelretor.appusers.ui.WebviewFragment;
import com.melrelin.vdp.util.DialogHelper;
import com.melrelin.vdp.util.Util;
import com.melrelin.vdp.util.ViewUtil;
import com.melrelin.vdp.DescriptionActivity;
import com.melrelin.vdp.LibraryPhoneActivity;
import com.melrelin.vdp.LoginActivity;
import com.melrelin.vdp.TrackerId;
import com.melrelin.vdp.VdpApplication;
import com.special.ResideMenu.ResideMenu;

public class StoreActivitiy extends BaseActivity implements IssueItemView {
	private ResideMenu sideMenu;
	IssuesRequest issuesRequest;
	LinearLayout loadingLayout;
	/**
	 * Set by StoreBannerCallback after a successful banner reply; stays null after recreation,
	 * because only issuesRequest is saved to the bundle.
	 */
	RequestBanner banner;
	/**
	 * Set by StoreBannerCallback; onStart shows it again when present.
	 */
	Fragment currentFragment;
	/**
	 * Separate from the inherited sharedHelper: created once in onCreate, and StoreIssuesCallback
	 * uses it for error dialogs.
	 */
	DialogHelper dialogHelper;
	private WebView loadingWebView;
	private boolean busy = false;

	/**
	 * Built with the default endpoint when the activity is constructed; both callbacks reach it
	 * through the activity.
	 */
	PelretorService service = ApiConfig.create(PelretorService.class);
	/**
	 * Created once per activity and holding it; the issues callback starts the banner request with
	 * this callback.
	 */
	ServiceCallback<RequestBanner> bannerCallback = new StoreBannerCallback(this);
	ServiceCallback<IssuesRequest> issuesCallback = new StoreIssuesCallback(this, this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dialogHelper = new DialogHelper(this);

		setContentView(R.layout.activity_main_phone);

		loadingLayout = (LinearLayout) findViewById(R.id.lnrLoading);
		loadingWebView = (WebView) findViewById(R.id.webviewLoading);
		// The overlay is a WebView showing a page bundled in the app's assets, with JavaScript
		// turned on before the page loads.
		loadingWebView.getSettings().setJavaScriptEnabled(true);
		loadingWebView.loadUrl("file:///android_asset/html/loading.html");

		setupSideMenu();

		// Only a fresh start sends the issues request; after recreation the issues come from the
		// saved bundle and no request is made, so banner stays null.
		if (savedInstanceState == null) {
			loadIssues();
		} else {
			issuesRequest = savedInstanceState.getParcelable("model");
		}
		// Applied here as well as in BaseActivity.onStart, so the views from setContentView and
		// the side menu get the font during creation.
		ViewUtil.applyFont((ViewGroup) getWindow().getDecorView(), ViewUtil.getFont(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the issues model survives recreation; onCreate reads it back under the same "model"
		// key.
		outState.putParcelable("model", issuesRequest);
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("InflateParams")
	private void setupSideMenu() {
		sideMenu = new ResideMenu(this);
		sideMenu.setBackgroundColor(getResources().getColor(R.color.residemenu_background));
		sideMenu.attachToActivity(this);

		// Inflated without a parent, hence the lint suppression, because the menu frame adds the
		// layout itself; it is placed in the left-hand frame.
		ViewGroup rightMenuLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.reside_right_menu, null);
		sideMenu.getFrameLeftMenu().addView(rightMenuLayout);
		sideMenu.setDirectionDisable(1);
	}

	/**
	 * Public method taking a View, the form XML onClick handlers need; only the left-menu title
	 * button reacts.
	 */
	public void TitleClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_menu:
			sideMenu.openMenu(0);
			break;
		}
	}

	/**
	 * Shows the overlay and requests issues for the publication id from string resources; the
	 * overlay stays up until a callback hides it. Offline it shows the no-connection dialog and
	 * hides the overlay at once. It does nothing before loadingLayout is found, so it must run
	 * after setContentView.
	 */
	private void loadIssues() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			if (NetworkUtil.isOnline(this)) {
				service.issue(getString(R.string.app_publicationid), issuesCallback);
			} else {
				dialogHelper.showNoConnection();
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Side-menu handler that closes the menu first, then dispatches on the clicked view's id.
	 * About, privacy and help pages are built from the API base URL, a page path and the language
	 * string; for example, a language string "en" gives base + "pages/help/en". Each of those also
	 * sends a screen view hit named after the page to the app tracker. The magazine entry reruns
	 * the whole issues-then-banner load.
	 */
	public void MenuClick(View view) {
		sideMenu.closeMenu();
		String httpsUrl = ApiConfig.baseUrl;
		String lang = this.getResources().getString(R.string.language);
		Tracker t = VdpApplication.getInstance().getTracker(TrackerId.APP_TRACKER);
		switch (view.getId()) {
		case R.id.lnrLibrary:
			LibraryPhoneActivity.start(this);
			break;
		case R.id.lnrProfile:
			LoginActivity.startLogin(this);
			break;
		case R.id.lnrAbout:
			showWebPage(httpsUrl + "pages/about/" + lang);
			t.setScreenName("About");
			t.send(new HitBuilders.ScreenViewBuilder().build());
			break;
		case R.id.lnrPrivacy:
			showWebPage(httpsUrl + "pages/privacy/" + lang);
			t.setScreenName("Privacy");
			t.send(new HitBuilders.ScreenViewBuilder().build());
			break;
		case R.id.lnrHelp:
			showWebPage(httpsUrl + "pages/help/" + lang);
			t.setScreenName("Help");
			t.send(new HitBuilders.ScreenViewBuilder().build());
			break;
		case R.id.lnrMagazine:
			loadIssues();
			break;
		case R.id.txtUser:
			LoginActivity.startLogin(this);
			break;
		case R.id.lnrSupport:
			sendSupportEmail();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the paused flag on both callbacks and shows the current fragment again if the banner
	 * callback has set one.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		issuesCallback.setPaused(false);
		bannerCallback.setPaused(false);
		if(currentFragment != null)
			getSupportFragmentManager().beginTransaction().show(currentFragment).commit();
	}

	/**
	 * Flags both callbacks as paused while the activity is stopped; onStart clears the flag.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		issuesCallback.setPaused(true);
		bannerCallback.setPaused(true);
	}

	/**
	 * The page replaces the main container and is added to the back stack, so Back pops it and
	 * returns to the store (see onBackPressed).
	 */
	private void showWebPage(String url) {
		WebviewFragment fragment = WebviewFragment.newInstance(url);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_fragment, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Builds the support email body as three blank lines for the user's text, followed by one "
	 * key:value" line per device info entry. The entries come in HashMap order, which is not
	 * fixed. A toast covers the case where starting the chooser throws ActivityNotFoundException.
	 */
	protected void sendSupportEmail() {
		String subject = getString(R.string.email_subject);
		HashMap<String, String> deviceinfos = Util.getDeviceInfo(this);
		String content = "\n\n\n";
		for (String key : deviceinfos.keySet()) {
			content += " " + key + ":" + deviceinfos.get(key) + "\n";
		}

		String[] TO = { "support@app.example" };
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);
		emailIntent.setType("message/rfc822");
		try {
			startActivity(Intent.createChooser(emailIntent, null));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(StoreActivitiy.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public ResideMenu getSideMenu() {
		return sideMenu;
	}

	@Override
	public IssuesRequest getRequest() {
		return issuesRequest;
	}

	@Override
	public RequestBanner getBanner() {
		return banner;
	}

	/**
	 * Passes the whole issues model plus the tapped position, not only the tapped item.
	 */
	@Override
	public void onIssueClicked(View view, int position, Issue item) {
		DescriptionActivity.start(this, issuesRequest, position);
	}

	/**
	 * For request code 12, result 101 shows the login message, -121 the logout message and 222 the
	 * update message in a centered toast; any other result shows nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12) {
			String message = "";
			boolean isShow = false;
			if (resultCode == 101) {
				message = getString(R.string.login_success);
				isShow = true;
			} else if (resultCode == -121) {
				message = getString(R.string.logout_success);
				isShow = true;
			} else if (resultCode == 222) {
				message = getString(R.string.update_success);
				isShow = true;
			}
			if (isShow) {
				Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	
	/**
	 * Back closes an open side menu first, then pops pushed pages such as those from showWebPage,
	 * and only then leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (sideMenu != null && sideMenu.isOpened()) {
			sideMenu.closeMenu();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
