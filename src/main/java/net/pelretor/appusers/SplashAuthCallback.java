/*
 * First step of the splash sign-in chain. On success it saves the server name from the reply to
 * the session and resets the activity's service to the default endpoint. It then requests a token
 * from an https API address built from that server name, passing the stored params, with the reply
 * going to the activity's tokenCallback. On error it still resets the service, then shows the
 * error if the session has no "Pelretor Auth" entry, or else moves on to the version call.
 */
package net.pelretor.appusers;

import android.content.Context;

import java.util.HashMap;

import net.pelretor.appusers.rest.model.AuthResponse;
import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

class SplashAuthCallback extends ServiceCallback<AuthResponse> {

	final SplashActivity activity;
	final HashMap params;

	SplashAuthCallback(SplashActivity activity, Context context, HashMap params) {
		super(context);
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onSuccess(AuthResponse authResponse, Response response) {
		if (!isCancelled()) {
			UserSession.getInstance().put("server", authResponse.getData().getServer());
			activity.service = ApiConfig.create(PelretorService.class);
			ApiConfig.create(20, PelretorService.class, "https://" + authResponse.getData().getServer() + "/api/v1.0/")
					.getToken(params, activity.tokenCallback);
		}
	}

	@Override
	public void onError(ErrorResponse error) {
		if (!isCancelled()) {
			activity.service = ApiConfig.create(PelretorService.class);
			if (UserSession.getInstance().get("Pelretor Auth") == null) {
				activity.showError(error.getMessage());
			} else {
				activity.service.version(1, activity.versionCallback);
			}
		}
	}
}
