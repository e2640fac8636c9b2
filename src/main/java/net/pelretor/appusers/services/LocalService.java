package net.pelretor.appusers.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.analytics.o;
import com.google.android.gms.analytics.u;

import java.util.ArrayList;
import java.util.List;

import net.pelretor.appusers.App;
import net.pelretor.appusers.TrackerType;
import net.pelretor.appusers.rest.model.DownloadEvent;
import net.pelretor.appusers.rest.model.DownloadItem;
import net.pelretor.appusers.rest.service.ApiClientFactory;
import net.pelretor.appusers.rest.service.PelretorService;
import net.pelretor.appusers.util.Util;

public class LocalService extends Service {

    private NotificationManager notificationManager;

    private List<DownloadItem> contentItems;

    private List<DownloadItem> thumbItems;

    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    private DownloadItem activeItem = null;

    List<DownloadItem> pendingItems = new ArrayList<DownloadItem>();

    private DownloadEvent downloadEvent = new DownloadEvent();

    private PelretorService pelretorService = ApiClientFactory.createDefaultService();

    public void download(DownloadItem item) {
        new DownloadTask(this, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        u tracker = App.getInstance().getTracker(TrackerType.APP_TRACKER);
        if (item.getType() == 200) {
            tracker.a(new o()
                    .a("Download")
                    .b("Content")
                    .c(item.getTitle() + "-" + item.getId())
                    .a());
        } else {
            tracker.a(new o()
                    .a("Download")
                    .b("Thumb")
                    .c(item.getTitle() + "-" + item.getId())
                    .a());
        }
    }

    public DownloadItem getPendingItem(int id) {
        for (DownloadItem item : pendingItems) {
            if (item.getType() == 100 && id == item.getId()) {
                return item;
            }
        }
        if (thumbItems != null) {
            for (DownloadItem item : thumbItems) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    public List<DownloadItem> getDownloadedItems() {
        List<DownloadItem> downloadedItems = new ArrayList<DownloadItem>();
        downloadedItems.addAll(contentItems);
        for (DownloadItem download : pendingItems) {
            if (download.getType() == 200) {
                downloadedItems.add(download);
            }
        }
        return downloadedItems;
    }

    public DownloadItem getCompletedItem(int id) {
        for (DownloadItem item : pendingItems) {
            if (item.getType() == 200 && id == item.getId()) {
                return item;
            }
        }
        if (contentItems != null) {
            for (DownloadItem item : contentItems) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("net.pelretor.intent.action.DOWNLOAD_COMPLETE");
        registerReceiver(downloadReceiver, filter);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        contentItems = App.getInstance().getDatabase().getDownloadDao().getItems("ContentTable");
        thumbItems = App.getInstance().getDatabase().getDownloadDao().getItems("ThumbTable");
    }

    /**
     * Binder given to clients
     */
    private final IBinder binder = new LocalBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    void handleItemUpdate(DownloadItem item) {
        if (item.getState() == 3) {
            if (item.getType() == 200) {
                // remove from pending
                for (int i = 0; i < pendingItems.size(); i++) {
                    DownloadItem pendingItem = pendingItems.get(i);
                    if (pendingItem.getId() == item.getId() &&
                            pendingItem.getType() == item.getType()) {
                        pendingItems.remove(pendingItem);
                    }
                }

                if (contentItems == null) {
                    contentItems = new ArrayList<DownloadItem>();
                }
                contentItems.add(item);

                App.getInstance().getDatabase().getDownloadDao().addItem(item, "ContentTable");

                if (item.getSource() == null) {
                    pelretorService.log("download", "issue_library",
                            String.valueOf(item.getId()),
                            Util.deviceId);
                } else {
                    pelretorService.log("download", "issue",
                            String.valueOf(item.getId()),
                            Util.deviceId);
                }
            } else {
                for (int i = 0; i < pendingItems.size(); i++) {
                    DownloadItem pendingItem = pendingItems.get(i);
                    if (pendingItem.getId() == item.getId() &&
                            pendingItem.getType() == item.getType()) {
                        pendingItems.remove(pendingItem);
                    }
                }

                if (thumbItems == null) {
                    thumbItems = new ArrayList<DownloadItem>();
                }
                thumbItems.add(item);

                pelretorService.log("download", "issue_preview",
                        String.valueOf(item.getId()),
                        Util.deviceId);
                App.getInstance().getDatabase().getDownloadDao().addItem(item, "ThumbTable");
            }
            u tracker = App.getInstance().getTracker(TrackerType.APP_TRACKER);
            if (item.getType() == 200) {
                tracker.a(new o()
                        .a("Download")
                        .b("Download Content")
                        .c(item.getTitle() + "-" + item.getFolderName())
                        .a());
            } else {
                tracker.a(new o()
                        .a("Download")
                        .b("Download Thumb")
                        .c(item.getTitle() + "-" + item.getFolderName())
                        .a());
            }
        } else if (item.getState() == 4 || item.getState() == 5) {
            for (int i = 0; i < pendingItems.size(); i++) {
                DownloadItem pendingItem = pendingItems.get(i);
                if (pendingItem.getId() == item.getId() &&
                        pendingItem.getType() == item.getType()) {
                    pendingItems.remove(pendingItem);
                }
            }
        }
        downloadEvent.setItem(item);
        b.a.a.c_2.a().c(downloadEvent);
    }

    final void postItemUpdate(DownloadItem item) {
        downloadEvent.setItem(item);
        b.a.a.c_2.a().c(downloadEvent);
    }

}
