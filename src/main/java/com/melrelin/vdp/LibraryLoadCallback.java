/*
 * Handles the user library response for DescriptionActivity. It stores the libraries on the
 * activity, caches the response in the session under "library", and then shows a fresh description
 * fragment. Both outcomes hide the loading view, and a cancelled callback changes nothing.
 */
package com.melrelin.vdp;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melrelin.vdp.rest.model.UserLibrary;
import com.melrelin.vdp.rest.service.ServiceCallback;
import com.melrelin.vdp.ui.DescriptionFragment;
import com.melrelin.vdp.util.UserSession;

import java.util.ArrayList;

import net.pelretor.appusers.R;

import retrofit.client.Response;

class LibraryLoadCallback extends ServiceCallback<UserLibrary> {

    final DescriptionActivity activity;

    LibraryLoadCallback(DescriptionActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserLibrary data, Response response) {
        if (isCancelled()) {
            return;
        }
        activity.loading.setVisibility(View.GONE);

        // A missing or empty list becomes an empty list, so this path never leaves
        // activity.libraries null.
        if (data.getLibraries() == null || data.getLibraries().size() <= 0) {
            activity.libraries = new ArrayList<>();
        } else activity.libraries = data.getLibraries();
        String json = data.toString();
        // Cached in the model's string form. LibraryPhoneCallback reads the same key back through
        // UserLibrary.fromJson when its request fails.
        UserSession.getInstance().put("library", json);
        // Unlike the service connection, this always replaces the fragment, so the fragment
        // reflects the new library data.
        activity.fragment = DescriptionFragment.newInstance(activity.position);
        FragmentTransaction transaction =
                activity.getSupportFragmentManager()
                        .beginTransaction();
        transaction.replace(R.id.main_fragment, activity.fragment, "Fragment findby");
        transaction.commit();
    }

    @Override
    public void onError(com.melrelin.vdp.rest.model.ErrorResponse data) {
        if (isCancelled()) {
            return;
        }
        // On error only the loading view is hidden, and libraries and fragment stay as they were.
        activity.loading.setVisibility(View.GONE);
    }
}
