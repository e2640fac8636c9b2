/*
 * Decides what the splash screen does after the version reply. When no update is required, or when
 * the call fails, a logged-in user's library is requested through the activity's timeoutService.
 * The store then opens right away without waiting for that reply. When an update is required, a
 * dialog offers cancel, wired to the activity's retryListener, and continue, wired to its
 * exitListener.
 */
package net.pelretor.appusers;

import android.app.AlertDialog;
import android.content.Context;

import com.melrelin.vdp.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.model.VersionResponse;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

class SplashUpdateCallback extends ServiceCallback<VersionResponse> {
	final SplashActivity activity;

	SplashUpdateCallback(SplashActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(VersionResponse response, Response arg1) {
		if (!isCancelled()) {
			if (!response.getData().isUpdateRequired()) {
				if (UserSession.getInstance().isLoggedIn()) {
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
	public void onError(ErrorResponse arg0) {
		if (!isCancelled()) {
			if (UserSession.getInstance().isLoggedIn()) {
				activity.timeoutService.userLibrary(activity.libraryCallback);
			}
			activity.openStore();
		}
	}

}
