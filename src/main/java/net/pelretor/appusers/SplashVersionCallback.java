package net.pelretor.appusers;

import android.content.Context;

import net.pelretor.appusers.rest.model.AuthResponse;
import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.service.PelretorCallback;
import net.pelretor.appusers.util.SessionPrefs;

import retrofit.client.Response;

class SplashVersionCallback extends PelretorCallback<AuthResponse> {

	final SplashActivity activity;

	SplashVersionCallback(SplashActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void handleSuccess(AuthResponse authResponse, Response response) {
		if (!isSilent()) {
			SessionPrefs.getInstance().saveToken(authResponse.getData().getToken());
			activity.service.version(1, activity.userCallback);
		}
	}

	@Override
	public void handleError(ErrorResponse error) {
		if (!isSilent()) {
			if (SessionPrefs.getInstance().get("Pelretor Auth") == null) {
				activity.showError(error.getMessage());
			} else {
				activity.service.version(1, activity.userCallback);
			}
		}
	}

}
