/*
 * Drives LoginActivity through login, registration, Facebook sign-in, password reset and profile
 * update, plus their error paths. Each test checks the result code the screen finishes with, the
 * UserSession contents and the user records on the server from StandIn.server(0). The screen picks
 * its form from the session and the layout, so tests set up the session first, then open the
 * activity and check which fragment is shown. Errors are expected as an AlertDialog with the
 * server's message, the loading view hidden and the screen still open.
 */
package com.melrelin.vdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.melrelin.vdp.ui.LoginPhoneFragment;
import com.melrelin.vdp.ui.LoginProfileFragment;
import com.melrelin.vdp.ui.UserPassFragment;
import com.melrelin.vdp.ui.UserProfileFragment;
import com.melrelin.vdp.ui.UserUpdateFragmnet;
import com.melrelin.vdp.util.UserSession;

import java.util.Arrays;

import net.pelretor.appusers.R;
import net.pelretor.appusers.StandIn;
import net.pelretor.appusers.StoreActivitiy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.PelretorServer;

public class LoginActivityTest extends StandIn {
	/**
	 * Kept so tests can read back the user records the server stored.
	 */
	PelretorServer server;

	@Before
	public void start() throws Exception {
		server = StandIn.server(0);
	}

	static LoginActivity open(Intent intent) {
		// A null intent is allowed, which is how most tests open the screen directly.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	static Fragment shown(Activity a) {
		// Idling the main looper first commits pending fragment transactions, so the container
		// holds the current form.
		shadowOf(Looper.getMainLooper()).idle();
		return ((LoginActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the button and waits for the screen to finish or for a new dialog. */
	static void click(Activity a, int id) throws Exception {
		// The dialog shown before the click is remembered, so the wait ends on a new dialog, not
		// on one left from an earlier step.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(id).performClick();
		runUntil(() -> a.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before);
	}

	static void assertError(Activity a, String message) {
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, a.findViewById(R.id.lnrLoading).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void profileEntryLogsTheUserInAndReturns101() throws Exception {
		StoreActivitiy store = Robolectric.buildActivity(StoreActivitiy.class).setup().get();
		// The profile entry sits in the left menu, which is opened first.
		store.findViewById(R.id.title_bar_left_menu).performClick();
		store.findViewById(R.id.lnrProfile).performClick();
		IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
		assertEquals(12, started.requestCode);
		LoginActivity login = open(started.intent);
		assertTrue(shown(login) instanceof LoginPhoneFragment);
		type(login, R.id.edtEmail, "reader@example.com");
		type(login, R.id.edtPassword, "secret");
		click(login, R.id.btnLogin);

		// 101 is the result code of every successful login here; the session then holds a
		// 32-character token and the server's user id 42.
		assertEquals(101, shadowOf(login).getResultCode());
		UserSession session = UserSession.getInstance();
		assertTrue(session.isLoggedIn());
		assertEquals(32, session.getToken().length());
		assertEquals("42", session.get("userid"));
	}

	@Test
	public void registerStoresTheUserAndLogsIn() throws Exception {
		LoginActivity login = open(null);
		login.findViewById(R.id.btnRegister).performClick();
		assertTrue(shown(login) instanceof UserProfileFragment);
		// A unique address per run keeps registration from hitting the already-registered error.
		String email = "new" + System.nanoTime() + "@example.com";
		type(login, R.id.edtName, "New Reader");
		type(login, R.id.edtEmail, email);
		type(login, R.id.edtPassword, "pw1");
		click(login, R.id.btnRegister);

		assertEquals(101, shadowOf(login).getResultCode());
		assertEquals("New Reader", server.user(email).get("name"));
		assertEquals(server.user(email).get("id"), UserSession.getInstance().get("userid"));
		assertEquals("pw1", UserSession.getInstance().get("password"));
	}

	/** Clicks Facebook and returns what the SDK's FacebookActivity would with the given outcome. */
	static void facebook(LoginActivity login, int resultCode, String factory, ClassParameter<?>... args) throws Exception {
		login.findViewById(R.id.btnFacebook).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.lnrLoading).getVisibility());
		IntentForResult fb = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), fb.intent.getComponent().getClassName());
		// The request the SDK packed into the intent is read back and passed as the first argument
		// of the chosen result factory, followed by the caller's arguments; for example,
		// createTokenResult(request, token).
		Class<?> request = Class.forName("com.facebook.login.LoginClient$Request");
		ClassParameter<?>[] all = new ClassParameter<?>[args.length + 1];
		all[0] = ClassParameter.from(request, fb.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request"));
		System.arraycopy(args, 0, all, 1, args.length);
		// The factory is looked up by name, so each test picks the outcome by passing
		// createTokenResult, createCancelResult or createErrorResult.
		Parcelable result = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"), factory, all);
		// The result goes under the extra key the SDK's login fragment reads and is delivered with
		// the original intent, as FacebookActivity would return it.
		Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", result);
		shadowOf(login).receiveResult(fb.intent, resultCode, data);
	}

	@Test
	public void facebookResultLogsInThroughTheServer() throws Exception {
		LoginActivity login = open(null);
		AccessToken token = new AccessToken("fb" + System.nanoTime(), "1", "777",
				Arrays.asList("public_profile", "email"), null, null, null, null, null);
		facebook(login, Activity.RESULT_OK, "createTokenResult", ClassParameter.from(AccessToken.class, token));
		runUntil(() -> login.isFinishing());

		assertEquals(101, shadowOf(login).getResultCode());
		UserSession session = UserSession.getInstance();
		// The session records that the login came through Facebook, with the name the server
		// returned.
		assertTrue(session.getBoolean("facebooklogin"));
		assertEquals("Facebook user", session.get("name"));
		assertEquals(32, session.getToken().length());
		// Opening the screen again while logged in through Facebook shows the profile form.
		assertTrue(shown(open(null)) instanceof UserProfileFragment);
	}

	@Test
	public void facebookCancelAndErrorToastAndKeepTheScreen() throws Exception {
		LoginActivity login = open(null);
		// A cancel result gives text_cancel, while an error result gives error_unexpected even
		// with RESULT_OK; neither one logs in or closes the screen.
		facebook(login, Activity.RESULT_CANCELED, "createCancelResult", ClassParameter.from(String.class, null));
		assertEquals(login.getString(R.string.text_cancel), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.lnrLoading).getVisibility());
		facebook(login, Activity.RESULT_OK, "createErrorResult", ClassParameter.from(String.class, "denied"),
				ClassParameter.from(String.class, null));
		assertEquals(login.getString(R.string.error_unexpected), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.lnrLoading).getVisibility());
		assertFalse(login.isFinishing() || UserSession.getInstance().isLoggedIn());
	}

	@Test
	public void forgotLogsTheUserOut() throws Exception {
		login(null, "reader@example.com");
		LoginActivity profile = open(null);
		assertTrue(shown(profile) instanceof UserPassFragment);
		// Here btnLogout sends the reset request: the screen finishes with -121, the server marks
		// resetRequested, and the session is logged out.
		click(profile, R.id.btnLogout);
		assertEquals(-121, shadowOf(profile).getResultCode());
		assertEquals("true", server.user("reader@example.com").get("resetRequested"));
		assertFalse(UserSession.getInstance().isLoggedIn());
	}

	@Test
	public void updateStoresTheProfile() throws Exception {
		login(null, "editor@example.com");
		LoginActivity profile = open(null);
		type(profile, R.id.edtName, "Renamed Editor");
		click(profile, R.id.btnSave);
		// A saved profile finishes with 222, and the new name is written both to the server and to
		// the session.
		assertEquals(222, shadowOf(profile).getResultCode());
		assertEquals("Renamed Editor", server.user("editor@example.com").get("name"));
		assertEquals("Renamed Editor", UserSession.getInstance().get("name"));
	}

	@Test
	public void serverErrorsShowItsMessageAndKeepTheScreen() throws Exception {
		LoginActivity login = open(null);
		type(login, R.id.edtEmail, "reader@example.com");
		type(login, R.id.edtPassword, "wrong");
		click(login, R.id.btnLogin);
		assertError(login, "Wrong e-mail or password");
		// The register form replaces the login form; shown idles so its fields exist before
		// typing.
		login.findViewById(R.id.btnRegister).performClick();
		shown(login);
		type(login, R.id.edtEmail, "reader@example.com");
		type(login, R.id.edtPassword, "pw");
		click(login, R.id.btnRegister);
		assertError(login, "This e-mail is already registered");
	}

	@Test
	public void profileErrorsShowTheMessage() throws Exception {
		login(null, "editor@example.com");
		LoginActivity profile = open(null);
		type(profile, R.id.edtEmail, "nobody@example.com");
		// With an unknown e-mail the request fails, and the session stays logged in.
		click(profile, R.id.btnLogout);
		assertError(profile, "No account with this e-mail");
		assertTrue(UserSession.getInstance().isLoggedIn());
		type(profile, R.id.edtEmail, "reader@example.com");
		click(profile, R.id.btnSave);
		assertError(profile, "This e-mail is already registered");
		// Saving an e-mail another account already uses fails with that message, and the test
		// expects the session to end up logged out.
		assertFalse(UserSession.getInstance().isLoggedIn());
	}

	/**
	 * The sw600dp qualifier selects the tablet resources: logged out shows LoginProfileFragment,
	 * logged in shows UserUpdateFragmnet.
	 */
	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletShowsTheTabletForms() throws Exception {
		assertTrue(shown(open(null)) instanceof LoginProfileFragment);
		login(null, "reader@example.com");
		assertTrue(shown(open(null)) instanceof UserUpdateFragmnet);
	}
}
