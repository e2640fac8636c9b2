/*
 * Stores downloaded items in a local SQLite database with two tables of identical shape, one for
 * issue contents and one for thumbnails, and maps DownloadContent objects to and from rows. Every
 * call names its table, so the same methods serve both tables. Writes go through insert or
 * insertOrUpdate, which reads by id first to choose between inserting and updating. Reads go
 * through getById and getAll, which rebuild DownloadContent objects column by column.
 */
package com.melrelin.vdp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrelin.vdp.rest.model.DownloadContent;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    final DatabaseManager manager;

    public DatabaseHelper(DatabaseManager manager, Context context) {
        // Database version 1: SQLiteOpenHelper calls onCreate the first time the file is opened
        // and calls onUpgrade only when this number rises.
        super(context, "pelreTorNetwork.db", null, 1);
        this.manager = manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here must match the indexes fromCursor reads (id at 0 through pubid at
        // 8), because reads use SELECT * and positional getters.
        String sql = "CREATE TABLE ContentTable (id INTEGER PRIMARY KEY NOT NULL, Path TEXT, State INTEGER, Size INTEGER, title TEXT, " +
                "publishDate TEXT, Content TEXT, ImagePath TEXT, pubid INTEGER)";
        db.execSQL(sql);
        // Uses the same columns as ContentTable, so toContentValues and fromCursor work on either
        // table.
        sql = "CREATE TABLE ThumbTable (id INTEGER PRIMARY KEY NOT NULL, Path TEXT, State INTEGER, Size INTEGER, title TEXT, " +
                "publishDate TEXT, Content TEXT, ImagePath TEXT , pubid INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Keys must match the column names created in onCreate. The id is included, so a row keeps the
     * item's own id instead of one assigned by SQLite.
     */
    private ContentValues toContentValues(DownloadContent contentItem) {
        ContentValues values = new ContentValues();
        values.put("id", contentItem.getId());
        values.put("Path", contentItem.getPath());
        values.put("State", contentItem.getState());
        values.put("Size", contentItem.getSize());
        values.put("title", contentItem.getTitle());
        values.put("publishDate", contentItem.getPublishDate());
        values.put("Content", contentItem.getContent());
        values.put("ImagePath", contentItem.getImagePath());
        values.put("pubid", contentItem.getPubId());
        return values;
    }

    /**
     * Reads by column position and relies on SELECT * returning columns in the order declared in
     * onCreate; the cursor must already be on a row.
     */
    private DownloadContent fromCursor(Cursor cursor) {
        DownloadContent contentItem = new DownloadContent();
        contentItem.setId(cursor.getInt(0));
        contentItem.setPath(cursor.getString(1));
        contentItem.setState(cursor.getInt(2));
        contentItem.setSize(cursor.getInt(3));
        contentItem.setTitle(cursor.getString(4));
        contentItem.setPublishDate(cursor.getString(5));
        contentItem.setContent(cursor.getString(6));
        contentItem.setImagePath(cursor.getString(7));
        contentItem.setPubId(cursor.getInt(8));
        return contentItem;
    }

    public void insert(DownloadContent contentItem, String tableName) {
        SQLiteDatabase database = getWritableDatabase();
        // The id column is the primary key, so a row whose id already exists is rejected;
        // insertOrUpdate checks first and takes the update path for such items.
        database.insert(tableName, "id", toContentValues(contentItem));
    }

    public void insertOrUpdate(DownloadContent contentItem, String tableName) {
        // A lookup by id decides the path: no row means insert, and an existing row is overwritten
        // with every column from contentItem.
        DownloadContent item = getById(contentItem.getId(), tableName);
        if (item == null) {
            insert(contentItem, tableName);
        } else {
            SQLiteDatabase database = getWritableDatabase();
            // Writes every column, so a field that is null on contentItem replaces the stored
            // value with null.
            database.update(tableName, toContentValues(contentItem), "id = ?",
                    new String[]{String.valueOf(contentItem.getId())});
        }
    }

    public DownloadContent getById(int id, String tableName) {
        DownloadContent item = null;
        // The id is an int, so concatenating it keeps the WHERE clause numeric; tableName is used
        // as given and must be one of the two tables created in onCreate.
        String query = "SELECT * FROM " + tableName + " WHERE id=" + id;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        // moveToFirst returns false on an empty result, and the count check then keeps fromCursor
        // off a missing row, so an unknown id yields null.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            item = fromCursor(cursor);
        }
        cursor.close();
        database.close();
        return item;
    }

    /**
     * Returns every row of the table in a new list; an empty table gives an empty list, never
     * null.
     */
    public ArrayList<DownloadContent> getAll(String tableName) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName, null);
        ArrayList<DownloadContent> items = new ArrayList<>();
        cursor.moveToFirst();
        // On an empty cursor, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        while (!cursor.isAfterLast()) {
            items.add(fromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return items;
    }

    public void delete(DownloadContent contentItem, String tableName) {
        SQLiteDatabase database = getWritableDatabase();
        // Deletes by id only; an id with no row deletes nothing.
        database.delete(tableName, "id = ?", new String[]{String.valueOf(contentItem.getId())});
        database.close();
    }

    public void deleteAll(String tableName) {
        SQLiteDatabase database = getWritableDatabase();
        // A null where clause removes every row but keeps the table.
        database.delete(tableName, null, null);
        database.close();
    }
}
