/*
 * Stand-in for the maker's client library (see ../entity/PubData.java): its own small SQLite store
 * beside the app's LitePal tables, holding the signed-in user and the query dates the backend hands
 * out. Each call opens the store and closes it again.
 */
package com.gaf.cus.client.pub.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gaf.cus.client.pub.entity.UserInfo;

import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static UserInfo currentUser;

    public DatabaseHelper(Context context) {
        super(context, "pub.db", null, 1);
        getUserInfo();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE USER_INFO (USER_ID TEXT, COMP_ID TEXT)");
        db.execSQL("CREATE TABLE QUERY_DATE (DATE_CODE TEXT, DATE_NAME TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The user the requests are made for, as the last helper made read it; null when nobody is signed in. */
    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public UserInfo getUserInfo() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT USER_ID, COMP_ID FROM USER_INFO LIMIT 1", null)) {
            currentUser = c.moveToFirst() ? new UserInfo(c.getString(0), c.getString(1)) : null;
        }
        close();
        return currentUser;
    }

    public void saveUser(UserInfo user) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("USER_INFO", null, null);
        ContentValues values = new ContentValues();
        values.put("USER_ID", user.getUserId());
        values.put("COMP_ID", user.getCompId());
        db.insert("USER_INFO", null, values);
        close();
        currentUser = user;
    }

    public void delUser() {
        getWritableDatabase().delete("USER_INFO", null, null);
        close();
        currentUser = null;
    }

    public void delDate() {
        getWritableDatabase().delete("QUERY_DATE", null, null);
        close();
    }

    public void insert_date(List<Map<String, String>> dates) {
        SQLiteDatabase db = getWritableDatabase();
        for (Map<String, String> date : dates) {
            ContentValues values = new ContentValues();
            values.put("DATE_CODE", date.get("DATE_CODE"));
            values.put("DATE_NAME", date.get("DATE_NAME"));
            db.insert("QUERY_DATE", null, values);
        }
        close();
    }
}
