/*
 * Counts ad requests per key and accumulates play time for the current calendar day, kept in
 * SharedPreferences through a lazily created singleton. initUtil loads the saved state and
 * schedules PutData every 10 seconds. Each run resets everything when the date has changed, adds
 * 10 seconds of play time while resumed, and writes the counts if setNumCount has changed them.
 * canReqMaxNum and canBaseConfigReqMaxNum compare stored counts with a comma-separated timesLimit
 * of up to four values. initUtil must run before counting so that the map exists.
 */
package com.jh.utils;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NumUtil {

    private String KEY_DAY="key_day";
    private String KEY_NUM="key_num";
    private String KEY_TIME="key_time";
    private String mDayTime;//设置day
    private HashMap<String, Integer> mSaveNumCount;//存储各个广告请求次数
    /**
     * A single thread runs PutData calls one after another; clear sets this to null and initUtil
     * creates a new one.
     */
    private ScheduledExecutorService mCountScheduled=Executors.newScheduledThreadPool(1);
    /**
     * Dirty flag: set by setNumCount and cleared only after a successful write, so a failed write
     * is retried on the next run.
     */
    private boolean mNeedWrite=false;
    /**
     * In seconds; it advances only in 10-second steps.
     */
    private int mSavePlayTime;//游戏时长
    private boolean isResume =true;//游戏运行
    private final static String TAG = "NumUtil";
    static NumUtil instance;

    public static NumUtil getInstance() {
        if(instance == null) {
            synchronized(NumUtil.class) {
                if(instance == null) {
                    instance = new NumUtil();
                }
            }
        }
        return instance;
    }

    public void initUtil(Application application) {
        isResume =true;
        mSavePlayTime= getPlayTimeData();
        mSaveNumCount=getHashMapData();
        mDayTime=getDayTime();
        if(mCountScheduled==null){
            mCountScheduled=Executors.newScheduledThreadPool(1);
        }
        // The first run happens immediately. Each call schedules one more task, so initUtil should
        // run once per clear, or play time is counted more than once per period.
        mCountScheduled.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                PutData();
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    /**
     * Flushes pending data before stopping the scheduler; the cleared map lives only in memory,
     * and initUtil reloads it from storage.
     */
    public synchronized void clear(){
        PutData();
        if(mCountScheduled !=null){
            mCountScheduled.shutdownNow();
            mCountScheduled=null;

        }
        if(mSaveNumCount!=null){
            mSaveNumCount.clear();
        }
    }

    public synchronized void PutData(){
        // The day check runs first so that a new day's reset happens before play time and counts
        // are written.
        putDayData();
        putPlayTimeData();
        putNumData();
    }

    /**
     * 写入时间
     */
    private void putDayData(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        // Compared as local "yyyy-MM-dd" strings; the first run on a new day clears the counts,
        // removes the stored JSON and sets play time to zero.
        if(!TextUtils.equals(date, mDayTime)){
            mDayTime=date;
            try {
                SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), KEY_DAY, mDayTime);
                //写入Num
                mSaveNumCount.clear();
                // The stored null is read back by getHashMapData as an empty map.
                SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), KEY_NUM, null);
                //写入Time
                mSavePlayTime=0;
                SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(),KEY_TIME,0);
            }catch (Exception e){
                DAULogger.LogDByDebug(TAG+" putDayData e : "+e.getMessage());
            }
        }
    }
    private void putNumData(){
        if(!mNeedWrite){
            return;
        }
        try {
            Gson gson = new Gson();
            String saveData = gson.toJson(mSaveNumCount);
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), KEY_NUM, saveData);
            mNeedWrite=false;
        }catch (Exception e){
            DAULogger.LogDByDebug(TAG+" putNumData e : "+e.getMessage());
        }
    }

    private HashMap<String, Integer> getHashMapData(){
        String saveData = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), KEY_NUM,null);
        HashMap<String, Integer> mSaveMap=new HashMap<>();
        // Missing or unparseable data leaves the empty map, so every key then counts as 0.
        if (saveData != null) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String,Integer>>(){}.getType();
                mSaveMap= gson.fromJson(saveData, type);
            }catch (Exception e){
                DAULogger.LogDByDebug(TAG+" getHashMapData e : "+e.getMessage());
            }

        }
        return mSaveMap;
    }

    private String getDayTime(){
        String day = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(),KEY_DAY, null);
        // On first use, today's date is stored, so the next PutData makes no reset.
        if(TextUtils.isEmpty(day)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            day = sdf.format(new Date());
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), KEY_DAY, day);
        }
        return day;
    }

    /**
     * Returns 0 for an unknown key or when initUtil has not yet filled the map.
     */
    public synchronized int getNumCount(String platAdzCode){
        if(mSaveNumCount!=null && mSaveNumCount.containsKey(platAdzCode)){
            DAULogger.LogDByDebug("getNumCount : " +String.valueOf(mSaveNumCount.get(platAdzCode)));
            return mSaveNumCount.get(platAdzCode);
        }
        return 0;
    }

    /**
     * Increments the count, starting at 1 for a new key; the change reaches storage on the next
     * scheduled PutData.
     */
    public synchronized void setNumCount(String platAdzCode){
        try {
            if(mSaveNumCount.containsKey(platAdzCode)){
                mSaveNumCount.put(platAdzCode,mSaveNumCount.get(platAdzCode)+1);
            }else{
                mSaveNumCount.put(platAdzCode,1);
            }
        }catch (Exception e){
            DAULogger.LogDByDebug("NumUtil setNumCount e : "+e.getMessage());
        }

        mNeedWrite=true;
    }

    public boolean canReqMaxNum(DAUAdPlatDistribConfig adPlatConfig, int adzType){
        // An empty value or "0,0,0,0" means no limit at all.
        if(TextUtils.isEmpty(adPlatConfig.timesLimit) ||  TextUtils.equals(adPlatConfig.timesLimit,"0,0,0,0")){ //若是没有配置次数 则是不限制
            return true;
        }
        String[] limits = adPlatConfig.timesLimit.split(",");
        if(limits==null ||limits.length==0){  //若是没有配置次数 则是不限制
            return true;
        }
        DAULogger.LogDByDebug("canReqMaxNum limits : " + limits.length);
        // Only the first four entries count, and an entry that converts to a value below 1 sets no
        // limit for its slot. For example, "3,0,5" with adzType 1 and platId 7 checks key "1_7_0"
        // against 3 and "1_7_2" against 5. It returns false once either stored count reaches its
        // limit.
        for(int i=0;i<4 && i<limits.length;i++){
            DAULogger.LogDByDebug("canReqMaxNum limits[i] : " + limits[i]);

            int limit = TypeUtil.ObjectToIntDef(limits[i], 0);

            DAULogger.LogDByDebug("canReqMaxNum limit : " + limit);

            if(limit<1){//只要是小于1就是不限制
                continue;
            }
            String platAdzCode = adzType+ "_" + adPlatConfig.platId+"_"+i;
            int maxNum = getMaxNum(platAdzCode);
            if(maxNum >= limit){
                return false;
            }
        }
        DAULogger.LogDByDebug("canReqMaxNum return true : ");
        return true;
    }

    private synchronized int getMaxNum(String platAdzCode){
        try {
            if(mSaveNumCount!=null && mSaveNumCount.containsKey(platAdzCode)){
                int num = mSaveNumCount.get(platAdzCode);
                return num;
            }
        }catch (Exception e){
            DAULogger.LogDByDebug("NumUtil getMaxNum e : "+e.getMessage());
        }
        return 0;
    }


    //写入游戏时间
    private void putPlayTimeData(){
        // Reads the flag through the singleton, which is this same object when PutData runs on the
        // instance returned by getInstance.
        if(!NumUtil.getInstance().isResume){
            return;
        }
        // Assumes the 10-second period used in initUtil; while paused, the time is neither
        // increased nor written.
        mSavePlayTime+=10;
        SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(),KEY_TIME,mSavePlayTime);
    }

    //读取游戏时间
    private int getPlayTimeData(){
        int time = SharedPreferencesUtil.getInstance().getInt(UserApp.curApp(),KEY_TIME,0);
        return time;
    }

    public int getSavePlayTime() {
        return mSavePlayTime;
    }

    public void resume(){
        isResume=true;
    }

    public void pause(){
        isResume=false;
    }

    /**
     * Does the same check as canReqMaxNum, but a null config is allowed and the keys have the form
     * adzType_adzId_all_i.
     */
    public boolean canBaseConfigReqMaxNum(DAUAdzBaseConfig adPlatConfig){
        if(adPlatConfig==null || TextUtils.isEmpty(adPlatConfig.timesLimit) ||  TextUtils.equals(adPlatConfig.timesLimit,"0,0,0,0")){ //若是没有配置次数 则是不限制
            return true;
        }
        DAULogger.LogDByDebug("canBaseConfigReqMaxNum timesLimit : " + adPlatConfig.timesLimit);
        String[] limits = adPlatConfig.timesLimit.split(",");
        if(limits==null ||limits.length==0){  //若是没有配置次数 则是不限制
            return true;
        }
        for(int i=0;i<4 && i<limits.length;i++){
            int limit = TypeUtil.ObjectToIntDef(limits[i], 0);
            String platAdzCode = adPlatConfig.adzType+ "_" + adPlatConfig.adzId+"_all_"+i;

            int maxNum = getMaxNum(platAdzCode);

            if(limit<1){//只要是小于1就是不限制
                continue;
            }

            if(maxNum >= limit){
                DAULogger.LogDByDebug("canBaseConfigReqMaxNum 受限不请求展示 实际值maxNum : " + maxNum +" 限制值limit : "+limit);
                return false;
            }
        }
        return true;
    }

}
