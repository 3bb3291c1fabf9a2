package com.fennovel.app.modules.misc.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennovel.app.entitys.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the record commands sent from this phone (stype 1), kept per login user and
 * device. A row is identified by user, device, stype and timestamps; adding it again replaces it.
 */
public class MessageCenterDao {

    private static final String TABLE = "message";

    private static volatile MessageCenterDao instance;

    private final DBHelper dbHelper;

    private MessageCenterDao(Context context) {
        dbHelper = new DBHelper(context.getApplicationContext());
    }

    public static MessageCenterDao getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageCenterDao.class) {
                if (instance == null) {
                    instance = new MessageCenterDao(context);
                }
            }
        }
        return instance;
    }

    public void add(MessageEntity entity) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.insertWithOnConflict(TABLE, null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(MessageEntity entity) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.update(TABLE, toValues(entity), "username=? and device=? and stype=? and timestamps=?",
                new String[]{entity.getUsername(), entity.getDevice(), "" + entity.getStype(), "" + entity.getTimestamps()});
    }

    public void delete(String username, String imei, int stype, long timestamps) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete(TABLE, "username=? and device=? and stype=? and timestamps=?",
                new String[]{username, imei, "" + stype, "" + timestamps});
    }

    /**
     * All rows of the user and device, oldest first.
     */
    public List<MessageEntity> queryAllMessage(String username, String imei) {
        return query("username=? and device=?", new String[]{username, imei});
    }

    /**
     * Rows of the user and device from start (included) up to end (excluded), oldest first.
     */
    public List<MessageEntity> queryMessage(String username, String imei, long start, long end) {
        return query("username=? and device=? and timestamps>=? and timestamps<?",
                new String[]{username, imei, "" + start, "" + end});
    }

    private List<MessageEntity> query(String selection, String[] args) {
        List<MessageEntity> list = new ArrayList<MessageEntity>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(TABLE, null, selection, args, null, null, "timestamps asc");
        try {
            while (cursor.moveToNext()) {
                MessageEntity entity = new MessageEntity();
                entity.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                entity.setDevice(cursor.getString(cursor.getColumnIndex("device")));
                entity.setStype(cursor.getInt(cursor.getColumnIndex("stype")));
                entity.setTimestamps(cursor.getLong(cursor.getColumnIndex("timestamps")));
                entity.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                entity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                entity.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(MessageEntity entity) {
        ContentValues values = new ContentValues();
        values.put("username", entity.getUsername());
        values.put("device", entity.getDevice());
        values.put("stype", entity.getStype());
        values.put("timestamps", entity.getTimestamps());
        values.put("duration", entity.getDuration());
        values.put("status", entity.getStatus());
        values.put("notes", entity.getNotes());
        return values;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "message_center.db";
        private static final int DB_VERSION = 1;

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement,"
                    + " username text, device text, stype integer, timestamps integer,"
                    + " duration integer, status integer, notes text,"
                    + " unique (username, device, stype, timestamps))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + TABLE);
            onCreate(db);
        }
    }
}
