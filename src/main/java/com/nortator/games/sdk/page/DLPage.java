package com.nortator.games.sdk.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.cache.WebViewCacheInterceptor;
import com.nortator.games.sdk.page.cache.WebViewCacheInterceptorInst;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.page.utils.PageDataReport;
import com.nortator.games.sdk.page.view.DLPageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  自定义页面调用入口
 */
public class DLPage extends Handler {

    /**
     * 打开自定义网页
     *
     * @param activity            当前的 Activity 页面
     * @param loadUrl             页面的链接地址
     * @param isLandscape         是否横屏显示
     * @param isSupportFullScreen 是否支持全屏显示
     * @param callback            页面回调
     */
    public void openPage(final Activity activity, final String loadUrl, final boolean isLandscape, final boolean showCustom,
                         final boolean isSupportFullScreen, final DLPageCallback callback) {
        // Every step runs on the UI thread, so openPage may be called from any thread. The
        // resource util and the cache interceptor are set up again on each open, before the layout
        // is shown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化本地资源工具
                ResourcesUtil.init(activity);

                //初始化网页缓存拦截器
                WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(activity.getApplicationContext());
                builder.setDebug(false);//是否开启调试
                // The interceptor is built from the application context, so it does not hold a
                // reference to this Activity.
                WebViewCacheInterceptorInst.getInstance().init(builder);

                DLPageLayout.openPage(activity, loadUrl, isLandscape, showCustom, isSupportFullScreen, callback);
            }
        });
    }

    /**
     * 打开自定义网页
     *
     * @param activity    当前的 Activity 页面
     * @param loadUrl     页面的链接地址
     * @param isLandscape 是否横屏显示
     * @param callback    页面回调
     */
    public void openPage(
            final Activity activity,
            final String loadUrl,
            final boolean isLandscape,
            final boolean showCustom,
            final DLPageCallback callback
    ) {
        // Same as the full overload with full-screen support turned off.
        openPage(activity, loadUrl, isLandscape, showCustom, false, callback);
    }

    /**
     * 关闭自定义页面
     */
    public void closePage() {
        // Thread id 1 is taken as the main thread. Only that thread closes the page directly; any
        // other thread posts the close to this Handler's Looper.
        if (Thread.currentThread().getId() == 1) {
            DLPageLayout.closePage();
            return;
        }
        // The posted close runs on the main thread, not necessarily the thread calling
        // closePage().
        this.post(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.closePage();
            }
        });
    }

    /**
     * 隐藏关闭按钮
     */
    public void hideCloseButton() {
        DLPageLayout.hideCloseButton();
    }

    /**
     * 是否可以打开APP完成的回调
     *
     * @param isSuccess 是否可以打开
     */
    public void canOpenAppComplete(boolean isSuccess) {
        // The result is logged before it is forwarded, and the forwarding happens on the caller's
        // thread.
        PageDataReport.sharedInstance().i("Page页-是否可以打开APP回传接口-调用", isSuccess ? "可以打开" : "不可以打开");
        DLPageLayout.canOpenAppComplete(isSuccess);
    }


    /**
     * 获取剪贴板的信息
     *
     * @param isSuccess 是否成功
     * @param data      如果成功, 返回剪贴板的内容
     */
    public void getCopyTextComplete(final boolean isSuccess, final String data) {
        // The result is handed to DLPageLayout on a new background thread, so the caller returns
        // at once. The same pattern is used for the other *Complete callbacks that start a Thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getCopyTextComplete(isSuccess, data);
            }
        });
        thread.start();
    }

    /**
     * 复制文字到剪贴板完成
     *
     * @param isSuccess 是否成功
     */
    public void copyTextComplete(final boolean isSuccess) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.copyTextComplete(isSuccess);
            }
        });
        thread.start();
    }


    /**
     * 获取分享平台完成
     *
     * @param isSuccess 是否成功
     * @param data      可分享的平台列表
     */
    public void getSharingPlatformComplete(final boolean isSuccess, final List data) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getSharingPlatformComplete(isSuccess, data);
            }
        });
        thread.start();
    }

    /**
     * 分享图片完成的答复
     *
     * @param isSuccess 是否成功
     * @param callId    请求时的参数
     */
    public void shareImageComplete(boolean isSuccess, String callId) {
        PageDataReport.sharedInstance().i("Page页-分享图片回传接口-调用", isSuccess ? "分享成功" : "分享失败, callId =" + callId);
        // Share, init and report results all go through doActionComplete. The callId must be the
        // one sent with the original request so the matching page callback can be found.
        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    /**
     * 分享图文完成的答复
     *
     * @param isSuccess 是否成功
     * @param callId    请求时的参数
     */
    public void shareLinkComplete(boolean isSuccess, String callId) {
        PageDataReport.sharedInstance().i("Page页-分享图文回传接口-调用", isSuccess ? "分享成功" : "分享失败, callId =" + callId);
        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    /**
     * 音乐是否打开的答复
     *
     * @param isOpen 是否打开
     */
    public void getIsMusicOnComplete(boolean isOpen) {
        DLPageLayout.getIsMusicOnComplete(isOpen);
    }

    /**
     * 音效是否打开的答复
     *
     * @param isOpen 是否打开
     */
    public void getIsEffectMusicOnComplete(boolean isOpen) {
        DLPageLayout.getIsEffectMusicOnComplete(isOpen);
    }

    /**
     * 将 Activity 的 onActivityResult 结果转交给页面
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the Activity's result here so the page can finish any flow it started.
        DLPageLayout.onPageActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化回传函数
     *
     * @param isSuccess 是否初始化成功
     * @param callId    回调函数创建时的唯一标识
     */
    public void doInitComplete(boolean isSuccess, String callId) {
        PageDataReport.sharedInstance().i("Page页-初始化回传接口-调用", isSuccess ? "初始化成功" : "初始化失败, callId =" + callId);
        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    /**
     * 上报事件的接口回调函数
     *
     * @param isSuccess 是否上报成功
     * @param callId    回调函数创建时的唯一标识
     */
    public void reportEventComplete(boolean isSuccess, String callId) {
        PageDataReport.sharedInstance().i("Page页-上报事件回传接口-调用", isSuccess ? "上报成功" : "上报失败, callId =" + callId);
        DLPageLayout.doActionComplete(isSuccess, callId);
    }

    /**
     * 登录请求回调
     *
     * @param isSuccess    是否登录成功
     * @param errorMessage 错误描述
     * @param accessToken  验证成功后的token值
     * @param callId       回调函数创建时的唯一标识
     */
    public void loginComplete(final boolean isSuccess, final String errorMessage, final String accessToken, final String callId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.loginComplete(isSuccess, errorMessage, accessToken, callId);
            }
        });
        thread.start();
    }


    /**
     * 购买指定的虚拟币的支付请求回调
     *
     * @param isSuccess    是否支付成功
     * @param errorMessage 错误描述
     * @param goodsInfo    请求购买的支付信息
     * @param callId       回调函数创建时的唯一标识
     */
    @Deprecated
    public void buyCoinComplete(final boolean isSuccess, final String errorMessage, final DLCallbackInfo goodsInfo, final String callId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.buyCoinComplete(isSuccess, errorMessage, goodsInfo, callId);
            }
        });
        thread.start();
    }

    /**
     * 获取App的主游戏信息回调
     *
     * @param isSuccess 是否成功获取到主游戏信息
     * @param gameInfo  游戏数据信息
     * @param callId    回调函数创建时的唯一标识
     */
    public void getMainGameInfoComplete(final boolean isSuccess, final DLCallbackInfo gameInfo, final String callId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getMainGameInfoComplete(isSuccess, gameInfo, callId);
            }
        });
        thread.start();
    }

    /**
     * 获取设备信息回调
     *
     * @param isSuccess  是否成功获取
     * @param deviceInfo 设备信息
     * @param callId     回调函数创建时的唯一标识
     */
    public void getDeviceInfoComplete(final boolean isSuccess, final DLCallbackInfo deviceInfo, final String callId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getDeviceInfoComplete(isSuccess, deviceInfo, callId);
            }
        });
        thread.start();
    }

    /**
     * 获取支付信息
     *
     * @param isSuccess   是否成功获取
     * @param payInfoList 支付信息列表
     * @param callId      回调函数创建时的唯一标识
     */
    public void getPayInfoComplete(final boolean isSuccess, final List<DLCallbackInfo> payInfoList, final String callId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getPayInfoComplete(isSuccess, payInfoList, callId);
            }
        });
        thread.start();
    }

    /**
     * 获取虚拟币的充值信息
     *
     * @param isSuccess    是否获取到虚拟币充值信息
     * @param coinInfoList 虚拟币充值信息列表
     * @param callId       回调函数创建时的唯一标识
     */
    @Deprecated
    public void getCoinInfoComplete(final boolean isSuccess, final List<DLCallbackInfo> coinInfoList, final String callId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getCoinInfoComplete(isSuccess, coinInfoList, callId);
            }
        });
        thread.start();
    }


    /**
     * 购买指定的商品的支付请求回调
     *
     * @param isSuccess    是否支付成功
     * @param errorMessage 错误描述
     * @param goodsInfo    请求购买的支付信息
     * @param callId       回调函数创建时的唯一标识
     */
    public void buyGoodsComplete(final boolean isSuccess, final String errorMessage, final DLCallbackInfo goodsInfo, final String callId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.buyGoodsComplete(isSuccess, errorMessage, goodsInfo, callId);
            }
        });
        thread.start();
    }

    /**
     * 获取商品的充值信息
     *
     * @param isSuccess     是否获取到商品充值信息
     * @param goodsInfoList 商品充值信息列表
     * @param callId        回调函数创建时的唯一标识
     */
    public void getGoodsInfoComplete(final boolean isSuccess, final List<DLCallbackInfo> goodsInfoList, final String callId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.getGoodsInfoComplete(isSuccess, goodsInfoList, callId);
            }
        });
        thread.start();
    }


    /**
     * 获取游戏的事件信息
     *
     * @param isSuccess         是否获取成功
     * @param gameEventInfoList 事件信息列表
     * @param callId            回调函数创建时的唯一标识
     */
    public void gameEventInfoComplete(final boolean isSuccess, final List<String> gameEventInfoList, final String callId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DLPageLayout.gameEventInfoComplete(isSuccess, gameEventInfoList, callId);
            }
        });
        thread.start();
    }

    /**
     * 获取单例
     */
    public static DLPage sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 禁止使用反射来创建 DLPage 对象
     *
     * @throws RuntimeException 单例已存在时
     */
    private DLPage() {
        super(Looper.getMainLooper());
        // Runs while SingleHolder is still being initialised, so sharedInstance() sees the holder
        // field not yet assigned and returns null; the first construction therefore passes. Any
        // later call, such as one made through reflection, finds the instance and throws.
        if (DLPage.sharedInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 DLPage 对象!");
        }
    }


    /**
     * 单例的持有对象
     */
    private static class SingleHolder {
        // 单例对象
        private static DLPage INSTANCE = new DLPage();
    }
}
