package net.pelretor.appusers;

import android.content.Context;
import android.view.View;

import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.model.IssuesRequest;
import net.pelretor.appusers.rest.service.PelretorCallback;

import retrofit.client.Response;

class StoreIssuesCallback extends PelretorCallback<IssuesRequest> {
	final StoreActivitiy activity;

	StoreIssuesCallback(StoreActivitiy activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void handleSuccess(IssuesRequest response, Response arg1) {
		if (!isSilent()) {
			activity.service.banner(activity.bannerCallback);
			activity.issuesRequest = response;
		}
	}

	@Override
	public void handleError(ErrorResponse error) {
		if (!isSilent()) {
			activity.loadingLayout.setVisibility(View.GONE);
			activity.dialogHelper.showError(error.getMessage());
		}
	}

}
