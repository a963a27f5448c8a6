package com.ellatro.ringtone98.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Liked ringtones (which are the favorites) and downloaded ones, each a table of
 * (_id, ringtone_id, title, path). Call open() before and close() after each use.
 */
public class FavoritesDb extends SQLiteOpenHelper {

    private static final String LIKES = "likes";
    private static final String DOWNLOADS = "downloads";
    private SQLiteDatabase db;

    public FavoritesDb(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{LIKES, DOWNLOADS}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ringtone_id TEXT, title TEXT, path TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    private void insert(String table, String ringtoneId, String title, String path) {
        ContentValues values = new ContentValues();
        values.put("ringtone_id", ringtoneId);
        values.put("title", title);
        values.put("path", path);
        db.insert(table, null, values);
    }

    public void addLike(String ringtoneId, String title, String path) {
        insert(LIKES, ringtoneId, title, path);
    }

    public void deleteLike(String ringtoneId) {
        db.delete(LIKES, "ringtone_id = ?", new String[]{ringtoneId});
    }

    public void deleteFavorite(String title) {
        db.delete(LIKES, "title = ?", new String[]{title});
    }

    public void addDownload(String title, String path) {
        insert(DOWNLOADS, null, title, path);
    }

    public Cursor getLikes() {
        return db.query(LIKES, null, null, null, null, null, "_id");
    }

    public Cursor getFavorites() {
        return getLikes();
    }

    public Cursor queryFavorites() {
        return getLikes();
    }

    public Cursor querySaved() {
        return db.query(DOWNLOADS, null, null, null, null, null, "_id");
    }
}
