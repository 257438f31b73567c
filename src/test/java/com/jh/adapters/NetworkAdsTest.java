package com.jh.adapters;

import static com.jh.sdk.AdTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jh.sdk.AdTests;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.backend.Backend;
import com.weltaria.backend.MediationRoutes;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.ProxyAct;
import com.weltaria.examplegame.Starts;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The GDT and TT (Pangle) ads of the example game from the program's start, through the
 * mediation, when the config the backend serves names their platforms for a zone.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdsTest {

    private static final File DATA = Backend.dataDir();
    private File served;

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void agreedUser() {
        Starts.newProcess();
        Starts.agreedSecondsAgo(60);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("backend.data");
        AdTests.reset();
    }

    /** The backend serves its data with a config whose zone zkey asks these platforms. */
    private void serve(int type, String zkey, String idsInfo) throws Exception {
        served = Files.createTempDirectory("backend").toFile();
        for (File f : DATA.listFiles()) {
            Files.createSymbolicLink(new File(served, f.getName()).toPath(), f.getAbsoluteFile().toPath());
        }
        new File(served, "AdzConfig.json").delete();
        String config = "{'appId':'70001','cfgVer':'3','country':'CN','adzs':[{'zoneType':" + type + ",'zkey':'" + zkey
                + "','adzId':'" + zkey + "','reqTimeout':10,'rotaTimeout':5,'spaceTime':2,'splaMaxShowTm':5,'idsInfo':[" + idsInfo + "]}]}";
        Files.write(new File(served, "AdzConfig.json").toPath(), config.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", served.getPath());
    }

    private static Activity launch(String zkey) throws Exception {
        Activity act = Robolectric.buildActivity(ProxyAct.class).setup().get();
        waitFor(() -> DAUAdzManager.getInstance().adzConfigs.containsKey(zkey) && ActManager.getInstance().isGameActExist());
        return act;
    }

    /** The upTypes reported for a zone by a platform, in order. */
    private static List<String> reported(String adzId, String platformId) {
        List<String> upTypes = new ArrayList<>();
        for (Map<String, String> r : MediationRoutes.reports()) {
            if (adzId.equals(r.get("adzId")) && platformId.equals(r.get("platformId"))) {
                upTypes.add(r.get("upType"));
            }
        }
        return upTypes;
    }

    private static TextView shown(Activity act, String word) {
        return AdTests.search(act.getWindow().getDecorView(), TextView.class,
                v -> v.isShown() && word.contentEquals(((TextView) v).getText()));
    }

    @Test
    public void aGdtBannerShowsOnTheGamePageAndReportsItsClick() throws Exception {
        serve(0, "BANNER_GDT", "{'platformId':679,'idVals':'1110001,2001','priority':1,'percent':1}");
        Activity act = launch("BANNER_GDT");
        waitFor(() -> shown(act, "GDT banner") != null && reported("BANNER_GDT", "679").contains("3"));
        shown(act, "GDT banner").performClick();
        waitFor(() -> reported("BANNER_GDT", "679").contains("4"));
    }

}
