package com.jh.adapters;

import static com.weltaria.common.utils.Waits.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jh.listenser.DAUNativeListener;
import com.jh.sdk.AdTests;
import com.jh.sdk.DAUAdzManager;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.backend.MediationRoutes;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.Starts;
import com.weltaria.examplegame.WithBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A network's ads of the example game from the program's start, through the mediation, when the
 * config the backend serves names its platforms for a zone. Each network's test extends this, the
 * own network's too.
 */
public abstract class NetworkAdsTest extends WithBackend {

    @Before
    public void agreedUser() {
        Starts.newProcess();
        Starts.agreedSecondsAgo(60);
    }

    @After
    public void tearDown() throws Exception {
        AdTests.reset();
    }

    /**
     * From a subclass's @BeforeClass: the backend serves its data with a config of these zones.
     * The Application asks for the config as it starts, before a test's own @Before runs.
     */
    protected static void serve(String... zones) throws Exception {
        String config = "{'appId':'70001','cfgVer':'3','country':'CN','adzs':[" + String.join(",", zones) + "]}";
        Starts.serve("AdzConfig.json", config.replace('\'', '"'));
    }

    /** A zone of the served config that asks these platforms. */
    protected static String zone(int type, String zkey, String idsInfo) {
        return "{'zoneType':" + type + ",'zkey':'" + zkey + "','adzId':'" + zkey
                + "','reqTimeout':10,'rotaTimeout':5,'spaceTime':2,'splaMaxShowTm':5,'idsInfo':[" + idsInfo + "]}";
    }

    protected static Activity launch(String zkey) throws Exception {
        Activity act = Robolectric.buildActivity(ProxyAct.class).setup().get();
        waitFor(() -> DAUAdzManager.getInstance().adzConfigs.containsKey(zkey) && ActManager.getInstance().isGameActExist());
        return act;
    }

    /** The launcher, once the served config has the zone: the launch splash is that zone's. */
    protected static Activity launchOnceServed(String zkey) throws Exception {
        waitFor(() -> DAUAdzManager.getInstance().adzConfigs.containsKey(zkey));
        return Robolectric.buildActivity(ProxyAct.class).setup().get();
    }

    /** The launch splash's countdown runs out (fast-forwarded) and the game page follows untouched. */
    protected static void toGamePageByItself() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> ActManager.getInstance().isGameActExist());
    }

    /** The upTypes reported for a zone by a platform, in order. */
    protected static List<String> reported(String adzId, String platformId) {
        List<String> upTypes = new ArrayList<>();
        for (Map<String, String> r : MediationRoutes.reports()) {
            if (adzId.equals(r.get("adzId")) && platformId.equals(r.get("platformId"))) {
                upTypes.add(r.get("upType"));
            }
        }
        return upTypes;
    }

    protected static TextView shown(Activity act, String word) {
        return AdTests.search(act.getWindow().getDecorView(), TextView.class,
                v -> v.isShown() && word.contentEquals(((TextView) v).getText()));
    }

    /** The "Close" control of the shown ad with the word. */
    protected static TextView closeOf(Activity act, String word) {
        return AdTests.search((View) shown(act, word).getParent(), TextView.class, v -> "Close".contentEquals(((TextView) v).getText()));
    }

    /** Shows the home interstitial as the game does, once the zone's space time lets it. */
    protected static void showHomeInterstitial(Activity act) throws Exception {
        waitFor(() -> DAUAdzManager.getInstance().canShowIntertitial(act, "home") && DAUAdzManager.getInstance().isInterstitialReady("home"));
        DbtAdSdkManager.getInstance().showInterstitalView("home");
    }

    /** The native ads that a zone hands the game, once they came. */
    protected static List<DAUNativeAdsInfo> nativeAds(Activity act, String zkey) throws Exception {
        List<DAUNativeAdsInfo> ads = new ArrayList<>();
        DAUAdzManager.getInstance().requestNativeAds(zkey, 1, act, new DAUNativeListener() {
            @Override
            public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> nativeAds) {
                ads.addAll(nativeAds);
            }

            @Override
            public void onReceiveNativeAdFailed(String error) {
            }
        });
        waitFor(() -> !ads.isEmpty());
        return ads;
    }
}
