/*
 * Binds DescriptionActivity to the download service and shows the description fragment on the
 * first connection. It writes directly into the activity's downloadService, bound and fragment
 * fields, which other code reads to learn whether the service is usable. Disconnection clears the
 * service reference and the flag.
 */
package com.melrelin.vdp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;

import com.melrelin.vdp.download.DownloadBinder;
import com.melrelin.vdp.ui.DescriptionFragment;
import com.melrelin.vdp.util.DebugLog;

import net.pelretor.appusers.R;

class DescriptionServiceConnection implements ServiceConnection {

    final DescriptionActivity activity;

    DescriptionServiceConnection(DescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // cast binder to the binder in the service and store the service instance
        DownloadBinder b = (DownloadBinder) binder;
        // The cast requires the bound service to return a DownloadBinder.
        activity.downloadService = b.getService();
        activity.bound = true;
        // The fragment is created only if none exists, so a reconnect does not replace one that
        // LibraryLoadCallback already created.
        if (activity.fragment == null) {
            DebugLog.log("fragment null");
            activity.fragment = DescriptionFragment.newInstance(activity.position);
            FragmentTransaction transaction =
                    activity.getSupportFragmentManager()
                            .beginTransaction();
            // Uses the same container and tag as LibraryLoadCallback, so both paths place the
            // fragment in the same spot.
            transaction.replace(R.id.main_fragment, activity.fragment, "Fragment findby");
            transaction.commit();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
        activity.downloadService = null;
    }
}
