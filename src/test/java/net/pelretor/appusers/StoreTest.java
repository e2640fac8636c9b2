/*
 * Exercises StoreActivitiy against the shared server: the issue grid and covers, the side menu's
 * login, pages, magazine and support entries, back navigation, banner WebViews and the way their
 * links become intents, and offline behaviour. store() waits until the current fragment has a view
 * or a dialog has appeared. menu() opens the side menu, taps an entry and checks the menu closed.
 * The link checks install fake packages and filters through the shadow package manager, so the
 * same links give different intents depending on what can handle them.
 */
package net.pelretor.appusers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelin.vdp.DescriptionActivity;
import com.melrelin.vdp.LibraryPhoneActivity;
import com.melrelin.vdp.LoginActivity;
import com.melrelin.vdp.rest.model.IssuesRequest;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.util.UserSession;
import com.melrelin.vdp.view.AspectViewPager;

import java.time.Duration;

import net.pelretor.appusers.ui.StoreFragment;
import net.pelretor.appusers.ui.WebviewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends StandIn {
	static StoreActivitiy store() throws Exception {
		server(0);
		StoreActivitiy s = Robolectric.buildActivity(StoreActivitiy.class).setup().get();
		// && binds tighter than ||, so this waits for a fragment with a view, or for any dialog.
		runUntil(() -> s.currentFragment != null && s.currentFragment.getView() != null || ShadowDialog.getLatestDialog() != null);
		return s;
	}

	static void offline() {
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void menu(StoreActivitiy s, int id) {
		click(s, R.id.title_bar_left_menu);
		assertTrue(s.getSideMenu().isOpened());
		click(s, id);
		assertFalse(s.getSideMenu().isOpened());
	}

	static Activity library(StoreActivitiy s) throws Exception {
		menu(s, R.id.lnrLibrary);
		return next(s);
	}

	static String message(Dialog d) {
		// android.R.id.message is the platform dialog's message view.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	static Intent started(Activity a) {
		// This removes the intent, so each call returns a different started activity or null.
		return shadowOf(a).getNextStartedActivity();
	}

	static WebView banner(StoreActivitiy s) {
		return (WebView) s.findViewById(R.id.bottomBanner);
	}

	static void assertBanner(WebView w, String value) {
		// Banners load baseUrl + "banner/view/bottom/screen/" + screen name, with the session
		// token in the X-PELRETOR-TOKEN header.
		assertEquals(ApiConfig.baseUrl + "banner/view/bottom/screen/" + value, shadowOf(w).getLastLoadedUrl());
		assertEquals(UserSession.getInstance().getToken(), shadowOf(w).getLastAdditionalHttpHeaders().get("X-PELRETOR-TOKEN"));
		assertEquals(View.VISIBLE, w.getVisibility());
	}

	@Test
	public void storeShowsIssuesAndBannersAndTapOpensIssue() throws Exception {
		StoreActivitiy s = store();
		RecyclerView grid = (RecyclerView) s.findViewById(R.id.gridStore);
		// Adapter position 1 is the second issue, which must be "Summer 2015".
		View second = grid.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("Summer 2015", ((TextView) second.findViewById(R.id.txtStoreTitle)).getText().toString());
		ImageView cover = (ImageView) second.findViewById(R.id.imgStoreCover);
		// Each pass moves looper time forward 100 ms and then checks the bitmap height.
		runUntil(() -> { // Picasso delivers on a timer
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 400;
		});
		assertEquals(400, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());
		// The banner pager must hold 2 pages.
		assertEquals(2, ((AspectViewPager) s.findViewById(R.id.pagerBanner)).getAdapter().getCount());
		second.performClick();
		Intent i = started(s);
		assertEquals(DescriptionActivity.class.getName(), i.getComponent().getClassName());
		// The tapped position and the whole IssuesRequest go to DescriptionActivity as extras.
		assertEquals(1, i.getIntExtra("position", -1));
		assertEquals("Summer 2015", ((IssuesRequest) i.getParcelableExtra("issue")).getIssues().get(1).getTitle());
	}

	@Test
	public void sideMenuOpensLoginPagesMagazineAndSupport() throws Exception {
		StoreActivitiy s = store();
		// Each pass sends one LoginActivity result: 101 gives login_success, -121 logout_success
		// and 222 update_success.
		int[] results = {101, -121, 222}, toasts = {R.string.login_success, R.string.logout_success, R.string.update_success};
		for (int k = 0; k < 3; k++) {
			// The first pass opens login from txtUser, the other two from lnrProfile; all use
			// request code 12.
			menu(s, k == 0 ? R.id.txtUser : R.id.lnrProfile);
			IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
			assertEquals(12, r.requestCode);
			assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
			shadowOf(s).receiveResult(r.intent, results[k], null);
			assertEquals(s.getString(toasts[k]), ShadowToast.getTextOfLatestToast());
		}
		menu(s, R.id.lnrPrivacy);
		assertTrue(s.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof WebviewFragment);
		// Opening a page pushes one back-stack entry.
		assertEquals(1, s.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(ApiConfig.baseUrl + "pages/privacy/en", shadowOf((WebView) s.findViewById(R.id.webPage)).getLastLoadedUrl());
		StoreFragment old = (StoreFragment) s.currentFragment;
		menu(s, R.id.lnrMagazine);
		// Magazine shows the loading view at once and replaces the fragment only after its request
		// answers.
		assertEquals(View.VISIBLE, s.findViewById(R.id.lnrLoading).getVisibility());
		runUntil(() -> s.currentFragment != old);
		menu(s, R.id.lnrSupport);
		Intent chooser = started(s);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The support e-mail is wrapped in a chooser, and its text carries the device model.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(" model:" + Build.MODEL + "\n"));
	}

	@Test
	public void backClosesMenuThenPopsPageThenLeaves() throws Exception {
		StoreActivitiy s = store();
		menu(s, R.id.lnrAbout);
		// Reopens the menu so the first back press has a menu to close.
		click(s, R.id.title_bar_left_menu);
		s.onBackPressed();
		assertFalse(s.getSideMenu().isOpened());
		assertEquals(1, s.getSupportFragmentManager().getBackStackEntryCount());
		// The second back press pops the page, and the idle lets the pop take place.
		s.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof StoreFragment);
		assertFalse(s.isFinishing());
		// With the menu closed and nothing on the back stack, back finishes the activity.
		s.onBackPressed();
		assertTrue(s.isFinishing());
	}

	static void install(Activity a, String... pkgs) throws Exception {
		for (String p : pkgs) {
			// Each fake package gets a launcher activity named package + ".Main".
			ComponentName c = new ComponentName(p, p + ".Main");
			shadowOf(a.getPackageManager()).addActivityIfNotPresent(c);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(a.getPackageManager()).addIntentFilterForActivity(c, f);
		}
	}

	static void links(Activity a, WebViewClient c) {
		c.shouldOverrideUrlLoading(null, "http://h/issue/13");
		assertEquals("net.pelretor.Main", started(a).getComponent().getClassName());
		c.shouldOverrideUrlLoading(null, "http://h/link?url=http://l/x?y");
		assertEquals("http://l/x?y", started(a).getDataString());
		c.shouldOverrideUrlLoading(null, "http://h/store?market=e.r");
		assertEquals("market://details?id=e.r", started(a).getDataString());
		c.shouldOverrideUrlLoading(null, "http://h/launch?uri=e.r");
		assertEquals("e.r.Main", started(a).getComponent().getClassName());
	}

	/** Neither the app nor an app store: an issue link opens the store's web page, a store link starts nothing. */
	static void noHandlers(Activity a, WebViewClient c) {
		c.shouldOverrideUrlLoading(null, "http://h/issue/13");
		assertEquals("https://play.google.com/store/apps/details?id=net.pelretor", started(a).getDataString());
		// checkActivities(true) makes starting an unresolvable intent fail, so the store link
		// without any market must start nothing.
		shadowOf(a.getApplication()).checkActivities(true);
		c.shouldOverrideUrlLoading(null, "http://h/store?market=e.r");
		// Turned off again so later starts do not depend on installed handlers.
		shadowOf(a.getApplication()).checkActivities(false);
		assertNull(started(a));
	}

	@Test
	public void bannersLoadWithTokenAndLinksBecomeIntents() throws Exception {
		StoreActivitiy s = store();
		WebView w = banner(s);
		assertBanner(w, "store");
		LibraryPhoneActivity lib = (LibraryPhoneActivity) library(s);
		WebView b = (WebView) lib.findViewById(R.id.bottomBanner);
		assertBanner(b, "library");
		// Both screens behave alike before any handler is installed.
		noHandlers(s, shadowOf(w).getWebViewClient());
		noHandlers(lib, shadowOf(b).getWebViewClient());
		ComponentName market = new ComponentName("app.store", "app.store.Main");
		shadowOf(s.getPackageManager()).addActivityIfNotPresent(market);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("market");
		shadowOf(s.getPackageManager()).addIntentFilterForActivity(market, view);
		((AspectViewPager) s.findViewById(R.id.pagerBanner)).getChildAt(0).performClick();
		assertEquals("market://details?id=net.pelretor", started(s).getDataString());
		shadowOf(b).getWebViewClient().shouldOverrideUrlLoading(null, "http://h/issue/13");
		assertEquals("market://details?id=net.pelretor", started(lib).getDataString());
		// Once the packages exist, both banner clients launch them directly.
		install(s, "net.pelretor", "e.r");
		links(s, shadowOf(w).getWebViewClient());
		links(lib, shadowOf(b).getWebViewClient());
	}

	@Test
	public void offlineStoreShowsNoConnectionAndHidesBanners() throws Exception {
		StoreActivitiy s = store();
		offline();
		menu(s, R.id.lnrAbout);
		// Going back re-shows the store fragment while offline, and its banner must then be
		// hidden.
		s.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner(s).getVisibility());
		menu(s, R.id.lnrMagazine);
		assertEquals(s.getString(R.string.dialog_no_connection), message(ShadowDialog.getLatestDialog()));
		// Offline, magazine shows the no-connection dialog and never shows the loading view.
		assertEquals(View.GONE, s.findViewById(R.id.lnrLoading).getVisibility());
		ShadowDialog.reset();
		menu(s, R.id.lnrProfile);
		// Offline, the profile entry shows a dialog whose context is the store activity itself.
		assertSame(s, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		ShadowDialog.reset();
		// A store link offline starts nothing and shows the no-connection dialog.
		s.getWebViewClient().shouldOverrideUrlLoading(null, "http://h/store?market=x");
		assertNull(started(s));
		assertEquals(s.getString(R.string.dialog_no_connection), message(ShadowDialog.getLatestDialog()));
		// The library's banner is hidden offline too.
		assertEquals(View.GONE, library(s).findViewById(R.id.bottomBanner).getVisibility());
	}
}
