/*
 * Bound Android service that runs content and thumbnail downloads in the background and tracks
 * which are pending and which are done. startDownload launches a DownloadTask on the thread pool.
 * The task adds its item to pendingDownloads and reports back through onDownloadUpdate and
 * notifyUpdate, which post a DownloadEvent on the default EventBus. Finished items move from the
 * pending list into in-memory completed lists and the matching database table, which onCreate
 * loads at startup, so the find methods and getCompletedContents see both finished and in-flight
 * items. Items are matched by id and type, with 200 for content and 100 for thumbnails.
 */
package com.melrelin.vdp.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melrelin.vdp.TrackerId;
import com.melrelin.vdp.VdpApplication;
import com.melrelin.vdp.rest.model.DownloadContent;
import com.melrelin.vdp.rest.model.DownloadEvent;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.rest.service.PelretorService;
import com.melrelin.vdp.util.Util;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Library downloader service responsible for downloading Libraries in background.
 */
public class DownloadService extends Service {

    private DownloadContent currentDownload = null;
    /**
     * Holds items whose task has started and not yet reported an end state. It is package-private
     * so DownloadTask can append to it in onPreExecute; both sides change it on the main thread,
     * where AsyncTask runs onPreExecute and onPostExecute.
     */
    List<DownloadContent> pendingDownloads = new ArrayList<>();
    private NotificationManager notificationManager;
    /**
     * One event object is reused for every post, so a subscriber sees whatever content was set on
     * it last.
     */
    private DownloadEvent downloadEvent = new DownloadEvent();
    /**
     * API client used here only to log completed downloads.
     */
    private PelretorService service = ApiConfig.getService();
    /**
     * Filled from the database in onCreate. getCompletedContents reads completedContents without a
     * null check, so that call depends on onCreate having run.
     */
    private List<DownloadContent> completedContents, completedThumbs;

    // Binder given to clients
    private final IBinder binder = new DownloadBinder(this);
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private BroadcastReceiver receiver = new DownloadReceiver(this);

    // type 200 marks issue content, type 100 a thumbnail
    public void startDownload(DownloadContent contentItem) {
        // Each call creates its own task on the shared pool, so several downloads can run at once,
        // and starting the same item twice runs two tasks. AsyncTask requires this call to be made
        // on the main thread.
        DownloadTask task = new DownloadTask(this, contentItem);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Tracker tracker = VdpApplication.getInstance().getTracker(TrackerId.APP_TRACKER);
        // Any type other than 200 is tracked as a thumbnail event. The label joins title and id,
        // so a title Spring with id 42 gives Spring-42.
        if (contentItem.getType() == 200)
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Download")
                    .setAction("Content")
                    .setLabel(contentItem.getTitle() + "-" + contentItem.getId())
                    .build());
        else
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Download")
                    .setAction("Thumb")
                    .setLabel(contentItem.getTitle() + "-" + contentItem.getId())
                    .build());
    }

    /**
     * Pending thumbnails are checked first and filtered by type 100, so an in-flight download is
     * returned ahead of a finished copy. The completed list is searched by id alone. Returns null
     * when neither list has the id.
     */
    public DownloadContent findThumb(int id) {
        DownloadContent pending;
        for (DownloadContent item : pendingDownloads) {
            if ((item.getType() == 100) && (id == item.getId())) {
                pending = item;
                return pending;
            }
        }

        // Null until onCreate has loaded it, hence the check.
        if (completedThumbs != null) {
            for (DownloadContent item : completedThumbs) {
                if (item.getId() == id) {
                    pending = item;
                    return pending;
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list of every stored completed content followed by the pending type 200 items,
     * so callers can change it without touching the service's lists. With 2 finished contents and
     * 1 pending one, it holds 3 entries, the pending one last.
     */
    public List<DownloadContent> getCompletedContents() {
        List<DownloadContent> items = new ArrayList<>();
        items.addAll(completedContents);
        for (DownloadContent item : pendingDownloads) {
            if (item.getType() == 200) items.add(item);
        }
        return items;
    }

    /**
     * Works like findThumb for type 200 items: pending first, then completed contents by id,
     * otherwise null.
     */
    public DownloadContent findContent(int id) {
        DownloadContent pending;
        for (DownloadContent item : pendingDownloads) {
            if ((item.getType() == 200) && (id == item.getId())) {
                pending = item;
                return pending;
            }
        }
        if (completedContents != null) {
            for (DownloadContent item : completedContents) {
                if (item.getId() == id) {
                    pending = item;
                    return pending;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here is what lets onDestroy unregister; unregisterReceiver throws if the
        // receiver was never registered.
        IntentFilter filter = new IntentFilter("net.pelretor.intent.action.DOWNLOAD_COMPLETE");
        this.registerReceiver(receiver, filter);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads both tables on the main thread at creation, so lookups also see downloads finished
        // in earlier runs.
        completedContents = VdpApplication.getInstance().getDatabaseManager().getHelper().getAll("ContentTable");
        completedThumbs = VdpApplication.getInstance().getDatabaseManager().getHelper().getAll("ThumbTable");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder, which hands back this service.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }

    // states: 3 completed, 4 failed, 5 removed
    void onDownloadUpdate(DownloadContent contentItem) {

        // State 3 moves the item out of pendingDownloads into the completed list and table for its
        // type, logs it remotely and sends an analytics event. States 4 and 5 only drop it from
        // pending. Any other state, such as 0 from onPreExecute or 1 from progress, changes no
        // list. The event is posted afterwards in every case.
        if (contentItem.getState() == 3) {
            if (contentItem.getType() == 200) {
                // Pending entries are matched on both id and type, because a content item and a
                // thumbnail can share an id.
                for (int i = 0; i < pendingDownloads.size(); i++) {
                    DownloadContent item = pendingDownloads.get(i);
                    if ((item.getId() == contentItem.getId()) && (item.getType() == contentItem.getType())) pendingDownloads.remove(item);
                }
                // Covers the case where onCreate has not loaded the list.
                if (completedContents == null)
                    completedContents = new ArrayList<>();
                completedContents.add(contentItem);
                // insertOrUpdate keeps a single row per id, so downloading an issue again
                // overwrites its stored record.
                VdpApplication.getInstance().getDatabaseManager().getHelper().insertOrUpdate(contentItem, "ContentTable");
                // An item with no attached Issue is logged as issue_library and one with an Issue
                // as issue; the user id comes from Util.userId.
                if (contentItem.getIssue() == null)
                    service.log("download", "issue_library", String.valueOf(contentItem.getId()), Util.userId);
                else {
                    service.log("download", "issue", String.valueOf(contentItem.getId()), Util.userId);
                }
            } else {
                for (int i = 0; i < pendingDownloads.size(); i++) {
                    DownloadContent item = pendingDownloads.get(i);
                    if ((item.getId() == contentItem.getId()) && (item.getType() == contentItem.getType())) pendingDownloads.remove(item);
                }
                if (completedThumbs == null)
                    completedThumbs = new ArrayList<>();
                completedThumbs.add(contentItem);
                // Thumbnails are logged as issue_preview and stored in ThumbTable.
                service.log("download", "issue_preview", String.valueOf(contentItem.getId()), Util.userId);
                VdpApplication.getInstance().getDatabaseManager().getHelper().insertOrUpdate(contentItem, "ThumbTable");
            }

            // The completion label joins title and publish date, not the id used by the start
            // event in startDownload.
            Tracker tracker = VdpApplication.getInstance().getTracker(TrackerId.APP_TRACKER);
            if (contentItem.getType() == 200)
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Download")
                        .setAction("Download Content")
                        .setLabel(contentItem.getTitle() + "-" + contentItem.getPublishDate())
                        .build());
            else
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Download")
                        .setAction("Download Thumb")
                        .setLabel(contentItem.getTitle() + "-" + contentItem.getPublishDate())
                        .build());
        } else if (contentItem.getState() == 4
                || contentItem.getState() == 5) {
            // Failed or removed items leave the pending list but are not added to any completed
            // list or table.
            for (int i = 0; i < pendingDownloads.size(); i++) {
                DownloadContent item = pendingDownloads.get(i);
                if ((item.getId() == contentItem.getId()) && (item.getType() == contentItem.getType())) pendingDownloads.remove(item);
            }
        }
        // Posted for every state, including those that no branch handles.
        downloadEvent.setContent(contentItem);
        EventBus.getDefault().post(downloadEvent);
    }

    /**
     * Progress path: posts the item without touching any list. DownloadTask uses it for state 1
     * updates.
     */
    final void notifyUpdate(DownloadContent contentItem) {
        downloadEvent.setContent(contentItem);
        EventBus.getDefault().post(downloadEvent);
    }
}
