/*
 * First step of the store's load chain. A successful issues reply requests banners with the
 * activity's bannerCallback and stores the issues on the activity, leaving the overlay up until
 * the banner reply arrives. An error hides the overlay and shows the message in a dialog.
 */
package net.pelretor.appusers;

import android.content.Context;
import android.view.View;

import com.melrelin.vdp.rest.model.ErrorResponse;
import com.melrelin.vdp.rest.model.IssuesRequest;
import com.melrelin.vdp.rest.service.ServiceCallback;

import retrofit.client.Response;

class StoreIssuesCallback extends ServiceCallback<IssuesRequest> {
	final StoreActivitiy activity;

	StoreIssuesCallback(StoreActivitiy activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(IssuesRequest response, Response arg1) {
		if (!isCancelled()) {
			activity.service.banner(activity.bannerCallback);
			activity.issuesRequest = response;
		}
	}

	@Override
	public void onError(ErrorResponse error) {
		if (!isCancelled()) {
			activity.loadingLayout.setVisibility(View.GONE);
			activity.dialogHelper.showError(error.getMessage());
		}
	}

}
