/*
 * Application entry point that starts crash reporting and sets the static instance, user session,
 * context initializer and database manager. It then sets up Parse with its installation and push
 * channel, the Facebook SDK and the app analytics tracker. UserSession must exist before the Parse
 * installation id is stored under "PARSE". getTracker builds one Google Analytics tracker per
 * TrackerId on first request and caches it.
 */
package com.melrelin.vdp;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.melrelin.vdp.db.DatabaseManager;
import com.melrelin.vdp.util.ContextInitializer;
import com.melrelin.vdp.util.UserSession;
import com.melrelin.vdp.util.Util;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseUser;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import net.pelretor.appusers.R;

public class VdpApplication extends Application {

    /**
     * Assigned near the start of onCreate, so getInstance returns null until the application has
     * been created.
     */
    private static VdpApplication instance;
    private DatabaseManager databaseManager;

    HashMap<TrackerId, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Started first so that failures in the rest of startup are reported.
        Fabric.with(this, new Crashlytics());
        setInstance(this);
        UserSession.init(this);
        ContextInitializer.init(getApplicationContext());
        databaseManager = new DatabaseManager(this);

        Parse.enableLocalDatastore(this);
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY"
        );
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.saveInBackground();
        ParsePush.subscribeInBackground("development");
        ParseUser.enableAutomaticUser();
        ParseACL defaultACL = new ParseACL();
        // The default ACL starts with no permissions, and true grants the current user access to
        // the objects they create.
        ParseACL.setDefaultACL(defaultACL, true);

        String id = installation.getInstallationId();
        // The id is cached only when the installation has one.
        if (id != null) {
            UserSession.getInstance().put("PARSE", id);
        }
        FacebookSdk.sdkInitialize(this);
        // Creating the app tracker at startup makes automatic activity tracking begin immediately.
        getTracker(TrackerId.APP_TRACKER);
    }

    /**
     * Synchronized so that two threads asking for the same id cannot create two trackers. Every id
     * builds from the same XML config, and only the map key differs.
     */
    synchronized public Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if (trackerId == TrackerId.APP_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else if (trackerId == TrackerId.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            // Each new tracker reports exceptions, collects the advertising id and tracks
            // activities automatically.
            t.enableExceptionReporting(true);
            t.enableAdvertisingIdCollection(true);
            t.enableAutoActivityTracking(true);

            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    public static VdpApplication getInstance() {
        return instance;
    }

    public static void setInstance(VdpApplication instance) {
        VdpApplication.instance = instance;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * Rebuilt from the application context on every call.
     */
    public HashMap<String, String> getHeaders() {
        return Util.getHeaders(getApplicationContext());
    }
}
