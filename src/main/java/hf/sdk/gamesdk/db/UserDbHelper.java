/*
 * SQLiteOpenHelper for the local account database eui_users.db at version 1; it creates the users
 * table the first time the database is opened.
 */
package hf.sdk.gamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地账号库：表 users(_id, username, password)，由 UserDbUtils 读写。
 */
public class UserDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "eui_users.db";
    private static final int DB_VERSION = 1;

    public UserDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes a repeated create harmless, and AUTOINCREMENT never reuses the ids
        // of deleted rows.
        db.execSQL("create table if not exists users(_id integer primary key autoincrement, username text, password text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 目前只有版本 1，无需升级
    }
}
