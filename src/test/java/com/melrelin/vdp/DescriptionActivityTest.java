/*
 * Drives the issue detail screen with Robolectric against the server from StandIn.server(0). The
 * tests cover opening an issue from the store grid, keeping the page across recreation, logging
 * in, adding a free issue, buying, subscribing, and showing server and gateway errors. Every test
 * goes through open, which follows the real path from the store grid to the detail screen instead
 * of starting DescriptionActivity with a hand-made intent. The runUntil waits let the asynchronous
 * loads settle before anything is asserted.
 */
package com.melrelin.vdp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ServiceConnection;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelin.vdp.rest.model.SubscriptionState;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.util.UserSession;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.pelretor.appusers.R;
import net.pelretor.appusers.StandIn;
import net.pelretor.appusers.StoreActivitiy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DescriptionActivityTest extends StandIn {

	@Before
	public void setUp() throws Exception {
		StandIn.server(0);
	}

	/** The store's grid, a tap on the issue at pos, then the detail screen until its fragment shows. */
	static ActivityController<DescriptionActivity> open(int pos) throws Exception {
		StoreActivitiy store = Robolectric.buildActivity(StoreActivitiy.class).setup().get();
		runUntil(() -> store.findViewById(R.id.gridStore) != null);
		RecyclerView grid = store.findViewById(R.id.gridStore);
		// The RecyclerView only creates holders for positions it lays out, so the target is
		// scrolled into view and the test waits for its holder before clicking.
		grid.scrollToPosition(pos);
		runUntil(() -> grid.findViewHolderForAdapterPosition(pos) != null);
		grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
		// The tap only records an intent on the store's shadow; the detail activity is built from
		// that same intent, so it gets exactly the extras the store sent.
		ActivityController<DescriptionActivity> c = Robolectric.buildActivity(DescriptionActivity.class,
				shadowOf(store).getNextStartedActivity()).setup();
		DescriptionActivity a = c.get();
		// Also waiting for the loading view to leave VISIBLE makes sure the first server round
		// trip has finished, not just that the fragment exists.
		runUntil(() -> a.fragment != null && a.fragment.getView() != null && a.loading.getVisibility() != View.VISIBLE);
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storeTapShowsIssuePagesAndRecreationKeepsPage() throws Exception {
		ActivityController<DescriptionActivity> c = open(1);
		DescriptionActivity a = c.get();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("Fragment findby"));
		ViewPager pager = a.findViewById(R.id.pagerDescription);
		// Position 1 in the store grid becomes page 1 of the description pager, so the tapped
		// issue is the one shown.
		assertEquals(1, pager.getCurrentItem());
		// the current page is instantiated first
		assertEquals("Summer 2015", text(a, R.id.txtDescriptionTitle));
		assertEquals("2015-06", text(a, R.id.txtDescriptionDate));
		assertTrue(text(a, R.id.txtDescriptionText).startsWith("Coast walks"));
		pager.setCurrentItem(2);
		assertEquals(2, a.getCurrentPage());
		// the download service's process dies: the binding stays, and onStop still releases it
		List<ServiceConnection> bound = shadowOf(a.getApplication()).getBoundServiceConnections();
		// The newest bound connection is the one this activity made. Calling onServiceDisconnected
		// leaves the binding registered, which is why the later unbind can still be checked.
		ServiceConnection connection = bound.get(bound.size() - 1);
		connection.onServiceDisconnected(null);
		c.recreate();
		// a is the old instance; its onStop unbound the connection even though the service had
		// been reported disconnected.
		assertTrue(shadowOf(a.getApplication()).getUnboundServiceConnections().contains(connection));
		DescriptionActivity b = c.get();
		runUntil(() -> b.fragment != null && b.fragment.getView() != null);
		// Page 2, chosen before recreate, is restored on the new instance b, both in
		// getCurrentPage and in the pager itself.
		assertEquals(2, b.getCurrentPage());
		assertEquals(2, ((ViewPager) b.findViewById(R.id.pagerDescription)).getCurrentItem());
		assertEquals(SubscriptionState.LOGGED_OUT, b.getSubscription().getState());
		assertEquals("Login", text(b, R.id.btnDescriptionAction));
	}

	@Test
	public void loggedOutLogsInThenOwnedIssueDownloads() throws Exception {
		ActivityController<DescriptionActivity> c = open(2);
		DescriptionActivity a = c.get();
		assertEquals(SubscriptionState.LOGGED_OUT, a.getSubscription().getState());
		assertEquals("Login", text(a, R.id.btnDescriptionAction));
		a.findViewById(R.id.btnDescriptionAction).performClick();
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		// Request code 12 routes the login result back; receiveResult below delivers it under the
		// same intent.
		assertEquals(12, login.requestCode);
		// The detail screen is paused and stopped while the login screen runs, as it would be when
		// covered, so the later restart and resume exercise its reload path.
		c.pause().stop();
		ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class, login.intent).setup();
		LoginActivity l = lc.get();
		((EditText) l.findViewById(R.id.edtEmail)).setText("reader@example.com");
		((EditText) l.findViewById(R.id.edtPassword)).setText("secret");
		l.findViewById(R.id.btnLogin).performClick();
		runUntil(l::isFinishing);
		// The login screen's own result code and data are handed over, so the detail screen reacts
		// to what LoginActivity really returned.
		shadowOf(a).receiveResult(login.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		c.restart().resume();
		lc.pause().stop().destroy();
		assertEquals("You are logged in.", ShadowToast.getTextOfLatestToast());
		// Loading turns visible right after the result, showing that a successful login starts a
		// reload of the user's data.
		assertEquals(View.VISIBLE, a.loading.getVisibility());
		// the reader owns the subscription (product 5) that issue 14 belongs to
		runUntil(() -> a.libraries != null && a.getSubscription().getState() == SubscriptionState.ACTIVE);
		assertEquals(View.GONE, a.findViewById(R.id.progressDescription).getVisibility());
		assertEquals("Download", text(a, R.id.btnDescriptionAction));
		a.findViewById(R.id.btnDescriptionAction).performClick();
		// The click registers content 14 with the download service at once; the label turns to
		// Read only after the download finishes, hence the wait.
		assertNotNull(a.getDownloadService().findContent(14));
		runUntil(() -> text(a, R.id.btnDescriptionAction).equals("Read"));
		assertEquals("Read", text(a, R.id.btnDescriptionAction));
	}

	@Test
	public void freeIssueIsAddedToLibrary() throws Exception {
		// A unique address per run means the account carries no library entries or purchases from
		// earlier runs.
		login(null, "new" + System.nanoTime() + "@example.com");
		DescriptionActivity a = open(0).get();
		assertEquals("Add to library", text(a, R.id.btnDescriptionAction));
		a.findViewById(R.id.btnDescriptionAction).performClick();
		assertEquals(View.VISIBLE, a.loading.getVisibility());
		runUntil(() -> text(a, R.id.btnDescriptionAction).equals("Download"));
		assertEquals("Download", text(a, R.id.btnDescriptionAction));
		assertEquals(12, a.getLibraryList().get(0).getIssues().get(0).getId());
	}

	@Test
	public void paidSubscriptionIssueOffersBuyAndSubscribe() throws Exception {
		login(null, "new" + System.nanoTime() + "@example.com");
		DescriptionActivity a = open(2).get();
		runUntil(() -> a.getSubscription().getState() == SubscriptionState.NOT_ACTIVE);
		assertEquals("Buy", text(a, R.id.btnDescriptionAction));
		a.findViewById(R.id.btnDescriptionAction).performClick();
		IntentForResult buy = shadowOf(a).getNextStartedActivityForResult();
		// Request code 22 with the productid extra starts the purchase; for a single issue the
		// product is the issue's own id, 14.
		assertEquals(PeymentActivity.class.getName(), buy.intent.getComponent().getClassName());
		assertEquals(22, buy.requestCode);
		assertEquals("14", buy.intent.getStringExtra("productid"));
		// RESULT_OK with no data counts as a completed payment and triggers a reload, seen as the
		// loading view turning visible and then going away.
		shadowOf(a).receiveResult(buy.intent, Activity.RESULT_OK, null);
		assertEquals("Payment completed.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.loading.getVisibility());
		runUntil(() -> a.loading.getVisibility() != View.VISIBLE);

		a.findViewById(R.id.btnDescriptionSubscribe).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists the one subscription issue 14 belongs to; choosing it sends product 5
		// through the same request-code-22 flow.
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(0);
		IntentForResult sub = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(22, sub.requestCode);
		assertEquals("5", sub.intent.getStringExtra("productid"));
		shadowOf(a).receiveResult(sub.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Payment cancelled.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staleTokenShowsLibraryErrorAndSubscriptionNotActive() throws Exception {
		// The token is saved and the session marked logged in without any server login, so the
		// server rejects the token on the first call.
		UserSession.getInstance().saveToken("stale");
		UserSession.getInstance().setLoggedIn(true);
		DescriptionActivity a = open(2).get();
		runUntil(() -> a.getSubscription().getState() == SubscriptionState.NOT_ACTIVE && ShadowAlertDialog.getLatestAlertDialog() != null);
		// The server's own error text is shown, while the subscription falls back to NOT_ACTIVE
		// and the subscribe button stays available.
		assertEquals("Missing or invalid user token", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnDescriptionSubscribe).getVisibility());

		// a gateway's error page instead of the server's JSON
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", ex -> {
			byte[] page = "<html><body>Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html");
			// A 502 status with an HTML body, so the shown text has to come from the HTTP status
			// rather than from a JSON message.
			ex.sendResponseHeaders(502, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		gateway.start();
		try {
			// The gateway was bound to port 0 so the system picks a free port, read back here.
			// Replacing timedService on the live activity sends the next loadUserLibrary call to
			// the gateway.
			a.timedService = ApiConfig.create(20, PelretorService.class, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
			a.loadUserLibrary();
			runUntil(() -> a.loading.getVisibility() != View.VISIBLE);
			// The dialog text is the status code with its reason phrase, 502 and Bad Gateway.
			assertEquals("502 Bad Gateway", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			// Stopping in finally frees the port even when an assertion fails; the 0 means no wait
			// for open exchanges.
			gateway.stop(0);
		}
	}
}
