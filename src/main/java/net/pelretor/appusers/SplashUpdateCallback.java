package net.pelretor.appusers;

import android.app.AlertDialog;
import android.content.Context;

import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.model.VersionResponse;
import net.pelretor.appusers.rest.service.PelretorCallback;
import net.pelretor.appusers.util.SessionPrefs;

import retrofit.client.Response;

class SplashUpdateCallback extends PelretorCallback<VersionResponse> {
	final SplashActivity activity;

	SplashUpdateCallback(SplashActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void handleSuccess(VersionResponse response, Response arg1) {
		if (!isSilent()) {
			if (!response.getData().isUpdateRequired()) {
				if (SessionPrefs.getInstance().isLoggedIn()) {
					activity.timeoutService.userLibrary(activity.libraryCallback);
				}
				activity.openStore();
			} else {
				new AlertDialog.Builder(activity).setNegativeButton(activity.getString(R.string.cancel), activity.retryListener)
						.setPositiveButton(activity.getResources().getString(R.string.continues), activity.exitListener)
						.setMessage(activity.getResources().getString(R.string.new_version)).show();
			}
		}
	}

	@Override
	public void handleError(ErrorResponse arg0) {
		if (!isSilent()) {
			if (SessionPrefs.getInstance().isLoggedIn()) {
				activity.timeoutService.userLibrary(activity.libraryCallback);
			}
			activity.openStore();
		}
	}

}
