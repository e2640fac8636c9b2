/*
 * Starts the application against the local server and checks what VdpApplication sets up. The
 * Parse installation id must be stored in UserSession under "PARSE", ContentTable must be empty,
 * and an app tracker must be registered. The launcher intent must then lead from SplashActivity to
 * StoreActivitiy.
 */
package net.pelretor.appusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melrelin.vdp.TrackerId;
import com.melrelin.vdp.VdpApplication;
import com.melrelin.vdp.util.UserSession;
import com.parse.ParseInstallation;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class AppStartTest extends StandIn {

	@Test
	public void applicationStartsAndTheLauncherOpensTheStore() throws Exception {
		// This must run before the application's requests, so they reach the local server.
		StandIn.server(0);
		VdpApplication app = (VdpApplication) RuntimeEnvironment.getApplication();
		assertEquals(ParseInstallation.getCurrentInstallation().getInstallationId(), UserSession.getInstance().get("PARSE"));
		assertTrue(app.getDatabaseManager().getHelper().getAll("ContentTable").isEmpty());
		// trackers is read by field name through reflection.
		assertTrue(ReflectionHelpers.<Map<TrackerId, ?>>getField(app, "trackers").containsKey(TrackerId.APP_TRACKER));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The splash starts the next screen only after its requests answer; by then it must have
		// finished and saved a token.
		runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(splash.isFinishing());
		assertFalse(UserSession.getInstance().getToken().isEmpty());

		StoreActivitiy store = (StoreActivitiy) next(splash);
		TextView user = (TextView) store.findViewById(R.id.txtUser);
		// The shadow typeface reports the asset path it was created from.
		assertEquals("fonts/app.ttf", shadowOf(user.getTypeface()).getFontDescription().getFamilyName());
	}
}
