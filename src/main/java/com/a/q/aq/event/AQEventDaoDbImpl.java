/*
 * Stores events in SQLite through a process-wide singleton, and every public DAO method is
 * synchronized, so only one runs at a time on the instance. Each method opens the writable
 * database from EventsDBHelper, runs its query or statement, then closes the database, so no
 * connection stays open between calls. Reads return the event_data column parsed as JSON objects.
 * Deletions work on all rows, on the oldest rows by count, or by age counted back from
 * AQTimeUtils.getZeroTime by dates days.
 */
package com.a.q.aq.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.a.q.aq.domain.AQEventBean;
import com.a.q.aq.domain.AQEventBeanDao;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AQEventDaoDbImpl implements AQEventBeanDao {

    /**
     * Created on the first getInstance call. The context passed then is used to obtain the helper;
     * later contexts are ignored.
     */
    private static AQEventBeanDao sInstance = null;

    private EventsDBHelper mDbHelper;
    private SQLiteDatabase mSqliteDatabase;
    /**
     * Age limit in days shared by finEventCountByTime and delOldEvent; it is public and static, so
     * changing it affects both.
     */
    public static int dates = 7; // 默认的清除事件对应的日期
    private static final String TAG = AQEventDaoDbImpl.class.getSimpleName();


    /**
     * 判断表是否存在
     */

    private static final String TABLE_IS_EXITS_SQL = "select count(*) as c from Sqlite_master  where type ='table' and name =?";
    private AQEventDaoDbImpl(Context context) {
        mDbHelper = EventsDBHelper.getInstance(context);
    }
    public static synchronized AQEventBeanDao getInstance(Context context){
        if (sInstance==null){
            sInstance = new AQEventDaoDbImpl(context);
        }
        return sInstance;

    }
    @Override
    public synchronized JSONArray findAllEvents() {
        // Assigns the shared field, while some other methods use a local of the same name. Because
        // the methods are synchronized, these uses do not overlap on one instance.
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if(mSqliteDatabase != null && mSqliteDatabase.isOpen()){
            String sql = "select * from " + EventsDBHelper.EVENT_TABLE_NAME;
            Cursor cs = mSqliteDatabase.rawQuery(sql,null);
            JSONArray arr = new JSONArray();
            // A row whose event_data is not valid JSON is printed and skipped, so the array may
            // hold fewer entries than the table has rows.
            while (cs.moveToNext()){
                String json = cs.getString(cs.getColumnIndex("event_data"));
                try {
                    arr.put(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cs.close();
            mSqliteDatabase.close();

            return arr;
        }else{
            AQLogUtil.iT(TAG, "findAllEvents 方法 mSqliteDatabase 为空");
        }
        // null means the database was unavailable, while an empty table gives an empty array;
        // callers must tell the two apart.
        return null;
    }

    @Override
    public synchronized JSONArray findEventsByCount(int NUM) {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if(mSqliteDatabase != null && mSqliteDatabase.isOpen()){
            // Returns the oldest rows first by id. With NUM = 50 it returns up to the 50 lowest
            // ids, the same rows delEventByCount(50) would delete if nothing was inserted in
            // between.
            String sql = "select  * from "+ EventsDBHelper.EVENT_TABLE_NAME+" order by id limit  "+NUM;
            AQLogUtil.iT("findEventsByCount>>sql==",sql);
            Cursor cursor = mSqliteDatabase.rawQuery(sql,null);
            JSONArray jsonArray = new JSONArray();
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("event_data"));

                try {
                    jsonArray.put(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            mSqliteDatabase.close();

            return jsonArray;
        }else{
            AQLogUtil.iT(TAG, "findEventsByCount 方法 mSqliteDatabase 为空");
        }
        return null;
    }

    @Override
    public synchronized int finEventCountByTime() {
         mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            int count = 0;
            int DAY = 24 * 60 * 60 * 1000;
            // The cutoff is getZeroTime minus dates days. dates * DAY is multiplied in int, e.g. 7
            // * 86,400,000 = 604,800,000 ms, before being subtracted from the long.
            long validtime = AQTimeUtils.getZeroTime() - dates * DAY;
            String sql = "select count(id)"+ " from " + EventsDBHelper.EVENT_TABLE_NAME+ " where "
                    + "occur_time" + " <" + validtime;
            Cursor cs = mSqliteDatabase.rawQuery(sql, null);
            // An aggregate count returns a single row, read from column 0; it is 0 when no event
            // is older than the cutoff.
            if (cs.moveToFirst()) {
                count = cs.getInt(0);
            }
            cs.close();
            mSqliteDatabase.close();
            return count;
        } else {
            AQLogUtil.iT(TAG, "finEventCountByTime 方法 mSqliteDatabase 为空");
        }
        return 0;
    }

    @Override
    public synchronized void delAllEvent() {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if(mSqliteDatabase != null && mSqliteDatabase.isOpen()){
            // Fills the table name into the placeholder of CLEAR_Y_TABLE_DATA_SQL and executes the
            // result.
            mSqliteDatabase
                    .execSQL(String.format(EventsDBHelper.CLEAR_Y_TABLE_DATA_SQL, new Object[] { EventsDBHelper.EVENT_TABLE_NAME }));
            mSqliteDatabase.close();
        }else{
            AQLogUtil.iT(TAG, "delAllCkEvent 方法 mSqliteDatabase 为空");
        }
    }

    @Override
    public synchronized void delEventByCount(int NUM) {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if(mSqliteDatabase != null && mSqliteDatabase.isOpen()){
            // The subquery picks the NUM lowest ids, so this removes the oldest NUM rows. A NUM of
            // 0 deletes nothing; a negative NUM removes every row, since SQLite treats a negative
            // limit as no limit.
            String sql = "delete  from " + EventsDBHelper.EVENT_TABLE_NAME + " where "
                    + "id" + "  in(select  " + "id" + " from "
                    + EventsDBHelper.EVENT_TABLE_NAME + " order by id limit " + NUM + ")";
            mSqliteDatabase.execSQL(sql);
            mSqliteDatabase.close();
        }else{
            AQLogUtil.iT(TAG, "delEventByCount 方法 mSqliteDatabase 为空");
        }
    }

    @Override
    public synchronized int delOldEvent() {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if(mSqliteDatabase != null && mSqliteDatabase.isOpen()){
            int uploadDays = dates; // 日志最大保留天数
            int DAY = 24 * 60 * 60 * 1000;
            // Same cutoff as finEventCountByTime, with the same int overflow limit on uploadDays *
            // DAY.
            long validtime = AQTimeUtils.getZeroTime() - uploadDays * DAY;
            // Built in two steps. The inner select finds the sids of events older than the cutoff.
            // The delete then removes every event in those sessions, including newer events that
            // share such a sid.
            String sql = "select " + "sid" + " from " + EventsDBHelper.EVENT_TABLE_NAME + " where "
                    + "occur_time" + " <" + validtime;
            sql = "delete  from " + EventsDBHelper.EVENT_TABLE_NAME + " where " + "sid" + "  in(" + sql
                    + ")";
            AQLogUtil.iT("delEventBySid  >>  sql===", sql);
            mSqliteDatabase.execSQL(sql);
            mSqliteDatabase.close();
            // Returns 1 once the statement has run, not the number of rows deleted; it returns 0
            // only when the database was unavailable.
            return 1;
        }else{
            AQLogUtil.iT(TAG, "delOldEvent 方法 mSqliteDatabase 为空");
        }
        return 0;
    }

    @Override
    public synchronized void addEvent(AQEventBean eventBean) {
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if(mSqliteDatabase != null && mSqliteDatabase.isOpen()){
            // eventBean.id is not copied, so the row's id comes from the table definition in
            // EventsDBHelper.
            ContentValues values = new ContentValues();
            values.put("sid", eventBean.sid);
            values.put("sid_index", eventBean.sid_index);
            values.put("occur_time", eventBean.occur_time);
            values.put("event_data", eventBean.event_data);
            AQLogUtil.iT("插入的event_data", eventBean.event_data);
            mSqliteDatabase.insert(EventsDBHelper.EVENT_TABLE_NAME, null, values);
            mSqliteDatabase.close();
        }else{
            AQLogUtil.iT(TAG, "addCkEvent 方法 mSqliteDatabase 为空");
        }
    }


    /**
     * 判断表是否存在
     */
    public static boolean tableIsExists(SQLiteDatabase sqliteDatabase, String tableName) {
        // A null name returns false without touching the database.
        if (tableName == null) {
            return false;
        }
        boolean isExits = false;
        Cursor cursor = null;
        String sql = TABLE_IS_EXITS_SQL;
        AQLogUtil.iT("tableIsExists>>sql",sql);
        try {
            // The table name is bound as a parameter to the count query over sqlite_master.
            cursor = sqliteDatabase.rawQuery(sql, new String[] { tableName });
            // c is positive only when a table of that name exists; any query error is caught and
            // leaves the result false.
            while (cursor.moveToNext()){
                int c = cursor.getInt(0);
                if (c>0){
                    isExits = true;
                }
            }
        } catch (Exception e) {
        }finally {
            cursor.close();
        }
        return isExits;
    }
}
