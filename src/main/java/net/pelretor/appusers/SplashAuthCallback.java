package net.pelretor.appusers;

import android.content.Context;

import java.util.HashMap;

import net.pelretor.appusers.rest.model.AuthResponse;
import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.service.ApiClientFactory;
import net.pelretor.appusers.rest.service.PelretorCallback;
import net.pelretor.appusers.rest.service.PelretorService;
import net.pelretor.appusers.util.SessionPrefs;

import retrofit.client.Response;

class SplashAuthCallback extends PelretorCallback<AuthResponse> {

	final SplashActivity activity;
	final HashMap params;

	SplashAuthCallback(SplashActivity activity, Context context, HashMap params) {
		super(context);
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void handleSuccess(AuthResponse authResponse, Response response) {
		if (!isSilent()) {
			SessionPrefs.getInstance().put("server", authResponse.getData().getServer());
			activity.service = ApiClientFactory.createServiceFor(PelretorService.class);
			ApiClientFactory.createTokenServiceAt("http://" + authResponse.getData().getServer() + "/api/v1.0/")
					.getToken(params, activity.configCallback);
		}
	}

	@Override
	public void handleError(ErrorResponse error) {
		if (!isSilent()) {
			activity.service = ApiClientFactory.createServiceFor(PelretorService.class);
			if (SessionPrefs.getInstance().get("Pelretor Auth") == null) {
				activity.showError(error.getMessage());
			} else {
				activity.service.version(1, activity.userCallback);
			}
		}
	}
}
