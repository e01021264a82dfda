/*
 * Drives DLShare.share and WeChat sign-in from a GameActivity, and checks what reaches WeChat or
 * Douyin and which status the callback gets back. WeChat is replaced by an anonymous IWXAPI, set
 * into WeChat.wxApi, that records each request. Douyin is made present by registering its package
 * and a launcher activity with Robolectric's package manager. Answers are fed back by building
 * WXEntryActivity or DouYinHandlerActivity, and the codes gather in results: 0 success, 2 cancel
 * and 1 failure. setUp resets the module's static state before it builds the activity.
 */
package com.nortator.games.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.nortator.chinachess.wxapi.WXEntryActivity;
import com.nortator.games.sdk.core.base.GameActivity;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.utils.ShareUtils;
import com.nortator.games.sdk.share.douyin.platform.DouYin;
import com.nortator.games.sdk.share.douyin.platform.DouYinHandlerActivity;
import com.nortator.games.sdk.share.wechat.platform.WeChat;
import com.nortator.games.sdk.wechat.modelbase.BaseReq;
import com.nortator.games.sdk.wechat.modelbiz.WXLaunchMiniProgram;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.WXImageObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMiniProgramObject;
import com.nortator.games.sdk.wechat.modelmsg.WXTextObject;
import com.nortator.games.sdk.wechat.modelmsg.WXWebpageObject;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.IWXAPIEventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.TestServer;

/**
 * Sharing as the game asks for it (DLShare.share from the game activity), to WeChat, Douyin and
 * ChangLian, and the answers that come back from the apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * This package name is used both to install Douyin and to check where a share's intent went.
     */
    private static final String DOUYIN = "com.ss.android.ugc.aweme";
    private GameActivity activity;
    /**
     * Holds the codes given to the share callback, in the order they arrive. A
     * CopyOnWriteArrayList is used because tests poll it while callbacks add to it.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    /** What the installed WeChat of a test received. */
    private final List<SendMessageToWX.Req> sent = new CopyOnWriteArrayList<>();
    /**
     * Holds requests that are not share messages, such as the SendAuth.Req of WeChat sign-in.
     * share() does not wait on these.
     */
    private final List<BaseReq> signIns = new CopyOnWriteArrayList<>();
    /**
     * The installed IWXAPI reads this on every getWXAppSupportAPI call, so calling installWeChat
     * again changes the level for later shares.
     */
    private int weChatApi;

    /**
     * The resets come before the activity is built, because building it starts the share module.
     */
    @Before
    public void setUp() throws Exception {
        // the share module is set up once per process; each test starts it afresh
        Field isInit = DLShare.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(DLShare.sharedInstance(), false);
        // Drops any Douyin API object that an earlier test created.
        setStatic(DouYin.class, "douyinOpenApi", null);
        // FileProvider keeps the folders of the first app it served; each test's app has its own
        ((java.util.Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Writes a private static field by reflection. It is used to reset the share module's
     * singletons or replace them.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Shares as the game does, and waits (2 s at most) for a result, a request to WeChat or Douyin. */
    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Waits in steps of one main-looper idle plus a 20 ms sleep, for at most 100 steps (about 2
     * s). It stops early when a new result or WeChat request appears, or when an activity start is
     * queued, which is how a Douyin share shows itself.
     */
    private void share(int platform, ShareInfo info) throws Exception {
        // Results and WeChat requests are counted together, so either outcome ends the wait.
        // Sign-in requests are not counted.
        int before = results.size() + sent.size();
        DLShare.sharedInstance().share(activity, platform, info, results::add);
        for (int i = 0; i < 100 && results.size() + sent.size() == before
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs anything that the final step posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a ShareInfo with only its content type set. Going by the assertions, the tests use 1
     * text, 2 image, 3 web page, 4 mini program and 5 video.
     */
    private static ShareInfo info(int type) {
        ShareInfo info = new ShareInfo();
        info.setShareContentType(type);
        return info;
    }

    /**
     * Writes a 300 by 200 PNG into the app's external files folder. The name only sets the file
     * name, so clip.mp4 holds PNG bytes too.
     */
    private File picture(String name) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A WeChat of the given API level on the phone, which takes each share request. */
    private void installWeChat(int api) throws Exception {
        weChatApi = api;
        // Replaces the WeChat platform's static API object. WeChat shares then go to this object
        // until installWeChat is called again.
        setStatic(WeChat.class, "wxApi", new IWXAPI() {
            public boolean registerApp(String appId) { return true; }
            public boolean isWXAppInstalled() { return true; }
            public int getWXAppSupportAPI() { return weChatApi; }
            // Share messages go to sent and everything else to signIns. add on these lists returns
            // true, so each request counts as sent.
            public boolean sendReq(BaseReq req) { return req instanceof SendMessageToWX.Req ? sent.add((SendMessageToWX.Req) req) : signIns.add(req); }
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) { return false; }
        });
    }

    /**
     * Registers the Douyin package together with a MAIN/LAUNCHER activity, so the package manager
     * knows the app and has a launcher entry for it.
     */
    private void installDouYin() {
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = DOUYIN;
        shadowOf(activity.getPackageManager()).installPackage(douyin);
        ComponentName main = new ComponentName(DOUYIN, DOUYIN + ".main.MainActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The request that the share handed to the Douyin app. */
    private Bundle sentToDouYin() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call returns
        // the next share and the queue ends up empty.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DOUYIN, intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    @Test
    public void gameActivityStartSetsUpTheShareModuleAndClearsItsCache() throws Exception {
        // The activity link and the init flag are cleared first, so the new GameActivity's start
        // has to set them up again.
        setStatic(Platform.class, "mActivity", null);
        isInitFalse();
        File old = ShareUtils.createPhotoFile(activity);
        // createNewFile returns true only if the file did not exist yet.
        assertTrue(old.createNewFile());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(game, Platform.mActivity);
        // Waits until the start's cleanup has removed the file, rather than checking once.
        TestServer.idleUntil(() -> !old.exists());
        assertFalse(old.exists());
    }

    private static void isInitFalse() throws Exception {
        Field isInit = DLShare.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(DLShare.sharedInstance(), false);
    }

    @Test
    public void withoutWeChatNothingIsSent() throws Exception {
        ShareInfo text = info(1);
        text.setText("来下棋");
        share(0, text);
        // This test never calls installWeChat, and the share reports 1 with nothing sent.
        assertEquals(Arrays.asList(1), results);
    }

    @Test
    public void weChatGetsTextWebPageAndMiniProgramForFriendAndTimeline() throws Exception {
        installWeChat(0);
        ShareInfo text = info(1);
        text.setText("来下棋");
        share(0, text);
        // Platform id 0 sends with scene 0, and id 1 below sends with scene 1.
        assertEquals(0, sent.get(0).scene);
        assertEquals("来下棋", ((WXTextObject) sent.get(0).message.mediaObject).text);

        sent.clear();
        ShareInfo page = info(3);
        page.setUrl("https://game.example/room/7");
        page.setTitle("象棋");
        page.setText("一起来");
        share(1, page);
        assertEquals(1, sent.get(0).scene);
        assertEquals("https://game.example/room/7", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
        assertEquals("象棋", sent.get(0).message.title);

        sent.clear();
        ShareInfo mini = info(4);
        mini.setUserName("gh_chess");
        mini.setPath("pages/room?id=7");
        share(0, mini);
        WXMiniProgramObject program = (WXMiniProgramObject) sent.get(0).message.mediaObject;
        assertEquals("gh_chess", program.userName);
        assertEquals("pages/room?id=7", program.path);

        // the timeline takes no mini program
        sent.clear();
        // A mini program on platform 1 sends nothing and reports 3. It is the only result in this
        // test, because the earlier shares wait for an answer.
        share(1, mini);
        assertTrue(sent.isEmpty());
        assertEquals(Arrays.asList(3), results);
    }

    @Test
    public void weChatImageGoesByFileProviderOnlyToANewWeChatAndIsShrunkOverTheLimit() throws Exception {
        File picture = picture("board.png");
        ShareInfo image = info(2);
        image.setImagePath(picture.getPath());

        // At the higher API level (0x27000D00 is above 0x27000C00), the image goes as a content
        // URI under the app's .sdk.fileprovider authority.
        installWeChat(0x27000D00);
        share(0, image);
        String uri = ((WXImageObject) sent.get(0).message.mediaObject).imagePath;
        assertTrue(uri, uri.startsWith("content://" + activity.getPackageName() + ".sdk.fileprovider/"));

        sent.clear();
        installWeChat(0x27000C00);
        share(0, image);
        // At the lower level, WeChat gets the file's absolute path instead.
        assertEquals(picture.getAbsolutePath(), ((WXImageObject) sent.get(0).message.mediaObject).imagePath);

        // 25 MiB and more: saved again as a JPEG before it is sent
        try (RandomAccessFile big = new RandomAccessFile(picture, "rw")) {
            // Grows the same file to 25 × 1024 × 1024 = 26,214,400 bytes while the lower-level
            // WeChat stays installed.
            big.setLength(25L * 1024 * 1024);
        }
        sent.clear();
        share(0, image);
        String path = ((WXImageObject) sent.get(0).message.mediaObject).imagePath;
        assertNotEquals(picture.getAbsolutePath(), path);
        // The path now differs from the picture's path and lies under the share root, so a new
        // file was written there and sent.
        assertTrue(path, path.startsWith(ShareUtils.getShareRoot(activity).getAbsolutePath()));
    }

    @Test
    public void weChatAnswerMapsToSuccessCancelAndFailure() throws Exception {
        installWeChat(0);
        ShareInfo text = info(1);
        text.setText("来下棋");
        share(0, text);
        // Each errCode gets its own WXEntryActivity, which finishes after handing the answer on.
        // The codes 0, -2 and -1 come back as 0, 2 and 1.
        for (int errCode : new int[]{0, -2, -1}) {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            // The answer is typed as a share message so that it reaches the share callback.
            com.nortator.games.sdk.wechat.modelbase.BaseResp resp = new com.nortator.games.sdk.wechat.modelbase.BaseResp() {
                public int getType() { return SendMessageToWX.TYPE; }
            };
            resp.errCode = errCode;
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
        }
        // Waits until all three codes are in before comparing their order.
        TestServer.idleUntil(() -> results.size() == 3);
        assertEquals(Arrays.asList(0, 2, 1), results);
    }

    @Test
    public void miniProgramAnswerThatIsNotJsonStillCloses() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // An empty extMsg is not JSON, and the entry activity must still finish.
        resp.extMsg = "";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatSignInAsksWeChatAndMapsCancelAndDenial() throws Exception {
        installWeChat(0);
        List<Integer> answers = new CopyOnWriteArrayList<>();
        DLShare.sharedInstance().authorizeWeChatLogin((status, info) -> answers.add(status));
        // The sign-in request went through sendReq, so it sits in signIns and not in sent.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) signIns.get(0)).scope);
        // Starting WeChat sign-in sets the login platform to 2.
        assertEquals(2, ConfigImpl.loginPlatform);
        for (int errCode : new int[]{-2, -4}) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        }
        // A cancel (-2) comes back as 2, and a denial (-4) as 1.
        assertEquals(Arrays.asList(2, 1), answers);
    }

    @Test
    public void withoutDouYinNothingIsSent() throws Exception {
        ShareInfo video = info(5);
        video.setVideoPath(picture("clip.mp4").getPath());
        share(9, video);
        // Platform 9 without the Douyin package fails with 1 and starts no activity.
        assertEquals(Arrays.asList(1), results);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void douYinGetsImageLinkAndVideoForContactsDailyAndPublish() throws Exception {
        installDouYin();
        String picture = picture("board.png").getPath();
        ShareInfo image = info(2);
        image.setImagePath(picture);
        share(7, image);
        Bundle contact = sentToDouYin();
        // This image share on platform 7 carries request type 5, and the image is passed as a
        // content URI.
        assertEquals(5, contact.getInt(BaseResp.KEY_TYPE));
        assertTrue(contact.getStringArrayList("_dlsdk_params_image_paths").get(0).startsWith("content://"));

        ShareInfo link = info(3);
        link.setUrl("https://game.example/room/7");
        link.setTitle("象棋");
        share(7, link);
        // A link goes to the same platform as the html parameter.
        assertEquals("https://game.example/room/7", sentToDouYin().getString("_dlsdk_params_html"));

        ShareInfo video = info(5);
        video.setVideoPath(picture("clip.mp4").getPath());
        share(8, video);
        Bundle daily = sentToDouYin();
        // A video on platform 8 carries request type 3 and share-to type 1, with one video path.
        assertEquals(3, daily.getInt(BaseResp.KEY_TYPE));
        assertEquals(1, daily.getInt("_dlsdk_params_share_to_type"));
        assertEquals(1, daily.getStringArrayList("_dlsdk_params_video_paths").size());

        image.setTitle("残局");
        image.setText("你能解吗");
        image.setHashTagList(new ArrayList<>(Arrays.asList("中国象棋")));
        image.setShareToPublish(true);
        share(9, image);
        Bundle publish = sentToDouYin();
        // ShareInfo's title goes as short_title, and its text goes as title.
        assertEquals("残局", publish.getString("_dlsdk_params_short_title"));
        assertEquals("你能解吗", publish.getString("_dlsdk_params_title"));
        assertEquals(Arrays.asList("中国象棋"), publish.getStringArrayList("_dlsdk_params_hashtag_list"));
        assertTrue(publish.getBoolean("_dlsdk_params_share_to_publish"));
        // There are no results yet, because these Douyin shares report only when an answer comes
        // back.
        assertTrue(results.isEmpty());

        // what a scene doesn't take, and a missing file, fail at once
        share(8, link);
        share(7, video);
        ShareInfo missing = info(2);
        missing.setImagePath(new File(activity.getFilesDir(), "none.png").getPath());
        share(9, missing);
        // The link on 8, the video on 7 and the missing file on 9 each report 1, and none of them
        // starts an activity.
        assertEquals(Arrays.asList(1, 1, 1), results);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void douYinAnswerMapsToSuccessCancelAndFailure() throws Exception {
        installDouYin();
        ShareInfo video = info(5);
        video.setVideoPath(picture("clip.mp4").getPath());
        share(9, video); // the share that waits for the answer
        // Each pair is a request type and a code. Type 4 carries the code as the sub error code
        // with error code 0, while type 6 also carries it as the error code. The expected results
        // are 0, 2, 1 and 0.
        int[][] answers = {{4, 20000}, {4, 20013}, {4, 20006}, {6, 20000}};
        for (int[] answer : answers) {
            Bundle extras = new Bundle();
            extras.putInt(BaseResp.KEY_TYPE, answer[0]);
            extras.putInt(BaseResp.KEY_ERROR_CODE, answer[0] == 6 ? answer[1] : 0);
            extras.putInt("_dlsdk_params_sub_error_code", answer[1]);
            // The intent names the app's Douyin entry activity, but it is used to build
            // DouYinHandlerActivity, which finishes at once for each answer.
            Intent intent = new Intent().setClassName(activity, "com.nortator.chinachess.douyinapi.DouYinEntryActivity").putExtras(extras);
            Activity handler = Robolectric.buildActivity(DouYinHandlerActivity.class, intent).setup().get();
            assertTrue(handler.isFinishing());
        }
        TestServer.idleUntil(() -> results.size() == 4);
        // Type 6 with 20000 counts as success, like type 4 with 20000.
        assertEquals(Arrays.asList(0, 2, 1, 0), results);
    }

    @Test
    public void platformIdsPickTheirPlatformAndChangLianIsNotThere() throws Exception {
        assertTrue(ShareUtils.getPlatform(0) instanceof WeChat);
        // getPlatform also sets the static scene, so each check follows its own call directly.
        assertEquals(0, WeChat.mScene);
        assertTrue(ShareUtils.getPlatform(1) instanceof WeChat);
        assertEquals(1, WeChat.mScene);
        for (int scene : new int[]{7, 8, 9}) {
            assertTrue(ShareUtils.getPlatform(scene) instanceof DouYin);
            assertEquals(scene, DouYin.mScene);
        }
        // Ids 6 and 2 give no platform.
        assertNull(ShareUtils.getPlatform(6));
        assertNull(ShareUtils.getPlatform(2));
        ShareInfo text = info(1);
        text.setText("来下棋");
        share(6, text);
        // Sharing to 6 reports nothing within share's wait, not even a failure.
        assertTrue(results.isEmpty());
    }
}
