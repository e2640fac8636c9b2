/*
 * Tracks the download service binding for LibraryPhoneActivity by setting or clearing the
 * activity's downloadService and bound fields. Unlike the description variant, it creates no UI.
 */
package com.melrelin.vdp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrelin.vdp.download.DownloadBinder;

class LibraryServiceConnection implements ServiceConnection {

    final LibraryPhoneActivity activity;

    LibraryServiceConnection(LibraryPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // cast binder to the binder in the service and store the service instance
        DownloadBinder b = (DownloadBinder) binder;
        activity.downloadService = b.getService();
        // Set after the service reference, so code that sees bound as true also finds
        // downloadService assigned.
        activity.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
        activity.downloadService = null;
    }
}
