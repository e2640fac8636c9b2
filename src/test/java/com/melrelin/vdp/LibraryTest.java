/*
 * Drives the phone library screen: logging in from the store, listing libraries, opening a
 * bookcase, and downloading issues and thumbnails into external storage and the database. Download
 * tasks are held instead of executed, so a test runs them one at a time. After each step it checks
 * the button, the DownloadEvent posts, the stored files and the server logs. Every DownloadEvent
 * from the default EventBus is recorded as a type:state:progress string.
 */
package com.melrelin.vdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelin.vdp.download.DownloadService;
import com.melrelin.vdp.rest.model.DownloadContent;
import com.melrelin.vdp.rest.model.DownloadEvent;
import com.melrelin.vdp.rest.service.ApiConfig;
import com.melrelin.vdp.ui.BookcaseFragment;
import com.melrelin.vdp.ui.LibraryFragment;
import com.melrelin.vdp.util.UserSession;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.pelretor.appusers.R;
import net.pelretor.appusers.StandIn;
import net.pelretor.appusers.StoreActivitiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class LibraryTest extends StandIn {
    // The DownloadTasks wait here until a test runs them, so each step can be seen.
    final List<Runnable> held = new ArrayList<>();
    /**
     * One entry per DownloadEvent; for example, content type 200 reaching state 1 at progress 100
     * is stored as "200:1:100".
     */
    final List<String> events = new ArrayList<>();
    ActivityController<LibraryPhoneActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIn.server(0);
        // Every AsyncTask execute lands in held instead of running, so nothing downloads until run
        // is called, and held stays empty when no task was started.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Registering makes onEvent receive posts. The default bus is process-wide, so tearDown
        // unregisters, or a finished test instance would keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(DownloadEvent e) {
        events.add(e.getContent().getType() + ":" + e.getContent().getState() + ":" + e.getContent().getProgress());
    }

    LibraryPhoneActivity open() throws Exception {
        controller = Robolectric.buildActivity(LibraryPhoneActivity.class).setup();
        LibraryPhoneActivity lib = controller.get();
        // The screen counts as ready once its web view loading indicator is gone and the download
        // service is bound; tests use downloadService right away.
        runUntil(() -> lib.webViewloading.getVisibility() == View.GONE && lib.downloadService != null);
        return lib;
    }

    static void idle() {
        // Advances the main looper by 100 ms so posted and slightly delayed work, such as fragment
        // transactions and adapter updates, runs before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tap(LibraryPhoneActivity lib, int row) {
        ListView list = lib.findViewById(R.id.listLibrary);
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    static Button action(LibraryPhoneActivity lib) {
        idle();
        // Always the first bookcase cell; idling first lets any rebind after a state change happen
        // before the button is read.
        return ((RecyclerView) lib.findViewById(R.id.gridBookcase)).getChildAt(0).findViewById(R.id.btnAction);
    }

    void run(int task) {
        // Removing shifts later tasks down; for example, after run(0) with two tasks queued, the
        // remaining one is again index 0.
        held.remove(task).run();
        idle();
    }

    static Object shown(LibraryPhoneActivity lib) {
        return lib.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static boolean stored(String path) {
        // Paths are relative to the pelreTor folder of external storage; for example,
        // "content/zip/12.zip" becomes pelreTor/content/zip/12.zip.
        return new File(Environment.getExternalStorageDirectory(), "pelreTor/" + path).isFile();
    }

    @Test
    public void fromStoreLoggedOutLogsInThenListsLibrariesAndOpensBookcase() throws Exception {
        StoreActivitiy store = Robolectric.buildActivity(StoreActivitiy.class).setup().get();
        store.findViewById(R.id.lnrLibrary).performClick();
        LibraryPhoneActivity lib = (LibraryPhoneActivity) next(store);
        // Logged out, the screen shows the not-logged-in message with the no_profile picture.
        // Tapping lnrContent then starts login with request code 12.
        assertEquals(lib.getString(R.string.error_not_islogin), lib.textState.getText());
        assertEquals(R.drawable.no_profile, shadowOf(lib.imgContent.getDrawable()).getCreatedFromResId());
        lib.lnrContent.performClick();
        IntentForResult started = shadowOf(lib).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        LoginActivity login = login(started.intent, "reader@example.com");
        // The login screen's actual result is returned, after which the library loads the user's
        // libraries and shows them in a LibraryFragment.
        shadowOf(lib).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(lib.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        runUntil(() -> shown(lib) != null);
        idle();
        assertTrue(shown(lib) instanceof LibraryFragment);
        assertEquals(View.GONE, lib.lnrContent.getVisibility());
        // This account has two libraries; row 1 opens the bookcase whose first issue is "Autumn
        // 2015".
        assertEquals(2, ((ListView) lib.findViewById(R.id.listLibrary)).getCount());
        tap(lib, 1);
        assertTrue(shown(lib) instanceof BookcaseFragment);
        assertEquals("Autumn 2015", ((TextView) ((RecyclerView) lib.findViewById(R.id.gridBookcase))
                .getChildAt(0).findViewById(R.id.txtTitle)).getText());
        // With no active network, the action shows a dialog instead of starting a download.
        shadowOf((ConnectivityManager) lib.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        action(lib).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back from the bookcase returns to the library list rather than leaving the screen.
        lib.onBackPressed();
        idle();
        assertTrue(shown(lib) instanceof LibraryFragment);
    }

    @Test
    public void downloadUnzipsRecordsLogsAndShowsAfterRestart() throws Exception {
        login(null, "reader@example.com");
        LibraryPhoneActivity lib = open();
        tap(lib, 0);
        action(lib).performClick();
        Button button = action(lib);
        assertEquals(lib.getString(R.string.bookcase_downloading), button.getText());
        assertFalse(button.isEnabled());
        // Only now does the download happen, since the task was held; everything asserted below is
        // its result.
        run(0);
        assertTrue(events.contains("200:1:100"));
        assertEquals(1, lib.downloadService.getCompletedContents().size());
        assertEquals(lib.getString(R.string.bookcase_read), action(lib).getText());
        assertTrue(stored("content/unzip/MelreLin/2015-03/issue.json") && stored("content/unzip/MelreLin/2015-03/page-2.html"));
        // The archive is gone after unpacking; only the unzip folder remains.
        assertFalse(stored("content/zip/12.zip"));
        DownloadContent row = VdpApplication.getInstance().getDatabaseManager().getHelper().getById(12, "ContentTable");
        assertEquals(3, row.getState());
        assertEquals("12.zip", row.getContent());
        assertTrue(StandIn.server(0).logs().toString().contains("action=download, type=issue_library, id=12"));

        // Destroying the activity and opening a new one gives a new DownloadService, so the Read
        // label below has to come from the stored row.
        DownloadService before = lib.downloadService;
        controller.pause().stop().destroy();
        lib = open();
        assertNotSame(before, lib.downloadService);
        tap(lib, 0);
        assertEquals(lib.getString(R.string.bookcase_read), action(lib).getText());
        action(lib).performClick();
        // Reading starts a chooser intent, and no download task is queued.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(lib).getNextStartedActivity().getAction());
        assertTrue(held.isEmpty());
    }

    @Test
    public void emptyLibraryAndHttpOrNetworkErrorShowTheMessage() throws Exception {
        login(null, "new-i6@example.com");
        LibraryPhoneActivity lib = open();
        // An account with an empty library gets error_user_library with the no_content picture.
        assertEquals(lib.getString(R.string.error_user_library), lib.textState.getText());
        assertEquals(R.drawable.no_content, shadowOf(lib.imgContent.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, lib.lnrContent.getVisibility());

        // An expired token gets the same message and leaves the container without a fragment.
        UserSession.getInstance().saveToken("expired");
        lib = open();
        assertEquals(lib.getString(R.string.error_user_library), lib.textState.getText());
        assertEquals(View.VISIBLE, lib.lnrContent.getVisibility());
        assertEquals(null, shown(lib));

        // Port 9 with nothing listening makes the request fail on connecting, which shows
        // dialog_no_connection instead.
        ApiConfig.baseUrl = "http://127.0.0.1:9/api/v1.0/"; // nothing listens there
        lib = open();
        assertEquals(lib.getString(R.string.dialog_no_connection), lib.textState.getText());
        assertEquals(View.VISIBLE, lib.lnrContent.getVisibility());
    }

    @Test
    public void downloadFollowsTheDescriptorToTheZip() throws Exception {
        LibraryPhoneActivity lib = open();
        // Built by hand with content "13.dd" instead of taken from a library; the expected state 3
        // and unzipped pages show the task went from that file to the zip.
        DownloadContent content = new DownloadContent();
        content.setId(13);
        content.setPubId(332);
        content.setPublishDate("2015-06");
        content.setContent("13.dd");
        content.setType(200);
        lib.downloadService.startDownload(content);
        run(0);
        assertEquals(3, content.getState());
        assertTrue(stored("content/unzip/MelreLin/2015-06/issue.json") && stored("content/unzip/MelreLin/2015-06/page-2.html"));
    }

    @Test
    public void offlineShowsCachedLibraryAndFailedDownloadCanBeRetried() throws Exception {
        UserSession.getInstance().setLoggedIn(true);
        // The session holds a cached library with one library, Kept, holding issue 77. With the
        // network off, the screen opens that library's bookcase straight from the cache.
        UserSession.getInstance().put("library", "{\"libraries\":[{\"id\":9,\"title\":\"Kept\",\"issues\":"
                + "[{\"id\":77,\"title\":\"Withdrawn\",\"pubId\":332,\"content\":\"withdrawn.zip\",\"publishDate\":\"2015-01\"}]}]}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LibraryPhoneActivity lib = open();
        assertTrue(shown(lib) instanceof BookcaseFragment);
        action(lib).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Offline, the tap shows a dialog and queues no task.
        assertTrue(held.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        action(lib).performClick();
        run(0);
        // Back online, the task ends with type 200, state 4 and progress 0. The button returns to
        // an enabled Download and ContentTable keeps no row, so a retry starts from scratch.
        assertTrue(events.contains("200:4:0"));
        Button button = action(lib);
        assertEquals(lib.getString(R.string.bookcase_download), button.getText());
        assertTrue(button.isEnabled());
        assertTrue(VdpApplication.getInstance().getDatabaseManager().getHelper().getAll("ContentTable").isEmpty());
        button.performClick();
        assertEquals(lib.getString(R.string.bookcase_downloading), action(lib).getText());
    }

    @Test
    public void thumbnailCompletionRemovesOnlyThePendingThumbnail() throws Exception {
        login(null, "reader@example.com");
        LibraryPhoneActivity lib = open();
        tap(lib, 0);
        // Queues the content download as task 0; the thumbnail below becomes task 1.
        action(lib).performClick();
        DownloadContent thumb = new DownloadContent();
        thumb.setId(12);
        thumb.setPubId(332);
        thumb.setPublishDate("2015-03");
        thumb.setThumbnail("12t.zip");
        thumb.setType(100);
        lib.downloadService.startDownload(thumb);
        assertEquals(2, held.size());
        // Only the thumbnail task runs. The content for the same id 12 must stay at state 0 with
        // its button still downloading, so a finished thumbnail touches only the thumbnail entry.
        run(1);
        assertEquals(3, lib.downloadService.findThumb(12).getState());
        assertEquals(0, lib.downloadService.findContent(12).getState());
        assertEquals(lib.getString(R.string.bookcase_downloading), action(lib).getText());
        assertTrue(stored("thumbs/unzip/MelreLin/2015-03/cover.svg"));
        // ThumbTable gets one row, and the server logs an issue_preview download for id 12.
        assertEquals(1, VdpApplication.getInstance().getDatabaseManager().getHelper().getAll("ThumbTable").size());
        assertTrue(StandIn.server(0).logs().toString().contains("type=issue_preview, id=12"));
    }
}
