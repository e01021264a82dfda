/*
 * Singleton that passes a web page's file-chooser request for video to the system camera and
 * returns the recording. setWebViewSettings prepares the WebView and keeps a weak reference to it.
 * The isTcH5FaceVerify checks let the chooser code decide whether a request comes from that page
 * and wants video. The record methods store the page's callback and start capture with request
 * code 17. receiveH5FaceVerifyResult, called from the activity's onActivityResult, then hands the
 * Uri back and clears the callback. At most one pending callback of each kind is held at a time.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * H5 人脸核验辅助：核验页（WebViewActivityPort 以 IS_FACE_VERIFY 打开的页面）请求相机或录像时，
 * 由本类拉起系统录像（请求码 17），把录好的视频交回网页。
 */
public class WBH5FaceVerifySDK {

    /**
     * The host activity must pass its onActivityResult calls here, and no other request from that
     * activity should use 17.
     */
    public static final int VIDEO_REQUEST = 17;

    /**
     * A weak reference stops this singleton from keeping a closed page's WebView alive. Once the
     * WebView is collected, the origin check returns false.
     */
    private WeakReference<WebView> mWebView;
    /**
     * The pending answer for the single-Uri chooser; each request must be answered once, either
     * with the result or through resetReceive.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    private WBH5FaceVerifySDK() {
    }

    private static class SingleHolder {
        private static final WBH5FaceVerifySDK INSTANCE = new WBH5FaceVerifySDK();
    }

    public static WBH5FaceVerifySDK getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 核验页所需的 WebView 设置，并记住该 WebView 以识别核验页发来的请求
     */
    public void setWebViewSettings(WebView webView, Context context) {
        if (webView == null) return;
        mWebView = new WeakReference<>(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // This lets the page start camera media without a tap. File access and mixed-content
        // compatibility let it load local and http resources inside an https page.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * 请求来源是否为当前核验页（与核验 WebView 所载页面同源）
     */
    public boolean isTcH5FaceVerify(String origin) {
        WebView webView = mWebView == null ? null : mWebView.get();
        if (webView == null || TextUtils.isEmpty(origin) || TextUtils.isEmpty(webView.getUrl())) return false;
        String host = Uri.parse(webView.getUrl()).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(origin).getHost());
    }

    /**
     * 文件选择是否为核验页的录像请求（接受类型为视频）
     */
    public boolean isTcH5FaceVerify(WebView webView, WebChromeClient.FileChooserParams fileChooserParams, String acceptType) {
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            for (String type : fileChooserParams.getAcceptTypes()) {
                if (type != null && type.startsWith("video")) return true;
            }
            return false;
        }
        return acceptType != null && acceptType.startsWith("video");
    }

    /**
     * The new callback is stored without answering one already held.
     */
    public void setmUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    public void setmUploadCallbackAboveL(ValueCallback<Uri[]> uploadCallbackAboveL) {
        mUploadCallbackAboveL = uploadCallbackAboveL;
    }

    /**
     * 放弃本次核验请求：回给网页空结果，清空待回调
     */
    public void resetReceive() {
        // Answering with null tells the WebView the chooser was cancelled, which it needs before
        // it will open another chooser.
        if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
        if (mUploadCallbackAboveL != null) mUploadCallbackAboveL.onReceiveValue(null);
        mUploadMessage = null;
        mUploadCallbackAboveL = null;
    }

    public boolean recordVideoForApiBelow21(ValueCallback<Uri> uploadMsg, String acceptType, Activity activity) {
        mUploadMessage = uploadMsg;
        return startRecordVideo(activity);
    }

    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadCallbackAboveL = filePathCallback;
        return startRecordVideo(activity);
    }

    private boolean startRecordVideo(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1); // 前置摄像头
        try {
            activity.startActivityForResult(intent, VIDEO_REQUEST);
            return true;
        } catch (ActivityNotFoundException e) {
            PlatformLog.e("无法拉起录像: " + e);
            // Without a camera app, the page still gets its null answer here, and false tells the
            // caller that capture did not start.
            resetReceive();
            return false;
        }
    }

    /**
     * 录像结果交回网页
     *
     * @return 是否为本类发起的录像请求
     */
    public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_REQUEST) return false;
        // A cancelled capture, or one that returns no data, yields null, which both callbacks
        // receive as a cancellation.
        Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        // This returns true for any request code 17, even when no callback was pending, so the
        // caller treats the result as handled.
        return true;
    }
}
