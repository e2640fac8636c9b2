/*
 * Handles an auth reply in the splash sign-in chain. Success saves the reply's token to the
 * session and only then calls service.version with 1 and the activity's versionCallback. On
 * failure, if the session has no "Pelretor Auth" entry the error message is shown. Otherwise the
 * version call is made anyway.
 */
package net.pelretor.appusers;

import android.content.Context;

import net.pelretor.appusers.rest.model.AuthResponse;
import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

class SplashVersionCallback extends ServiceCallback<AuthResponse> {

	final SplashActivity activity;

	SplashVersionCallback(SplashActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(AuthResponse authResponse, Response response) {
		if (!isCancelled()) {
			UserSession.getInstance().saveToken(authResponse.getData().getToken());
			activity.service.version(1, activity.versionCallback);
		}
	}

	@Override
	public void onError(ErrorResponse error) {
		if (!isCancelled()) {
			if (UserSession.getInstance().get("Pelretor Auth") == null) {
				activity.showError(error.getMessage());
			} else {
				activity.service.version(1, activity.versionCallback);
			}
		}
	}

}
