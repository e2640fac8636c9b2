package net.pelretor.appusers;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.model.RequestBanner;
import net.pelretor.appusers.rest.service.PelretorCallback;
import net.pelretor.appusers.ui.StoreFragment;
import net.pelretor.appusers.util.SessionPrefs;

import retrofit.client.Response;

class StoreBannerCallback extends PelretorCallback<RequestBanner> {

	final StoreActivitiy activity;

	StoreBannerCallback(StoreActivitiy activity) {
		this.activity = activity;
	}

	@Override
	public void handleError(ErrorResponse arg0) {
		if (!isSilent()) {
			activity.loadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleSuccess(RequestBanner arg0, Response arg1) {
		if (!isSilent()) {
			if (arg0.getData().getSplash() != null && arg0.getData().getSplash().getUrl() != null) {
				SessionPrefs.getInstance().put("Splash", arg0.getData().getSplash().toString());
			} else {
				SessionPrefs.getInstance().put("Splash", null);
			}
			activity.currentFragment = StoreFragment.newInstance();
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.b(R.id.main_fragment, activity.currentFragment);
			transaction.a(4097);
			transaction.a();
			activity.loadingLayout.setVisibility(View.GONE);
			activity.banner = arg0;
		}
	}

}
