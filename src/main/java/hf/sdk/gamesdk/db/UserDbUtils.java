/*
 * Stores usernames and passwords in the SQLite table "users" through a lazily created singleton.
 * init must run before the first getInstance call, because the private constructor builds the
 * UserDbHelper from the context that init saved. Every method catches all exceptions, prints them,
 * and then returns its default or does nothing. The write methods close the database after each
 * operation; the read methods do not.
 */
package hf.sdk.gamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import hf.sdk.gamesdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDbUtils {

    /**
     * The application context is kept rather than the caller's context, so that a short-lived
     * context is not held by this static field.
     */
    private static Context mContext;
    private static UserDbHelper helper;
    private static volatile UserDbUtils instance = null;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * helper is static and is created only when it is still null. It therefore uses whatever
     * mContext holds at that moment, which is null if init was never called.
     */
    private UserDbUtils() {
        if (helper == null) {
            helper = new UserDbHelper(mContext);
        }
    }

    public static UserDbUtils getInstance() {
        if (instance == null) {
            synchronized (UserDbUtils.class) {
                if (instance == null) {
                    instance = new UserDbUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The cursor is walked from its last row back to its first, so the list is in the reverse of
     * the order the query returns. An empty table or an error gives an empty list.
     */
    public List<UserInfo> queryUser() {
        List<UserInfo> users = new ArrayList<UserInfo>();
        try {

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("users", null, null, null, null, null, null);
            if (cursor.moveToLast()) {
                do {
                    UserInfo user = new UserInfo();
                    user.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    user.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    users.add(user);
                } while (cursor.moveToPrevious());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * Returns true when at least one row matches. An empty or null username returns false without
     * opening the database.
     */
    public boolean queryByUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        boolean has = false;
        try {
            int count = 0;
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("users", null, "username=?", new String[] { username }, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    count++;
                } while (cursor.moveToNext());
                has = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return has;
    }

    /**
     * 修改个人信息
     */
    public void updateUserPass(UserInfo user) {
        // Only the password column changes, on every row whose username matches. If no row
        // matches, nothing is written.
        if (!TextUtils.isEmpty(user.getUserName())) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("password", user.getPassword());
                db.update("users", values, "username=?", new String[] { user.getUserName() });
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addUser(UserInfo user) {
        // A row is inserted only when both the name and the password are non-empty. Existing rows
        // are not checked here, so callers can use queryByUsername first to avoid repeating a
        // name.
        if (!TextUtils.isEmpty(user.getUserName()) && !TextUtils.isEmpty(user.getPassword())) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("username", user.getUserName());
                values.put("password", user.getPassword());
                db.insert("users", null, values);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteByUserName(String username) {
        if (!TextUtils.isEmpty(username)) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                // Removes every row with this username.
                db.delete("users", "username=?", new String[] { username });
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
