/*
 * Hosts the Cocos2d-x Lua game on Android. onCreate sets up the platform SDK, login, payment and
 * ad modules, covers the screen with two launch images until removeLaunchView runs, and records
 * install and start-time state that static getters expose. Most members are static and reach the
 * activity through s_instance, mContext and sCocos2dxHelperListener, which onCreate sets first, so
 * the static methods that use them assume onCreate has run. View and ad work is posted to the UI
 * thread, and each report to Lua is posted to the GL thread through Cocos2dxLuaJavaBridge global
 * function calls. A connectivity receiver, the pause and resume bookkeeping and
 * onConfigurationChanged feed network state, running time and orientation changes back to Lua in
 * the same way.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.nortator.chinachess.PlatformFunction;
import com.nortator.chinachess.R;
import com.nortator.chinachess.permission.PermissionsUtil;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.DLCocosActivity;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.games.sdk.payali.DLAli;
import com.nortator.games.sdk.paywx.DLWX;
import com.nortator.sdk.ad.AwardNativeAd;
import com.nortator.sdk.ad.BannerAd;
import com.nortator.sdk.ad.HotSplashAd;
import com.nortator.sdk.ad.NativeAd;
import com.nortator.sdk.ad.NativeBannerAd;
import com.nortator.sdk.ad.NativeSplashAd;
import com.nortator.sdk.ad.RewardVideoAd;
import com.nortator.sdk.ad.SplashAd;
import com.nortator.sdk.ad.UIUtils;
import com.nortator.sdk.channel.ChannelSdkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Extends the SDK's Cocos activity and receives permission results through ActivityCompat's
 * callback, which onRequestPermissionsResult passes on to PermissionsUtil.
 */
public class AppActivity extends DLCocosActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "AppActivity";
    /**
     * Set to this activity in onCreate. Static methods use it to post work to the UI thread and
     * the GL thread, so calling them before onCreate throws a NullPointerException.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    /**
     * Records whether the current reward video played to the end. onAdShow resets it to false and
     * onVideoComplete sets it. Close and skip read it to decide whether to report a failure to
     * Lua.
     */
    private static boolean bWatchVideo = false;
    private static boolean bShowInterAd = false;
    /**
     * Last network state worked out by NetChangeReceiver, using its constants: 0 for none, 1 for
     * Wi-Fi, 2 for mobile. It stays 0 until a change arrives after the first broadcast.
     */
    public static int netStatus = 0;
    /**
     * The first connectivity broadcast clears it and is otherwise ignored. Nothing in this class
     * sets it back to true.
     */
    public static boolean firstEnter = true;
    /**
     * Wi-Fi address as text. initApp fills it once from getHostIpAddress and getLocalIpAddress
     * returns it. It is not refreshed when the network changes.
     */
    static String hostIPAdress = "0.0.0.0";



    /**
     * onCreate gives it this activity as its context, then uses it to read and write the
     * first-install marker file.
     */
    public LuajHelper luajHelper;

    //region 广告
    private static View adverView = null;

    private static RelativeLayout adContainer = null;
    //endregion


    public static Context mContext;
    private Cocos2dxGLSurfaceView glSurfaceView;

    /**
     * Current activity, set in onCreate before initAd runs. initAd, the dislike dialog and the ad
     * show calls pass it to the ad SDK.
     */
    private static AppActivity s_instance = null;

    /**
     * Full-screen background launch image. While it is non-null, dispatchTouchEvent and
     * onTouchEvent swallow every touch.
     */
    private static ImageView mWelcome = null;
    private static ImageView mWelcome2 = null;
    /**
     * Created by addLaunchView on the UI thread and used by removeLaunchView to post the removal
     * there. While it is non-null it also marks the launch images as added.
     */
    private static Handler mUIHandler = null;

    /**
     * Set as the last step of initApp and read by getAppInitState.
     */
    private static boolean AppInitIsOK = false;

    /**
     * True when the marker file did not hold the exact text false at this start.
     */
    private static boolean firstInstall = false;
    /**
     * Wall-clock time of onCreate. Together with totalPauseTime it gives getTimeMillisAppStarted.
     */
    private static long appStartTime = 0;
    /**
     * Time of the last onPause, or 0 when no pause is open. onResume adds the gap to
     * totalPauseTime and then clears this value.
     */
    private static long pauseTimestamp = 0;
    private static long totalPauseTime = 0;

    private boolean isWaitingForGL = false;

    /**
     * The order of start-up matters. The static references are set before any init that reads
     * them, the launch images go up before the SDK modules start, and the first-install marker is
     * read before it is overwritten with false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the running time also counts engine start-up.
        appStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // These three statics must be set before initAd, which reads s_instance, and before any
        // static ad or view helper runs.
        s_instance = this;
        sCocos2dxHelperListener = this;
        mContext = this;
        PlatformFunction.init(this);
        // the game runs in portrait (manifest); the SDK's pages and dialogs follow this flag
        PlatformSdk.config().setIsVertical(true);
        // When the SDK core reports an exit, the callback ends the whole process through
        // PlatformFunction.
        DLCore.sharedInstance().coreInit(this, new com.nortator.games.sdk.core.interfaces.OnExitCallback() {
            @Override
            public void onExit() {
                PlatformFunction.terminateProcess();
            }
        });
        DLLogin.sharedInstance().loginInit(this);
        // Login results go to PlatformFunction's shared callback.
        DLLogin.sharedInstance().setCallback(PlatformFunction.callback);

        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //得到广告实例
        initAd();


        // 添加logo图
        addLaunchView();



        PermissionsUtil.init(this);
        // Each ad helper receives this activity for both of its arguments.
        BannerAd.init(this, this);
        NativeAd.init(this, this);
        NativeBannerAd.init(this, this);
        NativeSplashAd.init(this, this);
        SplashAd.init(this, this);
        HotSplashAd.init(this, this);
        RewardVideoAd.init(this, this);
        AwardNativeAd.init(this, this);


        luajHelper.setContext(this);
        // Any content other than the exact text false marks this start as the first install.
        // Writing false right afterwards makes later starts read false.
        String strName = luajHelper.getFileContent("firstInstallFile");
        firstInstall = !strName.equals("false");
        luajHelper.saveFileContent("firstInstallFile","false");

            // 检查应用是否需要升级
        DLCore.sharedInstance().checkUpdate(this, null);

        DLAli.init(this);

        // Runs synchronously on the UI thread here. onAsyncLoad is the variant that runs it on a
        // background thread.
        initApp();

        // The receiver is registered last, so its broadcasts reach onReceive on the main thread
        // only after onCreate has returned.
        intNetReceiver();
    }

    /**
     * The single receiver instance that intNetReceiver registers.
     */
    private NetChangeReceiver netChangeReceiver = null;

    /**
     * Listens for the connectivity change action. With no handler given, each broadcast reaches
     * NetChangeReceiver.onReceive on the main thread.
     */
    private void intNetReceiver() {
        netChangeReceiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netChangeReceiver, filter);
    }


    /**
     * Finishes start-up: PlatformFunction's receivers, DLWX, the channel SDK, the volume-key
     * stream and the cached Wi-Fi address. It then reports a page event and marks the app ready.
     */
    private void initApp() {
        PlatformFunction.initReceiver();

        DLWX.init(this);

        ChannelSdkUtil.init(this);

        // While this activity is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        hostIPAdress = getHostIpAddress();

        PlatformFunction.reportPageEvent("开始进入闪屏页");


        // Set after every step above, so getAppInitState reports 1 only once all of them have
        // returned.
        AppInitIsOK = true;
    }


    /**
     * Runs initApp on a new thread named AppActivity, so its steps happen off the UI thread.
     */
    private void onAsyncLoad() {
        (new Thread(new Runnable() {
            public void run() {
                initApp();
            }
        }, "AppActivity")).start();
    }



    // 处理权限申请返回结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class handles the result first, then PermissionsUtil, which makes the on-demand
        // permission requests.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 添加logo图
     */
    private void addLaunchView() {

        // 如果已经添加过logo图，则不再添加
        if (mUIHandler != null) {
            // A repeated call only reports the event and adds no second pair of images while the
            // handler still exists.
            PlatformFunction.reportPageEvent("logo加载两次");
            return;
        }
        // The Handler binds to the UI thread's looper because onCreate runs there.
        // removeLaunchView relies on this to detach the images on that thread.
        mUIHandler = new Handler();


        // addContentView places each view above the current content, so the logo added second sits
        // over the background. Both use 1024 by 1024 layout parameters.
        addContentView(createLaunchImage(), new WindowManager.LayoutParams(1024, 1024));

        addContentView(createLaunchImage2(), new WindowManager.LayoutParams(1024, 1024));


    }


    /**
     * 创建启动图片视图
     */
    protected ImageView createLaunchImage() {
        // Stored in mWelcome so that removeLaunchView can detach it and the touch handlers can
        // test for it.
        mWelcome = new ImageView(this);
        mWelcome.setImageResource(R.drawable.logo_bg);
        // FIT_XY stretches the background to the view's bounds and ignores its aspect ratio.
        mWelcome.setScaleType(ImageView.ScaleType.FIT_XY);

        return mWelcome;
    }


    /**
     * 创建启动图片视图
     */
    protected ImageView createLaunchImage2() {
        mWelcome2 = new ImageView(this);
        mWelcome2.setImageResource(R.drawable.logo);
        // CENTER_INSIDE keeps the logo's aspect ratio and only scales it down when it does not
        // fit.
        mWelcome2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        return mWelcome2;
    }


    /**
     * 移除启动图片视图
     */
    public static void removeLaunchView() {
        // Can be called from any thread, because the view work is posted to the UI thread. Once
        // mUIHandler is null, later calls do nothing.
        if (mUIHandler != null) {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mWelcome != null) {
                        // The parent is the content frame that addContentView put the image into.
                        ViewGroup parent = (ViewGroup) mWelcome.getParent();
                        parent.removeView(mWelcome);
                        // Setting mWelcome to null is what lets touches through to the game again.
                        mWelcome = null;
                    }

                    if (mWelcome2 != null) {
                        ViewGroup parent2 = (ViewGroup) mWelcome2.getParent();
                        parent2.removeView(mWelcome2);
                        mWelcome2 = null;
                    }
                }
            });

            // Cleared right after posting, before the runnable runs, so another removal request is
            // ignored while the first is still queued.
            mUIHandler = null;
        }
    }


    /**
     * Milliseconds since onCreate, minus all completed pauses, cast to int. Example: started at
     * 1000, paused from 2000 to 2500, called at 4000 gives 4000 - 1000 - 500 = 2500. A pause still
     * in progress is not subtracted, because onResume does that subtraction.
     */
    public static int getTimeMillisAppStarted() {
        int delta = (int) (System.currentTimeMillis() - appStartTime - totalPauseTime);

        return delta;
    }

    /**
     * Returns the flag as the text true or false rather than as a boolean.
     */
    public static String getFirstInstall() {
        if (firstInstall)
            return "true";
        else
            return "false";
    }

    // 获取初始化状态标志
    public static int getAppInitState() {
        // Returns 1 once initApp has finished, otherwise 0. Permissions are asked for on demand
        // (PermissionsUtil), so none is pending at start.
        int nRet = 0;
        if (AppInitIsOK)
            nRet = 1;

        return nRet;
    }

    /**
     * Neither key handler calls the superclass, so Activity's own key handling is skipped.
     * Returning false marks the event as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("", "onKeyDown");
        return false;
    }

    /**
     * Same as onKeyDown, for key releases.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        Log.d("", "onKeyUp");
        return false;
    }

    // 转屏
    public static void changeOrientation(int type) {
        // Type is an ActivityInfo SCREEN_ORIENTATION value. If it already matches the requested
        // orientation, nothing is changed and the SDK flag keeps its value.
        if (s_instance.getRequestedOrientation() == type) {
            return;
        }

        // onConfigurationChanged later reports this requested orientation to Lua, not the physical
        // orientation of the device.
        s_instance.setRequestedOrientation(type);
        // the SDK's pages and its activity-result hook follow the side, as Lua is told it
        PlatformSdk.config().setIsVertical(type != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Splash ads and the channel SDK learn of the pause after the base class has handled it.
        SplashAd.onAdPause();
        NativeSplashAd.onAdPause();

        ChannelSdkUtil.onPause();


        // Marks the time from pause until resume. onConfigurationChanged uses it to delay the
        // orientation message to Lua; onResume adds the paused time from pauseTimestamp.
        s_instance.isWaitingForGL = true;

        // Start of the pause interval that onResume subtracts.
        pauseTimestamp = System.currentTimeMillis();
    }


    @Override
    protected void onResume() {
        super.onResume();

        SplashAd.onAdResume();
        NativeSplashAd.onAdResume();

        ChannelSdkUtil.onResume();


        // Skipped when no onPause recorded a time, as on the first resume after onCreate.
        if(pauseTimestamp > 0) {

            long resumeTime = System.currentTimeMillis() - pauseTimestamp;
            pauseTimestamp = 0;
            // Only a positive gap is added, so a wall clock set back during the pause cannot
            // shrink the running time. Example: paused at 10000 and resumed at 13000, so
            // totalPauseTime grows by 3000.
            if(resumeTime > 0) {

                totalPauseTime += resumeTime;
            }
        }


        // Once out of the pause window, orientation messages go straight to the GL thread again.
        s_instance.isWaitingForGL = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the two splash ad helpers receive the stop event.
        SplashAd.onAdStop();
        NativeSplashAd.onAdStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PlatformFunction and the channel SDK shut down after the base class.
        PlatformFunction.destroy();


        ChannelSdkUtil.destroy();

        // mTTAd holds whichever banner or interstitial loaded last, so only that ad is destroyed
        // here.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }


    /**
     * True only when the active network is Wi-Fi or Ethernet. Mobile data counts as not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            ArrayList<Integer> networkTypes = new ArrayList<Integer>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                // TYPE_ETHERNET is read by reflection. If the field is missing, the list keeps
                // only Wi-Fi. An access failure becomes a RuntimeException.
                networkTypes.add(ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null));
            } catch (NoSuchFieldException nsfe) {
            } catch (IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }
            // A null active network gives false.
            if (networkInfo != null && networkTypes.contains(networkInfo.getType())) {
                return true;
            }
        }

        return false;
    }


    /**
     * 获取应用手机网络ip地址
     */
    public String getHostIpAddress() {
        // Reads only the Wi-Fi connection. The address arrives as an int in which the first dotted
        // part is the lowest byte.
        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        // Each part masks one byte, lowest first: for ip = 0x04030201 the parts come out as 1, 2,
        // 3 and 4, in that order. An int of 0 gives four zero parts.
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 获取应用手机网络ip地址
     */
    public static String getLocalIpAddress() {
        // Returns the text cached at start-up by initApp, not a fresh reading.
        return hostIPAdress;
    }


    /**
     * 网络状态
     */
    private class NetChangeReceiver extends BroadcastReceiver {
        /**
         * These values are stored in the outer netStatus. Lua learns only whether the value is
         * zero.
         */
        public static final int NETSTATUS_INAVAILABLE = 0;
        public static final int NETSTATUS_WIFI = 1;
        public static final int NETSTATUS_MOBILE = 2;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first broadcast after registration only clears the flag. Lua is told about later
            // changes, not about the state at start.
            if (firstEnter) {
                firstEnter = false;
            } else {
                // 得到连接管理器对象
                ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // The per-type queries are used as well as the active network. Either can be null
                // on a device without that kind of network.
                NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo allNetInfo = connectMgr.getActiveNetworkInfo();
                // With no active network, a mobile or Wi-Fi link that is connected or connecting
                // still counts, and mobile is checked first.
                if (allNetInfo == null) {
                    if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
                        netStatus = NETSTATUS_MOBILE;
                    } else if (wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting())) {
                        netStatus = NETSTATUS_WIFI;
                    } else {
                        netStatus = NETSTATUS_INAVAILABLE;
                    }
                } else {
                    // An active network that is neither connected nor connecting means no network,
                    // whatever the per-type results say.
                    if (!allNetInfo.isConnected() && !allNetInfo.isConnectedOrConnecting()) {
                        netStatus = NETSTATUS_INAVAILABLE;
                    } else if (mobNetInfo != null && (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())) {
                        netStatus = NETSTATUS_MOBILE;
                    } else if (wifiNetInfo != null && (wifiNetInfo.isConnected() || wifiNetInfo.isConnectedOrConnecting())) {
                        netStatus = NETSTATUS_WIFI;
                    } else {
                        netStatus = NETSTATUS_INAVAILABLE;
                    }
                }
                // Lua is called only on the GL thread. The outer runnable posts a second one
                // there, which sends false for status 0 and true for 1 or 2.
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        if (netStatus == NETSTATUS_INAVAILABLE) {

                            sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_net_change_statue", "false");
                                }
                            });

                        } else {

                            sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_net_change_statue", "true");
                                }
                            });
                        }

                    }
                });


            }
        }
    }

    /**
     * Host view of the result-screen native ad. Only one is tracked at a time, and each show
     * replaces it.
     */
    private static View resultAdNativeView = null;

    /**
     * nTop is the top margin, in pixels, of the ad container inside the inflated layout.
     */
    public static void showResultNativeAD(final int nTop) {
        System.out.println("showInterstitialAd showNativeAD + ");


        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An earlier host has its children removed before the reference is replaced.
                if (resultAdNativeView != null) {
                    ((ViewGroup) resultAdNativeView).removeAllViews();
                    resultAdNativeView = null;
                }


                // Inflated without a parent, then added to the window at full width and content
                // height.
                resultAdNativeView = LayoutInflater.from(mContext).inflate(R.layout.activity_native_ad, null);

                ViewGroup nativeContainer = (ViewGroup)resultAdNativeView.findViewById(R.id.native_ad_container);

                LinearLayout.LayoutParams Param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so nTop = 200 moves the container 200 pixels down.
                Param.setMargins(0,nTop,0,0);

                nativeContainer.setLayoutParams(Param);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((Activity)mContext).addContentView(resultAdNativeView, layoutParams);

            }
        });

    }

    /**
     * Removes the host's children and drops the reference. After this, hide and resume do nothing
     * until the next show.
     */
    public static void closeResultNativeAD(){
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultAdNativeView != null) {
                    ((ViewGroup) resultAdNativeView).removeAllViews();
                    resultAdNativeView = null;
                }
            }
        });

    }

    public static void hideResultNativeAD(){
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultAdNativeView != null) {

                    // INVISIBLE hides the ad but keeps its space in the layout.
                    // resumeResultNativeAD makes it visible again.
                    resultAdNativeView.setVisibility(View.INVISIBLE);

                }
            }
        });
    }

    public static void resumeResultNativeAD() {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultAdNativeView != null) {

                    resultAdNativeView.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Shared by the banner, interstitial and reward video download listeners. Only the reward
     * video's onIdle resets it, so each download-active message prints at most once between
     * resets.
     */
    private static boolean mHasShowDownloadActive = false;
    private static boolean mIsExpress = false;
    /**
     * Frame inside the banner host that receives the rendered banner. hideBanner and the dislike
     * handler empty it.
     */
    private static FrameLayout mExpressContainer;
    /**
     * Last loaded express ad, banner or interstitial. Each new load overwrites it, and onDestroy
     * destroys it.
     */
    private static TTNativeExpressAd mTTAd;
    /**
     * Ad loader created by initAd and replaced by showSplashAd. The banner, interstitial and
     * reward video requests all use whichever loader is current.
     */
    private static TTAdNative mTTAdNative;

    /**
     * 展示Banner广告
     */
    public static void showBanner() {
        System.out.println("showBanner");

        // Runs on the UI thread because it inflates and adds views.
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every call inflates and adds a new banner host view. An earlier banner host
                // still held in adverView is removed first.
                if (adverView != null && adverView.findViewById(R.id.express_container) != null) {
                    ((ViewGroup) adverView.getParent()).removeView(adverView);
                }
                // The new host is added to the window at full width and content height. Its
                // express_container is where the banner appears.
                adverView = LayoutInflater.from(mContext).inflate(R.layout.activity_native_express_banner, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((Activity)mContext).addContentView(adverView, layoutParams);

                mExpressContainer = (FrameLayout) adverView.findViewById(R.id.express_container);
                //step2:重置FrameLayout内容
                mExpressContainer.removeAllViews();

                int expressViewWidth = 600;
                int expressViewHeight = 0;
                //step3:创建AdSlot

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("BANNER_CODE_ID") //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(1) //请求广告数量
                        .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) //期望模板广告view的size
                        .setImageAcceptedSize(640,320)
                        .build();

                // Loading is asynchronous. On success the first ad is bound and rendered, and only
                // onRenderSuccess puts its view on screen. On error the container is emptied.
                mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        System.out.println("showBanner load error : " + code + ", " + message);
                        if (mExpressContainer != null) {
                            mExpressContainer.removeAllViews();
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty list leaves the screen unchanged and sends nothing to
                        // Lua.
                        if (ads == null || ads.size() == 0){
                            return;
                        }

                        // Only the first ad is used, which matches the request count of 1.
                        mTTAd = ads.get(0);
                        bindBannerAdListener(mTTAd);
                        mTTAd.render();
                        System.out.println("showBanner 开始渲染");
                    }
                });
            }
        });
    }

    /**
     * Banner广告事件监听器
     * */
    private static void bindBannerAdListener(TTNativeExpressAd ad) {
        // Banner events go to Lua with the code 0. A click and a show each report success, and a
        // render failure reports the ad as closed.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                System.out.println("showBanner 广告被点击");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", "0");
                    }
                });
            }

            @Override
            public void onAdShow(View view, int type) {
                System.out.println("showBanner 广告展示");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success","0");
                    }
                });
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println("showBanner Render fail msg "+msg + " code:" +code);
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed","");
                    }
                });
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("showBanner 渲染成功");

                // hideBanner may have cleared the container while rendering ran. In that case the
                // rendered view is dropped.
                if (mExpressContainer == null) {
                    return;
                }
                // The container is emptied first so that only one banner view is shown.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });

        // Dislike handling is bound before the interaction-type check, so every banner gets it.
        bindDislike(ad, false);
        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                System.out.println("showBanner 点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The message prints once, until the shared flag is reset elsewhere.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    System.out.println("showBanner 下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                System.out.println("showBanner 下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                System.out.println("showBanner 下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                System.out.println("showBanner 安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                System.out.println("showBanner 点击安装");
            }
        });
    }

    /**
     * 设置广告的不喜欢
     * */
    private static void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The dislike dialog is attached to s_instance.
        ad.setDislikeCallback(s_instance, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                System.out.println("showBanner selected 点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                if (mExpressContainer != null) {
                    mExpressContainer.removeAllViews();
                }
                // Lua receives the same closed message as for a render failure.
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed","");
                    }
                });
            }

            @Override
            public void onCancel() {
                System.out.println("showBanner 点击取消 ");
            }
        });
    }
    /**
     * 移除Banner广告
     * */
    public static void hideBanner(){
        // Empties the container and drops the reference, so a later render success or dislike
        // finds it null. The banner host view stays in the window until showBanner or removeAdView
        // detaches it.
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mExpressContainer != null) {
                    mExpressContainer.removeAllViews();
                    mExpressContainer = null;
                }
            }
        });
    }
    /**
     *插屏广告
     */
    public static void showInterstitialAd() {
        System.out.println("showInterstitialAd ");


        bShowInterAd = true;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int expressViewWidth = 600;
                int expressViewHeight = 600;
                //step3:创建AdSlot

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("INTERSTITIAL_CODE_ID") //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(1) //请求广告数量
                        .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) //期望模板广告view的size
                        .setImageAcceptedSize(640,320)
                        .build();

                // Loads through the current mTTAdNative. The ad is rendered when it loads and
                // shown only from onRenderSuccess.
                mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        System.out.println("InterstitialAd load error : " + code + ", " + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads == null || ads.size() == 0){
                            return;
                        }

                        // Overwrites mTTAd, so a banner loaded earlier is no longer the ad that
                        // onDestroy destroys.
                        mTTAd = ads.get(0);
                        bindInterstitialAdListener(mTTAd);
                        mTTAd.render();
                        System.out.println("InterstitialAd 开始渲染");
                    }
                });
            }
        });


    }

    /**
     * 插屏广告交互事件监听器
     * */
    private static void bindInterstitialAdListener(final TTNativeExpressAd ad) {
        // Interstitial events use code 1. Show success is reported only after
        // showInteractionExpressAd has been called on the rendered ad.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                System.out.println("InterstitialAd 广告关闭");
            }

            @Override
            public void onAdClicked(View view, int type) {
                System.out.println("InterstitialAd 广告被点击");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success","1");
                    }
                });
            }

            @Override
            public void onAdShow(View view, int type) {
                System.out.println("InterstitialAd 广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println("InterstitialAd fail "+msg + " code:" +code);
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed","");
                    }
                });
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("InterstitialAd 渲染成功");
                // Shows the rendered interstitial over s_instance.
                ad.showInteractionExpressAd(s_instance);
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success","1");
                    }
                });
            }
        });
        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                System.out.println("InterstitialAd 点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    System.out.println("InterstitialAd 下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                System.out.println("InterstitialAd 下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                System.out.println("InterstitialAd 下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                System.out.println("InterstitialAd 安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                System.out.println("InterstitialAd 点击安装");
            }
        });
    }


    //region 开屏广告
    private static final int AD_TIME_OUT = 3000;

    private static FrameLayout mSplashContainer;

    /**
     * On the UI thread, detaches whatever adverView holds at that moment, splash or banner host.
     * With no view held it does nothing.
     */
    public static void removeAdView(){
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adverView != null) {
                    ViewGroup parentView = (ViewGroup) adverView.getParent();
                    parentView.removeView(adverView);
                    adverView = null;
                }
            }
        });
    }

    /**
     * Shows a full-screen splash ad in a new host stored in adverView. An 8000 ms timer removes it
     * as a fallback. The error, load timeout, skip and countdown-end paths, and a missing view,
     * cancel that timer and remove the host at once.
     */
    public static void showSplashAd() {
        System.out.println("AppActivity:: showSplashAd");


        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread. removeAdView posts the view work
                // back to the UI thread.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        removeAdView();
                    }
                };

                // A new Timer is made on each call. Cancelling it stops the fallback removal from
                // firing later.
                final Timer timer = new Timer();
                timer.schedule(task, 8000);



                // Fills the whole window and replaces adverView, so a banner host held there can
                // no longer be reached through this field.
                adverView = LayoutInflater.from(mContext).inflate(R.layout.activity_splash, null);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                ((Activity)mContext).addContentView(adverView, layoutParams);


                mSplashContainer = (FrameLayout) adverView.findViewById(R.id.splash_container);
                //step2:重置FrameLayout内容
                mSplashContainer.removeAllViews();

                // mIsExpress is set to false just before the check, so the slot below is built
                // without an express view size.
                mIsExpress = false;
                // Creates a new loader and stores it, so later banner, interstitial and reward
                // requests use this one.
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(s_instance);
                //step3:创建AdSlot


                AdSlot adSlot;
                if (mIsExpress) {
                    float expressViewWidth = UIUtils.getScreenWidthDp(s_instance);
                    float expressViewHeight = UIUtils.getHeight(s_instance);

                    adSlot = new AdSlot.Builder()
                            .setCodeId("SPLASH_CODE_ID") //广告位id
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920) //设置期望的图片大小尺寸
                            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                            .build();
                } else {
                    adSlot = new AdSlot.Builder()
                            .setCodeId("SPLASH_CODE_ID") //广告位id
                            .setSupportDeepLink(true)
                            .setImageAcceptedSize(1080, 1920) //设置期望的图片大小尺寸
                            .build();
                }



                // AD_TIME_OUT gives the load 3000 ms before onTimeout fires. The 8000 ms timer
                // covers the time after that.
                mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.d("AppActivity",String.valueOf(message));
                        System.out.println(message);

                        timer.cancel();
                        removeAdView();


                    }

                    @Override
                    public void onTimeout() {
                        System.out.println("开屏广告加载超时");

                        timer.cancel();
                        removeAdView();
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        Log.d("AppActivity", "开屏广告请求成功");
                        // A null ad leaves the host and the timer running, so the 8000 ms fallback
                        // is what removes it.
                        if (ad == null) {
                            return;
                        }
                        //获取SplashView
                        View view = ad.getSplashView();
                        // The view goes in only when both it and the container exist. Otherwise
                        // the splash ends at once.
                        if (view != null && mSplashContainer != null) {
                            mSplashContainer.removeAllViews();
                            //把SplashView 添加到ViewGroup中
                            float expressViewHeight = UIUtils.getHeight(s_instance);

                            System.out.println("showSplash expressViewHeight = " + expressViewHeight);

                            mSplashContainer.addView(view);
                        }
                        else {
                            timer.cancel();
                            removeAdView();

                        }
                        //设置SplashView的交互监听器
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.d("AppActivity", "onAdClicked");
                                System.out.println("开屏广告点击");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d("AppActivity", "onAdShow");
                                System.out.println("开屏广告展示");
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d("AppActivity", "onAdSkip");
                                System.out.println("开屏广告跳过");

                                timer.cancel();
                                removeAdView();
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.d("AppActivity", "onAdTimeOver");
                                System.out.println("开屏广告倒计时结束");

                                timer.cancel();
                                removeAdView();
                            }
                        });
                        // 仅下载类广告设置下载监听
                        if(ad.getInteractionType() != 4){
                            return;
                        }
                        //设置下载监听
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            // A flag per listener, so the downloading message prints once for this
                            // splash ad.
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
                }, AD_TIME_OUT);

            }
        });
    }
    //endregion


    public static void initAd() {
        //初始化TTAdManager
        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        // Lets the ad SDK request the permissions it needs through s_instance, which onCreate has
        // already set at this point.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(s_instance);
        // showSplashAd replaces this loader later.
        mTTAdNative = ttAdManager.createAdNative(s_instance);
    }

    /**
     * A loaded reward ad waiting to be shown. onRewardVideoCached shows it and clears the field,
     * so it is shown at most once.
     */
    private static TTRewardVideoAd mttRewardVideoAd;

    /**
     * Lua learns the result through Jave_call_play_reward_ad_success. It gets 0 when the video
     * completes, and 1 on close or skip without completion or on a playback error. A show is
     * reported with code 3.
     */
    public static void showRewardVideoAd(final String userId) {
        System.out.println("rewardVideoAd userId = " + userId);

        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // userId goes into the slot together with the reward name, an amount of 3 and a
                // fixed extra string.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("REWARD_VIDEO_CODE_ID")
                        .setSupportDeepLink(true)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID(userId )//用户id
                        .setMediaExtra("media_extra") //附加参数
                        .setOrientation(1) //期望视频的播放方向：竖屏
                        .build();
                //step5:请求广告
                mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // A load failure is only logged. Lua gets no reply.
                        System.out.println("rewardVideoAd onError code = " + code + " message = " + message);
                    }

                    //视频资源缓存到本地后的回调，在此回调后播放视频
                    @Override
                    public void onRewardVideoCached() {
                        System.out.println("rewardVideoAd video cached");

                        // The ad is shown only if onRewardVideoAdLoad has stored it. The show
                        // report uses code 3.
                        if (mttRewardVideoAd != null) {
                            mttRewardVideoAd.showRewardVideoAd(s_instance);
                            mttRewardVideoAd = null;
                            sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success","3");
                                }
                            });
                        }
                    }


                    //视频广告素材加载到的回调
                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        // Stored here and shown from onRewardVideoCached once the video is cached
                        // locally.
                        mttRewardVideoAd = ad;
                        //step6:设置RewardAdInteractionListener监听广告展示过程的交互情况
                        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            //广告展示
                            @Override
                            public void onAdShow() {
                                System.out.println("rewardVideoAd show");
                                // Each showing starts out as not completed.
                                bWatchVideo = false;
                            }

                            //广告下载栏点击
                            @Override
                            public void onAdVideoBarClick() {
                                System.out.println("rewardVideoAd bar click");
                            }

                            //广告关闭
                            @Override
                            public void onAdClose() {
                                System.out.println("rewardVideoAd close");
                                // Example: the video plays to the end, so onVideoComplete sets the
                                // flag and sends 0, and closing afterwards sends nothing. Closing
                                // before the end sends 1.
                                if (!bWatchVideo) {
                                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_play_reward_ad_success", "1");
                                        }
                                    });
                                }
                            }

                            //视频播放完成回调
                            @Override
                            public void onVideoComplete() {
                                System.out.println("rewardVideoAd complete");
                                bWatchVideo = true;
                                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_play_reward_ad_success", "0");
                                    }
                                });
                            }

                            //视频播放出错回调
                            @Override
                            public void onVideoError() {
                                System.out.println("rewardVideoAd error");
                                // After a playback error an interstitial is requested in its
                                // place, and Lua is told the reward failed.
                                showInterstitialAd();
                                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_play_reward_ad_success", "1");
                                    }
                                });
                            }

                            //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                System.out.println("verify:" + rewardVerify + " amount:" + rewardAmount +
                                        " name:" + rewardName);
                            }

                            //跳过视频
                            @Override
                            public void onSkippedVideo() {
                                System.out.println("rewardVideoAd has onSkippedVideo");
                                if (!bWatchVideo) {
                                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_play_reward_ad_success","1");
                                        }
                                    });
                                }
                            }
                        });
                        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                // Idle resets the shared download flag that all three download
                                // listeners use.
                                mHasShowDownloadActive = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                                if (mHasShowDownloadActive == false) {
                                    mHasShowDownloadActive = true;
                                    System.out.println("下载中，点击下载区域暂停");

                                }

                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                System.out.println("下载暂停，点击下载区域继续");

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                System.out.println("下载失败，点击下载区域重新下载");

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                                System.out.println("onDownloadFinished 下载完成，点击下载区域重新下载");

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                                System.out.println("onInstalled 安装完成，点击下载区域打开");

                            }
                        });
                    }
                });
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file picker's and the web page's results are forwarded after the base class has
        // handled it.
        super.onActivityResult(requestCode, resultCode, data);
        PlatformFunction.onActivityResult(requestCode, resultCode, data);
        DLPage.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    private static native boolean nativeIsDebug();

    private static native boolean nativeIsLandScape();




    /**
     * Only landscape and portrait changes reach Lua. Between onPause and onResume, a background
     * thread waits 2000 ms and then queues the message on the GL view. Otherwise the message is
     * posted to the GL thread at once.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if(s_instance.isWaitingForGL) {

                // 启动线程，延迟转屏消息
                new Thread() {
                    public void run() {
                        try {
                            // If the sleep is interrupted, only a stack trace is printed and the
                            // message is sent early.
                            sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // Reports the requested orientation: landscape only for
                                // SCREEN_ORIENTATION_LANDSCAPE, and portrait for any other value.
                                String orientationStr =  s_instance.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_changeScreen", orientationStr);
                            }
                        });

                    }
                }.start();
            }
            else {
                // The message is wrapped twice. The outer runnable, already on the GL thread, only
                // posts the inner one there again.
                s_instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String orientationStr =  s_instance.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_changeScreen", orientationStr);
                            }
                        });

                    }
                });

            }

            // Cleared after either path, so a second change during the same pause goes straight to
            // the GL thread.
            s_instance.isWaitingForGL = false;

        }

        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES)
        {
        }

        // The base class handles the change after the Lua message has been queued or scheduled.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the background launch image is shown, every touch is consumed here and never
        // reaches the game view.
        if (mWelcome != null)
            return true;

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same rule applies to touches that reach the activity itself.
        if (mWelcome != null)
            return true;

        return super.onTouchEvent(event);
    }




}
