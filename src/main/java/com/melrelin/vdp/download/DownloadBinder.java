/*
 * Binder returned by DownloadService.onBind that hands bound clients the service object itself, so
 * they can call its methods directly.
 */
package com.melrelin.vdp.download;

import android.os.Binder;

public class DownloadBinder extends Binder {
    final DownloadService service;

    public DownloadBinder(DownloadService service) {
        this.service = service;
    }

    /**
     * Gets library download service.
     */
    public DownloadService getService() {
        return service;
    }
}
