/*
 * Broadcast receiver holding the LocalService that creates it; LocalService registers it for its
 * download-complete action in onCreate and unregisters it in onDestroy.
 */
package net.pelretor.appusers.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {

    final LocalService service;

    DownloadCompleteReceiver(LocalService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
