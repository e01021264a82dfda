/*
 * Loads and shows rewarded video ads from an ad SDK for a Cocos2d-x Lua game, and keeps one
 * AdObject per ad code ID. init must run first: it stores the activity and helper listener and
 * builds the native loader that loadAd uses. show runs on the UI thread and either plays an ad
 * that is both loaded and cached or falls through to loadAd. The load callbacks store the ad, play
 * it when AdUtil's shared should-play flag is set, and report load errors, show, click, close and
 * reward to Lua on the GL thread. When an ad is closed, show is called again so the next ad gets
 * requested.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bykv.vk.openvk.TTAdLoadType;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfConstant;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class RewardVideoAd {
    /**
     * Set by init; show, loadAd and every callback use it to hop onto the UI thread or the GL
     * thread, so init must run before any of them.
     */
    static public Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    private static Activity _activity;
    /**
     * Built by init from the activity; loadAd issues every request through it.
     */
    private static TTVfNative mTTAdNative;
    /**
     * Per-ID ad state, created lazily in show; the loadAd callbacks read adObjectMap.get(ID)
     * without creating it and rely on show having added the entry first.
     */
    private static Map<String, AdObject> adObjectMap = new HashMap<String, AdObject>();

    public RewardVideoAd() {
    }

    /**
     * Stores the activity and listener before building the loader, because createVfNative receives
     * the activity just assigned.
     */
    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener) {
        _activity = activity;
        sCocos2dxHelperListener = cocos2dxHelperListener;

        mTTAdNative = AdUtil.get().createVfNative(_activity);

    }

    public static void destroy() {
    }

    /**
     * Plays a ready ad for ID or requests one; adFlowType is stored on the ID's entry and echoed
     * back to Lua in every later callback for that ID.
     */
    public static void show(final String ID, final int adFlowType, final String userId) {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (adObjectMap.get(ID) == null) {
                    AdObject adObject = new AdObject();
                    adObjectMap.put(ID, adObject);
                }
                // Overwritten on each call, so callbacks report the flow type of the latest show:
                // show("a", 3, u) followed by show("a", 5, u) makes later Lua calls receive "5".
                adObjectMap.get(ID).nAdFlowType = adFlowType;

                // Both conditions are needed because they come from different callbacks:
                // onRdVideoVrLoad stores the ad object and onRdVideoCached sets mCached.
                if (adObjectMap.get(ID).mCached && adObjectMap.get(ID).mttRewardVideoAd != null) {
                    if (AdUtil.getShouldPlayVideo()) {
                        System.out.println("rewardVideoAd mCached == true && mttFullVideoAd != null && AdUtil.getShouldPlayVideo() == true");
                        // The flag is cleared before playing so that a later cached callback or
                        // show does not start the same request a second time.
                        AdUtil.setShouldPlayVideo(false);
                        adObjectMap.get(ID).mttRewardVideoAd.showRdVideoVr(_activity, TTVfConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        // Dropping the reference and the cached mark makes the next show take the
                        // loadAd branch instead of replaying a shown ad.
                        adObjectMap.get(ID).mttRewardVideoAd = null;
                        adObjectMap.get(ID).mCached = false;
                    } else {
                        // A ready ad with the flag off is kept as it is; nothing is played or
                        // loaded.
                        System.out.println("rewardVideoAd getShouldPlayVideo false");
                    }
                } else {
                    System.out.println("rewardVideoAd loadAd");
                    loadAd(ID, userId);
                }

            }
        });
    }


    /**
     * Builds the request slot for code ID and user and starts an asynchronous load whose callbacks
     * update the ID's AdObject.
     */
    public static void loadAd(final String ID, final String userId) {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //step3:创建激励视频广告请求参数AdSlot,具体参数含义参考文档
                VfSlot adSlot = new VfSlot.Builder()
                        .setCodeId(ID)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(500, 500)
                        .setUserID(userId)//用户id,必传参数
                        .setMediaExtra("media_extra") //附加参数，可选
                        .setOrientation(1)//必填参数，期望视频的播放方向
                        .setAdLoadType(AdUtil.getShouldPlayVideo() ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD)
                        .build();
                //step4:请求广告，调用激励视频广告异步请求接口
                mTTAdNative.loadRdVideoVr(adSlot, new TTVfNative.RdVideoVfListener() {
                    @Override
                    public void onError(int code, String message) {
                        System.out.println("rewardVideoAd onError code = " + code + " message = " + message);

                        // Errors reach Lua only while a play is pending, so a failed background
                        // preload stays silent apart from the log line.
                        if (AdUtil.getShouldPlayVideo()) {
                            sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                                }
                            });
                        }
                    }

                    @Override
                    public void onRdVideoCached() {
                        System.out.println("rewardVideoAd video cached");
                    }

                    @Override
                    public void onRdVideoCached(TTRdVideoObject ad) {
                        System.out.println("rewardVideoAd video cached 22");

                        // Marked cached before the flag check so that a preloaded ad can be played
                        // by a later show, whose check needs both mCached and the stored ad.
                        adObjectMap.get(ID).mCached = true;
                        if (!AdUtil.getShouldPlayVideo()) {
                            System.out.println("rewardVideoAd onRdVideoCached 预加载");
                            return;
                        }

                        // Playing here needs the ad object stored by onRdVideoVrLoad; without it
                        // only mCached is left set.
                        if (adObjectMap.get(ID).mttRewardVideoAd != null) {
                            System.out.println("rewardVideoAd showRewardVideoAd");
                            AdUtil.setShouldPlayVideo(false);
                            adObjectMap.get(ID).mttRewardVideoAd.showRdVideoVr(_activity,
                                    TTVfConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                            adObjectMap.get(ID).mttRewardVideoAd = null;
                            adObjectMap.get(ID).mCached = false;
                        }

                    }

                    @Override
                    public void onRdVideoVrLoad(final TTRdVideoObject ad) {
                        System.out.println("rewardVideoAd onRdVideoVrLoad");

                        // The new ad replaces any previous one for this ID, and mCached is reset
                        // to false until the cached callback for it arrives.
                        adObjectMap.get(ID).mttRewardVideoAd = ad;
                        adObjectMap.get(ID).mCached = false;
                        adObjectMap.get(ID).mttRewardVideoAd.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
                            @Override
                            public void onShow() {
                                // Clears the pending-play flag once the ad is on screen, so a
                                // cached callback arriving later will not try to play again.
                                AdUtil.setShouldPlayVideo(false);
                                System.out.println("rewardVideoAd show");

                                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                                    }
                                });
                            }

                            @Override
                            public void onVideoBarClick() {
                                System.out.println("rewardVideoAd bar click");

                                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adObjectMap.get(ID).nAdFlowType));
                                    }
                                });

                            }

                            @Override
                            public void onClose() {

                                System.out.println("rewardVideoAd close");
                                // With the flag off and the ad already cleared when it was shown,
                                // the show call below goes to loadAd, which then requests with
                                // PRELOAD; the next ad is cached but not played.
                                AdUtil.setShouldPlayVideo(false);

                                // Starts loading the next ad right after this one is closed
                                show(ID, adObjectMap.get(ID).nAdFlowType, userId);

                                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Lua is told about the close after the reload has been
                                        // posted; the flow type passed is the one stored on the
                                        // ID's entry.
                                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adObjectMap.get(ID).nAdFlowType));

                                    }
                                });
                            }

                            @Override
                            public void onVideoComplete() {

                                System.out.println("rewardVideoAd complete");
                            }

                            @Override
                            public void onVideoError() {

                                System.out.println("rewardVideoAd error");
                            }

                            //视频激励校验
                            @Override
                            public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                String msgReward = "rewardVideoAd verify:" + rewardVerify + " amount:" + rewardAmount +
                                        " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                                System.out.println(msgReward);

                            }

                            @Override
                            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                                System.out.println("Callback --> rewardVideoAd has onRewardArrived " + "奖励是否有效：" + isRewardValid + "奖励类型：" + rewardType);
                                // An invalid reward only logs the error code and message read from
                                // extraInfo and returns without notifying Lua.
                                if (!isRewardValid) {
                                    System.out.println("发送奖励失败 code：" + extraInfo.getInt("reward_extra_key_error_code") + "\n msg：" + extraInfo.getString("reward_extra_key_error_msg"));
                                    return;
                                }

                                // Only reward type 0 reaches Lua, and it always passes the fixed
                                // string "0" rather than the flow type.
                                if (rewardType == 0) {
                                    sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_play_reward_ad_success", "0");
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onSkippedVideo() {
                                System.out.println("rewardVideoAd has onSkippedVideo");
                            }
                        });
                        // The download listener only logs progress and state changes; it changes
                        // no ad state and makes no Lua call.
                        adObjectMap.get(ID).mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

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

    /**
     * Holds the per-ID state: the loaded ad object, whether the SDK has cached it, and the flow
     * type most recently given to show.
     */
    private static class AdObject {
        private TTRdVideoObject mttRewardVideoAd;
        private boolean mCached = false;
        /**
         * Stays 6 until show sets it; callbacks read it from the map entry at the time they run,
         * not when the request was made.
         */
        private int nAdFlowType = 6;//广告请求流程
    }
}
