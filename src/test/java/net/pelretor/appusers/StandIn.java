/*
 * Base of all the Robolectric tests here. It holds one static PelretorServer for the whole run and
 * helpers to log in, to wait for asynchronous answers and to open the activity another one
 * started. After each test it clears Parse's static state, so the next test's application start
 * can initialise Parse again.
 */
package net.pelretor.appusers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melrelin.vdp.LoginActivity;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.parse.Parse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.PelretorServer;

/** For tests and the start: the stand-in server, and the main looper run as a device runs it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {
	/**
	 * Static, so one server serves every test class in the JVM; only server() assigns it.
	 */
	static PelretorServer server;

	/** Each test starts the application anew; Parse keeps its state in statics, as once a process. */
	@After
	public void resetParse() {
		// Both Parse methods are called by name through ReflectionHelpers.
		ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
		ReflectionHelpers.callStaticMethod(Parse.class, "disableLocalDatastore");
	}

	/** Starts the stand-in server once (port 0: any free one), points the app's settings at it and trusts its TLS certificate. */
	public static PelretorServer server(int port) throws IOException {
		if (server == null)
			server = PelretorServer.start(port, new File("stubs/server/data"));
		// Each call resets the socket factory and both URLs, since a test may have changed
		// ApiConfig.baseUrl in the meantime.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.tlsContext().getSocketFactory());
		ApiConfig.baseUrl = server.apiUrl();
		ApiConfig.filesUrl = server.filesUrl();
		return server;
	}

	/** Logs in through LoginActivity (an e-mail starting with "new" registers first); it then finishes and is destroyed. */
	public static LoginActivity login(Intent intent, String email) throws InterruptedException {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		LoginActivity a = controller.get();
		HashMap<String, String> p = new HashMap<>();
		p.put("email", email);
		p.put("password", "secret");
		if (email.startsWith("new")) a.register(p); else a.login(p);
		runUntil(a::isFinishing);
		// Taking the activity through pause, stop and destroy completes its lifecycle, so it does
		// not stay alive into later steps.
		controller.pause().stop().destroy();
		return a;
	}

	/** Runs the main looper until done holds or 10 s pass: Retrofit's answers come from its threads. */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		// On timeout the loop just ends; the caller's own assertions then report the failure.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives Retrofit's threads time to post their answers.
			Thread.sleep(20);
		}
		// One last idle runs anything posted between the final check and the end of the loop.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates and shows the activity that the given one started, as the system would. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity removes the intent, so a second call with the same activity
		// returns the next one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}
}
