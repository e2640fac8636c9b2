/*
 * Keeps the app's download state: contentItems and thumbItems loaded from ContentTable and
 * ThumbTable in onCreate, plus pendingItems for downloads still running. download starts a
 * DownloadTask, which calls handleItemUpdate at its start and end and postItemUpdate for progress.
 * handleItemUpdate moves finished items from pendingItems into the stored lists and the database,
 * logs them through the remote service, and sends tracker events. Every update reaches subscribers
 * through the default EventBus, always carrying the one shared DownloadEvent.
 */
package net.pelretor.appusers.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import com.melrelin.vdp.VdpApplication;
import com.melrelin.vdp.TrackerId;
import com.melrelin.vdp.rest.model.DownloadEvent;
import com.melrelin.vdp.rest.model.DownloadContent;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.util.Util;

public class LocalService extends Service {

    private NotificationManager notificationManager;

    /**
     * Loaded in onCreate and created in handleItemUpdate if nothing was loaded.
     */
    private List<DownloadContent> contentItems;

    private List<DownloadContent> thumbItems;

    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    private DownloadContent activeItem = null;

    /**
     * Package-private so DownloadTask can add to it in onPreExecute; handleItemUpdate removes
     * entries by id and type.
     */
    List<DownloadContent> pendingItems = new ArrayList<DownloadContent>();

    /**
     * One instance reused for every post; its content is overwritten each time, so a subscriber
     * reading it later sees the latest item.
     */
    private DownloadEvent downloadEvent = new DownloadEvent();

    private PelretorService pelretorService = ApiConfig.getService();

    public void download(DownloadContent item) {
        // THREAD_POOL_EXECUTOR lets several downloads run at once instead of one after another.
        new DownloadTask(this, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Tracker tracker = VdpApplication.getInstance().getTracker(TrackerId.APP_TRACKER);
        // The label joins title and id, for example "Title-42"; the completion events in
        // handleItemUpdate use the publish date instead.
        if (item.getType() == 200) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Download")
                    .setAction("Content")
                    .setLabel(item.getTitle() + "-" + item.getId())
                    .build());
        } else {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Download")
                    .setAction("Thumb")
                    .setLabel(item.getTitle() + "-" + item.getId())
                    .build());
        }
    }

    /**
     * Running downloads come first, so a thumb still in pendingItems is returned rather than a
     * stored copy; pending entries must be type 100, stored ones match on id alone, and null means
     * no match.
     */
    public DownloadContent getThumbItem(int id) {
        for (DownloadContent item : pendingItems) {
            if (item.getType() == 100 && id == item.getId()) {
                return item;
            }
        }
        if (thumbItems != null) {
            for (DownloadContent item : thumbItems) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list each call from the stored contentItems plus running type-200 downloads; it
     * relies on onCreate having loaded contentItems.
     */
    public List<DownloadContent> getDownloadedItems() {
        List<DownloadContent> downloadedItems = new ArrayList<DownloadContent>();
        downloadedItems.addAll(contentItems);
        for (DownloadContent download : pendingItems) {
            if (download.getType() == 200) {
                downloadedItems.add(download);
            }
        }
        return downloadedItems;
    }

    /**
     * Same lookup order as getThumbItem: pending type-200 items first, then stored contentItems,
     * and null when no id matches.
     */
    public DownloadContent getContentItem(int id) {
        for (DownloadContent item : pendingItems) {
            if (item.getType() == 200 && id == item.getId()) {
                return item;
            }
        }
        if (contentItems != null) {
            for (DownloadContent item : contentItems) {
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
        // Registering here and unregistering in onDestroy keeps the receiver tied to the service's
        // lifetime.
        IntentFilter filter = new IntentFilter("net.pelretor.intent.action.DOWNLOAD_COMPLETE");
        registerReceiver(downloadReceiver, filter);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Both lists are read from the database once per service creation; later changes are kept
        // in memory and written through insertOrUpdate.
        contentItems = VdpApplication.getInstance().getDatabaseManager().getHelper().getAll("ContentTable");
        thumbItems = VdpApplication.getInstance().getDatabaseManager().getHelper().getAll("ThumbTable");
    }

    /**
     * Binder given to clients
     */
    private final IBinder binder = new LocalBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder, and therefore this same service instance.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * State 3 moves the item from pendingItems to the stored list for its type, saves it, logs it
     * and sends a tracker event; states 4 and 5 only remove it from pendingItems; every state, 0
     * included, is then posted on the EventBus.
     */
    void handleItemUpdate(DownloadContent item) {
        if (item.getState() == 3) {
            if (item.getType() == 200) {
                // remove from pending
                for (int i = 0; i < pendingItems.size(); i++) {
                    DownloadContent pendingItem = pendingItems.get(i);
                    if (pendingItem.getId() == item.getId() &&
                            pendingItem.getType() == item.getType()) {
                        pendingItems.remove(pendingItem);
                    }
                }

                if (contentItems == null) {
                    contentItems = new ArrayList<DownloadContent>();
                }
                contentItems.add(item);

                VdpApplication.getInstance().getDatabaseManager().getHelper().insertOrUpdate(item, "ContentTable");

                // The remote log action depends on whether the item has an issue: null gives
                // "issue_library", otherwise "issue".
                if (item.getIssue() == null) {
                    pelretorService.log("download", "issue_library",
                            String.valueOf(item.getId()),
                            Util.userId);
                } else {
                    pelretorService.log("download", "issue",
                            String.valueOf(item.getId()),
                            Util.userId);
                }
            } else {
                for (int i = 0; i < pendingItems.size(); i++) {
                    DownloadContent pendingItem = pendingItems.get(i);
                    if (pendingItem.getId() == item.getId() &&
                            pendingItem.getType() == item.getType()) {
                        pendingItems.remove(pendingItem);
                    }
                }

                if (thumbItems == null) {
                    thumbItems = new ArrayList<DownloadContent>();
                }
                thumbItems.add(item);

                // Items that aren't type 200 are always logged as "issue_preview" and saved to
                // ThumbTable.
                pelretorService.log("download", "issue_preview",
                        String.valueOf(item.getId()),
                        Util.userId);
                VdpApplication.getInstance().getDatabaseManager().getHelper().insertOrUpdate(item, "ThumbTable");
            }
            Tracker tracker = VdpApplication.getInstance().getTracker(TrackerId.APP_TRACKER);
            if (item.getType() == 200) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Download")
                        .setAction("Download Content")
                        .setLabel(item.getTitle() + "-" + item.getPublishDate())
                        .build());
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Download")
                        .setAction("Download Thumb")
                        .setLabel(item.getTitle() + "-" + item.getPublishDate())
                        .build());
            }
        } else if (item.getState() == 4 || item.getState() == 5) {
            for (int i = 0; i < pendingItems.size(); i++) {
                DownloadContent pendingItem = pendingItems.get(i);
                if (pendingItem.getId() == item.getId() &&
                        pendingItem.getType() == item.getType()) {
                    pendingItems.remove(pendingItem);
                }
            }
        }
        downloadEvent.setContent(item);
        EventBus.getDefault().post(downloadEvent);
    }

    /**
     * Used for progress updates, so it skips all list and database handling and only posts the
     * shared event.
     */
    final void postItemUpdate(DownloadContent item) {
        downloadEvent.setContent(item);
        EventBus.getDefault().post(downloadEvent);
    }

}
