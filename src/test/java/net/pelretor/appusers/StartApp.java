/*
 * Walks the app from its launcher activity through each screen it opens, printing the visible
 * texts of every screen and of its showing dialog. It ends at the first screen that starts nothing
 * within runUntil's 10 s.
 */
package net.pelretor.appusers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): the stand-in server on -Dport (default 8080), then the manifest's launcher
 * activity and each activity it opens, printing what each screen shows. Not part of the tests.
 */
public class StartApp extends StandIn {

	@Test
	public void start() throws Exception {
		// Integer.getInteger reads the "port" system property and falls back to 8080 when it is
		// missing or not a number.
		System.out.println("stand-in server: " + StandIn.server(Integer.getInteger("port", 8080)).apiUrl());
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		while (true) {
			final Activity shown = activity;
			// peekNextStartedActivity leaves the intent in place, so the check below and next()
			// still see it.
			StandIn.runUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
			print(activity);
			// No intent after the wait means this is the last screen, already printed.
			if (shadowOf(activity).peekNextStartedActivity() == null)
				break;
			activity = StandIn.next(activity);
		}
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		texts(activity.getWindow().getDecorView(), "  ");
		// Only the latest dialog is checked, and only if it still shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog");
			texts(dialog.getWindow().getDecorView(), "  ");
		}
	}

	static void texts(View view, String indent) {
		// isShown is false for a hidden view or one under a hidden parent, so the whole subtree is
		// skipped.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), indent);
	}
}
