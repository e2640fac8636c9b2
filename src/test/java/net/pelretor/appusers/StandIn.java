package net.pelretor.appusers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melrelin.vdp.rest.service.ApiConfig;
import com.parse.Parse;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.PelretorServer;

/** For tests and the start: the stand-in server, and the main looper run as a device runs it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {
	static PelretorServer server;

	/** Each test starts the application anew; Parse keeps its state in statics, as once a process. */
	@After
	public void resetParse() {
		ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
		ReflectionHelpers.callStaticMethod(Parse.class, "disableLocalDatastore");
	}

	/** Starts the stand-in server once (port 0: any free one) and points the app's settings at it. */
	public static PelretorServer server(int port) throws IOException {
		if (server == null)
			server = PelretorServer.start(port, new File("stubs/server/data"));
		ApiConfig.baseUrl = server.apiUrl();
		ApiConfig.filesUrl = server.filesUrl();
		return server;
	}

	/** Runs the main looper until done holds or 10 s pass: Retrofit's answers come from its threads. */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates and shows the activity that the given one started, as the system would. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}
}
