package com.torleren.diyiketang.hxsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.easeui.domain.EaseUser;

/**
 * Chat contacts (user name, nick, avatar) in the app's SQLite database. The connection opens on
 * first use and closeDB() closes it (at logout); the next use opens it again.
 */
public class DemoDBManager {

    private static final String TABLE = "contacts";

    private static DemoDBManager instance;

    private DbOpenHelper helper;

    public static synchronized DemoDBManager getInstance() {
        if (instance == null) {
            instance = new DemoDBManager();
        }
        return instance;
    }

    /** The saved contact, or null if there is none. */
    public synchronized EaseUser getUser(String username) {
        Cursor cursor = db().rawQuery("SELECT nick, avatar FROM " + TABLE + " WHERE username = ?",
                new String[] { username });
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            EaseUser user = new EaseUser(username);
            user.setNick(cursor.getString(0));
            user.setAvatar(cursor.getString(1));
            return user;
        } finally {
            cursor.close();
        }
    }

    /** Adds the contact, or replaces the saved one with the same user name. */
    public synchronized void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("nick", user.getNick());
        values.put("avatar", user.getAvatar());
        db().replace(TABLE, null, values);
    }

    public synchronized void closeDB() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private SQLiteDatabase db() {
        if (helper == null) {
            helper = new DbOpenHelper(DemoHelper.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, "hx_contacts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
