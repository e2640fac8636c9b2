/*
 * Startup screen that first shows the splash image cached as JSON by an earlier run. It then posts
 * device info plus app id and platform to the auth endpoint through a new service. The chain
 * continues in the callback objects, which receive this activity and may call showError or
 * openStore. openStore finishes the splash, so Back does not return to it. All four callbacks are
 * paused in onStop and unpaused in onStart.
 */
package net.pelretor.appusers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.melrelin.vdp.rest.model.RequestBanner;
import com.melrelin.vdp.rest.model.UserLibrary;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;
import com.melrelin.vdp.util.Util;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import net.pelretor.appusers.rest.model.AuthResponse;
import net.pelretor.appusers.rest.model.VersionResponse;

public class SplashActivity extends AppCompatActivity {
	PelretorService service;
	PelretorService timeoutService = ApiConfig.create(20, PelretorService.class, null);
	private ServiceCallback<AuthResponse> authCallback;
	/**
	 * Created by field initializers before onCreate, each holding this activity.
	 */
	ServiceCallback<AuthResponse> tokenCallback = new SplashVersionCallback(this, this);
	ServiceCallback<VersionResponse> versionCallback = new SplashUpdateCallback(this, this);
	ServiceCallback<UserLibrary> libraryCallback = new SplashLibraryCallback(this, this);
	DialogInterface.OnClickListener exitListener = new SplashExitListener(this);
	DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// the banner call of the last run cached the splash image as JSON
		String splash = UserSession.getInstance().get("Splash");
		if (splash != null)
			Picasso.with(this).load(new Gson().fromJson(splash, RequestBanner.Splash.class).getUrl())
					.into((ImageView) findViewById(R.id.imgSplash));
		// Must run here: start assigns authCallback, which onStart's setPaused reads right after.
		start();
	}

	private void start() {
		// The map includes "userid", so ContextInitializer must have run first.
		HashMap<String, String> params = Util.getDeviceInfo(this);
		params.put("appid", "YOUR_APP_ID");
		params.put("platform", "ExampleMedia");
		// A fresh service and auth callback on every call, including a retry through
		// retryListener.
		service = ApiConfig.create(PelretorService.class);
		authCallback = new SplashAuthCallback(this, this, params);
		service.auth(params, authCallback);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setPaused(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		setPaused(true);
	}

	private void setPaused(boolean paused) {
		authCallback.setPaused(paused);
		tokenCallback.setPaused(paused);
		versionCallback.setPaused(paused);
		libraryCallback.setPaused(paused);
	}

	void showError(String message) {
		// Not cancelable, so the only way out is the close button and exitListener.
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton(getString(R.string.splash_close), exitListener).show();
	}

	void openStore() {
		startActivity(new Intent(this, StoreActivitiy.class));
		finish();
	}
}
