/*
 * Service locator. A static table maps each manager interface's name to an implementation class
 * name. getManager loads that class by reflection the first time an interface is asked for and
 * caches the instance by interface. Because the method is synchronized, concurrent first calls
 * still create only one instance. Each implementation needs an accessible no-argument constructor.
 */
package com.weltaria.common.managers;

import com.weltaria.common.login.DBTLoginManager;
import com.weltaria.pay.PayManagerCom;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the SDK's managers: getManager(X.class) gives the one instance of the implementation
 * registered for the manager interface X; one with none registered fails loudly.
 */
public class DBTClient {
    /**
     * Implementations are named as strings, so their classes are only looked up at run time by
     * Class.forName.
     */
    private static final Map<String, String> IMPLEMENTATIONS = new HashMap<>();
    /**
     * Cache of created instances keyed by interface Class; it is only read and written inside the
     * synchronized getManager.
     */
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    static {
        // manager interface -> implementation, one line a manager
        IMPLEMENTATIONS.put(FirePerformanceManager.class.getName(), "com.weltaria.third.manager.FirePerformanceManagerImp");
        IMPLEMENTATIONS.put(PrivacyManager.class.getName(), "com.lorlatra.common.dbtprivacy.ui.PrivacyManagerImp");
        IMPLEMENTATIONS.put(BuglyManager.class.getName(), "com.weltaria.third.manager.BuglyManagerImp");
        IMPLEMENTATIONS.put(ToutiaoAnalyticsManager.class.getName(), "com.weltaria.third.manager.ToutiaoAnalyticsManagerImp");
        IMPLEMENTATIONS.put(DBTMiitManager.class.getName(), "com.weltaria.third.manager.DBTMiitManagerImp");
        IMPLEMENTATIONS.put(DBTLoginManager.class.getName(), "com.weltaria.common.login.DBTLoginManagerImp");
        IMPLEMENTATIONS.put(PayManagerCom.class.getName(), "com.weltaria.third.manager.PayManagerImp");
        IMPLEMENTATIONS.put(UpdateManager.class.getName(), "com.weltaria.third.manager.UpdateManagerImp");
        IMPLEMENTATIONS.put(FirebaseManager.class.getName(), "com.weltaria.third.manager.FirebaseManagerImp");
        IMPLEMENTATIONS.put(FireconfigManager.class.getName(), "com.weltaria.third.manager.FireconfigManagerImp");
        IMPLEMENTATIONS.put(HWAnalyticManager.class.getName(), "com.weltaria.third.manager.HWAnalyticManagerImp");
        IMPLEMENTATIONS.put(GDPRManager.class.getName(), "com.weltaria.third.manager.GDPRManagerImp");
        IMPLEMENTATIONS.put(UmengAnalyticManager.class.getName(), "com.weltaria.third.manager.UmengAnalyticManagerImp");
        IMPLEMENTATIONS.put(CertificationManager.class.getName(), "com.weltaria.third.manager.CertificationManagerImp");
        IMPLEMENTATIONS.put(AppsFlyerManager.class.getName(), "com.weltaria.third.manager.AppsFlyerManagerImp");
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getManager(Class<T> cls) {
        Object manager = managers.get(cls);
        if (manager == null) {
            // An unregistered interface yields null here; Class.forName(null) then throws, and the
            // catch turns that into the IllegalStateException.
            String implementation = IMPLEMENTATIONS.get(cls.getName());
            try {
                // Any failure fails with the interface name: a class absent from the build, no
                // accessible no-arg constructor, or a constructor that throws. Nothing is cached
                // on failure, so the next call tries again.
                manager = Class.forName(implementation).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no implementation of " + cls.getName(), e);
            }
            // The instance is cached only after construction succeeds, so every later call returns
            // this same object.
            managers.put(cls, manager);
        }
        return (T) manager;
    }

}
