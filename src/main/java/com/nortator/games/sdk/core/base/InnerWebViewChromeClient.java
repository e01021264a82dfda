/*
 * Connects a WebView's camera and file requests to a face-verification helper, with the platform
 * file picker as the fallback. When isFaceVerify is set and WBH5FaceVerifySDK recognises the page,
 * the client saves the WebView's request objects in fields. It then asks for the runtime CAMERA
 * permission through PlatformSdk. Once that is granted, enterTrtcFaceVerify grants the page's
 * resources, or enterOldModeFaceVerify starts the SDK's video recording. In every other case the
 * file chooser is opened with request code 60002, and its callback is stored on
 * WebViewActivityPort so the activity can answer it.
 */
package com.nortator.games.sdk.core.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.WBH5FaceVerifySDK;

public class InnerWebViewChromeClient extends WebChromeClient {
    private WebViewActivityPort activity;
    /**
     * Holds the page's permission request until the asynchronous camera result arrives;
     * enterTrtcFaceVerify reads it and grants it.
     */
    private PermissionRequest request;  //腾讯刷脸时申请权限回调

    /**
     * These three are set only by the face path of onShowFileChooser, so that
     * enterOldModeFaceVerify(false) can use them after permission is granted.
     */
    private WebView webView;
    private ValueCallback<Uri[]> filePathCallback;//腾讯面部识别高版本5.0
    private WebChromeClient.FileChooserParams fileChooserParams;

    /**
     * Set only by the face path of openFileChooser, for enterOldModeFaceVerify(true).
     */
    private ValueCallback<Uri> uploadMsg; //腾讯面部识别低版本
    private String acceptType;

    private final String cameraPermissionTip = "该功能需要访问您的【相机】权限，用于人脸验证功能。如您拒绝将无法完成本次支付。";
    /**
     * When false, no face path runs: permission requests are ignored and every chooser goes to the
     * platform picker.
     */
    private boolean isFaceVerify = false;

    public InnerWebViewChromeClient(WebViewActivityPort activity, boolean isFaceVerify) {
        super();
        this.activity = activity;

        this.isFaceVerify = isFaceVerify;
    }

    //腾讯面部识别使用 start
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // 腾讯h5刷脸页面请求相机权限时
        if (isFaceVerify && request != null && request.getOrigin() != null && WBH5FaceVerifySDK.getInstance().isTcH5FaceVerify(request.getOrigin().toString())) {
            PlatformLog.d("onPermissionRequest 收到腾讯h5刷脸页面的相机授权");
            //动态授权
            this.request = request;

            // The web request is not granted here; granting waits for the runtime CAMERA result,
            // which arrives in this callback.
            PlatformSdk.requestPermissions(activity, cameraPermissionTip, new OnPermissionsCallback() {
                @Override
                public void onSuccess() {
                    enterTrtcFaceVerify();

                }

                @Override
                public void onFailed() {
                    // On denial the SDK's receive state is reset and the user is pointed to
                    // settings; the web request is never granted.
                    WBH5FaceVerifySDK.getInstance().resetReceive();
                    PlatformUtils.showToast(activity, "相机权限未开启，请前往【设置】里开启后重试");
                }
            }, Manifest.permission.CAMERA);
        }


    }



    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        PlatformLog.i("-----选择文件--->安卓5.0以上版本");
        //其他类型h5继续原有逻辑-走native拉起文件选择
        //版本>=5.0且为TC人脸识别时
        if (isFaceVerify && WBH5FaceVerifySDK.getInstance().isTcH5FaceVerify(webView, fileChooserParams, null)) {

            this.webView = webView;
            this.filePathCallback = filePathCallback;
            this.fileChooserParams = fileChooserParams;
            // The SDK also keeps the callback so its recording flow can answer the page.
            WBH5FaceVerifySDK.getInstance().setmUploadCallbackAboveL(filePathCallback);

            PlatformSdk.requestPermissions(activity, cameraPermissionTip, new OnPermissionsCallback() {
                @Override
                public void onSuccess() {
                    enterOldModeFaceVerify(false);
                }

                @Override
                public void onFailed() {
                    WBH5FaceVerifySDK.getInstance().resetReceive();
                    PlatformUtils.showToast(activity, "相机权限未开启，请前往【设置】里开启后重试");
                }
            }, Manifest.permission.CAMERA);
            // Returning true tells the WebView that this client owns the callback and will answer
            // it later.
            return true;
        } else {
            // An earlier, unanswered chooser callback is answered with null first, so only one
            // chooser is pending at a time.
            if (WebViewActivityPort.callbackForHighApi != null) {
                WebViewActivityPort.callbackForHighApi.onReceiveValue(null);
            }
            // Kept in a static field on WebViewActivityPort so the activity's result handling for
            // code 60002 can reach it.
            WebViewActivityPort.callbackForHighApi = filePathCallback;

            // createIntent builds the picker from the page's accept types; CATEGORY_OPENABLE
            // limits results to content that can be opened as a stream.
            Intent chooseFileIntent = fileChooserParams.createIntent();
            chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(chooseFileIntent, 60002);
                return true;
            } catch (ActivityNotFoundException e) {
                PlatformLog.e("-----选择文件---onShowFileChooser-->异常:" + e.toString());
                // If no app can pick files, the stored callback is dropped and false is returned,
                // so the WebView does not wait for an answer.
                WebViewActivityPort.callbackForHighApi = null;
                return false;
            }
        }
    }

    // For Android 4.1
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        PlatformLog.i("DWebView", "openFileChooser(3)->安卓4.1以上版本");
        PlatformLog.i("----选择文件--->安卓4.1以上版本");

        //其他类型h5继续原有逻辑-走native拉起文件选择
        //版本<5.0且为TC人脸识别时
        if (isFaceVerify && WBH5FaceVerifySDK.getInstance().isTcH5FaceVerify(null, null, acceptType)) {

            this.uploadMsg = valueCallback;
            this.acceptType = acceptType;
            // The SDK keeps this callback too, matching the above-API-21 path.
            WBH5FaceVerifySDK.getInstance().setmUploadMessage(valueCallback);

            PlatformSdk.requestPermissions(activity, cameraPermissionTip, new OnPermissionsCallback() {
                @Override
                public void onSuccess() {
                    // Passes true, so the below-API-21 recording path runs from this low-API
                    // entry, using uploadMsg and acceptType.
                    enterOldModeFaceVerify(true);
                }

                @Override
                public void onFailed() {
                    WBH5FaceVerifySDK.getInstance().resetReceive();
                    PlatformUtils.showToast(activity, "相机权限未开启，请前往【设置】里开启后重试");
                }
            }, Manifest.permission.CAMERA);
        } else {
            // Unlike the newer path, this one ignores acceptType and always asks for images
            // through ACTION_GET_CONTENT.
            if (activity.callbackForLowApi != null) {
                activity.callbackForLowApi.onReceiveValue(null);
            }
            activity.callbackForLowApi = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 60002);
        }
    }
//腾讯面部识别使用 end

    //腾讯面部识别使用 start

    /**
     * @param isBelowLevel21 是否走5.0以下版本的录像方式
     * @return 刷脸SDK的处理结果
     */
    public boolean enterOldModeFaceVerify( boolean isBelowLevel21) {
        // The SDK's boolean result is passed back, but the permission callbacks ignore it.
        if (isBelowLevel21) {
            return WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMsg, acceptType, activity);
        } else {
            return WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, filePathCallback, activity, fileChooserParams);
        }
    }

    public void enterTrtcFaceVerify() {
        PlatformLog.d("enterTrtcFaceVerify");
        // Strictly greater than LOLLIPOP, so on API 21 itself nothing here runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The origin is checked again before granting, because the stored request is shared
            // state.
            if (request != null && request.getOrigin() != null) {

                PlatformLog.d("enterTrtcFaceVerify getOrigin()!=null");
                // 是否为腾讯h5刷脸页面
                if (WBH5FaceVerifySDK.getInstance().isTcH5FaceVerify(request.getOrigin().toString())) {
                    PlatformLog.d("enterTrtcFaceVerify 授权成功");

                    // 授予网页请求的资源
                    request.grant(request.getResources());
                    request.getOrigin();
                } else {
                    PlatformLog.d("enterTrtcFaceVerify 授权成识别");

                }
            } else if (request == null) {
                // With no stored request, the WebView saved by onShowFileChooser steps back one
                // page if it has history.
                PlatformLog.d("enterTrtcFaceVerify request==null");
                if (this.webView != null && this.webView.canGoBack()) {
                    this.webView.goBack();
                }
            }
        }
    }

}
