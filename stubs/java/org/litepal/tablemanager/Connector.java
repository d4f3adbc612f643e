/*
 * Stand-in for LitePal's Connector (see org/litepal/LitePal.java): opens the database and its tables.
 */
package org.litepal.tablemanager;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class Connector {
    public static SQLiteDatabase getDatabase() {
        return LitePal.getDatabase();
    }
}
