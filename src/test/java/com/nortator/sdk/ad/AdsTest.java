/*
 * Drives each ad class through its static entry points inside a started AppActivity under
 * Robolectric. It checks the outcome two ways: the Lua callbacks Phone recorded, and the
 * placeholder views shown in the activity's window, found by content description. Each helper
 * drains the paused main looper before it looks, so posted UI work has run. Timed flows such as
 * the splash countdown and the reward video move on through idle(ms) on the looper's clock, not
 * real time. Every test gets a new Phone and activity.
 */
package com.nortator.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nortator.chinachess.Phone;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** Each ad kind as Lua drives it once the game activity has started it, read through the Lua callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Phone phone;
    private AppActivity activity;

    @Before
    public void setUp() {
        phone = new Phone(); // the app's class loader, as on a phone; keeps what Lua is handed
        // setup() takes the activity through create, start and resume before any test calls an ad
        // class.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get(); // it inits each ad class
        // Runs what startup posted, so each test begins with nothing due.
        idle(0);
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** Whether Lua was called so, as the engine stand-in prints it ("name argument"). */
    private boolean lua(String call) {
        // Draining first lets callbacks posted to the main looper reach Phone before it is asked.
        idle(0);
        return phone.printed(call);
    }

    private static void idle(long ms) {
        // The main looper is paused: idleFor moves its clock on by ms and runs each task due by
        // then, so idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown view of the placeholder ad (or its control) named word. */
    private View ad(String word) {
        idle(0);
        ArrayList<View> found = new ArrayList<>();
        // Matching is by containment, ignoring case, so a short word such as "x" matches any
        // description that contains that letter.
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : found) {
            // isShown is false for an invisible view or one under a hidden parent, so a hidden ad
            // reads as null.
            if (v.isShown()) return v;
        }
        return null;
    }

    /** How many placeholder ads (or controls) named word are shown. */
    private int shown(String word) {
        idle(0);
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        int n = 0;
        // Counting lets a test catch the same ad shown twice.
        for (View v : found) {
            if (v.isShown()) n++;
        }
        return n;
    }

    @Test
    public void bannerShowsClicksHidesAndClosesOnDislike() {
        // The second argument returns as the argument of each Lua callback, here 3.
        BannerAd.show("banner", 3, 100, 0);
        assertNotNull(ad("Ad"));
        assertTrue(lua("Jave_call_show_ad_success 3"));
        // The trailing space is an empty argument.
        assertTrue(lua("Java_call_close_attachgame_banner "));
        ad("Ad").performClick();
        assertTrue(lua("Jave_call_click_ad_success 3"));
        // Hiding and resuming only move the flag getBannerHide reads; the "x" close below ends the
        // banner and tells Lua.
        BannerAd.hideBanner();
        idle(0);
        assertTrue(BannerAd.getBannerHide());
        BannerAd.resumeBanner();
        idle(0);
        assertFalse(BannerAd.getBannerHide());
        ad("x").performClick();
        assertTrue(lua("Java_call_ad_closed 3"));
        assertNull(ad("Ad"));
    }

    @Test
    public void anEmptyCodeIdGetsTheErrorPath() {
        // An empty code id sends each kind down its error path, showing nothing.
        BannerAd.show("", 3, 100, 0);
        assertTrue(lua("Jave_call_show_ad_error 3"));
        NativeAd.show("", 5, 100, 300, 200);
        assertTrue(lua("Jave_call_show_ad_error 5"));
        // For the splash, that path is a load-timeout page event followed by the
        // end-of-launch-splash callback.
        SplashAd.show("", 1);
        assertTrue(lua("Java_call_doReportPageEvent 启动开屏-加载超时"));
        assertTrue(lua("Jave_call_lanuchSplashAd_after "));
        assertNull(ad("Ad"));
    }

    @Test
    public void nativeFlow2IsABannerWithACloseButtonAndFlow7AnAward() {
        NativeAd.show("native", 2, 300, 0, 0);
        // Kinds 2 and 7 show at once; closing kind 2's 关闭 button still leaves an "Ad" view up.
        NativeAd.show("native", 7, 20, 300, 150);
        assertTrue(lua("Jave_call_show_ad_success 2"));
        assertTrue(lua("Java_call_native_ad_success "));
        ImageView close = (ImageView) ad("关闭");
        assertNotNull(close);
        close.performClick();
        idle(0);
        assertNull(ad("关闭"));
        assertNotNull(ad("Ad"));
        // hideNativeAD(7) tells Lua of the close with an empty argument and marks kind 7 hidden.
        NativeAd.hideNativeAD(7);
        assertTrue(lua("Java_call_native_ad_closed "));
        assertTrue(NativeAd.getNativeHide(7));
    }

    @Test
    public void nativeBannerShowsAndCloses() {
        NativeBannerAd.show("nb", 8, 300);
        ad("Ad").performClick();
        assertTrue(lua("Jave_call_show_ad_success 8"));
        assertTrue(lua("Jave_call_click_ad_success 8"));
        ad("x").performClick();
        assertTrue(lua("Java_call_ad_closed 8"));
    }

    @Test
    public void nativeSplashCountsDownThenEndsTheLaunchSplash() {
        NativeSplashAd.show("ns", 1);
        assertTrue(lua("Jave_call_show_ad_success 1"));
        assertTrue(NativeSplashAd.getInSplashAd());
        // Seven seconds of looper time runs the countdown out, which clears the splash flag and
        // ends the launch splash.
        idle(7000);
        assertFalse(NativeSplashAd.getInSplashAd());
        assertTrue(lua("Jave_call_lanuchSplashAd_after "));
    }

    @Test
    public void splashShowsAndEndsTheLaunchSplashOnSkip() {
        SplashAd.show("splash", 1);
        assertTrue(lua("Java_call_doReportPageEvent 启动开屏-加载成功展示"));
        assertTrue(lua("Jave_call_show_ad_success 1"));
        ad("Skip").performClick();
        idle(0);
        assertFalse(SplashAd.getInSplashAd());
        assertTrue(lua("Jave_call_lanuchSplashAd_after "));
    }

    @Test
    public void goingToTheBackgroundDuringTheLaunchSplashEndsItOnReturn() {
        SplashAd.show("splash", 1);
        idle(0);
        // Stop then resume stands for leaving the app and coming back mid-splash; the return alone
        // ends it.
        SplashAd.onAdStop();
        SplashAd.onAdResume();
        assertTrue(lua("Jave_call_lanuchSplashAd_after "));
        assertFalse(SplashAd.getInSplashAd());
    }

    @Test
    public void hotSplashReportsShowAndClickAsKind4() {
        // The argument 1 is not echoed: show and click report kind 4.
        HotSplashAd.show("hot", 1, 0);
        ad("Ad").performClick();
        assertTrue(lua("Jave_call_show_ad_success 4"));
        assertTrue(lua("Jave_call_click_ad_success 4"));
        ad("Skip").performClick();
        assertNull(ad("Ad"));
    }

    @Test
    public void rewardVideoRewardsWhenWatchedThenReloads() {
        AdUtil.setShouldPlayVideo(true);
        RewardVideoAd.show("reward", 6, "user");
        assertTrue(lua("Jave_call_show_ad_success 6"));
        // Six seconds of looper time plays the video through, so the reward fires with 0.
        idle(6000);
        assertTrue(lua("Jave_call_play_reward_ad_success 0"));
        ad("Close").performClick();
        assertTrue(lua("Java_call_ad_closed 6"));
        assertNull(ad("Close"));
        AdUtil.setShouldPlayVideo(true);
        RewardVideoAd.show("reward", 6, "user");
        assertNotNull(ad("Close")); // reloaded on close, so it plays at once
    }

    @Test
    public void rewardVideoClosedEarlyGivesNoReward() {
        AdUtil.setShouldPlayVideo(true);
        RewardVideoAd.show("reward2", 6, "user");
        // Closed before the video ends, so even six more seconds bring no reward.
        ad("Close").performClick();
        idle(6000);
        assertTrue(lua("Java_call_ad_closed 6"));
        assertFalse(lua("Jave_call_play_reward_ad_success 0"));
    }

    @Test
    public void awardNativeAdShowsClicksAndClosesOnDislike() {
        // The numbers split: native success and close carry the passed 0, while show and click
        // report 7.
        AwardNativeAd.show("award", 0, 50, 330, 200);
        ad("Ad").performClick();
        assertTrue(lua("Java_call_native_ad_success 0"));
        assertTrue(lua("Jave_call_show_ad_success 7"));
        assertTrue(lua("Jave_call_click_ad_success 7"));
        ad("x").performClick();
        assertTrue(lua("Java_call_native_ad_closed 0"));
    }

    @Test
    public void theGameActivitysOwnAdsRunOnTheOlderSdk() {
        AppActivity.showBanner();
        ad("Ad").performClick();
        assertTrue(lua("Jave_call_show_ad_success 0"));
        assertTrue(lua("Jave_call_click_ad_success 0"));
        ad("x").performClick();
        assertTrue(lua("Java_call_ad_closed "));
        // The activity's reward video reports kind 3, unlike its banner's kind 0.
        AppActivity.showRewardVideoAd("user");
        idle(6000);
        assertTrue(lua("Jave_call_show_ad_success 3"));
        assertTrue(lua("Jave_call_play_reward_ad_success 0"));
    }

    @Test
    public void theGameActivitysBannerIsShownOnceAndCanBeHiddenWhileItLoads() {
        // Repeated calls keep one banner on screen; hideBanner straight after a call leaves none.
        AppActivity.showBanner();
        assertEquals(1, shown("Ad"));
        AppActivity.showBanner();
        assertEquals(1, shown("Ad"));
        AppActivity.showBanner();
        AppActivity.hideBanner();
        assertEquals(0, shown("Ad"));
    }

    @Test
    public void anInterstitialLoadedBeforeABannerShowsItself() {
        // Requested before the banner, the interstitial appears with it and reports kind 1.
        AppActivity.showInterstitialAd();
        AppActivity.showBanner();
        assertEquals(2, shown("Ad")); // the banner, and the interstitial over the game
        assertTrue(lua("Jave_call_show_ad_success 1"));
    }
}
