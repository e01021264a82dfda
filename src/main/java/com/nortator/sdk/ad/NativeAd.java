/*
 * Shows native express ads from the ad SDK on top of a Cocos2d-x activity and reports their
 * lifecycle to Lua. init must run first: it stores the activity, the helper listener used to hop
 * between the UI thread and the GL thread, and the SDK native loader that every load goes through.
 * Static calls are keyed by an integer ad flow type. show lazily creates one NativeAdObject per
 * flow in a shared map, and the per-type and bulk clear, hide and resume calls dispatch to those
 * objects. Each object inflates a fresh layout per show, loads one ad, renders it and reveals it
 * only after render success, sending click, show, error and close events to global Lua functions
 * on the GL thread.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NativeAd {
    /**
     * These statics stay null until init runs. Every show, clear, hide and resume path posts work
     * through sCocos2dxHelperListener and inflates against _activity, so calling them before init
     * fails.
     */
    private static Activity _activity;
    private static TTVfNative mTTAdNative;
    static public Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    public static void init(final Activity activity,
                            Cocos2dxHelper.Cocos2dxHelperListener listener) {
        _activity = activity;
        sCocos2dxHelperListener = listener;

        // One loader is created per init and shared by all flows; a second init replaces it for
        // later loads only.
        mTTAdNative = AdUtil.get().createVfNative(_activity);
    }

    public static void show(final String ID,final int adFlowType,final int marginTop,final int nWidth,final int nHeight){
        // The first show for a flow type creates its object; later shows of the same type reuse
        // it, so a flow never has two live ad views at once.
        if (adObjectMap.get(adFlowType) == null) {
            NativeAdObject data = new NativeAdObject(adFlowType);
            adObjectMap.put(adFlowType, data);
        }
        adObjectMap.get(adFlowType).show(ID,adFlowType,marginTop,nWidth,nHeight);
    }

    public static void destroy() {
        // Releases only each flow's SDK ad object; the inflated views stay attached and the map
        // entries remain, so a later show on any flow still works.
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            entry.getValue().destroy();
        }
    }

    public static void clear(int nAdFlowType) {
        // An unknown flow type is ignored, because objects exist only for types that have been
        // shown at least once.
        if (adObjectMap.get(nAdFlowType) != null) {
            adObjectMap.get(nAdFlowType).clear();
        }
    }

    public static void clear() {
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            // the banner flow (type 2) is left alone
            if (entry.getKey() != 2) {
                entry.getValue().clear();
            }
        }
    }

    public static void hideNativeAD(int nAdFlowType) {
        // Hides without tearing down: the view and loaded ad survive, so resumeNativeAD can reveal
        // the same ad again.
        if (adObjectMap.get(nAdFlowType) != null) {
            adObjectMap.get(nAdFlowType).hideNativeAD();
        }
    }

    public static void hideNativeAD() {
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            // Like the bulk clear, the bulk hide skips flow 2, so that flow has to be hidden by
            // passing its type explicitly.
            if (entry.getKey() != 2) {
                entry.getValue().hideNativeAD();
            }
        }
    }

    public static void resumeNativeAD(int nAdFlowType) {
        // Delegates to the object's resume, which reveals the view only if its ad has already
        // rendered.
        if (adObjectMap.get(nAdFlowType) != null) {
            adObjectMap.get(nAdFlowType).resumetNativeAD();
        }
    }

    public static void resumeNativeAD() {
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            if (entry.getKey() != 2) {
                entry.getValue().resumetNativeAD();
            }
        }
    }

    public static boolean getNativeHide(int nAdFlowType) {
        // The stored nAdFlowType always equals the map key it was created under, so this matches
        // the entry for the requested type. A type that was never shown returns false, meaning
        // "not hidden".
        for (Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
            if (entry.getValue().nAdFlowType == nAdFlowType) {
                return entry.getValue().getNativeHide();
            }
        }

        return false;
    }

    /**
     * Entries are never removed: clear only detaches the view and destroys the SDK ad, leaving the
     * object ready for the next show on that flow.
     */
    private static Map<Integer, NativeAdObject> adObjectMap = new HashMap<Integer, NativeAdObject>(); // 管理多个广告流，每个流同一时间只显示一个

    public static class NativeAdObject {
        /**
         * Per-flow state; the three flags coordinate the asynchronous load and render with clear,
         * hide and resume calls that may arrive while the ad is still in flight.
         */
        public int nAdFlowType = -1;
        private View adverView = null;
        private RelativeLayout mExpressContainer = null;
        private TTNtExpressObject mTTAd = null;
        private boolean mHasShowDownloadActive = false;
        /**
         * Set to false by clear and back to true by show; onRenderSuccess checks it to drop an ad
         * whose flow was cleared while it rendered.
         */
        private boolean bCanShowAd = true;
        /**
         * Remembers a hide request so a render that finishes later keeps the view GONE instead of
         * showing it.
         */
        private boolean bInHide = false;
        private boolean bAdReady = false;//当前广告是否准备好了

        public NativeAdObject(final int adFlowType) {
            nAdFlowType = adFlowType;
        }

        /**
         * Releases only the SDK ad object; view removal happens in clear and at the start of show.
         */
        public void destroy() {
            if (mTTAd != null) {
                mTTAd.destroy();
                mTTAd = null;
            }
        }

        public void clear() {
            // Set before posting to the UI thread so a render callback that runs first already
            // sees the flow as cleared.
            bCanShowAd = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null) {
                        ViewParent parent = adverView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adverView);
                        }
                        // Nulling the view also makes pending load callbacks treat their results
                        // as stale, because they compare against the view captured at request
                        // time.
                        adverView = null;
                    }

                    //彻底销毁
                    destroy();
                }
            });

        }

        public void hideNativeAD(){
            System.out.println("showNativeAD hideNativeAD");
            // The flag is set immediately, but the visibility change waits for the UI thread. A
            // render success that runs in between therefore leaves the view GONE.
            bInHide=true;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adverView != null) {
                        adverView.setVisibility(View.GONE);
                    }
                }
            });
            // Only flow 7 notifies Lua of hide and resume, and only when a view exists for it.
            if (nAdFlowType == 7 && adverView != null) {
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_closed", "");
                    }
                });
            }
        }

        public void resumetNativeAD(){
            System.out.println("showNativeAD resumetNativeAD");
            // Clearing the flag lets a render that finishes later show the view on its own.
            bInHide=false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without bAdReady the empty, still-loading layout would appear; the view
                    // stays GONE until onRenderSuccess shows it.
                    if (adverView != null && bAdReady) {
                        adverView.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (nAdFlowType == 7 && adverView != null) {
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_success", "");
                    }
                });
            }
        }

        public void show(final String ID,final int adFlowType,final int marginTop,final int nWidth,final int nHeight) {
            System.out.println("showNativeAD show ID = " + ID);
            bCanShowAd = true;
            bInHide = false;
            // Resets all flags for a new request, undoing any earlier clear or hide on this flow.
            bAdReady = false;
            sCocos2dxHelperListener.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //每次都是重新创建一个view
                    if (adverView != null) {
                        ViewParent parent = adverView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adverView);
                            adverView = null;
                        }
                    }
                    //mTTAd重新获取前 销毁旧的
                    destroy();

                    LayoutInflater inflater = LayoutInflater.from(_activity);
                    // Inflated with no root and then added on top of the activity content at full
                    // width, so marginTop positions the ad from the top of the screen.
                    adverView = inflater.inflate(R.layout.activity_native_express_ad, null);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,  // 宽度匹配父容器
                            RelativeLayout.LayoutParams.WRAP_CONTENT   // 高度自适应
                    );
                    _activity.addContentView(adverView, params);
                    // Stays GONE until onRenderSuccess, which also sets bAdReady; getNativeHide
                    // therefore reports true while an ad is still loading.
                    adverView.setVisibility(View.GONE);//开始隐藏 等渲染成功了显示

                    mExpressContainer = (RelativeLayout)adverView.findViewById(R.id.express_container);
                    ViewGroup.MarginLayoutParams layoutParams=((ViewGroup.MarginLayoutParams)mExpressContainer.getLayoutParams());
                    layoutParams.topMargin = marginTop;
                    mExpressContainer.setLayoutParams(layoutParams);
                    mExpressContainer.removeAllViews();

                    RelativeLayout adTag = (RelativeLayout)adverView.findViewById(R.id.ad_tag);
                    ViewGroup.MarginLayoutParams adTagLayoutParams = (ViewGroup.MarginLayoutParams)adTag.getLayoutParams();
                    // Each overlay is placed relative to marginTop. For marginTop 300, the tag
                    // sits at 302 and the background at 280 for flow 2 or 293 otherwise; the close
                    // button sits 20 px above marginTop plus 10 dp.
                    adTagLayoutParams.topMargin = marginTop + 2;
                    adTag.setLayoutParams(adTagLayoutParams);
                    adTag.setVisibility(View.GONE);

                    RelativeLayout adBgContainer = (RelativeLayout) adverView.findViewById(R.id.ad_bg_container);
                    ViewGroup.MarginLayoutParams adBgContainerLayoutParams = (ViewGroup.MarginLayoutParams) adBgContainer.getLayoutParams();
                    // Flow 2 gets a larger background offset to leave room for the close button
                    // above the ad.
                    adBgContainerLayoutParams.topMargin = adFlowType == 2 ? (marginTop - 20) : (marginTop - 7);
                    adBgContainer.setLayoutParams(adBgContainerLayoutParams);
                    final ImageView adBg = (ImageView) adBgContainer.findViewById(R.id.ad_bg);

                    RelativeLayout bgImageClose = (RelativeLayout) adverView.findViewById(R.id.bg_image_close);
                    ViewGroup.MarginLayoutParams bgImageCloseLayoutParams = (ViewGroup.MarginLayoutParams) bgImageClose.getLayoutParams();
                    bgImageCloseLayoutParams.topMargin = marginTop - 20 + UIUtils.dp2px(_activity, 10.0f);
                    bgImageClose.setLayoutParams(bgImageCloseLayoutParams);
                    bgImageClose.setVisibility(View.GONE);

                    float expressViewWidth;
                    float expressViewHeight;

                    if (adFlowType == 2) {
                        // The width is the screen width minus 40 px, converted to dp for the SDK.
                        // On a 1080-pixel screen the ad is asked to fit 1040 px, and the
                        // background below is dp2px of that plus 40, so it stays 40 px wider than
                        // the ad container.
                        expressViewWidth = UIUtils.px2dip(_activity, (_activity.getResources().getDisplayMetrics().widthPixels) - 40);
                        // 100 is in dp, as are the other sizes passed to
                        // setExpressViewAcceptedSize.
                        expressViewHeight = 100;

                        // A banner placed in the lower half of the screen gets height 0,
                        // meaning it fills the remaining space below it.
                        if (marginTop > _activity.getResources().getDisplayMetrics().heightPixels / 2) {
                            // The slot still asks the SDK for height 0; only the container and
                            // background use the computed fill height.
                            expressViewHeight = 0;
                        }

                        adBg.setImageResource(R.drawable.banner_bg);
                        ViewGroup.LayoutParams bgParams = adBg.getLayoutParams();
                        bgParams.width = UIUtils.dp2px(_activity, expressViewWidth) + 40;
                        // with no requested height the container takes the screen space below marginTop
                        float containerHeight = expressViewHeight;
                        if (expressViewHeight == 0) {
                            // For example, with a real screen height of 2400 px and marginTop
                            // 1500, the container gets 880 px, converted to dp, and the background
                            // 40 px more.
                            containerHeight = UIUtils.px2dip(_activity, UIUtils.getRealHeight(_activity) - marginTop - 20);
                        }
                        bgParams.height = UIUtils.dp2px(_activity, containerHeight) + 40;

                        adBg.setLayoutParams(bgParams);

                        bgImageClose.setVisibility(View.VISIBLE);
                        ImageView btnClose = (ImageView) bgImageClose.findViewById(R.id.image_close);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The close button does a full clear, which removes the view and
                                // destroys the ad rather than just hiding it.
                                clear();
                            }
                        });

                        adTag.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams containerParams = mExpressContainer.getLayoutParams();
                        // The container is sized to exactly the requested ad size, while the
                        // background above is padded by 40 px so it frames the ad.
                        containerParams.width = UIUtils.dp2px(_activity, expressViewWidth);
                        containerParams.height = UIUtils.dp2px(_activity, containerHeight);
                        mExpressContainer.setLayoutParams(containerParams);

                    } else {
                        // For other flows the caller supplies the size in dp; the background is
                        // drawn 14 px larger in each dimension so it frames the ad.
                        expressViewWidth = nWidth;
                        expressViewHeight = nHeight;

                        adBg.setImageResource(R.drawable.native_award_bg);
                        ViewGroup.LayoutParams bgParams = adBg.getLayoutParams();
                        bgParams.width = UIUtils.dp2px(_activity, expressViewWidth) + 14;
                        bgParams.height = UIUtils.dp2px(_activity, expressViewHeight) + 14;
                        adBg.setLayoutParams(bgParams);
                    }

                    System.out.println("expressViewWidth = " + expressViewWidth + "expressViewHeight = " + expressViewHeight);

                    // Requests a single ad sized to the computed values, with deep links enabled;
                    // only the first ad of the result is ever used.
                    VfSlot adSlot = new VfSlot.Builder()
                            .setCodeId(ID)
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                            .setAdLoadType(TTAdLoadType.LOAD)
                            .build();

                    // The load callback can arrive after a newer show() on the same flow; the view
                    // captured here ties the result to the request that made it.
                    final View requestView = adverView;
                    mTTAdNative.loadNtExpressVn(adSlot, new TTVfNative.NtExpressVfListener() {
                        @Override
                        public void onError(int code, String message) {
                            System.out.println("native load error : " + code + ", " + message);
                            // A newer show or a clear has replaced or nulled the view, so this
                            // error belongs to an outdated request and must not clear the current
                            // ad or report to Lua.
                            if (adverView != requestView) {
                                return;
                            }
                            // A failed load removes the hidden layout so that no empty frame is
                            // left behind before Lua is told about the error.
                            clear();
                            sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
                                }
                            });
                        }

                        @Override
                        public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                            System.out.println("native onNativeExpressAdLoad ");
                            // An empty result is ignored; the layout then stays GONE until the
                            // next show or clear.
                            if (ads == null || ads.size() == 0) {
                                return;
                            }
                            if (adverView != requestView) {
                                // Stale results are destroyed at once because nothing else holds a
                                // reference to them.
                                for (TTNtExpressObject staleAd : ads) {
                                    staleAd.destroy();
                                }
                                return;
                            }
                            mTTAd = ads.get(0);
                            // Listeners are bound before render so the render callbacks are not
                            // missed.
                            bindAdListener(mTTAd, adFlowType);
                            // Rendering is asynchronous; the result arrives in onRenderSuccess or
                            // onRenderFail of the listener bound just before.
                            mTTAd.render();

                            System.out.println("showNativeAD 开始渲染");
                        }
                    });
                }
            });
        }

        /**
         * Wires an ad's interaction, dislike and download callbacks. The flow type is captured per
         * request so that Lua events name the flow that showed the ad.
         */
        private void bindAdListener(TTNtExpressObject ad, final int adFlowType) {
            ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                @Override
                public void onClicked(View view, int type) {
                    System.out.println("showNativeAD 广告被点击");
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Click and show events report the flow type as a string so Lua can
                            // tell the flows apart.
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
                        }
                    });
                }

                @Override
                public void onShow(View view, int type) {
                    System.out.println("showNativeAD 广告展示");
                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
                        }
                    });
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // A failed render only logs: the view stays GONE and bAdReady stays false, so
                    // a later resume will not reveal it.
                    System.out.println("showNativeAD Render fail msg " + msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    System.out.println("showNativeAD 渲染成功");


                    if (!bCanShowAd) {
                        System.out.println("not bCanShowAd");
                        // The flow was cleared while rendering, so this ad is thrown away instead
                        // of being attached.
                        clear();
                        return;
                    }

                    bAdReady = true;

                    if (mExpressContainer != null) {
                        // The container is emptied first so a repeated render callback cannot
                        // stack two ad views.
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView(view);

                        // A hide requested during loading wins; resumeNativeAD can reveal the view
                        // later because bAdReady is now set.
                        if (!bInHide) {
                            adverView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Flow 7 reports readiness here, and again through resumeNativeAD whenever it
                    // is revealed after a hide.
                    if (nAdFlowType == 7) {
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_success", "");
                            }
                        });
                    }
                }
            });

            bindDislike(ad, false, adFlowType);

            // download listener only for download-type ads (interaction type 4)
            if (ad.getInteractionType() != 4) {
                return;
            }
            // These callbacks only log download progress and change no state other than the
            // one-time log flag.
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    System.out.println("点击开始下载");

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // The flag belongs to the object and is not reset in this class, so only the
                    // first active-download callback of its lifetime is logged.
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

        private void bindDislike(TTNtExpressObject ad, boolean customStyle, final int adFlowType) {
            // Choosing a dislike reason tears the flow down completely, the same way the close
            // button does.
            ad.setDislikeCallback(_activity, new TTVfDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    System.out.println("点击 " + value);

                    clear();

                    // Flow 7 receives its own closed event in addition to the generic one below,
                    // which every flow gets with its type.
                    if (nAdFlowType == 7) {
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_native_ad_closed", "");
                            }
                        });
                    }

                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adFlowType));
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // Cancelling the dislike dialog leaves the ad shown.
                    System.out.println("点击取消 ");
                }

                @Override
                public void onShow() {

                }
            });
        }

        public boolean getNativeHide() {
            // True only when a view exists and is GONE. This covers an explicit hide and also an
            // ad that is still loading or failed to render; a cleared flow has no view and returns
            // false.
            return adverView != null && adverView.getVisibility() == View.GONE;
        }
    }
}
