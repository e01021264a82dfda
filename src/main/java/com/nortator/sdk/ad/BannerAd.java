/*
 * Shows one template banner ad over a Cocos2d-x activity and reports its lifecycle to Lua scripts.
 * init stores the activity, the thread-switching listener and an ad loader, and must run before
 * any other public method, since each one uses them. show records the requested margin and, on the
 * UI thread, builds a one-ad request sized to the screen. A loaded ad replaces the previous ad
 * object and is rendered, and only on render success is a banner layout inflated, positioned and
 * added to the activity. Static flags shared by these callbacks carry hide, readiness and cancel
 * requests that arrive before rendering ends, while ad events go back to Lua on the GL thread.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bykv.vk.openvk.TTAdLoadType;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.nortator.chinachess.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * banner广告
 */

public class BannerAd {
    /**
     * Supplies runOnUiThread for view work and runOnGLThread for Lua calls; it is null until init,
     * so calling any other public method first throws a NullPointerException.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;// 用于切换UI线程和GL线程

    //所需常量
    private static Activity _activity;//Activity
    /**
     * Created once in init and reused by every show call.
     */
    private static TTVfNative mTTAdNative;// 穿山甲广告加载类
    /**
     * The only ad object kept; destroy releases it before a new one is stored, so at most one is
     * held at a time.
     */
    private static TTNtExpressObject mTTAd;// 原生模板广告
    /**
     * Container inside the inflated banner layout that receives the rendered ad view; looked up
     * again on each render success.
     */
    private static RelativeLayout mExpressContainer;// 广告+插入父布局
    /**
     * Set on the first download progress event so that message prints only once.
     */
    private static boolean mHasShowDownloadActive = false;
    /**
     * Root of the inflated banner layout added to the activity content; null when no banner is
     * attached.
     */
    private static View adverView;
    /**
     * Requested hidden state, kept apart from the view so a hide issued before rendering finishes
     * still applies when the view is created.
     */
    private static boolean bInHide; // 是否处于隐藏状态
    /**
     * False from show until render success; resumeBanner makes the view visible only when this is
     * true.
     */
    private static boolean bAdReady; // 广告是否加载完毕
    /**
     * Cleared by clear so an ad that finishes rendering afterwards is discarded instead of shown;
     * show sets it back.
     */
    private static boolean bCanShowAd = true;// 是否可以显示广告
    /**
     * Top margin in pixels from the last show call, applied to the container, tag and background
     * views when the ad renders.
     */
    public static int nMarginTop = -1;
    /**
     * Requested ad width in dp; -1 until the first show runs on the UI thread.
     */
    public static float nExpressViewWidth = -1;
    /**
     * Requested ad height in dp, 100 unless the margin marks a bottom banner; it also sizes the
     * background image.
     */
    public static float nExpressViewHeight = -1;

    /**
     * 初始化
     */
    public static void init(final Activity activity, Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener) {
        _activity = activity;
        sCocos2dxHelperListener = cocos2dxHelperListener;
        // Calling init again replaces the loader and the stored activity.
        mTTAdNative = AdUtil.get().createVfNative(_activity);
    }

    /**
     * 销毁广告
     */
    public static void destroy() {
        // Clearing the reference makes a second call do nothing; the attached view is not touched
        // here, which clear and onRenderSuccess handle.
        if (mTTAd != null) {
            mTTAd.destroy();// 广告销毁
            mTTAd = null;
        }
    }

    /**
     * 清空
     */
    public static void clear() {
        // Set before posting to the UI thread so a render that completes meanwhile sees it and
        // discards itself.
        bCanShowAd = false;

        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detaches the banner from whatever parent holds it before dropping the reference,
                // then destroys the ad object; done on the UI thread because it changes the view
                // tree.
                if (null != adverView) {
                    ViewParent parent = adverView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(adverView);
                    }
                    adverView = null;
                }
                destroy();
            }
        });
    }

    /**
     * 隐藏广告
     */
    public static void hideBanner() {
        System.out.println("showBanner hideBanner");
        // Recorded at once so onRenderSuccess can hide a banner that does not exist yet.
        bInHide = true;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adverView != null) {
                    // GONE also frees the banner's layout space, and getBannerHide tests for
                    // exactly this value.
                    adverView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 恢复显示横幅广告
     */
    public static void resumeBanner() {
        System.out.println("showBanner resumeBanner");
        bInHide = false;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A banner still rendering is left alone; onRenderSuccess applies bInHide when it
                // arrives.
                if (adverView != null && bAdReady) {
                    adverView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 展示banner广告
     *
     * @param ID 广告ID
     */
    public static void show(final String ID,
                            final int adFlowType,
                            final int marginTop,
                            final int slideTime) {
        System.out.println("showBanner show ID = " + ID);
        // Resets the flags so an earlier clear or hide does not block the new banner, and marks it
        // not ready until rendering succeeds.
        bInHide = false;
        bCanShowAd = true;
        bAdReady = false;
        // Stored in a field because the render callback reads it later, after show has returned.
        nMarginTop = marginTop;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Screen width in pixels less 40 px, converted to dp; for example a 1080 px wide
                // screen requests the dp value of 1040 px.
                nExpressViewWidth = UIUtils.px2dip(_activity, _activity.getResources().getDisplayMetrics().widthPixels - 40);
                nExpressViewHeight = 100;
                // A top margin greater than half the screen height is treated as a bottom-anchored
                // banner, so its height fills the space left below the margin minus 20 px instead
                // of the fixed 100 dp. For example, with a 2400 px tall screen, any marginTop
                // above 1200 takes this path.
                if (marginTop > _activity.getResources().getDisplayMetrics().heightPixels / 2) { // 说明是沉底广告
                    // For example, with UIUtils.getRealHeight giving 2400 and marginTop 2000, the
                    // height is the dp value of 2400 - 2000 - 20 = 380 px.
                    nExpressViewHeight = UIUtils.px2dip(_activity, UIUtils.getRealHeight(_activity) - marginTop - 20);
                }
                // 创建广告请求参数
                VfSlot vfSlot = new VfSlot.Builder()
                        .setCodeId(ID)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(nExpressViewWidth, nExpressViewHeight)// 期望模板广告view的size,单位dp
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .build();

                // 调用loadBnExpressVb加载广告,结果回调中获取广告view
                mTTAdNative.loadBnExpressVb(vfSlot, new TTVfNative.NtExpressVfListener() {
                    @Override
                    public void onError(int code, final String message) {
                        System.out.println("showBanner load error : " + code + ", " + message);
                        // A load failure is reported to Lua only when no banner is attached; an
                        // existing banner stays in place.
                        if (adverView == null) {
                            System.out.println("showBanner 没有展示的广告");
                            sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The flow type passed to show goes to Lua as a decimal string
                                    // so it can tell which request failed.
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
                                }
                            });
                        }
                    }

                    @Override
                    public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                        // An empty result is ignored with no Lua callback, leaving any previous
                        // banner in place.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }


                        // The old ad object is destroyed before the new one is stored; its view
                        // stays attached until the new ad renders.
                        destroy();
                        mTTAd = ads.get(0);
                        mTTAd.setSlideIntervalTime(3000);
                        // Listeners are attached before render so the render callbacks are not
                        // missed.
                        bindBannerAdListener(mTTAd, adFlowType);
                        // Rendering is asynchronous; the banner appears only in onRenderSuccess.
                        mTTAd.render();
                        System.out.println("showBanner 开始渲染");
                    }
                });
            }
        });
    }

    /**
     * 绑定广告监听
     */
    private static void bindBannerAdListener(TTNtExpressObject mTTAd, final int adFlowType) {
        mTTAd.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            @Override
            public void onClicked(View view, int type) {
                System.out.println("showBanner 广告被点击");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
                    }
                });
            }

            @Override
            public void onShow(View view, int type) {
                System.out.println("showBanner 广告展示");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reported when the ad is shown, apart from the load report sent from
                        // onRenderSuccess.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
                    }
                });
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render failures are only logged; Lua gets no callback and bAdReady stays false.
                System.out.println("showBanner Render fail msg " + msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("showBanner 渲染成功" + " height = " + height);
                // A clear issued during rendering wins: the new ad is destroyed and no view is
                // attached.
                if (!bCanShowAd) {
                    System.out.println("not bCanShowAd");
                    clear();
                    return;
                }
                // Detaches the previous banner so only one banner layout stays in the content
                // view.
                if (null != adverView) {
                    ViewParent parent = adverView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(adverView);
                        adverView = null;
                    }
                }

                // Marked ready so later resumeBanner calls may show the banner.
                bAdReady = true;

                // Inflated without a parent; addContentView places it over the existing content at
                // full width.
                adverView = LayoutInflater.from(_activity).inflate(R.layout.activity_express_banner, null);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                _activity.addContentView(adverView, params);

                // Container, tag and background all derive from the same margin: container at
                // nMarginTop, tag 2 px lower, background 20 px higher; marginTop 1800 gives 1800,
                // 1802 and 1780.
                mExpressContainer = (RelativeLayout) adverView.findViewById(R.id.express_container);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mExpressContainer.getLayoutParams();
                layoutParams.topMargin = nMarginTop;
                mExpressContainer.setLayoutParams(layoutParams);

                mExpressContainer.removeAllViews();

                RelativeLayout ad_tag = (RelativeLayout) adverView.findViewById(R.id.ad_tag);
                ViewGroup.MarginLayoutParams ad_tag_layoutParams = (ViewGroup.MarginLayoutParams) ad_tag.getLayoutParams();
                ad_tag_layoutParams.topMargin = nMarginTop + 2;
                ad_tag.setLayoutParams(ad_tag_layoutParams);

                RelativeLayout ad_bg_container = (RelativeLayout) adverView.findViewById(R.id.ad_bg_container);
                ViewGroup.MarginLayoutParams ad_bg_layoutParams = (ViewGroup.MarginLayoutParams) ad_bg_container.getLayoutParams();
                ad_bg_layoutParams.topMargin = nMarginTop - 20;
                ad_bg_container.setLayoutParams(ad_bg_layoutParams);

                ImageView ad_bg = (ImageView) ad_bg_container.findViewById(R.id.ad_bg);
                ViewGroup.LayoutParams params2 = ad_bg.getLayoutParams();
                // Both dp sizes are converted back to pixels and grown by 40; with the 20 px
                // upward offset the background reaches 20 px above and below the ad.
                params2.width = UIUtils.dp2px(_activity, nExpressViewWidth) + 40;
                params2.height = UIUtils.dp2px(_activity, nExpressViewHeight) + 40;
                ad_bg.setLayoutParams(params2);

                if (mExpressContainer != null) {
                    mExpressContainer.removeAllViews();
                    // The container is cleared again right before the rendered view is added, so
                    // it holds only this ad.
                    mExpressContainer.addView(view);
                    // Applies the hide state from hideBanner or resumeBanner, which may have
                    // changed while rendering.
                    if (!bInHide) {
                        adverView.setVisibility(View.VISIBLE);
                    } else {
                        adverView.setVisibility(View.GONE);
                    }
                }

                // 上报展示事件并关闭附加游戏的banner
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Lua is told the banner loaded and asked, with an empty argument, to
                        // close the other game banner.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "banner广告-加载成功展示");
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_close_attachgame_banner", "");
                    }
                });
            }
        });
        // Dislike handling is bound for every ad; the download listener below is bound only for
        // download-type ads.
        bindDislike(mTTAd, false, adFlowType);
        //判断模板广告是否是下载类广告(交互类型4),下载类广告才需要设置监听，才需要展示下载状态
        if (mTTAd.getInteractionType() != 4) {
            return;
        }
        mTTAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                System.out.println("showBanner 点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first progress event is logged.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    System.out.println("showBanner 下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {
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
     */
    private static void bindDislike(TTNtExpressObject ad, boolean customStyle, final int adFlowType) {
        // Choosing any dislike reason removes the banner and tells Lua it was closed; cancelling
        // only logs.
        ad.setDislikeCallback(_activity, new TTVfDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                System.out.println("showBanner selected 点击 " + value);
                // clear runs first, so bCanShowAd is false and a render still pending is discarded
                // too.
                clear();
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adFlowType));
                    }
                });
            }

            @Override
            public void onCancel() {
                System.out.println("showBanner 点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * 获取当前banner广告是否处于隐藏状态
     */
    public static boolean getBannerHide() {
        // True only when a banner view exists and is GONE; with no banner at all this returns
        // false, even after hideBanner.
        if (adverView != null && adverView.getVisibility() == View.GONE) {
            return true;
        }
        return false;
    }
}
