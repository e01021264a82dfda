/*
 * Shows a full-screen splash ad over the current activity when the game asks for one. show
 * switches to the UI thread, inflates an overlay into the activity's content and asks the ad SDK
 * to load a splash view into that overlay's container. The overlay is removed through removeAdView
 * on a load error or load timeout, on skip, at the end of the countdown, or after an 8-second
 * safety timer, whichever comes first. Show and click events are passed to Lua global functions on
 * the GL thread. init must run before show, because show uses the activity and listener that init
 * stores.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.nortator.chinachess.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

//开屏广告
public class HotSplashAd {
    private static Activity _activity;
    /**
     * The overlay inflated by addAdView. It stays set until the removal posted by removeAdView
     * clears it.
     */
    private static View _adView;
    /**
     * Bound to the thread that ran addAdView, which is the UI thread when called from show. While
     * it is non-null, an overlay is waiting to be removed.
     */
    private static Handler _adViewHandler;

    /**
     * The view inside the overlay that receives the loaded splash view.
     */
    private static FrameLayout mSplashContainer;

    private static TTVfNative mTTAdNative;

    /**
     * Load timeout in milliseconds, passed to the SDK's splash load. It is separate from the
     * 8-second overlay timer.
     */
    private final static int AD_TIME_OUT = 3000;

    /**
     * Used to reach the UI and GL threads. init must set it before show is called.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    /**
     * Stores the activity and listener and creates a first native loader, which show later
     * replaces.
     */
    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        HotSplashAd._activity = activity;
        sCocos2dxHelperListener = listener;
        mTTAdNative = AdUtil.get().createVfNative(_activity);
    }

    /**
     * ID is the slot code id. A direction of 0 requests a 1920x1080 image, and any other value
     * requests 1080x1920.
     */
    public static void show(String ID, int direction, int mAutoCloseAd)
    {
        sCocos2dxHelperListener.runOnUiThread(new Runnable(){
            public void run(){
                    TimerTask mAutoCloseAd = new TimerTask() {
                        @Override
                        public void run() {
                            removeAdView();
                        }
                    };

                    // 8 秒后无论广告状态如何都自动关闭
                    Timer timer = new Timer();
                    // The timer thread calls removeAdView off the UI thread. This works because
                    // removeAdView only posts the actual removal to the UI-thread handler.
                    timer.schedule(mAutoCloseAd,8000);

                    //动态添加显示广告的View
                    addAdView();

                    // This must follow addAdView, because _adView stays null until the layout is
                    // inflated.
                    mSplashContainer = _adView.findViewById(R.id.splash_container);

                    // A new loader is created on each show, replacing the one made in init.
                    mTTAdNative = AdUtil.get().createVfNative(_activity);
                    VfSlot slotSplash = null;

                    if (direction == 0) {
                        slotSplash = new VfSlot.Builder().setCodeId(ID)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1920, 1080)
                                .build();
                    } else {
                        slotSplash = new VfSlot.Builder().setCodeId(ID)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1080, 1920)
                                .build();
                    }
                    Timer finalTimer = timer;
                    mTTAdNative.loadSphVs(slotSplash, new TTVfNative.SphVfListener() {
                        @Override
                        public void onError(int code, String message) {
                            System.out.println("onError" + message);
                            System.out.println(message);
                            // The safety timer is cancelled before teardown, so it cannot fire
                            // later and remove an overlay added by a later show.
                            finalTimer.cancel();
                            removeAdView();
                        }

                        @Override
                        public void onTimeout() {
                            System.out.println("开屏广告加载超时");
                            finalTimer.cancel();
                            removeAdView();
                        }

                        @Override
                        public void onSphVsLoad(TTSphObject ad) {
                            System.out.println("开屏广告请求成功");
                            // A null ad leaves the overlay in place until the 8-second timer
                            // removes it.
                            if (ad == null) {
                                return;
                            }
                            View view = ad.getSplashView();
                            // If the view or the container is missing, the overlay is closed at
                            // once, but the listeners below are still attached to the ad.
                            if (view != null && mSplashContainer != null) {
                                mSplashContainer.removeAllViews();
                                mSplashContainer.addView(view);
                            } else {
                                finalTimer.cancel();
                                removeAdView();
                            }

                            ad.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {
                                @Override
                                public void onClicked(View view, int type) {
                                    System.out.println("开屏广告点击");
                                    sCocos2dxHelperListener.runOnGLThread(new Runnable(){
                                        @Override
                                        public void run()
                                        {
                                            // Runs on the GL thread, where the Lua state is used.
                                            // The same "4" argument is sent with the show event.
                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", "4");
                                        }});
                                }

                                @Override
                                public void onShow(View view, int type) {
                                    System.out.println("开屏广告展示");
                                    sCocos2dxHelperListener.runOnGLThread(new Runnable(){
                                        @Override
                                        public void run()
                                        {
                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", "4");
                                        }});
                                }

                                @Override
                                public void onSkip() {
                                    System.out.println("开屏广告跳过");
                                    // Skip and countdown end both close the overlay the same way
                                    // as a load failure does.
                                    finalTimer.cancel();
                                    removeAdView();
                                }

                                @Override
                                public void onTimeOver() {
                                    System.out.println("开屏广告倒计时结束");
                                    finalTimer.cancel();
                                    removeAdView();
                                }
                            });

                            // 4: 下载类广告
                            if (ad.getInteractionType() == 4) {
                                // Download progress is only logged, and only for ads with
                                // interaction type 4.
                                ad.setDownloadListener(new TTAppDownloadListener() {
                                    // Limits the in-progress log line to the first progress
                                    // callback.
                                    boolean hasShow = false;

                                    @Override
                                    public void onIdle() {
                                    }

                                    @Override
                                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                        if (!hasShow) {
                                            System.out.println("下载中...");
                                            hasShow = true;
                                        }
                                    }

                                    @Override
                                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                        System.out.println("下载暂停...");
                                    }

                                    @Override
                                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                        System.out.println("下载失败...");
                                    }

                                    @Override
                                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    }

                                    @Override
                                    public void onInstalled(String fileName, String appName) {
                                    }
                                });
                            }
                        }
                    }, AD_TIME_OUT);
                }
        });
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on the UI thread, as it
     * does inside show. The MATCH_PARENT parameters make the overlay cover the activity.
     */
    private static void addAdView() {
        _adViewHandler = new Handler();
        _adView = LayoutInflater.from(_activity).inflate(R.layout.activity_splash, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        _activity.addContentView(_adView, params);
    }

    /**
     * The first call posts the removal and clears the handler. Later calls from the timer or other
     * callbacks then return immediately until the next addAdView.
     */
    public static void removeAdView() {
        if( _adViewHandler == null ) {
            return;
        }
        _adViewHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checks _adView again inside the posted task, since it may have been cleared
                // between posting and running.
                if ( _adView != null ) {
                    ((ViewGroup)_adView.getParent()).removeView(_adView);
                    _adView = null;
                }
            }
        });
        _adViewHandler = null;
    }

    public static void destroy()
    {
    }
}
