/*
 * Finishes the DescriptionActivity's library load. On success it hides the loading view and stores
 * the user's libraries, using an empty list when none come back. It also caches the reply text in
 * the session under "library" and swaps a new DescriptionFragment for the activity's position into
 * the main container. On error it only hides the loading view. Both paths do nothing once the
 * callback is cancelled.
 */
package net.pelretor.appusers;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;

import com.melrelin.vdp.DescriptionActivity;
import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.UserLibrary;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.ui.DescriptionFragment;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

class DescriptionLibraryCallback extends ServiceCallback<UserLibrary> {

	final DescriptionActivity activity;

	DescriptionLibraryCallback(DescriptionActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(UserLibrary response, Response arg1) {
		if (!isCancelled()) {
			activity.loading.setVisibility(View.GONE);
			if (response.getLibraries() != null && response.getLibraries().size() > 0) {
				activity.libraries = response.getLibraries();
			} else {
				activity.libraries = new ArrayList<>();
			}
			String resp = response.toString();
			UserSession.getInstance().put("library", resp);
			activity.fragment = DescriptionFragment.newInstance(activity.position);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_fragment, activity.fragment, "Fragment findby");
			transaction.commit();
		}
	}

	@Override
	public void onError(ErrorResponse arg0) {
		if (!isCancelled()) {
			activity.loading.setVisibility(View.GONE);

		}
	}

}
