/*
 * Periodically uploads queued events from the local database to the event endpoint. Each run
 * starts a background thread. If a network is available, the thread first purges old events when
 * no upload has happened within the retention window. It then posts batches of up to 10 events,
 * deleting each batch once the server accepts it. The run also reschedules itself on the given
 * Handler, so one post keeps the cycle going.
 */
package com.a.q.aq.event;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.a.q.aq.constants.Constants;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQTimeUtils;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEventRunable implements Runnable {
    private static final String TAG = UploadEventRunable.class.getSimpleName();
    /**
     * Batch size; a batch of exactly this many events is taken to mean more may remain.
     */
    private int count = 10;
    Handler handler = null;
    Context mContext = null;
    private JSONArray result;

    public UploadEventRunable(Handler handler, Context mContext) {
        this.handler = handler;
        this.mContext = mContext;
    }

    @Override
    public void run() {
        Thread uploadThread = new Thread() {
            @Override
            public void run() {
                if (!AQDeviceUtil.isNetWorkAvailable(mContext)) {
                    return;
                }

                // 0 when nothing has been uploaded yet, so the age check below then measures from
                // the epoch.
                long time = SPStoreUtil.getLong(mContext, "uploadTime", 0L);

                // 一天毫秒数
                int MILLISECOND_IN_DAY = 24 * 60 * 60 * 1000;


                // 系统时间 - 上次上传时间 > N天， 说明一直没上传数据，需要删除旧的数据
                if ((AQTimeUtils.getZeroTime() - time) > AQEventDaoDbImpl.dates * MILLISECOND_IN_DAY) {
                    delOldEvent();
                }

                // 上传最新的数据
                uploadEvent();
            }
        };
        uploadThread.start();

        // 获取不到上传间隔时使用默认上传间隔
        int eventUploadInterval = SPStoreUtil.getInt(mContext, "event_interval", -1);
        if (eventUploadInterval <= 0) {
            eventUploadInterval = AQSDK.getInstance().getEventUploadInterval();
        }

        // 按上传间隔（分钟）再次执行
        handler.postDelayed(this, eventUploadInterval * 60 * 1000);

    }

    // 删除N天前的事件
    private void delOldEvent() {

        int size = AQEventDaoDbImpl.getInstance(mContext).finEventCountByTime();
        if(size < 1){
            AQLogUtil.iT(TAG, "未查询到N天前的相关数据");
            return ;
        }

        AQLogUtil.iT(TAG, "查询到天前数据长度 ："+ size+ "并进行删除");

        // 删除所有N天前事件
        AQEventDaoDbImpl.getInstance(mContext).delOldEvent();
    }

    private void uploadEvent() {

        // 查询
        String events = selectEventByCount();
        if (events == null) {
            return;
        }

        // result is set as a side effect of selectEventByCount, so this line must follow that
        // call.
        int batch_count = result.length(); // 当前批次的事件条数

        if (TextUtils.isEmpty(Constants.getEvent_Url())) {
            return;
        }

        // 上传接口
        JSONObject resultJson = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, Constants.EventUrl, events);
        if (resultJson == null) {
            return;
        }
        // 根据上传接口返回结果判断上传是否成功
        if (resultJson.optInt("resultCode") >= 0) {

            try {
                // 更新上传间隔
                int uploadTime = resultJson.getJSONObject("result").optInt("time");
                SPStoreUtil.setInt(mContext, "event_interval", uploadTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 更新上传的时间点
            SPStoreUtil.setLong(mContext, "uploadTime", System.currentTimeMillis());

            // 上传成功删除数据库中相关数据
            AQEventDaoDbImpl.getInstance(mContext).delEventByCount(batch_count);

            // A full batch of 10 means more rows may be waiting, so upload again on this same
            // thread. A shorter batch or a failed post ends the loop.
            if (batch_count == count) {
                // 有残留数据，继续循环
                AQLogUtil.iT(TAG, "继续查找删除数据");
                uploadEvent();
            }
        }
    }

    /**
     * Stores the batch in the result field for uploadEvent to count, and returns null for both a
     * null and an empty batch.
     */
    private String selectEventByCount() {

        JSONArray result = AQEventDaoDbImpl.getInstance(mContext).findEventsByCount(count);
        this.result = result;
        if (result == null || result.length() == 0) {
            AQLogUtil.iT(TAG, "未查询到相关数据");
            return null;
        }
        AQLogUtil.iT(TAG, "查询到的数据条数为==" + result.length());
        return result.toString();
    }
}
