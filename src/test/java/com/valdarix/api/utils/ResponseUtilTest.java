/*
 * Exercises ResponseUtil in two ways: storing an ad server answer in the SqliteHelper cache, and
 * turning one ad's JSON into ResponseData field by field. The database singleton is released after
 * each test, so every test starts with an empty cache.
 */
package com.valdarix.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules of the ad server's answer: what is stored, what each field turns into.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseUtilTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this release, ads stored by one test would be handed out in the next.
        SqliteHelper.releaseInstance();
    }

    @Test
    public void eachStoredAdIsHandedOutOnceAndOnlyForItsApiIdAndType() throws Exception {
        // One answer for api id 2 and type "ban" that carries two ads.
        ResponseUtil.saveResponseData("{\"status\":\"success\",\"adid\":2,\"type\":\"ban\",\"adsinfo\":"
                + "[{\"adtype\":\"img\"},{\"adtype\":\"html\",\"h5data\":\"<b>x</b>\"}]}", ctx);
        SqliteHelper db = SqliteHelper.getInstance(ctx);
        // A lookup with the wrong type or the wrong id finds nothing.
        assertNull(db.getAdData(2, "itst"));
        assertNull(db.getAdData(3, "ban"));
        // Each call hands out the next stored ad in answer order and removes it: first "img", then
        // "html", then nothing.
        assertEquals("img", new JSONObject(db.getAdData(2, "ban")).getString("adtype"));
        assertEquals("html", new JSONObject(db.getAdData(2, "ban")).getString("adtype"));
        assertNull(db.getAdData(2, "ban"));
    }

    @Test
    public void anAnswerThatIsNotASuccessThrowsTheServersMessage() throws Exception {
        try {
            // A status other than "success" throws an SDKException carrying the server's "msg".
            ResponseUtil.saveResponseData("{\"status\":\"error\",\"msg\":\"no fill\",\"adsinfo\":[]}", ctx);
            fail();
        } catch (SDKException e) {
            assertEquals("no fill", e.getMessage());
        }
        try {
            // A "success" without "adsinfo" throws the fixed message asserted below.
            ResponseUtil.saveResponseData("{\"status\":\"success\"}", ctx);
            fail();
        } catch (SDKException e) {
            assertEquals("没有获取到正确的服务器返回的信息", e.getMessage());
        }
    }

    @Test
    public void fieldsFollowTheParsingRules() throws Exception {
        ResponseData d = ResponseUtil.getDBTResponseData(new JSONObject("{\"adtype\":\"video\",\"countdown\":\"0\","
                + "\"adsCloseType\":1,\"dwconfrim\":\"true\",\"h5data\":\"<b>x</b>\","
                + "\"action\":{\"att\":\"2\",\"atu\":\"http://a.example/dl/game.apk?x=1\","
                + "\"download_track\":[{\"tkt\":\"Track_Click\",\"tku\":[\"http://a.example/d\"]}]},"
                + "\"tracking\":[{\"tkt\":\"Track_Click\",\"tku\":[\"http://a.example/t\"]}],"
                + "\"vDtl\":{\"vUrl\":\"http://a.example/v.mp4\",\"pgt\":{\"pgty\":\"percent\",\"pgtd\":{\"50\":[\"http://a.example/p\"]}}}}"));
        // A countdown of "0" becomes 5000, and the close type 1 then becomes 3.
        assertEquals(5000, d.getCountDown());
        assertEquals(3, d.getCloseType());
        assertTrue(d.getIsVideoAd());
        // The string "true" does not turn on the download confirmation; the boolean true does, as
        // the second ad shows.
        assertFalse(d.isShowDownloadConfirm());
        // h5data is wrapped into a full HTML document.
        assertTrue(d.getHtmlUrl().startsWith("<!DOCTYPE html><html>"));
        // The file name is the last path segment of "atu", with the query dropped.
        assertEquals("game.apk", d.getAtuFileName());
        // Tracking becomes a map from each "tkt" to its "tku" list.
        assertEquals("http://a.example/t", ((List<?>) d.getTracking().get("Track_Click")).get(0));
        assertEquals("http://a.example/p", ((List<?>) d.getVideoPgtd().get("50")).get(0));

        ResponseData hidden = ResponseUtil.getDBTResponseData(new JSONObject("{\"countdown\":\"-1\",\"adsCloseType\":1,\"dwconfrim\":true}"));
        // A countdown of "-1" becomes 0, and the close type stays 1.
        assertEquals(0, hidden.getCountDown());
        assertEquals(1, hidden.getCloseType());
        assertTrue(hidden.isShowDownloadConfirm());
    }
}
