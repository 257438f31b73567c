package com.valdarix.ad.manager;

import com.jh.manager.DAUAdsManagerBase;

import java.util.HashMap;
import java.util.List;

/**
 * Hands the mediation its managers (keyed by manager class name) and the adapter classes of each
 * ad type (keys app, banner, inters, splash, video, native).
 */
public interface AdsClassLoaderManager {
    HashMap<String, DAUAdsManagerBase> getManagerClass();

    HashMap<String, List<Class<?>>> getAdapterClass();
}
