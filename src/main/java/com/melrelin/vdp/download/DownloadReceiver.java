/*
 * Receiver that DownloadService registers for its download-complete action in onCreate and
 * unregisters in onDestroy; it holds a reference to that service.
 */
package com.melrelin.vdp.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver extends BroadcastReceiver {
    final DownloadService service;

    DownloadReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
