/*
 * Fires online-time level events from the JSON config AppUserTimeConfig.json in assets.
 * registOnlineTimeCallback parses the config, picks the pad or phone event list, reads how many
 * items were already reported, and registers an OnlineTimeHander with DBTOnlineTimeAgent. On each
 * saved time tick the handler reports the raw online time. It then reports the first configured
 * item whose threshold falls in the latest interval and saves the new count under
 * liveTimeUpedCount.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.gson.Gson;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OnLineTimeHelper {
    private static String TAG = "DBT-OnLineTimeHelper";

    public void registOnlineTimeCallback(Context context){
        OnLineTimeStatis statisBean = getOnLineTimeStatis();
        ArrayList<OnLineTimeStatis.EventItem> needUpEventList = new ArrayList<>();

        if(statisBean != null){
            //判断是平板 手机加载不同的配置
            if(statisBean.getPad() != null && !statisBean.getPad().isEmpty() && isTabletDevice(UserAppHelper.curApp())){
                log("判断类型是平板，启用平板的配置数据");
                needUpEventList = statisBean.getPad();
            }else{
                log("判断类型是手机，启用手机的配置数据");
                needUpEventList = statisBean.getPhone();
            }
        }

        log("配置的的数据条数："+needUpEventList.size());

        String upCount = SharedPreferencesUtil.getInstance().getString(context,"liveTimeUpedCount", "0");
        log("已上传的数据条数："+upCount);
        // The count is stored as a string and defaults to "0" on first run.
        int upCountInt = Integer.valueOf(upCount);

        DBTOnlineTimeAgent.instance().addTimeCallbck(new OnlineTimeHander(needUpEventList,upCountInt));
    }

    /**
     * 解析在线时长配置文件
     */
    private OnLineTimeStatis getOnLineTimeStatis(){
        // Returns null when the asset cannot be opened or read, and the caller then registers a
        // handler with an empty list.
        OnLineTimeStatis statisBean = null;
        BufferedReader bufReader = null;
        try{
            InputStream is = UserAppHelper.curApp().getAssets().open("AppUserTimeConfig.json");
            InputStreamReader inputReader = new InputStreamReader(is);
            bufReader = new BufferedReader(inputReader);

            String line="";
            String result="";
            while((line = bufReader.readLine()) != null)
                result += line;

            log("解析配置数据成功："+result);

            Gson gson = new Gson();
            statisBean = gson.fromJson(result,OnLineTimeStatis.class);
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            if(bufReader != null){
                try{
                    bufReader.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }

        return statisBean;
    }

    /**
     * 通过屏幕尺寸类别判断平板和手机
     */
    private boolean isTabletDevice(Context context) {
        // The large and xlarge size classes count as tablets; small and normal count as phones.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected static void log(String msg) {
        Log.i(TAG, msg);
    }

    private class OnlineTimeHander implements DBTOnlineTimeCallback{

        private ArrayList<OnLineTimeStatis.EventItem> needUpEventList;
        /**
         * Counts matched items across launches, restored from and saved to liveTimeUpedCount. Once
         * it equals the list size, no more thresholds are checked.
         */
        private int upedCount;

        private OnlineTimeHander(ArrayList<OnLineTimeStatis.EventItem> list,int upedCount){
            this.upedCount = upedCount;
            this.needUpEventList = list;
        }

        @Override
        public void onLiveTimeSave(Long liveTimS, int DTIME) {
            //上报在线时长事件
            StatisticHelper.onEventOnLineTime(liveTimS,DTIME);

            if(needUpEventList.size() == upedCount){
                log("数据已上报完成");
                return;
            }
            //配置时间介于liveTimS-DTIME与liveTimS之间才发起事件
            for(OnLineTimeStatis.EventItem eventItem : needUpEventList){
                //转换成秒为单位
                double minTimeS = eventItem.getMinTime()*60.0;
                // The window (liveTimS-DTIME, liveTimS] is open at its lower end, so a threshold
                // on a boundary fires in only one interval. Example: minTime 5 gives 300 s; with
                // liveTimS 310 and DTIME 30 the window is (280, 310], so the item fires.
                if(minTimeS > liveTimS-DTIME && minTimeS <= liveTimS){
                    log("捕获配置数据与当前在线时长一致开始统计");
                    for(String s : eventItem.getEvents()){
                        // A non-numeric event string is reported as level 0.
                        int level = TypeUtil.ObjectToIntDef(s,0);
                        StatisticHelper.onEventOnLineTimeNum(level);
                    }

                    ++upedCount;
                    SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(),"liveTimeUpedCount",String.valueOf(upedCount));
                    log("总上报的数量："+upedCount);
                    log("剩余报的数量："+(needUpEventList.size()-upedCount));
                    //只处理第一个符合的
                    break;
                }
            }
        }
    }
}
