/*
 * Shows full-screen splash ads from the ad SDK for a Cocos2d-x game and reports the outcome to
 * Lua. init must run first because it stores the activity, the helper listener and the SDK loader
 * that every later call uses. show keeps one SplashAdObject per flow type; that object loads the
 * ad on the UI thread, inflates an overlay into the activity and puts the SDK's splash view inside
 * it. SDK callbacks hop to the GL thread before calling Lua global functions, because the Lua
 * bridge is called only from there. The lifecycle hooks look only at flow type 1 and use the
 * mForceGoMain flag to drop that ad after the app has been in the background.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bykv.vk.openvk.CSJAdError;
import com.bykv.vk.openvk.CSJSplashAd;
import com.bykv.vk.openvk.TTAdLoadType;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.nortator.chinachess.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SplashAd {
    /**
     * Created once in init and shared by every SplashAdObject; it stays null until init runs, so
     * show must not be called before it.
     */
    private static TTVfNative mTTAdNative;

    /**
     * Used to post work to the UI thread (view changes, ad loading) and to the GL thread (Lua
     * calls). Nested objects reach it statically, so it must be set by init first.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    private static Activity _activity = null;
    /**
     * Keyed by flow type, so there is at most one SplashAdObject per type, and each one owns its
     * own overlay view. For example, show(id, 1) twice reuses the same object, while show(id, 2)
     * creates a second one.
     */
    private static Map<Integer, SplashAdObject> adObjectMap = new HashMap<Integer, SplashAdObject> ();
    /**
     * Set by onAdStop while the flow-type-1 overlay is on screen and read by onAdResume. Nothing
     * in this class clears it again.
     */
    private static boolean mForceGoMain = false;

    public SplashAd() {

    }

    /**
     * Must be called before any other method, because every static method and every SplashAdObject
     * relies on the three fields stored here.
     */
    public static void init(final Activity activity, final Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener) {
        _activity = activity;
        sCocos2dxHelperListener = cocos2dxHelperListener;
        mTTAdNative = AdUtil.get().createVfNative(activity);
    }

    /**
     * The SplashAdObject is created lazily on the first request for a flow type and reused after
     * that. Loading and displaying then continue asynchronously on the UI thread.
     */
    public static void show(final String ID,final int adFlowType) {
        System.out.println("开屏广告 adFlowType = " + adFlowType);
          if (adObjectMap.get(adFlowType)==null) {
                SplashAdObject adObject = new SplashAdObject(adFlowType);
                  adObjectMap.put(adFlowType,adObject);
          }
          adObjectMap.get(adFlowType).show(ID, adFlowType);
    }

    /**
     * Posts a clear for every flow type, which removes each overlay and releases each SDK ad. It
     * skips the Lua after-launch callback that removeAdView would send.
     */
    public static void removeSplashAd(){
        System.out.println("开屏广告 removeSplashAd");
        for (Map.Entry<Integer, SplashAdObject> item : adObjectMap.entrySet()) {
            item.getValue().clear();
        }
    }


    /**
     * Walks every SplashAdObject but makes no changes to the map.
     */
    public static void destroy() {
        for (Map.Entry<Integer, SplashAdObject> item : adObjectMap.entrySet()) {
            item.getValue().destroy();
        }
    }
    //当应用激活的时候，考虑到应用可能从后台激活，所以逻辑如此设计。
    //如果启动开屏在显示期间应用进入过后台，则跳过开屏，直接进入主界面
    public static void onAdResume() {
        System.out.println("开屏广告 onResume");
        // Runs only for flow type 1, only while its overlay still exists and only once onAdStop
        // has set the flag. Going through removeAdView also fires the after-launch Lua callback,
        // so the game moves on past the splash.
        if(adObjectMap.get(1) != null && adObjectMap.get(1)._adView != null && mForceGoMain) {
            adObjectMap.get(1).removeAdView();
        }
    }

    /**
     * Sets the flag only if the flow-type-1 overlay is on screen when the app stops. A stop
     * without that overlay leaves the flag as it was.
     */
    public static void onAdStop() {
        System.out.println("开屏广告 onStop");
        if(adObjectMap.get(1) != null && adObjectMap.get(1)._adView != null) {
            mForceGoMain = true;
        }
    }

    public static void onAdPause() {
        System.out.println("开屏广告 onPause");
    }

    /**
     * Returns true as soon as any flow type has a live overlay, and false when the map is empty.
     */
    public static boolean getInSplashAd(){
        for (Map.Entry<Integer, SplashAdObject> item : adObjectMap.entrySet()) {
            if(item.getValue().getInSplashAd()){
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the state of one flow type: the inflated overlay, the container inside it and the last
     * ad that rendered. Every view change is posted to the UI thread.
     */
    public static class SplashAdObject {
        private FrameLayout mSplashContainer;
        private CSJSplashAd mCsjSplashAd;
        /**
         * Decides the Lua reporting. Type 1 is reported as the launch splash and is the only type
         * that triggers the after-launch callback in removeAdView. Any other value is reported as
         * the hot splash.
         */
        public int nAdFlowType = -1;
        /**
         * Non-null exactly while this object's overlay is added to the activity. getInSplashAd and
         * the lifecycle hooks use it as the "ad on screen" flag.
         */
        private View _adView  = null;
        /**
         * Passed as the last argument to loadSphVs.
         */
        private final int AD_TIME_OUT = 5000;

        public SplashAdObject(int adFlowType){
            nAdFlowType = adFlowType;
        }

         /**
          * Only starts the request; every result comes back through the listener below. The
          * adFlowType parameter, not nAdFlowType, picks the Lua report strings for this request.
          */
         public void show(final String ID,final int adFlowType) {

                        sCocos2dxHelperListener.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The screen size in pixels is given to the slot as the accepted
                                // image size, so the ad is requested at full-screen dimensions.
                                int width = UIUtils.getScreenWidthInPx(_activity);
                                int height = UIUtils.getScreenHeight(_activity);
                                //step2:创建adSlot对象，然后调用loadSphVs请求广告
                                VfSlot adSlot = new VfSlot.Builder()
                                        .setCodeId(ID)
                                        .setSupportDeepLink(true)
                                        .setImageAcceptedSize(width, height)
                                        .setAdLoadType(TTAdLoadType.LOAD)
                                        .build();
                                //step3:请求广告，对请求回调的广告作渲染处理
                                mTTAdNative.loadSphVs(adSlot,
                                        new TTVfNative.CSJSplashAdListener(){
                                    @Override
                                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                                        System.out.println("开屏广告 onSplashLoadSuccess");
                                    }

                                    @Override
                                    public void onSplashLoadFail(CSJAdError csjAdError) {
                                        // On a load failure the overlay has usually not been added
                                        // yet. removeAdView still runs so that the after-launch
                                        // Lua callback fires for flow type 1 and the game does not
                                        // wait on a splash that will never come.
                                        System.out.println("开屏广告 onSplashLoadFail" + csjAdError.getMsg());

                                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (adFlowType == 1) {
                                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "启动开屏-加载超时");
                                                        }else {
                                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "热开屏-加载超时");
                                                        }
                                                    }
                                                });

                                        removeAdView();
                                    }

                                    @Override
                                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                                        System.out.println("开屏广告 onSplashRenderSuccess");

                                        // 先判断广告是否为空
                                        System.out.println("开屏广告请求成功");
                                        // A null ad produces no overlay, no Lua call and no
                                        // callback, so the game gets no signal in this case.
                                        if (csjSplashAd == null) {
                                            return;
                                        }

                                        // Stored so that clear can release this ad's mediation
                                        // manager later.
                                        mCsjSplashAd = csjSplashAd;

                                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (adFlowType == 1) {
                                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "启动开屏-加载成功展示");
                                                        }else {
                                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "热开屏-加载成功展示");
                                                        }
                                                    }
                                                });

                                        // The inflate is posted to the UI thread, and the next
                                        // line reads _adView to find splash_container inside the
                                        // new overlay.
                                        addAdView();

                                        mSplashContainer = (FrameLayout)_adView .findViewById(R.id.splash_container);

                                        //释放SDK对该广告的控制权，交由业务侧控制
                                        csjSplashAd.getMediationManager().destroy();
                                        //获取SplashView
                                        View adView = csjSplashAd.getSplashView();
                                        // The SDK view is put into the container only when both
                                        // exist. removeAllViews ensures the container holds only
                                        // this ad's view. If either is missing, the overlay is
                                        // dropped right away instead of staying blank.
                                        if (adView != null && mSplashContainer != null) {
                                            mSplashContainer.removeAllViews();
                                            //把SplashView 添加到ViewGroup中
                                            mSplashContainer.addView(adView);
                                        } else {
                                            removeAdView();
                                        }

                                        //设置广告的交互监听
                                        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                                            @Override
                                            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                                System.out.println("开屏广告展示");

                                                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                                System.out.println("开屏广告点击");

                                                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                                                // The three close types only choose the log text;
                                                // every close ends in removeAdView.
                                                if (closeType == 1) {
                                                    System.out.println("开屏广告跳过 CLICK_SKIP");
                                                } else if (closeType == 2) {
                                                    System.out.println("开屏广告倒计时结束 COUNT_DOWN_OVER");
                                                } else if (closeType == 3) {
                                                    System.out.println("开屏广告跳转 CLICK_JUMP");
                                                }
                                                // Removes the overlay and, for flow type 1, tells
                                                // Lua that the launch splash is over, whether the
                                                // user skipped, the countdown ended or the user
                                                // clicked through.
                                                removeAdView();
                                            }
                                        });
                                        // A download listener is attached only when the ad's
                                        // interaction type equals 4; other ads get none.
                                        if (csjSplashAd.getInteractionType() == 4) {
                                            csjSplashAd.setDownloadListener(new TTAppDownloadListener() {

                                                // Per-listener flag, so the first progress callback
                                                // logs once and later progress updates stay silent.
                                                boolean hasShow = false;
                                                @Override
                                                public void onIdle() {
                                                }

                                                @Override
                                                public void onDownloadActive(long totalBytes, long currBytes,
                                                                             String fileName, String appName) {
                                                    if (!hasShow) {
                                                        System.out.println("下载中...");
                                                        hasShow = true;
                                                    }
                                                }

                                                @Override
                                                public void onDownloadPaused(long totalBytes, long currBytes,
                                                                             String fileName, String appName) {
                                                    System.out.println("下载暂停...");
                                                }

                                                @Override
                                                public void onDownloadFailed(long totalBytes, long currBytes,
                                                                             String fileName, String appName) {
                                                    System.out.println("下载失败...");
                                                }

                                                @Override
                                                public void onDownloadFinished(long totalBytes,
                                                                               String fileName, String appName) {
                                                }

                                                @Override
                                                public void onInstalled(String fileName, String appName) {
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                                        // Unlike a load failure, a render failure calls clear
                                        // directly, so the overlay and ad are released without the
                                        // after-launch callback.
                                        clear();
                                        System.out.println("开屏广告 onSplashRenderFail" + csjAdError.getMsg());
                                        // Copied into a final local because the GL-thread Runnable
                                        // below has to capture it. String.valueOf turns a null
                                        // message into "null" instead of failing.
                                        final String sError = String.valueOf(csjAdError.getMsg());
                                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (adFlowType == 1) {
                                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "启动开屏-加载错误：" + sError);
                                                }else {
                                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "热开屏-加载错误：" + sError);
                                                }

                                                // Sent after the page-event report and in every
                                                // render-failure case, with the flow type as a
                                                // string such as "1" or "2", so Lua can react to
                                                // that flow's error.
                                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
                                            }
                                        });

                                    }

                                },AD_TIME_OUT);
                            }
                 });

        }

        /**
         * Always leaves exactly one overlay for this object. Any earlier overlay is detached from
         * its parent first, then a fresh activity_splash layout is inflated and added over the
         * whole content area.
         */
        private void addAdView(){
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without this step a second render for the same flow type would stack a new
                    // overlay on top of the old one, which would stay attached to the activity.
                    if (_adView  != null) {
                        ViewGroup parent = (ViewGroup) _adView .getParent();
                        parent.removeView( _adView );
                        _adView  = null;
                    }

                    LayoutInflater layoutInflater = LayoutInflater.from(_activity);
                    // Inflated with a null parent, so the layout parameters are supplied by
                    // addContentView instead of a root view.
                    _adView  = layoutInflater.inflate(R.layout.activity_splash, null);

                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // addContentView puts the overlay on top of the activity's existing content
                    // with MATCH_PARENT in both directions, so it covers the game view.
                    _activity.addContentView(_adView , relativeLayoutParams);

                }
            });
        }

        /**
         * Posted to the UI thread, so the overlay is detached and _adView becomes null only when
         * that Runnable runs, not when clear returns. Calling it with no overlay and no ad does
         * nothing.
         */
        public void clear(){
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_adView  != null) {
                        // 移除当前显示的开屏视图
                        ViewGroup parent = (ViewGroup) _adView .getParent();
                        parent.removeView( _adView );
                        _adView  = null;
                    }
                    // mCsjSplashAd is not set back to null, so a later clear calls destroy on the
                    // same manager again.
                    if(mCsjSplashAd != null && mCsjSplashAd.getMediationManager() != null){
                        mCsjSplashAd.getMediationManager().destroy();
                    }
                }
            });
        }
        /**
         * clear is posted to the UI thread and the Lua call to the GL thread, so nothing here
         * guarantees which one finishes first.
         */
        public void removeAdView(){
            System.out.println("开屏广告_removeAdView");

            clear();
            // Only flow type 1 calls Jave_call_lanuchSplashAd_after, which lets Lua continue after
            // the launch splash. Other flow types close without notifying Lua here.
            if (nAdFlowType == 1) {
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_lanuchSplashAd_after","");
                    }
                });
            }
        }

        /**
         * Reads _adView, which is changed only inside UI-thread Runnables. When this is called
         * from another thread, the answer reflects the last posted change that has run.
         */
        public boolean getInSplashAd(){
            if (_adView!=null){
                return true;
            }
            return false;
        }

        /**
         * Has an empty body. The overlay and the SDK ad are released through clear and
         * removeAdView instead.
         */
        public void destroy() {

        }
    }

}
