package net.pelretor.appusers;

import android.content.Context;

import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.model.UserLibrary;
import net.pelretor.appusers.rest.service.PelretorCallback;
import net.pelretor.appusers.util.SessionPrefs;

import retrofit.client.Response;

class SplashLibraryCallback extends PelretorCallback<UserLibrary> {
	final SplashActivity activity;

	SplashLibraryCallback(SplashActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void handleSuccess(UserLibrary response, Response arg1) {
		String resp = response.toString();
		SessionPrefs.getInstance().put("library", resp);
	}

	@Override
	public void handleError(ErrorResponse arg0) {
	}

}
