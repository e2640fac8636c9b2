/*
 * Runs SplashActivity against the shared server for three outcomes: signed in, auth failure with
 * and without a saved token, and a required update. splash() waits until the splash either starts
 * a screen or shows a dialog, and click() presses a dialog button and runs what it posts.
 */
package net.pelretor.appusers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends StandIn {
	static SplashActivity splash() throws Exception {
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits for either outcome: a started activity when start-up succeeds, or a dialog on
		// error or update.
		runUntil(() -> shadowOf(s).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
		return s;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling runs whatever the click posted to the main looper before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loggedInSplashSignsInCachesLibraryAndOpensStore() throws Exception {
		int port = server(0).tlsPort();
		login(null, "reader@example.com");
		SplashActivity s = splash();
		// The library is cached later than the store intent is recorded, so the test waits for it
		// separately.
		runUntil(() -> UserSession.getInstance().get("library") != null);
		// The "server" entry holds host:port of the TLS port, not of the API URL.
		assertEquals("127.0.0.1:" + port, UserSession.getInstance().get("server"));
		assertTrue(UserSession.getInstance().get("library").contains("Spring 2015"));
		assertTrue(next(s) instanceof StoreActivitiy);
	}

	@Test
	public void authFailsWithoutTokenShowsErrorWithTokenGoesOn() throws Exception {
		// Replacing "api" with "none" points the requests at a path the server answers with "Not
		// found".
		ApiConfig.baseUrl = server(0).apiUrl().replace("api", "none");
		SplashActivity s = splash();
		assertEquals("Not found", StoreTest.message(dialog()));
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(s.isFinishing());
		// With a saved token, the same failing base URL no longer stops start-up.
		UserSession.getInstance().saveToken("saved");
		ShadowDialog.reset();
		SplashActivity t = splash();
		assertNull(dialog());
		assertTrue(next(t) instanceof StoreActivitiy);
		// server(0) points ApiConfig.baseUrl back at the working API for the tests that follow.
		server(0);
	}

	@Test
	public void updateRequiredCancelRetriesContinueExits() throws Exception {
		server(0).setUpdateRequired(true);
		try {
			SplashActivity s = splash();
			AlertDialog d = dialog();
			assertEquals(s.getString(R.string.new_version), StoreTest.message(d));
			click(d, AlertDialog.BUTTON_NEGATIVE);
			// The negative button retries, which brings a new dialog; the positive one then exits
			// without starting anything.
			runUntil(() -> dialog() != d);
			assertNotSame(d, dialog());
			click(dialog(), AlertDialog.BUTTON_POSITIVE);
			assertTrue(s.isFinishing());
			assertNull(shadowOf(s).peekNextStartedActivity());
		} finally {
			// The server is shared by all tests, so the flag is cleared even when an assertion
			// fails.
			server.setUpdateRequired(false);
		}
	}
}
