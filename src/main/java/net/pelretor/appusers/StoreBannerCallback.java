/*
 * Last step of the store's load chain, run after StoreIssuesCallback requests banners. On success
 * it caches the splash banner text in the session under "Splash", or sets that entry to null when
 * there is no splash or it has no URL. It then replaces the main container with a new
 * StoreFragment, hides the loading overlay and keeps the banner on the activity. On error it only
 * hides the overlay.
 */
package net.pelretor.appusers;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.RequestBanner;
import com.melrelin.vdp.rest.service.ServiceCallback;
import net.pelretor.appusers.ui.StoreFragment;
import com.melrelin.vdp.util.UserSession;

import retrofit.client.Response;

class StoreBannerCallback extends ServiceCallback<RequestBanner> {

	final StoreActivitiy activity;

	StoreBannerCallback(StoreActivitiy activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ErrorResponse arg0) {
		if (!isCancelled()) {
			activity.loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(RequestBanner arg0, Response arg1) {
		if (!isCancelled()) {
			if (arg0.getData().getSplash() != null && arg0.getData().getSplash().getUrl() != null) {
				UserSession.getInstance().put("Splash", arg0.getData().getSplash().toString());
			} else {
				UserSession.getInstance().put("Splash", null);
			}
			activity.currentFragment = StoreFragment.newInstance();
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_fragment, activity.currentFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commit();
			activity.loadingLayout.setVisibility(View.GONE);
			activity.banner = arg0;
		}
	}

}
