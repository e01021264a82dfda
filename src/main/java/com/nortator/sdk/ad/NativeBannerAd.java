/*
 * Shows one template-rendered native banner ad over a Cocos2d-x activity and reports its lifecycle
 * to Lua global functions. init must run first. It stores the activity, the helper listener used
 * to hop between the UI and GL threads, and the loader that show depends on. The static methods
 * forward to one lazily created NativeAdObject. That object requests an ad on the UI thread,
 * renders it, inflates an overlay layout offset by the requested top margin, and adds the overlay
 * to the activity's content. The flags bCanShowAd, bInHide and bAdReady are shared between the
 * public calls and the ad callbacks, and they decide whether a late render is shown, kept hidden
 * or dropped.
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

public class NativeBannerAd {
	/**
	 * Created in init; show dereferences it, so init must be called before the first show.
	 */
	private static TTVfNative mTTAdNative;
	private static Activity _activity = null;
	/**
	 * Every deferred step uses this to post view work to the UI thread and Lua calls to the GL
	 * thread.
	 */
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener = null;

	/**
	 * Created by the first show and never reset to null here, so later shows reuse the same object
	 * and its state.
	 */
	private static NativeAdObject adObject = null;
	public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener cocos2dxHelperListener)
	{
		_activity = activity;
		sCocos2dxHelperListener = cocos2dxHelperListener;
		mTTAdNative = AdUtil.get().createVfNative(_activity);
	}

	/**
	 * ID is the ad slot code id, adFlowType is passed back to Lua as a string in every callback,
	 * and nMarginTop is the overlay's top offset in pixels.
	 */
	public static void show(final String ID, final int adFlowType ,final int nMarginTop)
	{
		//建立一个实例
		if (adObject == null) {
			adObject = new NativeAdObject(adFlowType);
		}

		adObject.show(ID,adFlowType,nMarginTop);
	}

	/**
	 * Releases only the held ad object; an attached overlay stays on screen, while clear removes
	 * both.
	 */
	public static void destroy()
	{
		if (adObject != null) {
			adObject.destroy();
		}
	}

	/**
	 * Calls made before any show do nothing, because adObject is still null.
	 */
	public static void clear()
	{
		if (adObject != null) {
			adObject.clear();
		}
	}

	public static void hideNativeBannerAD() {
		if (adObject != null) {
			adObject.hideNativeBannerAD();
		}
	}

	public static void resumeNativeBannerAD() {
		if (adObject != null) {
			adObject.resumetNativeBannerAD();
		}
	}

	/**
	 * Returns false both when show was never called and when no overlay is attached.
	 */
	public static boolean getNativeBannerHide() {
		if (adObject != null) {
			return adObject.getNativeBannerHide();
		}
		return  false;
	}

    public static class NativeAdObject
	{
		public int nAdFlowType = -1;
		public int nMarginTop = -1;
		/**
		 * Requested ad size in dp, recomputed on each show; a height of 0 means the height is left
		 * open and onRenderSuccess fills down to the screen bottom.
		 */
		public float nExpressViewWidth = -1;
		public float nExpressViewHeight = -1;
		/**
		 * Root of the inflated overlay added to the activity content; it is null when nothing is
		 * attached.
		 */
		private View adverView = null;
		private RelativeLayout mExpressContainer = null;  //模板广告容器
		private TTNtExpressObject mTTAd = null;  // 模板广告
		private boolean mHasShowDownloadActive = false;   //是否激活激活下载
		private boolean bCanShowAd = true;  //当前模板广告是否还可用（没有清除）
		private boolean bInHide = false;  //当前模板广告是否隐藏
		private boolean bAdReady = false;  //已经准备好显示

		public NativeAdObject (int adFlowType)
		{
			this.nAdFlowType = adFlowType;
		}

		/**
		 * After the first call mTTAd is null, so repeated calls do nothing.
		 */
		public void destroy()
		{
			//释放模板广告
			if (mTTAd != null) {
				mTTAd.destroy();
				mTTAd = null;
			}
		}

		public void clear()
		{
			// Set before posting the removal, so any render success reported after this call
			// returns early instead of attaching a new overlay.
			bCanShowAd = false;
			sCocos2dxHelperListener.runOnUiThread(new Runnable(){
				public void run(){
					//清除模板广告的容器界面
					if (adverView != null) {
						ViewParent parent = adverView.getParent();
						if (parent instanceof ViewGroup) {
							((ViewGroup) parent).removeView(adverView);
						}
						adverView = null;
					}

					//清除模板广告
					destroy();
				}
			});
		}

		public void hideNativeBannerAD() {
			System.out.println("showNativeBannerAd hideNativeBannerAD");
			// Set immediately, so an overlay attached by a later render success starts out GONE.
			bInHide = true;
			sCocos2dxHelperListener.runOnUiThread(new Runnable(){
				public void run() {
					//隐藏模板广告的容器界面
					if (adverView != null) {
						adverView.setVisibility(View.GONE);
					}
				}
			});
		}

		public void resumetNativeBannerAD() {
			System.out.println("showNativeBannerAd resumetNativeBannerAD");
			// Clearing the flag lets the next render success show the overlay; the posted step
			// reveals an existing overlay only once bAdReady is set.
			bInHide = false;
			sCocos2dxHelperListener.runOnUiThread(new Runnable(){
				public void run() {
					//广告已准备好时重新显示模板广告的容器界面
					if (adverView != null && bAdReady) {
						adverView.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		public void  show(final String ID, final int adFlowType, int nMarginTop)
		{
			System.out.println("showNativeBannerAd show ID = "+ ID);
			// Resets state for the new request: rendering is allowed, the banner is not hidden,
			// and it counts as not ready until onRenderSuccess.
			bCanShowAd = true;
			bInHide = false;
			bAdReady = false;
			this.nMarginTop = nMarginTop;
			sCocos2dxHelperListener.runOnUiThread(new Runnable(){
				public void run() {
					//布局背景图的宽度(两侧整体边距 20)
					nExpressViewWidth = UIUtils.px2dip(_activity, _activity.getResources().getDisplayMetrics().widthPixels-40);
					nExpressViewHeight = 100;   // 广告展示的高度
					//显示的位置再一半的下面(安全范围内), 不能根据长宽比计算高度
					if (NativeAdObject.this.nMarginTop > (_activity.getResources().getDisplayMetrics().heightPixels/2)) {
						nExpressViewHeight = 0;
					}
					System.out.println("expressViewWidth = " +nExpressViewWidth+"expressViewHeight = "+ nExpressViewHeight);
					VfSlot adSlot = new VfSlot.Builder()
							.setCodeId(ID) //穿山甲信息流广告ID
							.setSupportDeepLink(true)   //支持 DeepLink
							.setAdCount(1) //请求 1 条广告
							.setExpressViewAcceptedSize(nExpressViewWidth,nExpressViewHeight) //期望模板广告view的size,单位dp
							.setAdLoadType(TTAdLoadType.LOAD)//广告加载类型
							.build();

					mTTAdNative.loadNtExpressVn(adSlot, new TTVfNative.NtExpressVfListener() {
						@Override
						public void onError(int code, String message) {
							System.out.println("showNativeBannerAd native load error : "+ code + ", " + message);
							//当前没有展示的广告时，通知加载失败
							if (adverView == null) {
								System.out.println("showNativeBannerAd \u6ca1\u6709\u5c55\u793a\u7684\u5e7f\u544a");
								sCocos2dxHelperListener.runOnGLThread(new Runnable(){
									public void run(){
										Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
									}
								});
							}
						}

						@Override
						public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {  //广告加载回调
							System.out.println("native onNativeExpressAdLoad ");
							// An empty result returns silently, and no Lua error callback is sent
							// in this case.
							if (ads == null || ads.size() == 0){
								return;
							}

							//先清除先前的广告
							destroy();
							mTTAd = ads.get(0);
							// Listeners are bound before render so that the render callbacks reach
							// them.
							bindAdListener(mTTAd, adFlowType);
							mTTAd.render();   //开始渲染广告
							System.out.println("showNativeBannerAD \u5f00\u59cb\u6e32\u67d3");
						}
					});
				}
			});

		}

		/**
		 * Registers the interaction listener, the dislike callback and, for download-type ads, a
		 * download listener on ad; each Lua callback receives adFlowType.
		 */
		private void bindAdListener(TTNtExpressObject ad, final int adFlowType) {
			ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
				@Override
				public void onClicked(View view, int type) {
					System.out.println("showNativeBannerAD \u5e7f\u544a\u88ab\u70b9\u51fb");
					sCocos2dxHelperListener.runOnGLThread(new Runnable(){
						public void run(){
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
						}
					});
				}

				@Override
				public void onShow(View view, int type) {
					System.out.println("showNativeBannerAD \u5e7f\u544a\u5c55\u793a");
					sCocos2dxHelperListener.runOnGLThread(new Runnable(){
						public void run(){
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
						}
					});
				}

				@Override
				public void onRenderFail(View view, String msg, int code) {
					System.out.println("showNativeBannerAD Render fail msg "+ msg + " code:"+code);
				}

				@Override
				public void onRenderSuccess(View view, float width, float height) {
					System.out.println("showNativeBannerAD \u6e32\u67d3\u6210\u529f");
					//返回view的宽高 单位 dp 表示广告view的实际渲染大小
					if (bCanShowAd == false){
						System.out.println("showNativeBannerAD not bCanShowAd");
						return;
					}

					//当前有展示的页面，把先前的页面先清了
					if (adverView != null) {
						ViewParent parent = adverView.getParent();
						if (parent instanceof ViewGroup) {
							((ViewGroup) parent).removeView(adverView);
						}
						adverView = null;
					}

					bAdReady = true;
					LayoutInflater inflater = LayoutInflater.from(_activity);
					adverView  = inflater.inflate(R.layout.activity_native_express_ad,null);
					ViewGroup.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The overlay sits on top of the activity's existing content, at full width
					// and wrapped height.
					_activity.addContentView(adverView, adParams);
					mExpressContainer = (RelativeLayout) adverView.findViewById(R.id.express_container);

					//布局的 top
					ViewGroup.MarginLayoutParams params_layout = (ViewGroup.MarginLayoutParams) mExpressContainer.getLayoutParams();
					params_layout.topMargin =  nMarginTop;
					mExpressContainer.setLayoutParams(params_layout);

					mExpressContainer.removeAllViews();

					//布局的 top TAG
					RelativeLayout rl_ad_tag = (RelativeLayout) adverView.findViewById(R.id.ad_tag);
					ViewGroup.MarginLayoutParams params_layout_ad_tag = (ViewGroup.MarginLayoutParams) rl_ad_tag.getLayoutParams();
					// The tag sits 2 px below the top of the ad container.
					params_layout_ad_tag.topMargin = nMarginTop+2;
					rl_ad_tag.setLayoutParams(params_layout_ad_tag);

					//布局背景图的 top
					RelativeLayout rl_ad_bg_container = (RelativeLayout) adverView.findViewById(R.id.ad_bg_container);
					ViewGroup.MarginLayoutParams params_layout_ad_bg_container = (ViewGroup.MarginLayoutParams) rl_ad_bg_container.getLayoutParams();
					// The background starts 20 px above the ad container so that it frames the ad.
					params_layout_ad_bg_container.topMargin = nMarginTop-20;
					rl_ad_bg_container.setLayoutParams(params_layout_ad_bg_container);
					ImageView imageView = (ImageView) rl_ad_bg_container.findViewById(R.id.ad_bg);

					//关闭按钮
					RelativeLayout rl_bg_image_close = (RelativeLayout) adverView.findViewById(R.id.bg_image_close);
					//布局的 top 关闭按钮
					ViewGroup.MarginLayoutParams params_layout_ad_bg_image_close = (ViewGroup.MarginLayoutParams) rl_bg_image_close.getLayoutParams();
					// The close button sits 10 dp below the top of the background.
					params_layout_ad_bg_image_close.topMargin = nMarginTop-20+ UIUtils.dp2px(_activity, 10);
					rl_bg_image_close.setLayoutParams(params_layout_ad_bg_image_close);

					imageView.setImageResource(R.drawable.banner_bg);
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					// The background is 40 px wider than the ad container, matching the 40 px
					// subtracted from the screen width in show.
					params.width = UIUtils.dp2px(_activity, nExpressViewWidth)+40;
					float realExpressViewHeight = nExpressViewHeight;
					if (realExpressViewHeight == 0) {
						//高度未定时，用从广告位置到屏幕底部的剩余高度
						int adY = UIUtils.getRealHeight(_activity)-nMarginTop-20;
						realExpressViewHeight = UIUtils.px2dip(_activity, adY);
					}

					// The background is 40 px taller than the container, whichever height was
					// chosen.
					params.height = UIUtils.dp2px(_activity, realExpressViewHeight)+40;

					imageView.setLayoutParams(params);

					rl_bg_image_close.setVisibility(View.VISIBLE);
					ImageView closeImageView = (ImageView) rl_bg_image_close.findViewById(R.id.image_close);
					closeImageView.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view){
							// Removes the overlay and releases the ad; unlike a dislike selection,
							// it sends no closed callback to Lua.
							clear();
						}
					});

					rl_ad_tag.setVisibility(View.VISIBLE);

					ViewGroup.LayoutParams params_express = mExpressContainer.getLayoutParams();
					params_express.width = UIUtils.dp2px(_activity, nExpressViewWidth); // dp
					params_express.height = UIUtils.dp2px(_activity, realExpressViewHeight);   // dp
					mExpressContainer.setLayoutParams(params_express);

					if (mExpressContainer != null) {
						mExpressContainer.removeAllViews();
						mExpressContainer.addView(view);

						// Honors a hide that was requested while the ad was still loading or
						// rendering.
						if (!bInHide) {
							adverView.setVisibility(View.VISIBLE);
						} else {
							adverView.setVisibility(View.GONE);
						}
					}

					// Sent on the GL thread after every successful attach of an overlay.
					sCocos2dxHelperListener.runOnGLThread(new Runnable(){
						public void run(){
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_close_attachgame_banner", "");
						}
					});
				}
			});

			// 注册dislike
			bindDislike(ad, false, adFlowType);
			// 4：下载类广告
			if(ad.getInteractionType() != 4){
				// Ads that are not download-type stop here, without a download listener.
				return;
			}
			//激活下载
			ad.setDownloadListener(new TTAppDownloadListener() {
				@Override
				public void onIdle() {
					System.out.println("\u70b9\u51fb\u5f00\u59cb\u4e0b\u8f7d");
				}

				@Override
				public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
					// The flag is never reset, so this log prints at most once per NativeAdObject.
					if (!mHasShowDownloadActive) {
						mHasShowDownloadActive = true;
						System.out.println("\u4e0b\u8f7d\u4e2d\uff0c\u70b9\u51fb\u6682\u505c");
					}
				}

				@Override
				public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
					System.out.println("\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u7ee7\u7eed");
				}

				@Override
				public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
					System.out.println("\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u65b0\u4e0b\u8f7d");
				}

				@Override
				public void onInstalled(String fileName, String appName) {
					System.out.println("\u5b89\u88c5\u5b8c\u6210\uff0c\u70b9\u51fb\u56fe\u7247\u6253\u5f00");
				}

				@Override
				public void onDownloadFinished(long totalBytes, String fileName, String appName) {
					System.out.println("\u70b9\u51fb\u5b89\u88c5");
				}
			});
		}

		/**
		 * A chosen dislike reason clears the banner and then notifies Lua with the flow type,
		 * while cancel only logs.
		 */
		private void bindDislike(TTNtExpressObject ad, boolean customStyle, final int adFlowType) {
			ad.setDislikeCallback(_activity, new TTVfDislike.DislikeInteractionCallback() {
				@Override
				public void onSelected(int position, String value, boolean enforce) {
					System.out.println("\u70b9\u51fb " + value);
					//用户选择不喜欢原因后，移除广告展示
					clear();
					sCocos2dxHelperListener.runOnGLThread(new Runnable(){
						public void run(){
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adFlowType));
						}
					});
				}

				@Override
				public void onCancel() {
					System.out.println("\u70b9\u51fb\u53d6\u6d88 ");
				}

				@Override
				public void onShow() {

				}
			});
		}

		/**
		 * Hidden means an overlay exists and is GONE; with no overlay this returns false even if a
		 * hide was requested.
		 */
		public boolean getNativeBannerHide() {
			if (null != adverView) {
				return adverView.getVisibility() == View.GONE;
			}
			return false;
		}
	}
}
