/*
 * WeChat platform implementation that builds share messages and login requests and sends them
 * through a shared static IWXAPI. init must have created wxApi from a non-empty app id; until
 * then, sharing and login do nothing beyond a toast. doShare moves to the UI thread, checks that
 * WeChat is installed, shows a loading dialog and builds a WXMediaMessage for each content type,
 * doing image loading on new threads. Each successful branch ends in sendShareReq, which sends
 * with the current mScene and dismisses the dialog. Login stores a static callback and sends a
 * SendAuth request; loginSuccess, loginFailed and loginCancel later report through that callback.
 */
package com.nortator.games.sdk.share.wechat.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.interfaces.share.OnWeChatLoginCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.framework.ShareContentType;
import com.nortator.games.sdk.share.core.framework.SharePlatform;
import com.nortator.games.sdk.share.core.utils.ShareDataReport;
import com.nortator.games.sdk.share.core.utils.ShareLog;
import com.nortator.games.sdk.share.core.utils.ShareUtils;
import com.nortator.games.sdk.share.wechat.network.WeChatNetwork;
import com.nortator.games.sdk.share.wechat.utils.WxUtils;
import com.nortator.games.sdk.wechat.modelmsg.SendAuth;
import com.nortator.games.sdk.wechat.modelmsg.SendMessageToWX;
import com.nortator.games.sdk.wechat.modelmsg.WXImageObject;
import com.nortator.games.sdk.wechat.modelmsg.WXMediaMessage;
import com.nortator.games.sdk.wechat.modelmsg.WXMiniProgramObject;
import com.nortator.games.sdk.wechat.modelmsg.WXTextObject;
import com.nortator.games.sdk.wechat.modelmsg.WXWebpageObject;
import com.nortator.games.sdk.wechat.openapi.IWXAPI;
import com.nortator.games.sdk.wechat.openapi.WXAPIFactory;

import java.io.File;

public class WeChat extends Platform {

    /**
     * Static and shared by sharing and login; stays null until init runs with a non-empty app id,
     * which is why doShare and wechatLogin check it first.
     */
    private static IWXAPI wxApi;
    /**
     * Side in pixels of the square thumbnail used for image and webpage shares.
     */
    private static final int SCALE_SIZE = 150;
    /**
     * Longest side in pixels of the mini-program thumbnail; the scaling code also uses the literal
     * 300.
     */
    private static final int MINI_PROGRAM_SCALE = 300;
    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes; files at or above this size are re-saved before
     * sharing.
     */
    private static final long LOCAL_IMAGE_SIZE = 25 * 1024 * 1024;//本地图片需要处理的最大值
    /**
     * Package name handed to ShareUtils.getFileUri when a content URI is built for a shared image.
     */
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";
    private static final String NO_INSTALL = "您未安装微信，请先安装后再试";
    /**
     * Replaced on every wechatLogin call and read later by loginSuccess, loginFailed and
     * loginCancel, so only the latest caller hears the result.
     */
    private static OnWeChatLoginCallback loginCallback;

    /**
     * Scene sent with every share request and compared with SharePlatform.WECHAT_TIMELINE; it
     * keeps its last value until setShareScene changes it.
     */
    public static int mScene;



    /**
     * Uses the inherited mActivity as context; an empty app id skips creation and leaves wxApi
     * unchanged.
     */
    private static void init(){
        String appId = PlatformSdk.config().weChatAppId();
        ShareDataReport.sharedInstance().i("微信分享初始化接口-调用","AppId = "+appId);
        ShareLog.i("WX分享初始化,AppId="+appId);
        if(!TextUtils.isEmpty(appId)){
            wxApi = WXAPIFactory.createWXAPI(mActivity,appId,true);
            wxApi.registerApp(appId);
        }
    }

    private static void wechatLogin(OnWeChatLoginCallback callback) {
        // Stored before the checks, so even an early return replaces the previous callback.
        loginCallback = callback;

        if (mActivity == null) {
            return;
        }
        if (wxApi == null) {
            ShareLog.ee("微信初始化失败或对象为空，登录失败");
            PlatformUtils.showToast(mActivity, "微信登录失败，请稍后重试");
            return;
        }
        if (wxApi.isWXAppInstalled()) {
            // When WeChat is missing only a toast is shown, and the login callback is not called.
            sendLoginReq();
        }else {
            PlatformUtils.showToast(mActivity,NO_INSTALL);
        }
    }


    @Override
    protected void doShare(final ShareInfo params) {

        ShareDataReport.sharedInstance().i("开始微信分享","分享参数 = "+params.toMap());
        ShareLog.i("微信分享,params:"+params.toMap());
        // Without wxApi a toast is shown, and nothing is reported through shareResult.
        if(wxApi == null){
            ShareDataReport.sharedInstance().e("微信分享初始化失败-调用","wxApi is null");
            PlatformUtils.showToast(mActivity, "初始化失败，分享取消");
            return;
        }
        // The install check, toasts and loading dialog run on the UI thread; blocking image work
        // is pushed to new threads below.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!wxApi.isWXAppInstalled()) {
                    PlatformUtils.showToast(mActivity, "您未安装微信，请先安装后再试");
                    shareResult(1);
                    return;
                }
                // From here each branch has to dismiss the dialog, either in sendShareReq or in
                // its own failure path.
                PlatformSdk.showLoading(mActivity);
                switch (params.getShareContentType()) {
                    case ShareContentType.TEXT:
                        WXTextObject wxText = new WXTextObject();
                        wxText.text = params.getText();
                        WXMediaMessage textMsg = new WXMediaMessage();
                        textMsg.mediaObject = wxText;
                        textMsg.description = params.getText();
                        sendShareReq("text", textMsg);
                        break;
                    case ShareContentType.IMAGE:
                        // Image loading may hit disk or network, so it runs on its own thread and
                        // ends in disposeImg.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String imagePath = params.getImagePath();
                                String imageUrl = params.getImageUrl();
                                //判断是从本地获取图片还是网络获取
                                if (!TextUtils.isEmpty(imagePath)) {
                                    // A local path wins when both a path and a URL are given.
                                    disposeImg(new File(imagePath));
                                } else if (!TextUtils.isEmpty(imageUrl)) {
                                    Bitmap bitmap = WeChatNetwork.requestBitmap(imageUrl);
                                    // The downloaded image is first written to a local file, so it
                                    // takes the same disposeImg path as a local image.
                                    File file = ShareUtils.saveImageToLocal(mActivity, bitmap);
                                    ShareLog.e("网络图片下载到本地路径: " + file.getPath());
                                    disposeImg(file);
                                } else {
                                    ShareLog.e("图片路径和url都为空,分享失败");
                                    shareResult(1);
                                    PlatformSdk.dismissLoading();
                                }

                            }
                        }).start();
                        break;
                    case ShareContentType.WEBPAGE:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WXWebpageObject webLink = new WXWebpageObject();
                                // Webpage messages carry url, title and text; the thumbnail is
                                // optional, and the request is sent without one when no image
                                // loads.
                                webLink.webpageUrl = params.getUrl();
                                WXMediaMessage linkMsg = new WXMediaMessage(webLink);
                                linkMsg.title = params.getTitle();
                                linkMsg.description = params.getText();
                                String imagePath = params.getImagePath();
                                String imageUrl = params.getImageUrl();
                                Bitmap bitmap = null;
                                if (!TextUtils.isEmpty(imagePath)) {
                                    // A local image is decoded, re-saved through ShareUtils and
                                    // decoded again from the saved copy.
                                    File file = ShareUtils.saveImageToLocal(mActivity, BitmapFactory.decodeFile(imagePath));
                                    String filePath = file.getAbsolutePath();
                                    bitmap = BitmapFactory.decodeFile(filePath);
                                } else if (!TextUtils.isEmpty(imageUrl)) {
                                    bitmap = WeChatNetwork.requestBitmap(imageUrl);
                                }
                                if (bitmap != null) {
                                    // Scaled to 150 by 150 whatever the source aspect ratio.
                                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, SCALE_SIZE, SCALE_SIZE, true);
                                    linkMsg.thumbData = ShareUtils.bmpToByteArray(thumb, true);
                                }
                                sendShareReq("webpage", linkMsg);
                                // Recycled only after sendShareReq, once the thumbnail has been
                                // encoded to bytes.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            }
                        }).start();
                        break;
                    case ShareContentType.MINI_PROGRAM:
                        // 朋友圈场景不支持小程序
                        if (mScene == SharePlatform.WECHAT_TIMELINE) {
                            PlatformUtils.showToastLong(mActivity, "微信朋友圈不支持分享小程序");
                            // Reports 3 and dismisses the dialog itself, since no request is sent
                            // in this case.
                            shareResult(3);
                            PlatformSdk.dismissLoading();
                            return;
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                                miniProgramObj.webpageUrl = params.getUrl(); // 兼容低版本的网页链接
                                miniProgramObj.miniprogramType = params.getMiniProgramType();// 正式版:0，测试版:1，体验版:2
                                miniProgramObj.userName = params.getUserName();     // 小程序原始id
                                miniProgramObj.path = params.getPath();            //小程序页面路径
                                miniProgramObj.withShareTicket = params.getWithShareTicket();//是否使用带shareTicket的分享
                                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                                msg.title = params.getTitle();
                                msg.description = params.getText();
                                String imagePath = params.getImagePath();
                                String imageUrl = params.getImageUrl();
                                Bitmap bitmap = null;
                                if (!TextUtils.isEmpty(imagePath)) {
                                    File file = ShareUtils.saveImageToLocal(mActivity, BitmapFactory.decodeFile(imagePath));
                                    String filePath = file.getAbsolutePath();
                                    bitmap = BitmapFactory.decodeFile(filePath);
                                } else if (!TextUtils.isEmpty(imageUrl)) {
                                    bitmap = WeChatNetwork.requestBitmap(imageUrl);
                                }
                                if (bitmap != null) {
                                    // Keeps the aspect ratio with the longer side at 300. Example:
                                    // 600x1200 gives rate 0.5, so 150x300; 1200x600 gives 300x150;
                                    // a square image takes the else branch and stays 300x300.
                                    int backBmpWidth = WeChat.MINI_PROGRAM_SCALE;
                                    int backBmpHeight = WeChat.MINI_PROGRAM_SCALE;
                                    if (bitmap.getWidth() < bitmap.getHeight()) {//长图
                                        float rate = (float) (bitmap.getWidth()) / (float) (bitmap.getHeight());
                                        backBmpWidth = (int) (rate * 300);
                                    } else {//宽图
                                        float rate = (float) (bitmap.getHeight()) / (float) (bitmap.getWidth());
                                        backBmpHeight = (int) (rate * 300);
                                    }

                                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, backBmpWidth, backBmpHeight, true);// 压缩图片
                                    if (thumb != null) {
                                        msg.thumbData = ShareUtils.bmpToByteArray(thumb, true);
                                    }
                                }
                                // Sent with or without thumbData, depending on whether an image
                                // was loaded and scaled.
                                sendShareReq("miniProgram", msg);
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            }
                        }).start();
                        break;
                }
            }
        });
    }

    /**
     * 处理图片数据，判断其是否小于25M
     *
     * @param imgFile
     */
    private void disposeImg(File imgFile) {
        // A null file reports result 1 and dismisses the dialog.
        if (imgFile == null) {
            ShareLog.e("图片文件为空,分享失败");
            shareResult(1);
            PlatformSdk.dismissLoading();
            return;
        }
        String filePath = imgFile.getAbsolutePath();
        //小于25兆的图片
        if (imgFile.length() < LOCAL_IMAGE_SIZE) {
            WXImageObject imgObj = new WXImageObject();
            // A FileProvider URI is used only when WxUtils accepts both the installed WeChat
            // version and the Android version; otherwise the raw absolute path is shared.
            if (WxUtils.checkVersionValid(wxApi) && WxUtils.isAndroidN()) {//7.0及以上
                //7.0及以上版本需要使用FileProvider
                imgObj.imagePath = ShareUtils.getFileUri(mActivity, imgFile, WX_PACKAGE_NAME);
                ShareLog.e("使用FileProvider分享图片路径:" + imgObj.imagePath);
            } else {
                imgObj.imagePath = filePath;
            }
            // The full file is decoded again for the thumbnail; a failed decode gives null, which
            // sharedImg reports as failure 1.
            sharedImg(imgObj, BitmapFactory.decodeFile(filePath));
        } else {
            ShareLog.e("图片尺寸超过25MB,开始压缩: " + imgFile.length());
            // Oversized files are decoded, re-saved through ShareUtils and passed back in; the
            // recursion stops once a saved file is under the limit or null.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            File file = ShareUtils.saveImageToLocal(mActivity, bitmap);
            ShareLog.e("压缩后的图片大小: " + file.length());
            disposeImg(file);
        }
    }


    /**
     * 微信分享图片
     */
    private void sharedImg(final WXImageObject imgObj, final Bitmap bmp) {
        // disposeImg runs on a worker thread, so building and sending the message are posted back
        // to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bmp != null) {
                    WXMediaMessage imgMessage = new WXMediaMessage();
                    imgMessage.mediaObject = imgObj;
                    // The thumbnail is a 150 by 150 scale of the full image, while the image
                    // itself travels as imgObj.imagePath.
                    Bitmap thumb = Bitmap.createScaledBitmap(bmp, SCALE_SIZE, SCALE_SIZE, true);
                    imgMessage.thumbData = ShareUtils.bmpToByteArray(thumb, true);
                    sendShareReq("img", imgMessage);
                    if (bmp != null) {
                        bmp.recycle();
                    }
                } else {
                    ShareLog.e("分享图片为空,分享失败");
                    shareResult(1);
                    PlatformSdk.dismissLoading();
                }
            }
        });

    }


    /**
     * Shared end of every share branch: it sends a transaction id built from the type tag, the
     * message, and the scene read from mScene at send time. It runs on the UI thread for text and
     * image shares and on a worker thread for webpage and mini-program shares.
     */
    private void sendShareReq(String type, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtils.buildTransaction(type);
        req.message = msg;
        req.scene = mScene;
        wxApi.sendReq(req);
        // Dismissed right after sendReq; the share result itself is not reported here.
        PlatformSdk.dismissLoading();
    }


    private static void sendLoginReq() {

        // Without a network connection a toast is shown, and the login callback is not called.
        if (!HttpUtils.isNetworkConnected(mActivity)) {
            if (mActivity != null) {
                PlatformUtils.showToast(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            }
            return;
        }

        ConfigImpl.loginPlatform = 2;
        SendAuth.Req req = new SendAuth.Req();
        // Fixed scope and state strings go with every login request.
        req.scope = "snsapi_userinfo";
        req.state = "nortator_sdk_wechat_login";
        // The boolean returned by sendReq is only logged.
        ShareLog.d("分享组件发起微信登录请求结果:"+wxApi.sendReq(req));
    }

    private static void setShareScene(int scene){
        mScene = scene;
    }

    /**
     * Exchanges the code through WeChatNetwork, which reports 0 with login info, or 1, to the
     * stored callback.
     */
    private static void loginSuccess(String code) {
        if (loginCallback != null) {
            WeChatNetwork.getWeChatAccessToken(mActivity,code, loginCallback);
        }else {
            ShareLog.e("微信登录成功,回调接口为空,无法回调");
        }
    }

    /**
     * Failure and cancel report 1 and 2 with no login info; a missing callback is only logged.
     */
    private static void loginFailed() {
        if (loginCallback != null) {
            loginCallback.onResult(1, null);
        }else {
            ShareLog.e("微信登录失败,回调接口为空,无法回调");
        }
    }

    private static void loginCancel() {
        if (loginCallback != null) {
            loginCallback.onResult(2, null);
        }else {
            ShareLog.e("微信登录取消,回调接口为空,无法回调");
        }
    }


    /**
     * 获取最新分享回调
     * @return
     */
    private static OnShareCallback onShareCallback() {
        return getShareCallback();
    }
}
