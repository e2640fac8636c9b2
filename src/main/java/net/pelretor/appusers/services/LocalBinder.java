/*
 * Binder returned from LocalService.onBind, letting clients in the same process call getService
 * and use the service directly.
 */
package net.pelretor.appusers.services;

import android.os.Binder;

public class LocalBinder extends Binder {

    final LocalService service;

    public LocalBinder(LocalService service) {
        this.service = service;
    }

    public LocalService getService() {
        return service;
    }
}
