/*
 * Shows a full-screen splash ad from the bykv ad SDK over a Cocos2d-x activity and reports what
 * happens to it to Lua. init must run first, because show uses the activity, helper listener and
 * ad loader that init stores. show inflates a hidden overlay on the UI thread and requests one
 * express ad sized to the screen. When the ad renders, the overlay puts it in place, becomes
 * visible and starts a once-per-second countdown. The countdown, the close button, a dislike
 * choice, load or render errors, and a resume after a stop in flow type 1 all end in clear, which
 * removes the overlay and destroys the ad; because all state is static, the class tracks one
 * splash ad at a time.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class NativeSplashAd {

	private static Activity _activity;
	/**
	 * The currently loaded ad, set in the load callback and released by destroy.
	 */
	private static TTNtExpressObject mTTAd;
	/**
	 * Root of the inflated overlay; getInSplashAd and the lifecycle hooks treat non-null as a
	 * splash being on screen or loading.
	 */
	private static View adverView;
	/**
	 * Created when the class initializes, so it is bound to the looper of that thread; mCounter
	 * ticks run on it.
	 */
	private static Handler mHander = new Handler();
	private static RelativeLayout mExpressContainer;
	private static TextView tvTime;
	/**
	 * Seconds left in the countdown; show resets it to 5 and each mCounter tick decrements it.
	 */
	private static int mCount = 5;
	/**
	 * Set by onAdStop in flow type 1 so that the next onAdResume closes the splash.
	 */
	private static boolean mForceGoMain = false;
	/**
	 * Value 1 enables the after-launch Lua call in clear and the close-on-resume handling after a
	 * stop.
	 */
	public static int nAdFlowType = -1; // 广告流程ID

	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

	/**
	 * Must run before show, clear or removeSplashAd, which all use the listener and the loader
	 * created here.
	 */
	public static void init(Activity ctx, Cocos2dxHelper.Cocos2dxHelperListener listener) {
		_activity = ctx;
		sCocos2dxHelperListener = listener;
		mTTAdNative = AdUtil.get().createVfNative(_activity);
	}

	/**
	 * A second call does nothing, because mTTAd is nulled after the ad is destroyed.
	 */
	public static void destroy() {
		if (mTTAd != null) {
			mTTAd.destroy();
			mTTAd = null;
		}
	}

	/**
	 * Stops the countdown at once, then removes the overlay and destroys the ad on the UI thread;
	 * only for flow type 1 does it also notify Lua on the GL thread.
	 */
	public static void clear() {
		mHander.removeCallbacks(mCounter);
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adverView != null) {
					ViewParent parent = adverView.getParent();
					if (parent instanceof ViewGroup) {
						((ViewGroup) parent).removeView(adverView);
					}
					adverView = null;
				}
				NativeSplashAd.destroy();
			}
		});
		if(nAdFlowType == 1){
			sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_lanuchSplashAd_after", "");
				}
			});
		}
	}

	/**
	 * Ad loader created in init through AdUtil; show calls loadNtExpressVn on it.
	 */
	private static TTVfNative mTTAdNative;

	/**
	 * ID is the ad slot code id; the flow type is stored statically and also captured by every Lua
	 * callback of this request.
	 */
	public static void show(final String ID, final int nAdFlowType) {
		System.out.println("showNativeAD show ID = " + ID);
		NativeSplashAd.nAdFlowType = nAdFlowType;

		mCount = 5;

		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Tears down any previous overlay and ad so a repeated show does not stack views
				// or keep the old ad object alive.
				if (adverView != null) {
					ViewParent parent = adverView.getParent();
					if (parent instanceof ViewGroup) {
						((ViewGroup) parent).removeView(adverView);
						adverView = null;
					}
					mHander.removeCallbacks(mCounter);
				}
				destroy();

				adverView = LayoutInflater.from(_activity).inflate(R.layout.activity_native_splash, null);
				RelativeLayout.LayoutParams varams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The overlay is added hidden and made visible only in onRenderSuccess, so a
				// failed load never shows an empty screen.
				_activity.addContentView(adverView, varams);
				adverView.setVisibility(View.GONE);

				mExpressContainer = adverView.findViewById(R.id.express_container);
				mExpressContainer.removeAllViews();

				RelativeLayout bgLogoLayout = adverView.findViewById(R.id.bg_logo);
				bgLogoLayout.setVisibility(View.GONE);

				// The SDK size is in dp, so the full screen width in pixels is converted first.
				float expressViewWidth = UIUtils.px2dip(_activity, _activity.getResources().getDisplayMetrics().widthPixels);
				// On screens shorter than twice their width, the request passes height 0.
				float expressViewHeight = 0;
				System.out.println(">>>>>>UIUtils.getRealHeight(_activity) " + UIUtils.getRealHeight(_activity) / _activity.getResources().getDisplayMetrics().widthPixels);
				// tall screens (height/width >= 2) show the logo below the ad
				if (UIUtils.getRealHeight(_activity) / _activity.getResources().getDisplayMetrics().widthPixels >= 2) {
					// Example: a 1080 x 2400 screen has a ratio of about 2.2, so the height
					// becomes 2400 - 135 = 2265 px, converted to dp, and the logo strip shows below the ad.
					expressViewHeight = UIUtils.px2dip(_activity, UIUtils.getRealHeight(_activity) - 135);
					bgLogoLayout.setVisibility(View.VISIBLE);
				} else {
					// Shorter screens keep the logo hidden and instead raise the click hint by 72
					// dp, raise the touch area by 160 dp, and pull the second touch area 80 dp
					// upward through a negative top margin.
					View bgImageClick = adverView.findViewById(R.id.bg_image_click);
					ImageView imageClick = bgImageClick.findViewById(R.id.image_click);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageClick.getLayoutParams();
					params.bottomMargin = UIUtils.dp2px(_activity, 72);
					imageClick.setLayoutParams(params);

					View touchBg = adverView.findViewById(R.id.touch_bg);
					RelativeLayout touchBgReal = touchBg.findViewById(R.id.touch_bg_real);
					RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)touchBgReal.getLayoutParams();
					params3.bottomMargin = UIUtils.dp2px(_activity, 160);
					touchBgReal.setLayoutParams(params3);

					RelativeLayout touchBg2 = adverView.findViewById(R.id.touch_bg2);
					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)touchBg2.getLayoutParams();
					params2.topMargin = UIUtils.dp2px(_activity, 80) * (-1);
					touchBg2.setLayoutParams(params2);
				}
				System.out.println("expressViewWidth = " + expressViewWidth + "expressViewHeight = " + expressViewHeight);

				VfSlot adSlot = new VfSlot.Builder().setCodeId(ID).setSupportDeepLink(true).setAdCount(1) //请求1条广告
						.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
						.setAdLoadType(TTAdLoadType.LOAD)
						.build();

				// The callbacks run later; the ID and flow type they report come from this call's
				// parameters.
				mTTAdNative.loadNtExpressVn(adSlot, new TTVfNative.NtExpressVfListener() {
					@Override
					public void onError(int code, String message) {
						System.out.println("native load error : " + code + ", " + message);
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(nAdFlowType));
							}
						});
						// clear also removes the hidden overlay, so getInSplashAd returns false
						// afterwards.
						clear();
					}

					@Override
					public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
						System.out.println("native onNativeExpressAdLoad ");
						if (ads == null || ads.size() == 0) {
							return;
						}
						// Only the first ad is used; render leads to onRenderSuccess or
						// onRenderFail.
						mTTAd = ads.get(0);
						bindAdListener(mTTAd, nAdFlowType);
						mTTAd.render();
						System.out.println("showNativeAD 开始渲染");
					}
				});
			}
		});
	}

	/**
	 * Makes the downloading message log only once.
	 */
	private static boolean mHasShowDownloadActive = false;

	/**
	 * Wires display, click, render and dislike callbacks, plus download progress for interaction
	 * type 4; each Lua call carries this request's flow type.
	 */
	private static void bindAdListener(TTNtExpressObject ad, final int nAdFlowType) {
		ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
			@Override
			public void onClicked(View view, int type) {
				System.out.println("showNativeAD 广告被点击");
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(nAdFlowType));
					}
				});
			}

			@Override
			public void onShow(View view, int type) {
				System.out.println("showNativeAD 广告展示");
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(nAdFlowType));
					}
				});
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				System.out.println("showNativeAD Render fail msg " + msg + " code:" + code);
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(nAdFlowType));
					}
				});
				clear();
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				System.out.println("showNativeAD 渲染成功");

				// The rendered view replaces any earlier content; the null checks cover a clear
				// that ran before rendering finished.
				if (mExpressContainer != null) {
					mExpressContainer.removeAllViews();
					mExpressContainer.addView(view);
				}

				if (adverView != null) {
					adverView.setVisibility(View.VISIBLE);
					tvTime = (TextView)adverView.findViewById(R.id.time_text);
					// Starts the countdown; the first tick runs immediately and shows 5s.
					mHander.post(mCounter);
					// close button dismisses the ad
					ImageView close = adverView.findViewById(R.id.image_close);
					close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NativeSplashAd.clear();
						}
					});
				}
			}
		});
		// Dislike is bound for every ad, before the interaction-type check can return early.
		bindDislike(ad, false, nAdFlowType);
		// only download-type ads get a download listener
		if (ad.getInteractionType() != 4) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {

			@Override
			public void onIdle() {
				System.out.println("点击开始下载");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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
	 * Choosing a dislike reason closes the splash and tells Lua it was closed; cancelling only
	 * logs.
	 */
	private static void bindDislike(TTNtExpressObject ad, boolean customStyle, final int nAdFlowType) {
		ad.setDislikeCallback(_activity, new TTVfDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				System.out.println("点击 " + value);
				clear();

				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(nAdFlowType));
					}
				});
			}

			@Override
			public void onCancel() {
				System.out.println("点击取消 ");
			}

			@Override
			public void onShow() {
			}
		});
	}

	/**
	 * Same teardown as clear, but with no Lua callback for any flow type.
	 */
	public static void removeSplashAd() {
		mHander.removeCallbacks(mCounter);
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adverView != null) {
					ViewParent parent = adverView.getParent();
					if (parent instanceof ViewGroup) {
						((ViewGroup) parent).removeView(adverView);
					}
					adverView = null;
				}
				NativeSplashAd.destroy();
			}
		});
	}

	/**
	 * Resumes the countdown from the remaining mCount; after a stop in flow type 1 the splash is
	 * closed instead, and clear's removeCallbacks cancels the restarted ticker.
	 */
	public static void onAdResume() {
		System.out.println("开屏广告 onResume");
		if (adverView != null) {
			mHander.post(mCounter);
		}
		if (nAdFlowType == 1 && adverView != null && mForceGoMain) {
			clear();
		}
	}

	/**
	 * Only flow type 1 with an overlay present sets the close-on-resume flag.
	 */
	public static void onAdStop() {
		System.out.println("开屏广告 onStop");
		if (nAdFlowType == 1 && adverView != null) {
			mForceGoMain = true;
		}
	}

	/**
	 * Freezes the countdown while paused; mCount keeps its value for onAdResume.
	 */
	public static void onAdPause() {
		System.out.println("开屏广告 onPause");
		if (adverView != null) {
			mHander.removeCallbacks(mCounter);
		}
	}

	/**
	 * True from when show's UI task inflates the overlay until clear or removeSplashAd removes it.
	 */
	public static boolean getInSplashAd() {
		return adverView != null;
	}

	/**
	 * Each tick shows mCount, schedules the next tick one second later, and then decrements.
	 * Starting from 5, the labels read 5s through 0s. The tick that finds mCount at -1, about six
	 * seconds after the first, calls clear, whose removeCallbacks cancels the tick just scheduled.
	 */
	private static Runnable mCounter = new Runnable() {
		@Override
		public void run() {
			if (tvTime != null) {
				tvTime.setText(mCount + "s");
			}
			mHander.postDelayed(this, 1000);
			if (mCount < 0) {
				NativeSplashAd.clear();
			}
			mCount--;
		}
	};

}
