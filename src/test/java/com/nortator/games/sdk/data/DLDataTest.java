/*
 * Drives the data layer through init, super-property, login and event calls in the order the
 * game's bridge uses them, then checks what the analytics SDK actually recorded. The records come
 * from Robolectric's captured log: each message under the SDK's tag is parsed as a JSON record and
 * filtered by its event name. Super properties set before an event must appear merged into that
 * event's properties, and later static values replace earlier ones.
 */
package com.nortator.games.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.plugins.data.DLDataPlugin;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** DLData driven as PlatformFunction's ShuShu calls drive it; the analytics SDK's records are read from its log. */
@RunWith(RobolectricTestRunner.class)
public class DLDataTest {
    /**
     * Read from the SDK config in setUp, so every call targets the configured analytics app.
     */
    private String appId;
    private Activity activity;

    @Before
    public void setUp() {
        // A fully set-up activity, because dataInit takes an activity rather than the application.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        appId = PlatformSdk.config().getConfigStringValue("dl_sdk_td_appid");
        // Clearing the log stops records from an earlier test from matching this test's event
        // names.
        ShadowLog.clear();
    }

    private static List<JSONObject> records(String eventName) throws Exception {
        // Runs pending main-looper work first, so records the SDK posts there are logged before
        // the scan.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingAnalytics")) {
            // Each message under this tag is taken as one JSON record; a message that is not JSON
            // would throw and fail the test.
            JSONObject record = new JSONObject(item.msg);
            if (eventName.equals(record.optString("#event_name"))) {
                found.add(record);
            }
        }
        return found;
    }

    private static PropertiesModel model(String extra) {
        PropertiesModel model = new PropertiesModel();
        model.setExtra(extra);
        return model;
    }

    @Test
    public void shuShuCallsReachTheAnalyticsSdkWithTheGamesValues() throws Exception {
        // initShuShuSdk
        DLData.sharedInstance().dataInit(activity);
        // This first static set matches the init values; the click must carry the second set's
        // values from login instead, e.g. cardage 5 rather than 0 and xiangqi_user_id 4242 rather
        // than 0.
        PropertiesModel statics = model("{\"xiangqi_user_id\":0,\"version\":\"0\"}");
        statics.setCardAge(0);
        statics.setVipLevel(1);
        DLData.sharedInstance().setStaticSuperProperties(statics, appId);
        // shushuLogin
        statics = model("{\"xiangqi_user_id\":4242,\"version\":\"3.1\"}");
        statics.setCardAge(5);
        statics.setVipLevel(1);
        DLData.sharedInstance().setStaticSuperProperties(statics, appId);
        DLData.sharedInstance().login("user-77", appId);
        // shushuUpdateSuperProperties
        PropertiesModel dynamic = model("{\"score_net\":1500}");
        dynamic.setVipName("月卡");
        dynamic.setCoinBalance(30L);
        DLData.sharedInstance().setDynamicSuperProperties(dynamic, appId);
        // shushuFrontendEventClick / shushuFrontendEventPage
        EventModel click = new EventModel("btn_start", "lobby", "seq-9");
        click.setExtra("{\"k\":1}");
        DLData.sharedInstance().eventClick(click, appId);
        // The four-argument form maps its first value to last_pagename, its second to pagename and
        // its last to wasttime, as the page assertions below read them back.
        EventModel page = new EventModel("lobby", "board", "seq-9", 0L);
        page.setExtra("");
        DLData.sharedInstance().eventPage(page, appId);

        // get(0) throws if no record matched, so a missing event fails here rather than on a
        // property.
        JSONObject clickRecord = records("frontendEventClick").get(0);
        assertEquals("user-77", clickRecord.getString("#account_id"));
        JSONObject p = clickRecord.getJSONObject("properties");
        assertEquals("btn_start", p.getString("evtname"));
        assertEquals("lobby", p.getString("evtpos"));
        assertEquals("seq-9", p.getString("play_seq"));
        assertEquals("{\"k\":1}", p.getString("extra"));
        // Keys from the extra JSON are flattened into properties beside the model's own fields, as
        // xiangqi_user_id and version show.
        assertEquals(5, p.getInt("cardage"));
        assertEquals(4242, p.getInt("xiangqi_user_id"));
        assertEquals("3.1", p.getString("version"));
        assertEquals("月卡", p.getString("vip_name"));
        assertEquals(30, p.getLong("coin_balance"));
        assertEquals(1500, p.getInt("score_net"));
        // gameid comes from config rather than from any model, and is compared as a number.
        assertEquals(Integer.parseInt(PlatformSdk.config().getConfigStringValue("dl_sdk_gameid")), p.getInt("gameid"));

        JSONObject pageProps = records("frontendEventPage").get(0).getJSONObject("properties");
        assertEquals("board", pageProps.getString("pagename"));
        assertEquals("lobby", pageProps.getString("last_pagename"));
        assertEquals(0, pageProps.getLong("wasttime"));
    }

    @Test
    public void sdkEventsOfTheCoreReachTheAnalyticsSdkThroughTheDataPlugin() throws Exception {
        // DLCore.coreInit's data init, then events as PlatformDataReport sends them
        DLDataPlugin.dataInit(activity);
        DLDataPlugin.sdkEventClick("account", "login_click", "INFO", null, "{\"code\":0}", "{}");
        DLDataPlugin.sdkEventPage("launcher", "splash", "{}");

        JSONObject click = records("sdkEventClick").get(0).getJSONObject("properties");
        assertEquals("account", click.getString("sdk_model_name"));
        assertEquals("login_click", click.getString("sdk_event_name"));
        assertEquals("{\"code\":0}", click.getString("sdk_response"));
        assertEquals("splash", records("sdkEventPage").get(0).getJSONObject("properties").getString("sdk_page_name"));
    }
}
