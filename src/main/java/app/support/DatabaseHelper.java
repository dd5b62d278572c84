/*
 * Singleton holding one read-write connection to chinaphrases_v2 in StorageHelper.getDbDir, shared
 * by the list screens, plus update helpers for the flag and isremember columns. getDatabase opens
 * the file on first use or after the connection was closed. The update methods use the stored
 * handle without opening it, so they depend on an earlier getDatabase call. Every method prints
 * and swallows its exceptions.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper
{
    SQLiteDatabase database = null;

    private static final DatabaseHelper instance = new DatabaseHelper();

    private DatabaseHelper() {
    }

    public static DatabaseHelper getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase(Context context) {

        try {
            // If opening throws, the field keeps its old value, so the caller can get null or a
            // closed handle.
            if(database == null) {
                database = SQLiteDatabase.openDatabase(StorageHelper.getDbDir(context).toString() + "/chinaphrases_v2",
                        null, SQLiteDatabase.OPEN_READWRITE);
            }
            else if(!database.isOpen()) {
                database = SQLiteDatabase.openDatabase(StorageHelper.getDbDir(context).toString() + "/chinaphrases_v2",
                        null, SQLiteDatabase.OPEN_READWRITE);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return database;
    }

    /**
     * Resets every row of Chinesesphrases whose flag is 1 back to 0.
     */
    public void clearFlags() {
        try {
            ContentValues values = new ContentValues();
            values.put("flag", 0);
            database.update(
                    "Chinesesphrases",
                    values,
                    "flag = 1",
                    null);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setFlag(int id, boolean flag) {
        try {
            ContentValues values = new ContentValues();
            values.put("flag", flag ? 1 : 0);
            // The where clause is built from the int id and matches rows by _id.
            database.update(
                    "Chinesesphrases",
                    values,
                    "_id = " + id,
                    null);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFlag(String tableName, int flag, int id) {
        try {
            ContentValues values = new ContentValues();
            values.put("flag", flag);

            // Here the id is passed as a bound argument, and the table name comes from the caller.
            database.update(tableName,
                    values,
                    " _id = ? ",
                    new String[] { "" + id });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setRemembered(int id, boolean remember) {
        try {
            ContentValues values = new ContentValues();
            // Stores the boolean as 1 or 0 in isremember.
            values.put("isremember", remember ? 1 : 0);
            database.update(
                    "Chinesesphrases",
                    values,
                    "_id = " + id,
                    null);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

}
