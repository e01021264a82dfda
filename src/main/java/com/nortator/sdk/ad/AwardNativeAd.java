/*
 * Shows one template native ad inside a view laid over the host Activity's content and reports its
 * events to Lua through the Cocos2d-x bridge. init must run first, because it stores the Activity
 * and helper listener and creates the loader that show uses. show rebuilds the overlay on the UI
 * thread and requests one ad sized from the given dp values. bindAdListener then attaches the
 * render, click, dislike and download handlers. The rendered view is added only if clear has not
 * run since show, and all state is static, so one such ad is tracked at a time.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bykv.vk.openvk.FilterWord;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.nortator.chinachess.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AwardNativeAd
{
    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        _activity = activity;
        sCocos2dxHelperListener = listener;

        mTTAdNative = AdUtil.get().createVfNative(_activity);
    }

    private static Activity _activity;
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    /**
     * Loader created in init and reused by every show.
     */
    private static TTVfNative mTTAdNative; //广告相关
    /**
     * Most recently loaded ad, replaced on each successful load.
     */
    private static TTNtExpressObject mTTAd;

    /**
     * Outer container of the inflated layout; its top margin comes from nTop, and the dislike
     * handler empties it.
     */
    private static RelativeLayout mExpressContainer1;
    /**
     * Inner container that receives the rendered ad view in onRenderSuccess.
     */
    private static RelativeLayout mExpressContainer;
    /**
     * Limits the download-active message to one print; nothing here resets it, so it stays true
     * for later ads.
     */
    private static boolean mHasShowDownloadActive = false;

    /**
     * Root of the inflated overlay; null means no overlay is currently tracked.
     */
    private static View resultAdNativeView = null;

    /**
     * Set by show and cleared by clear; a render that finishes after clear sees false and drops
     * the overlay instead of showing it.
     */
    private static boolean bCanShowAd = true;
    private static long startTime = 0;

    /**
     * Converts dp to pixels with rounding: at density 3.0, 50 dp gives 50 * 3 + 0.5 = 150.5, cast
     * to 150; the added 0.5 rounds halves up for positive values.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * nWidth and nHeight are dp values used both for the close image size and for the requested ad
     * size, while nTop is passed straight to setMargins, which takes pixels.
     */
    public static void show(String adslotID, int x, final int nTop, final int nWidth, final int nHeight){
        // Re-arms rendering, so an earlier clear does not block this ad.
        bCanShowAd = true;

        System.out.println("native" + " show");
        sCocos2dxHelperListener.runOnUiThread( new Runnable()
        {
            public void run()
            {
                //2.先判断是否已经加载过，若已加载了则干掉
                if (resultAdNativeView != null) {
                    // Emptying the old overlay drops its previous ad view before a fresh overlay
                    // is inflated.
                    ViewGroup parent = (ViewGroup) resultAdNativeView;
                    parent.removeAllViews();

                    resultAdNativeView = null;
                }
                //3.创建添加到容器中
                resultAdNativeView = LayoutInflater.from(_activity).inflate(R.layout.activity_award_native_ad, null);
                // The overlay stays hidden until onRenderSuccess makes it visible, so an empty
                // frame is not shown while the ad loads.
                resultAdNativeView.setVisibility(View.INVISIBLE);

                mExpressContainer1 = resultAdNativeView.findViewById(R.id.native_ad_container);
                mExpressContainer = mExpressContainer1.findViewById(R.id.native_ad_bottom);

                RelativeLayout top_rl = mExpressContainer1.findViewById(cn.udesk.R.id.top_rl);
                ImageView img = top_rl.findViewById(R.id.close_iv);
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                // Sizes the close image to nWidth by nHeight dp.
                layoutParams.width = dp2px(_activity, nWidth);
                layoutParams.height = dp2px(_activity, nHeight);
                img.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                LP.setMargins(0,nTop,0,0);
                mExpressContainer1.setLayoutParams(LP);

                LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                _activity.addContentView(resultAdNativeView,containerLP);


                // The requested ad width is 30 dp less than nWidth: nWidth 320 and nHeight 100
                // request a 290 by 100 dp ad.
                float expressW = nWidth - 30;
                float expressH = nHeight;

                VfSlot adSlot = new VfSlot.Builder()
                        .setCodeId(adslotID)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(expressW, expressH) //期望模版广告view的size,单位dp
                        .build();

                mTTAdNative.loadNtExpressVn(adSlot, new TTVfNative.NtExpressVfListener() {
                    //填充自渲染视图
                    @Override
                    public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                        System.out.println("native onNativeExpressAdLoad ");

                        // A null or empty result returns at once and leaves the hidden overlay in
                        // place.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }

                        // Only the first ad is used, matching the count of 1 set on the slot.
                        mTTAd = ads.get(0);
                        // Listeners are bound before render is called, so render results reach
                        // onRenderSuccess or onRenderFail.
                        bindAdListener(mTTAd);
                        startTime = System.currentTimeMillis();
                        mTTAd.render();
                    }

                    //加载自渲染视图失败回调
                    @Override
                    public void onError(int code, String message) {
                        System.out.println("native load error : " + code + ", " + message);
                    }
                });
            }
        });
    }

    //去除广告view，防止释放广告已加载时更新，会是广告显示不出来。
    public static void clear() {
        // The flag is cleared before the UI-thread work is queued, so a render that completes in
        // between is already refused.
        bCanShowAd = false;
        sCocos2dxHelperListener.runOnUiThread( new Runnable()
        {
            public void run()
            {
                if (resultAdNativeView != null) {
                    ViewGroup parent = (ViewGroup) resultAdNativeView;
                    parent.removeAllViews();

                    resultAdNativeView = null;
                }
            }
        });
    }

    public static void hideResultNativeAD() {
        // Hiding and showing here only toggle visibility; the ad view and the static state stay in
        // place.
        sCocos2dxHelperListener.runOnUiThread( new Runnable()
        {
            public void run()
            {
                if (resultAdNativeView != null) {
                    resultAdNativeView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static void resumeResultNativeAD() {
        sCocos2dxHelperListener.runOnUiThread( new Runnable()
        {
            public void run()
            {
                if (resultAdNativeView != null) {
                    resultAdNativeView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void destroy() {
    }


    private static void bindAdListener(TTNtExpressObject ad) {
        ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            @Override
            public void onClicked(View view, int type) {
                System.out.println("广告被点击");
                // Lua calls are posted with runOnGLThread so they run on the Cocos2d-x GL thread,
                // not the UI thread that delivers these callbacks.
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success",  "7");
                    }
                });
            }

            @Override
            public void onShow(View view, int type) {
                System.out.println("广告展示");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success",  "7");
                    }
                });
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("ExpressView");
                // A late render after clear calls clear again and returns without adding the view
                // or notifying Lua.
                if(!bCanShowAd) {
                    System.out.println("not bCanShowAd");
                    clear();
                    return;
                }

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_success",  "0");
                    }
                });

                if (resultAdNativeView != null) {
                    resultAdNativeView.setVisibility(View.VISIBLE);
                }

                // The overlay was made visible just above, so the rendered ad appears as soon as
                // it is added to the inner container.
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // 4: 下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Reached only for interaction type 4; other ads return before a download listener is
        // attached.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                System.out.println("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Prints the download-active message once, not on every progress update.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    System.out.println("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                System.out.println("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                System.out.println("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                System.out.println("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                System.out.println("点击安装");
            }
        });
    }

    /**
     * 设置广告的不喜欢, 注意：强烈建议设置该逻辑，如果不设置dislike处理逻辑，则模板广告中的dislike区域不响应dislike事件。
     * @param ad
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private static void bindDislike(TTNtExpressObject ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(_activity, new TTVfDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                System.out.println("点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer1.removeAllViews();

                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_closed", "0");
                    }
                });
            }

            @Override
            public void onCancel() {
                System.out.println("点击取消 ");
            }

            @Override
            public void onRefuse() {

            }
        });
    }

}
