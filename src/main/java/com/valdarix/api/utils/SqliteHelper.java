/*
 * Keeps a small local SQLite store in api.db with two tables: api_data, a one-shot cache of ad
 * payloads keyed by api_id and ad_type, and track_data, which holds per-day counters of tracking
 * events. The data methods open the database through the static instence field rather than through
 * this, so getInstance must run before any of them. insertTrackData uses queryAll to find today's
 * matching row, then either increments its count or inserts a new row with count 1. exportDB
 * copies the raw database file to app-specific external storage, and releaseInstance closes and
 * drops the shared helper.
 */
package com.valdarix.api.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SqliteHelper extends SQLiteOpenHelper {
    /**
     * Shared helper that every data method reads through. It stays null until getInstance runs,
     * and releaseInstance resets it, so the next getInstance opens a fresh helper.
     */
    private static SqliteHelper instence = null;

    private static final String DB_NAME = "api.db"; // 数据库名
    private static final String LOCAL_TRACK_DATA = "track_data"; // 上报数据表名
    private static final int DB_VERSION = 1;

    private static final String TABLE_API = "api_data";
    /**
     * Column order matters: getAdData reads the payload at the last index (3) and the row id at
     * index 0.
     */
    private static final String[] api_table_field = {"_id", "api_id", "ad_type", "ad_data"};
    private static final String sql_create_table_api = "create table " + TABLE_API + "(" +
            api_table_field[0] + " INTEGER PRIMARY KEY autoincrement," +
            api_table_field[1] + " INTEGER not null, " + api_table_field[2] + " VARCHAR(40) not null, " + api_table_field[3] + " TEXT);";

    /**
     * Index 4 is the per-day counter and index 5 is the day string from getDay. Rows are matched
     * on api_id, ad_type, track_type and day.
     */
    private static final String[] track_table_field = {"_id", "api_id", "ad_type", "track_type", "count", "day"};
    private static final String sql_create_table_track = "create table " + LOCAL_TRACK_DATA + "(" +
            track_table_field[0] + " INTEGER PRIMARY KEY autoincrement," +
            track_table_field[1] + " INTEGER not null, " + track_table_field[2] + " VARCHAR(40) not null, " +
            track_table_field[3] + " VARCHAR(40) not null," + track_table_field[4] + " INTEGER DEFAULT 1, " + track_table_field[5] + " VARCHAR(40) );";

    /**
     * The method is already synchronized, so the inner check under the class lock runs while that
     * lock is held. The first Context passed creates the helper, and later contexts are ignored.
     */
    public static synchronized SqliteHelper getInstance(Context ctx) {
        if (instence == null) {
            synchronized (SqliteHelper.class) {
                if (instence == null) {
                    instence = new SqliteHelper(ctx);
                }
            }
        }
        return instence;
    }

    /**
     * Errors from close are swallowed. If close throws, instence is not cleared, because the
     * assignment comes after it.
     */
    public static void releaseInstance() {
        try {
            if (instence != null) {
                instence.close();
                instence = null;
            }
        } catch (Exception e) {
        }
    }

    public SqliteHelper(Context ctx) {
        this(ctx, DB_NAME, null, DB_VERSION);
    }

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql_create_table_api);
        db.execSQL(sql_create_table_track);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns ad_data from the first row matching api_id and ad_type, or null when nothing matches
     * or any step throws. Each payload is consumed once: its row is deleted by _id right after
     * reading, so a second call gets the next stored row or null.
     */
    public String getAdData(int api_id, String ad_type) {
        String ad_data = null;
        String whereLeft = api_table_field[1] + "=? and " + api_table_field[2] + "=?";
        String[] whereRight = new String[]{Integer.toString(api_id), ad_type};
        try {
            SQLiteDatabase db = instence.getReadableDatabase();
            Cursor cursor = db.query(TABLE_API, api_table_field, whereLeft, whereRight, null, null, null);
            if (cursor.moveToFirst()) {
                ad_data = cursor.getString(api_table_field.length - 1);
                int id = cursor.getInt(0);
                cursor.close();
                //缓存取出后使用后删除
                db.delete(TABLE_API, api_table_field[0] + "=?", new String[]{Integer.toString(id)});
            } else {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogD("API", "getAdData e:" + e.getMessage());
        }
        return ad_data;
    }


    /**
     * Adds a new row on every call, so duplicates for one api_id and ad_type are kept. getAdData
     * later hands them out one per call. Failures are logged and dropped.
     */
    public void insertAdData(int api_id, String ad_type, String ad_data) {
        try {
            SQLiteDatabase db = instence.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(api_table_field[1], api_id);
            cv.put(api_table_field[2], ad_type);
            cv.put(api_table_field[3], ad_data);
            db.insert(TABLE_API, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogD("API", "insertAdData e:" + e.getMessage());
        }
    }

    /**
     * 插入数据到上报表，当天已存在相同记录时计数加一。
     */
    public void insertTrackData(int api_id, String ad_type, String track_type) {
        try {
            SQLiteDatabase database = instence.getReadableDatabase();
            // Only rows stamped with today's day match, so counting restarts daily. The first call
            // today inserts count 1, and a second call finds that row and writes 2.
            List<Track> list = queryAll(api_id, ad_type, track_type);
            if (list.size() > 0) {
                //存在数据，更新count=count+1
                Track track = list.get(0);
                database.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    // The pre-increment writes the count read by queryAll plus one.
                    values.put(track_table_field[4], ++track.count);
                    database.update(LOCAL_TRACK_DATA, values, "_id=?", new String[]{Integer.toString(track._id)});
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } else {
                //不存在，新增
                database.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put(track_table_field[1], api_id);
                    cv.put(track_table_field[2], ad_type);
                    cv.put(track_table_field[3], track_type);
                    cv.put(track_table_field[4], 1);
                    // The stamp uses the same getDay format that queryAll filters on, so the two
                    // must stay in step.
                    cv.put(track_table_field[5], getDay(System.currentTimeMillis()));
                    database.insert(LOCAL_TRACK_DATA, "", cv);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                Logger.LogD("API", "插入上报数据成功。");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogD("API", "insertTrackData e:" + e.getMessage());
        }
    }


    /**
     * 查询同一天已经上传过的数据
     */
    public List<Track> queryAll(int api_id, String ad_type, String track_type) {
        // Collects every row for api_id, ad_type and track_type whose day equals today's getDay
        // string. On an exception it logs and returns whatever was gathered, possibly an empty
        // list.
        List<Track> list = new ArrayList<>();
        try {
            SQLiteDatabase queryAll = instence.getReadableDatabase();
            queryAll.beginTransaction();
            Cursor result = null;
            try {
                // api_id is an int concatenated into the SQL text, while ad_type, track_type and
                // the day are bound as ? arguments. String.valueOf turns a null type into the text
                // null.
                String sql = "select * from " + LOCAL_TRACK_DATA + " where " + track_table_field[1] + " = "
                        + api_id + " and " + track_table_field[2] + " = ? and "
                        + track_table_field[3] + " = ? and "
                        + track_table_field[5] + "= ?";
                result = queryAll.rawQuery(sql, new String[]{String.valueOf(ad_type),
                        String.valueOf(track_type), getDay(System.currentTimeMillis())});
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // does not run and the list stays empty.
                result.moveToFirst();
                Track track;

                while (!result.isAfterLast()) {
                    track = new Track();
                    track._id = result.getInt(result.getColumnIndex(track_table_field[0]));
                    track.api_id = result.getInt(result.getColumnIndex(track_table_field[1]));
                    track.ad_type = result.getString(result.getColumnIndex(track_table_field[2]));
                    track.track_type = result.getString(result.getColumnIndex(track_table_field[3]));
                    track.count = result.getInt(result.getColumnIndex(track_table_field[4]));
                    track.day = result.getString(result.getColumnIndex(track_table_field[5]));
                    list.add(track);
                    result.moveToNext();
                }
                queryAll.setTransactionSuccessful();
            } finally {
                if (result != null) {
                    result.close();
                }
                queryAll.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogD("API", "queryAll e:" + e.getMessage());
        }
        return list;

    }

    /**
     * Copies api.db byte for byte into the Downloads folder of the app's external files directory,
     * replacing any file of that name. On success it shows a toast with the path. It returns early
     * when ctx is null or the database was never created, and both channels are closed in finally.
     */
    public static void exportDB(Context ctx) {
        if (ctx == null) return;
        File dbFile = ctx.getDatabasePath(DB_NAME);
        if (!dbFile.exists()) return;

        File outDbFile = new File(ctx.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS), DB_NAME);
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            outDbFile.createNewFile();
            inChannel = new FileInputStream(dbFile).getChannel();
            outChannel = new FileOutputStream(outDbFile).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            SDKCommonFunc.showToast(ctx, String.format("广告数据库导出成功:%s",
                    outDbFile.getAbsoluteFile()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getDay(long lt) {
        // Formats in the device's default time zone, so the counters roll over at local midnight.
        // Output is a zero-padded year-month-day string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }
}
