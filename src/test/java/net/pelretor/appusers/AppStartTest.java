package net.pelretor.appusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melrelin.vdp.TrackerId;
import com.melrelin.vdp.VdpApplication;
import com.melrelin.vdp.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends StandIn {

	@Test
	public void applicationStartsAndTheLauncherOpensTheStoreWithTheServersIssues() throws Exception {
		StandIn.server(0);
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof VdpApplication);
		assertNotNull(UserSession.getInstance());
		assertNotNull(VdpApplication.getInstance().getServiceManager().getHelper().getAll("ContentTable"));
		assertNotNull(VdpApplication.getInstance().getTracker(TrackerId.APP_TRACKER));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(splash.isFinishing());
		assertFalse(UserSession.getInstance().getToken().isEmpty());

		final StoreActivitiy store = (StoreActivitiy) next(splash);
		runUntil(() -> store.getBanner() != null);
		RecyclerView grid = (RecyclerView) store.findViewById(R.id.gridStore);
		assertEquals(3, grid.getAdapter().getItemCount());
		TextView first = (TextView) grid.getChildAt(0).findViewById(R.id.txtStoreTitle);
		assertEquals("Spring 2015", first.getText().toString());
	}
}
