package net.pelretor.appusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melrelin.vdp.TrackerId;
import com.melrelin.vdp.VdpApplication;
import com.melrelin.vdp.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends StandIn {

	@Test
	public void applicationStartsAndLaunchesSplash() throws Exception {
		StandIn.server(0);
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof VdpApplication);
		assertNotNull(UserSession.getInstance());
		assertNotNull(VdpApplication.getInstance().getServiceManager().getHelper().getAll("ContentTable"));
		assertNotNull(VdpApplication.getInstance().getTracker(TrackerId.APP_TRACKER));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertTrue(!splash.isFinishing());
	}
}
