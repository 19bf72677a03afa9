/*
 * Opens the on-device SQLite database that queues events, and shares it through a process-wide
 * singleton. It holds one table with id, sid, sid_index, occur_time and the serialized event_data.
 * A writable connection is opened only when the device reports more than 200,000,000 bytes of
 * available memory, and it is then cached for reuse by both getters.
 */
package com.a.q.aq.event;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.a.q.aq.utils.AQLogUtil;

public class EventsDBHelper extends SQLiteOpenHelper {
    private final static int VERSION = 4;
    private static final String TAG = EventsDBHelper.class.getSimpleName();
    private static String DB_NAME = "sdk_sdk.db";
    public static String EVENT_TABLE_NAME = "sdkevent";
    private SQLiteDatabase mSqLiteDatabase;


    private static EventsDBHelper instance;
    private Context context;

    /**
     * The first caller's context is kept for the life of the process; later calls ignore their
     * argument.
     */
    public static synchronized EventsDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EventsDBHelper(context);
        }
        return instance;
    }

    public static final String CREATE_Y_EVENT_TABLE_SQL = "create table " + EVENT_TABLE_NAME + "(" +
            "id integer primary key " +
            ",sid varchar,sid_index integer,occur_time long,event_data varchar" +
            ")";

    public static final String CLEAR_Y_TABLE_DATA_SQL = "delete from %s";


    private EventsDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AQLogUtil.iT("EventsDBHelper.onCreate", "第一创建数据库被执行,只被执行一次");
        db.execSQL(CREATE_Y_EVENT_TABLE_SQL);
    }


    /**
     * Upgrading to VERSION 4 from an older database only logs the two versions; the table and its
     * rows are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AQLogUtil.iT("EventsDBHelper.onUpgrade", "数据库被更新了");
        AQLogUtil.iT("oldVersion", oldVersion);
        AQLogUtil.iT("newVersion", newVersion);


    }

    /**
     * Returns the cached writable connection when it is open; otherwise it uses the framework's
     * readable one, which is not cached here.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {

        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
            return mSqLiteDatabase;
        }
        return super.getReadableDatabase();
    }

    /**
     * Callers must handle null: with 150,000,000 bytes available, for example, nothing is opened.
     * Once opened, the connection is reused whatever later memory readings say.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {

        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
            return mSqLiteDatabase;
        }

        // 可用内存不足时不打开可写数据库
        if (context != null && getAvailMemory(context) > 200000000) {
            mSqLiteDatabase = super.getWritableDatabase();
            return mSqLiteDatabase;
        }

        return null;
    }

    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        AQLogUtil.i(TAG, "手机当前可用内存：" + mi.availMem);
        return mi.availMem;
    }


}
