/*
 * Opens the SQLite database "DManagerDB" through one shared helper whose creation script defines
 * the single task table. onCreate runs that script on first open, and onUpgrade drops the table
 * and rebuilds it, discarding every stored task.
 */
package com.melsanor.tdownload.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * manage sqlite database(create/update database)
 */
public class TaskDatabase extends SQLiteOpenHelper {

    /**
     * Volatile so the unlocked check in getInstance sees a fully built helper.
     */
    private static volatile TaskDatabase instance;

    private static int DB_VERSION = 1;

    private static String DB_NAME = "DManagerDB";

    private static String TABLE_NAME = "task";

    /**
     * Rows are keyed by the text _id that TaskBuilder derives, and status, condition, roaming and
     * both sizes default to 0.
     */
    private static String CREATE_TABLE_SQL =
            "CREATE TABLE \"" + TABLE_NAME + "\" (\n" +
                    "\"_id\"  TEXT(255) PRIMARY KEY NOT NULL,\n" +
                    "\"condition\"  INTEGER NOT NULL DEFAULT 0,\n" +
                    "\"roaming\"  INTEGER NOT NULL DEFAULT 0,\n" +
                    "\"filepath\"  TEXT(255) NOT NULL,\n" +
                    "\"filename\"  TEXT(255) NOT NULL,\n" +
                    "\"starttime\"  INTEGER,\n" +
                    "\"endtime\"  INTEGER,\n" +
                    "\"title\"  TEXT(100),\n" +
                    "\"showui\"  INTEGER DEFAULT 1,\n" +
                    "\"status\"  INTEGER NOT NULL DEFAULT 0,\n" +
                    "\"progress\"  INTEGER DEFAULT 0,\n" +
                    "\"cachepath\"  TEXT(255),\n" +
                    "\"supportcontinu\"  INTEGER NOT NULL DEFAULT 0,\n" +
                    "\"url\"  TEXT(255),\n" +
                    "\"packagename\"  TEXT(255),\n" +
                    "\"totalsize\"  INTEGER DEFAULT 0,\n" +
                    "\"downloadsize\"  INTEGER DEFAULT 0,\n" +
                    "\"suffix\"  TEXT(10),\n" +
                    "\"action\"  TEXT(100)\n" +
                    ");\n" +
                    "PRAGMA foreign_keys = ON;";

    private static String DROP_TABLE_SQL = "drop table " + TABLE_NAME + ";";

    private static String ADD_USERNAME_COLUMN_SQL = "alter table " + TABLE_NAME + " add column username text;";

    // construstor
    public TaskDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
    }

    //getInstance
    public static TaskDatabase getInstance(Context context) {
        // The first caller's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (TaskDatabase.class) {
                if (instance == null) {
                    instance = new TaskDatabase(context, DB_NAME, null,
                            DB_VERSION);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change loses all rows, because the table is dropped before onCreate rebuilds
        // it empty.
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }
}
