package com.valdarix.ad.manager;

import com.jh.manager.DAUAdsManagerBase;

import java.util.HashMap;
import java.util.List;

/**
 * 提供聚合的manager(键为manager类名)和各广告类型的适配器类
 * (键app/banner/inters/splash/video/native)
 */
public interface AdsClassLoaderManager {
    HashMap<String, DAUAdsManagerBase> getManagerClass();

    HashMap<String, List<Class<?>>> getAdapterClass();
}
