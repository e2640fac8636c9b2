package net.pelretor.appusers;

import android.content.Context;

import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.UserLibrary;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

/**
 * Caches the user's library reply text in the session under "library", the same key
 * DescriptionLibraryCallback writes. Errors are ignored, and unlike the other callbacks it stores
 * the reply even after cancellation.
 */
class SplashLibraryCallback extends ServiceCallback<UserLibrary> {
	final SplashActivity activity;

	SplashLibraryCallback(SplashActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(UserLibrary response, Response arg1) {
		String resp = response.toString();
		UserSession.getInstance().put("library", resp);
	}

	@Override
	public void onError(ErrorResponse arg0) {
	}

}
