/*
 * Shares images, videos and web links to a short-video client through its open SDK. doShare runs
 * on the UI thread, checks that the client is installed, shows a loading indicator, then picks one
 * of four share methods from the content type and the static mScene. Each share method validates
 * its input, turns a local file into a content URI with read grants for three client packages,
 * builds a request and sends it, and dismisses the loading indicator on every path. All methods
 * use the static API cached by getDouYinOpenApi and the static mActivity inherited from Platform,
 * and they report failures through shareResult(1).
 */
package com.nortator.games.sdk.share.douyin.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.dlsdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl;
import com.bytedance.dlsdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl;
import com.bytedance.dlsdk.open.aweme.base.ImageObject;
import com.bytedance.dlsdk.open.aweme.base.MediaContent;
import com.bytedance.dlsdk.open.aweme.base.MusicParamObject;
import com.bytedance.dlsdk.open.aweme.base.ShareParam;
import com.bytedance.dlsdk.open.aweme.base.TitleObject;
import com.bytedance.dlsdk.open.aweme.base.VideoObject;
import com.bytedance.dlsdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.dlsdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.dlsdk.open.aweme.share.Share;
import com.bytedance.dlsdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.dlsdk.open.douyin.ShareToContact;
import com.bytedance.dlsdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.dlsdk.open.douyin.model.ContactHtmlObject;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.share.core.framework.Platform;
import com.nortator.games.sdk.share.core.framework.ShareContentType;
import com.nortator.games.sdk.share.core.framework.SharePlatform;
import com.nortator.games.sdk.share.core.utils.ShareDataReport;
import com.nortator.games.sdk.share.core.utils.ShareLog;

import java.io.File;
import java.util.ArrayList;

public class DouYin extends Platform {

    private static final String NO_INSTALL = "您未安装抖音，请先安装后再试";
    private static final String NO_SUPPORT_SHARE = "您的抖音版本过低，暂不支持分享到抖音";

    //抖音分享sdk组件
    private static DouYinOpenApi douyinOpenApi;

    /**
     * doShare compares this value against the SharePlatform scene codes; a value that matches none
     * of the branches for the content type ends in shareResult(1).
     */
    public static int mScene = 7;

    /**
     * Registers the global SDK config with the application context of mActivity, so mActivity must
     * be set before this runs. The client key is read from the platform config entry
     * dl_sdk_douyin_client_key, OkHttp and Picasso adapters provide network and image loading, and
     * tracking starts automatically.
     */
    private static void init(){
        ShareDataReport.sharedInstance().i("抖音分享初始化接口-调用");
        ShareLog.i("抖音SDK-init");
        //初始化创建openApi
        DouYinOpenApiFactory.initConfig(new DouYinOpenSDKConfig.Builder()
                //设置必要参数
                .context(mActivity.getApplicationContext())
                .clientKey(PlatformSdk.config().getConfigStringValue("dl_sdk_douyin_client_key"))
                .networkService(new OpenNetworkOkHttpServiceImpl())
                .imageService(new PicassoOpenImageServiceImpl())
                .hostInfoService(new OpenHostInfoService() {
                    @Override
                    public String getDeviceId() {
                        return "";
                    }
                    @Override
                    public String getChannel() {
                        return "";
                    }
                    @Override
                    public String getUpdateVersionCode() {
                        return "";
                    }
                    @Override
                    public String getVersionCode() {
                        return "";
                    }
                    @Override
                    public String getVersionName() {
                        return "";
                    }
                    @Override
                    public String getInstallId() {
                        return "";
                    }
                    @Override
                    public String getAppId() {
                        return "";
                    }
                    @Override
                    public String getAppName() {
                        return "";
                    }
                    @Override
                    public SparseArray<String> extraInfo() {
                        return null;
                    }
                })
                .autoStartTracker(true)
                .build()
        );
    }

    private static void setShareScene(int scene){
        mScene = scene;
    }

    //分享图片到抖音好友
    public void shareImageToFriend(ShareInfo shareInfo) {
        //构建转发请求对象
        ShareToContact.Request douyinFriendShare = new ShareToContact.Request();

        //图片的地址
        ArrayList<String> lists = new ArrayList<>();

        //获取图片地址
        String shareImagePath = shareInfo.getImagePath();
        // Validation failures report 1 and dismiss the loading indicator that doShare showed
        // before it dispatched here.
        if (TextUtils.isEmpty(shareImagePath)) {
            ShareLog.e("分享的图片路径为空，请检查配置");
            shareResult(1);
            PlatformSdk.dismissLoading();
            return;
        }

        //分享的图片，必须使用content类型Uri
        File file = new File(shareImagePath);
        if (!file.exists() || !file.isFile()) {
            ShareLog.e("分享的图片/文件不存在或不是有效文件: " + shareImagePath);
            shareResult(1);
            PlatformSdk.dismissLoading();
            return;
        }
        // The share target needs a content URI rather than a file path, so the file goes through
        // FileProviderUtils. Read access is then granted separately to each of three client
        // package names, and any package that is not installed is skipped.
        Uri uri = FileProviderUtils.getUriForFile(mActivity, file);

        // 临时授予目标应用访问Uri的权限
        grantUriPermissionByPackage(mActivity, uri, "com.ss.android.ugc.aweme");
        grantUriPermissionByPackage(mActivity, uri, "com.ss.android.ugc.aweme.lite");
        grantUriPermissionByPackage(mActivity, uri, "com.ss.android.ugc.live");

        ShareLog.i("分享的content地址：" + uri.toString());
        // The list holds exactly one URI, so a single image is shared even though ImageObject
        // accepts several paths.
        lists.add(uri.toString());

        //设置分享的图片地址
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = lists;

        //设置多媒体对象
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        douyinFriendShare.mMediaContent = mediaContent;

        // Older clients without contact sharing get a toast and a failure result.
        if(getDouYinOpenApi().isAppSupportShareToContacts()) {
            getDouYinOpenApi().shareToContacts(douyinFriendShare);
        } else {
            PlatformUtils.showToast(mActivity, NO_SUPPORT_SHARE);
            shareResult(1);
        }

        // Reached on both the send branch and the unsupported branch, so the indicator is cleared
        // whichever way the request went.
        PlatformSdk.dismissLoading();
    }

    //分享网页到抖音好友
    public void shareWebToFriend(ShareInfo shareInfo) {
        String url = shareInfo.getUrl();
        String title = shareInfo.getTitle();
        // Both url and title are required. Description and thumbnail are optional, and the
        // thumbnail is set only when an image URL is present.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            ShareLog.e("分享的链接或标题为空，请检查配置 url : " + url + ", title : " + title);
            shareResult(1);
            PlatformSdk.dismissLoading();
            return;
        }

        ContactHtmlObject object = new ContactHtmlObject();
        object.setHtml(shareInfo.getUrl());
        object.setTitle(shareInfo.getTitle());
        object.setDiscription(shareInfo.getDesc());

        //如果图片不为空，添加缩略图
        if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
            object.setThumbUrl(shareInfo.getImageUrl());
        }

        //构建转发请求对象
        ShareToContact.Request request = new ShareToContact.Request();
        request.htmlObject = object;

        // This is the same contact-share capability check as in shareImageToFriend; an older
        // client gets the toast and result 1 instead of a request.
        if (getDouYinOpenApi().isAppSupportShareToContacts()) {
            getDouYinOpenApi().shareToContacts(request);
        } else {
            PlatformUtils.showToast(mActivity, NO_SUPPORT_SHARE);
            shareResult(1);
        }

        PlatformSdk.dismissLoading();
    }

    /**
     * 分享视频或图片到转发到日常
     */
    public void shareRelayDailyInfo(ShareInfo shareInfo) {
        // 构建转发请求对象
        Share.Request douyinShare = new Share.Request();
        // 分享类型可多样，也可以是视频
        MediaContent mediaContent = new MediaContent();
        // 媒体的地址
        ArrayList<String> lists = new ArrayList<>();

        //获取媒体地址
        boolean shareMedia = !TextUtils.isEmpty(shareInfo.getImagePath()) || !TextUtils.isEmpty(shareInfo.getVideoPath());
        // Passes when either path is set. The path actually used is then picked by content type:
        // VIDEO takes the video path and every other type takes the image path.
        if (!shareMedia) {
            ShareLog.e("分享的图片/视频路径为空，请检查配置");
            shareResult(1);
            PlatformSdk.dismissLoading();
            return;
        }

        String shareMediaPath;
        if (ShareContentType.VIDEO == shareInfo.getShareContentType()) {
            //视频地址
            shareMediaPath = shareInfo.getVideoPath();
        } else {
            //图片地址
            shareMediaPath = shareInfo.getImagePath();
        }

        //分享的媒体，必须使用content类型Uri
        File file = new File(shareMediaPath);
        // A picked path that does not name an existing regular file ends the share here with
        // result 1.
        if (!file.exists() || !file.isFile()) {
            ShareLog.e("分享的图片/视频不存在或不是有效文件: " + shareMediaPath);
            shareResult(1);
            PlatformSdk.dismissLoading();
            return;
        }
        // Same content URI and per-package read grants as the friend share.
        Uri uri = FileProviderUtils.getUriForFile(mActivity, file);

        // 临时授予目标应用访问Uri的权限
        grantUriPermissionByPackage(mActivity, uri, "com.ss.android.ugc.aweme");
        grantUriPermissionByPackage(mActivity, uri, "com.ss.android.ugc.aweme.lite");
        grantUriPermissionByPackage(mActivity, uri, "com.ss.android.ugc.live");

        ShareLog.i("分享内容的content地址：" + uri.toString());
        lists.add(uri.toString());

        //设置多媒体对象
        if (ShareContentType.VIDEO == shareInfo.getShareContentType()) {
            //视频地址
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = lists;
            mediaContent.mMediaObject = videoObject;
        } else {
            //图片地址
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = lists;
            mediaContent.mMediaObject = imageObject;
        }

        // The request targets shareToType 1 and is sent only if isSupportApi(2, 5) holds;
        // otherwise the user sees NO_SUPPORT_SHARE and result 1 is reported.
        douyinShare.mMediaContent = mediaContent;
        // 设置分享到的目标场景
        douyinShare.shareToType = 1;
        //检查目前客户端版本是否支持转发到日常
        if (getDouYinOpenApi().isSupportApi(2, 5)) {
            getDouYinOpenApi().share(douyinShare);
        } else {
            //提示客户端版本过低，无法分享
            PlatformUtils.showToast(mActivity, NO_SUPPORT_SHARE);
            shareResult(1);
        }

        PlatformSdk.dismissLoading();
    }

    //分享视频或图片到抖音发布
    public void sharePublishInfo(ShareInfo shareInfo) {
        //构建转发请求对象
        Share.Request douyinShare = new Share.Request();
        //分享类型可多样，也可以是视频
        MediaContent mediaContent = new MediaContent();
        //媒体的地址
        ArrayList<String> lists = new ArrayList<>();

        //获取媒体地址
        boolean shareMedia = !TextUtils.isEmpty(shareInfo.getImagePath()) || !TextUtils.isEmpty(shareInfo.getVideoPath());
        // Same path validation and media selection as shareRelayDailyInfo.
        if (!shareMedia) {
            ShareLog.e("分享的图片/视频路径为空，请检查配置");
            shareResult(1);
            PlatformSdk.dismissLoading();
            return;
        }

        String shareMediaPath;
        if (ShareContentType.VIDEO == shareInfo.getShareContentType()) {
            //视频地址
            shareMediaPath = shareInfo.getVideoPath();
        } else {
            //图片地址
            shareMediaPath = shareInfo.getImagePath();
        }

        //分享的媒体，必须使用content类型Uri
        File file = new File(shareMediaPath);
        if (!file.exists() || !file.isFile()) {
            ShareLog.e("分享的图片/视频不存在或不是有效文件: " + shareMediaPath);
            shareResult(1);
            PlatformSdk.dismissLoading();
            return;
        }
        Uri uri = FileProviderUtils.getUriForFile(mActivity, file);

        // 临时授予目标应用访问Uri的权限
        grantUriPermissionByPackage(mActivity, uri, "com.ss.android.ugc.aweme");
        grantUriPermissionByPackage(mActivity, uri, "com.ss.android.ugc.aweme.lite");
        grantUriPermissionByPackage(mActivity, uri, "com.ss.android.ugc.live");

        ShareLog.i("分享内容的content地址：" + uri.toString());
        lists.add(uri.toString());

        //设置多媒体对象
        if (ShareContentType.VIDEO == shareInfo.getShareContentType()) {
            //视频地址
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = lists;
            mediaContent.mMediaObject = videoObject;
        } else {
            //图片地址
            ImageObject imageObject = new ImageObject();
            imageObject.mImagePaths = lists;
            mediaContent.mMediaObject = imageObject;
        }

        // Unlike the daily share, this request also carries hash tags, a title object and an empty
        // music parameter object, and newShare is set on it.
        douyinShare.mMediaContent = mediaContent;

        douyinShare.mHashTagList = shareInfo.getHashTagList();
        douyinShare.newShare = true;

        ShareParam shareParam = new ShareParam();
        //标题
        TitleObject titleObject = new TitleObject();
        titleObject.shortTitle = shareInfo.getTitle();
        titleObject.title = shareInfo.getText();
        shareParam.musicParamObject = new MusicParamObject();
        shareParam.titleObject = titleObject;
        douyinShare.shareParam = shareParam;

        //支持分享到抖音,且需要分享到抖音
        if (getDouYinOpenApi().isAppSupportShareToPublish() && shareInfo.isShareToPublish()) {
            // shareToPublish is set only when the client supports it and the caller asked for it;
            // otherwise the field is left untouched.
            douyinShare.shareToPublish = true;
        }

        // No version check guards this send, unlike the daily and contact shares; the request goes
        // out whenever validation has passed.
        getDouYinOpenApi().share(douyinShare);

        PlatformSdk.dismissLoading();
    }

    /**
     * 临时授予目标应用访问Uri的权限
     */
    private static void grantUriPermissionByPackage(Activity activity, Uri uri, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so the
        // grant runs only for installed packages and a missing one is only logged.
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            // 授予读取权限
            activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (PackageManager.NameNotFoundException e) {
            ShareLog.i("目标应用未安装: " + packageName);
        }
    }

    @Override
    protected void doShare(final ShareInfo shareInfo)
    {
        // With a null activity or null share info, nothing is posted to the UI thread; the failure
        // is reported, logged, and result 1 is given.
        if(mActivity != null && shareInfo != null)
        {
            // The event report includes the share parameter map and the current scene, recorded
            // before any check runs on the UI thread.
            ShareDataReport.sharedInstance().i("开始抖音分享", "分享参数 = " + shareInfo.toMap() + "，分享场景 = " + mScene);
            // The work runs on the UI thread because it shows toasts and the loading indicator.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //判断是否安装抖音
                        if (!getDouYinOpenApi().isAppInstalled()) {
                            PlatformUtils.showToast(mActivity, NO_INSTALL);
                            shareResult(1);
                            return;
                        }

                        // Loading is shown only after the install check, so the not-installed
                        // return above needs no dismiss, while every path below must dismiss it.
                        PlatformSdk.showLoading(mActivity);
                        switch (shareInfo.getShareContentType()) {
                            case ShareContentType.IMAGE: {
                                // Images accept three scenes (daily, publish and session), each
                                // handled by its own method; any other scene fails with result 1.
                                if (mScene == SharePlatform.DOUYIN_DAILY) {
                                    //中转到抖音日常
                                    shareRelayDailyInfo(shareInfo);
                                } else if (mScene == SharePlatform.DOUYIN_PUBLISH) {
                                    //分享到抖音
                                    sharePublishInfo(shareInfo);
                                } else if (mScene == SharePlatform.DOUYIN_SESSION) {
                                    //分享给抖音好友
                                    shareImageToFriend(shareInfo);
                                } else {
                                    ShareLog.e("抖音分享图片仅支持分享到抖音好友/群、日常或发布");
                                    shareResult(1);
                                    PlatformSdk.dismissLoading();
                                }
                            }
                            break;
                            case ShareContentType.WEBPAGE: {
                                // Web links go only to the session scene.
                                if (mScene == SharePlatform.DOUYIN_SESSION) {
                                    //分享网页给抖音好友(分享链接到抖音好友)
                                    shareWebToFriend(shareInfo);
                                } else {
                                    ShareLog.e("抖音分享链接仅支持分享到抖音好友或群");
                                    shareResult(1);
                                    PlatformSdk.dismissLoading();
                                }
                            }
                            break;
                            case ShareContentType.VIDEO: {
                                // Videos accept daily and publish; no video path exists for the
                                // session scene.
                                if (mScene == SharePlatform.DOUYIN_DAILY) {
                                    //中转到日常
                                    shareRelayDailyInfo(shareInfo);
                                } else if (mScene == SharePlatform.DOUYIN_PUBLISH) {
                                    //分享到发布
                                    sharePublishInfo(shareInfo);
                                } else {
                                    ShareLog.e("抖音分享视频仅支持分享到日常或发布");
                                    shareResult(1);
                                    PlatformSdk.dismissLoading();
                                }
                            }
                            break;
                            // Unknown content types fail the same way as an unsupported scene.
                            default:
                                ShareLog.e("抖音分享不支持该类型: " + shareInfo.getShareContentType());
                                shareResult(1);
                                PlatformSdk.dismissLoading();
                                break;
                        }
                    } catch (Throwable e) {
                        // Any Throwable from the SDK or the share methods, runtime exceptions
                        // included, ends as result 1 with the indicator dismissed.
                        ShareLog.e("抖音分享异常：" + e.getMessage());
                        shareResult(1);
                        PlatformSdk.dismissLoading();
                    }
                }
            });
        }
        else
        {
            ShareDataReport.sharedInstance().e("抖音分享失败-Activity为空或参数为空", "mActivity = " + mActivity + ", shareInfo = " + shareInfo);
            ShareLog.e("mActivity或shareInfo为空,抖音分享失败");
            shareResult(1);
        }
    }

    public static DouYinOpenApi getDouYinOpenApi() {
        // The API is created on first use from whatever mActivity is current at that moment and
        // cached in a static field, so later calls reuse it even after mActivity changes.
        if (douyinOpenApi == null) {
            douyinOpenApi = DouYinOpenApiFactory.create(mActivity);
        }

        return douyinOpenApi;
    }
}
