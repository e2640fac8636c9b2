package net.pelretor.appusers;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;

import net.pelretor.appusers.rest.model.ErrorResponse;
import net.pelretor.appusers.rest.model.UserLibrary;
import net.pelretor.appusers.rest.service.PelretorCallback;
import net.pelretor.appusers.ui.DescriptionFragment;
import net.pelretor.appusers.util.SessionPrefs;

import retrofit.client.Response;

class DescriptionLibraryCallback extends PelretorCallback<UserLibrary> {

	final DescriptionActivity activity;

	DescriptionLibraryCallback(DescriptionActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void handleSuccess(UserLibrary response, Response arg1) {
		if (!isSilent()) {
			activity.loading.setVisibility(View.GONE);
			if (response.getSubscriptions() != null && response.getSubscriptions().size() > 0) {
				activity.userSubscriptions = response.getSubscriptions();
			} else {
				activity.userSubscriptions = new ArrayList<>();
			}
			String resp = response.toString();
			SessionPrefs.getInstance().put("library", resp);
			activity.descriptionFragment = DescriptionFragment.newInstance(activity.position);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.b(R.id.main_fragment, activity.descriptionFragment);
			transaction.a();
		}
	}

	@Override
	public void handleError(ErrorResponse arg0) {
		if (!isSilent()) {
			activity.loading.setVisibility(View.GONE);

		}
	}

}
