/*
 * Hands out one shared cached thread pool whose threads come from a NamedThreadFactory labeled
 * ThreadUtilsThreadPool.
 */
package com.weltaria.common.utils;

import com.weltaria.common.AppType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 创建一个线程池
 */
public class ThreadUtils {
        public static final String TAG = "DBT-" + "THreadUtils";
    private static String NAME = "dbt";
    private static String SDKNAME = "dbt-sdk";
    private static ThreadUtils instance = null;

    private static Map<String, Object> globalParams = new HashMap<String, Object>();
    private static ExecutorService cachedThreadPool = null;

    private ThreadUtils(String name) {
        //限制产生一个对象
        NAME = name;
    }

    /**
     * The singleton is built once, so appType only affects the name passed to the constructor on
     * the first call; a null appType throws at equals.
     */
    public static ThreadUtils getInstance(String appType) {
        String name = NAME;
        if (appType.equals(AppType.SDK.name))
            name = SDKNAME;
        if (instance == null)                                //Single Checked
            instance = new ThreadUtils(name);

        return instance;
    }

    public ExecutorService getThreadPool() {
        // Created lazily on first request; a cached pool reuses idle threads and starts new ones
        // when all are busy.
        if (cachedThreadPool == null)
            cachedThreadPool = Executors.newCachedThreadPool(new NamedThreadFactory("ThreadUtilsThreadPool"));
        return cachedThreadPool;
    }


}
