/*
 * Creates the app's DatabaseHelper for a context and opens a writable database straight away, so
 * the database file and its tables exist once construction returns; other code reaches the helper
 * through getHelper.
 */
package com.melrelin.vdp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {

    private Context context;
    private SQLiteDatabase database;
    private DatabaseHelper helper = null;

    public DatabaseManager(Context context) {
        setContext(context);
        helper = new DatabaseHelper(this, context);
        setDatabase(helper.getWritableDatabase());
    }

    public DatabaseHelper getHelper() {
        return helper;
    }

    public void setDatabase(SQLiteDatabase db) {
        this.database = db;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
