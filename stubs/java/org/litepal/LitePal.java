/*
 * Stand-in for the LitePal library (org.litepal 2.x), which no registry serves. It holds only the
 * members this app calls and stores for real in android.database.sqlite: one table per model class
 * listed in assets/litepal.xml, one column per field, and "id" as the primary key.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** Opens the database named in litepal.xml and creates the tables of its mapped classes. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            final List<String> classes = new ArrayList<>();
            String name = "litepal";
            int version = 1;
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    String value = parser.getAttributeValue(null, "value");
                    if ("dbname".equals(parser.getName())) name = value;
                    else if ("version".equals(parser.getName())) version = Integer.parseInt(value);
                    else if ("mapping".equals(parser.getName())) classes.add(parser.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml cannot be read", e);
            }
            helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String c : classes) {
                        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                                .append(Tables.tableOf(c)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                        try {
                            for (Field f : Tables.columns(Class.forName(c))) {
                                sql.append(", ").append(f.getName()).append(' ').append(Tables.sqlType(f.getType()));
                            }
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                        db.execSQL(sql.append(')').toString());
                    }
                }

                // Unlike LitePal, whose upgrade adds and drops columns and drops tables whose
                // mapping was removed, this upgrade only creates tables that do not exist yet, so
                // new fields on an existing table get no column.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(Tables.tableOf(modelClass.getName()), whereOf(conditions), argsOf(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(Tables.tableOf(modelClass.getName()), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase().update(Tables.tableOf(modelClass.getName()), values, whereOf(conditions), argsOf(conditions));
    }

    static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] argsOf(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
