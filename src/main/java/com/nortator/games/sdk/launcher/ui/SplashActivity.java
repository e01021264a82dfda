/*
 * Shows a launcher splash of either a logo video or a static logo image, then runs a one-time
 * privacy check before opening the configured game activity. When the activity is not its task's
 * root, onCreate forwards to another activity and builds no UI. Otherwise it measures the screen,
 * builds the music switch and logo image, and then takes one of two paths: the video path, guarded
 * by a 5-second countdown, or the static path, with a 2-second delay. Video completion, the
 * countdown, the static delay and closing the age dialog can each call checkPrivacy. The
 * privacyCheckHandled flag makes checkPrivacy act once per instance, and the dialog flags hold it
 * off while a dialog is open. onStop ends the process unless the game was started or openWebView
 * is set.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.LauncherConfig;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.interfaces.SuitableAgeCallback;
import com.nortator.games.sdk.launcher.privacy.PrivacyUpdateManager;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;

public class SplashActivity extends Activity {
    /**
     * Static, so the reference outlives one instance; every callback null-checks it, and onDestroy
     * clears it so callbacks that arrive late do nothing.
     */
    private static CustomVideoView mVideoView;
    //为true时onStop不结束进程
    public static boolean openWebView = false;
    /**
     * Notified when the video completes or when the countdown abandons a video that never started
     * rendering.
     */
    private OnFinishedListener mOnFinishedListener = null;
    //标记视频是否播放完成
    private boolean videoPlayFinish = false;
    //标记静态Logo是否展示完成
    private boolean staticLogoShowFinish = false;
    //标记适龄弹窗是否打开
    private boolean openedSuitableAgeDialog = false;
    //标记隐私弹窗是否打开
    private boolean openedPrivacyDialog = false;
    // 用于音量控制
    private MediaPlayer player;
    //音乐开关按钮
    private CheckBox musicSwitch;
    /**
     * Kept after onCreate because onPrepared uses it to compute the adaptation scale for narrow
     * landscape screens.
     */
    private float screenWidth;
    //屏幕长边与短边之比
    private float screenScale;
    //视频宽高比
    private float videoScale;
    private boolean isVertical;
    //显示静态图片使用
    private ImageView staticLogoImg;
    //是否播放视频Logo
    private boolean isPlayVideo;
    //用于展示版号
    private Bitmap versionInfoBitmap;
    //倒计时总时长
    private final long TIMER_TIME = 5000;

    //视频是否已经开始播放
    private boolean videoStart = false;
    /**
     * Null whenever no countdown is running; cancelTimer relies on this to be safe to call
     * repeatedly.
     */
    private CountDownTimer downTimer;
    //是否已跳转游戏页面
    private boolean startGameActivity = false;
    //是否已检测隐私、检测完毕后不可再触发隐私弹窗
    private boolean privacyCheckHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherLog.d("onCreate: isTaskRoot()= " + isTaskRoot());
        ResourcesUtil.init(this);
        LauncherConfig.init(getApplicationContext());
        // Copied before the task-root branch, so MyUtils holds the launch intent on both paths.
        MyUtils.mIntent = (Intent) getIntent().clone();

        // A launch that is not the task root skips the splash. It forwards to the top activity
        // reported by MyUtils. If that is this class, it uses the lifecycle-tracked top activity
        // instead, and if neither yields another class it opens the game activity; it returns
        // before any layout is set.
        if (!isTaskRoot()) {
            String topPage = MyUtils.getTopActivity(this);
            if (getClass().getName().equals(topPage)) {
                topPage = AutoSizeConfig.getInstance().getTopActivityFromLifecycle();
            }
            if (!TextUtils.isEmpty(topPage) && !getClass().getName().equals(topPage)) {
                MyUtils.startAppActivity(this, topPage, true);
                LauncherLog.d("onCreate: startAppActivity  topActivity:" + topPage);
            } else {
                MyUtils.startAppActivity(this, LauncherConfig.gameActivityName, true);
                LauncherLog.d("onCreate: startAppActivity  gameActivityName:" + LauncherConfig.gameActivityName);
            }
            return;
        }

        // 初始化界面
        MyUtils.initActivityUI(this);

        // 设置屏幕布局
        setContentView(ResourcesUtil.getLayout(getApplicationContext(), "dl_sdk_launcher_splash"));

        // 判断屏幕方向、宽度、高度
        isVertical = PlatformUtils.getLauncherIsVertical(this);
        screenWidth = PlatformUtils.getScreenWidthSize(this);
        float screenHeight = PlatformUtils.getScreenHeightSize(this);
        LauncherLog.i("屏幕分辨率,width= " + screenWidth + ", height= " + screenHeight);
        // Always long side divided by short side, so the ratio is at least 1 in either
        // orientation. For example, 2400×1080 gives about 2.22, and 1024×768 gives about 1.33,
        // which is under the 1.4 threshold used for narrow landscape screens.
        if (screenWidth > screenHeight) {
            screenScale = screenWidth / screenHeight;
        } else {
            screenScale = screenHeight / screenWidth;
        }
        // The music switch and static logo built next read isVertical and screenScale, so they
        // must run after this measurement.
        LauncherLog.i("屏幕分辨率宽高比例:" + screenScale);

        // 创建音乐开关
        createMusicSwitch();
        // 创建静态Logo图片
        createStaticLogoImg();

        // 加载Logo视频
        if (LauncherConfig.loadVideo) {
            playVideo();
        } else {
            showStaticLogoImage();
        }
    }

    /**
     * Chooses a raw video resource, starts the countdown and registers four callbacks. onPrepared
     * starts playback and shows the version image, onInfo records the first rendered frame,
     * completion shows the logo image as the last frame and checks privacy, and an error falls
     * back to the static image path.
     */
    private void playVideo() {
        isPlayVideo = true;
        LauncherLog.e("播放视频Logo");

        // 视频播放控件
        mVideoView = (CustomVideoView) findViewById(ResourcesUtil.getId("dl_sdk_launcher_splash_video"));
        mVideoView.setBackgroundColor(Color.WHITE);
        mVideoView.setIsVertical(isVertical); //获取屏幕横竖屏
        Uri uri;
        // 选择播放资源
        if (LauncherConfig.isCustomVideo) {
            // The custom video takes precedence over the orientation-specific ones.
            uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + "launcher_video");
        } else if (isVertical) {
            uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + "launcher_video_720_1600");
        } else {
            uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + "launcher_video_1920_864");
        }
        mVideoView.setVideoURI(uri);

        // 开始倒计时
        startCountDownTimer();

        // 播放视频完成回调
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { //视频播放完成
            @Override
            public void onCompletion(MediaPlayer mp) {
                LauncherLog.e("视频播放完成");

                // Lets a later close of the age dialog trigger the privacy check, and stops the
                // music switch from changing the volume.
                videoPlayFinish = true;
                if (mVideoView != null) {
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                    mVideoView.stopPlayback();
                    mVideoView.setVideoURI(null);
                }

                // 执行完成监听器
                if (mOnFinishedListener != null) {
                    mOnFinishedListener.onFinished();
                }

                // 显示最后一帧图片
                if (staticLogoImg != null) {
                    LauncherLog.d("展示最后一帧图片");
                    // On a landscape screen whose ratio exceeds the video's, the logo is fitted
                    // rather than cropped. For example, screenScale 2.4 against videoScale 2.0
                    // picks FIT_CENTER.
                    if (screenScale > videoScale && !isVertical) {
                        staticLogoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        staticLogoImg.setAdjustViewBounds(true);
                    }
                    staticLogoImg.setVisibility(View.VISIBLE);
                }

                // Skipped while either dialog is open; the age dialog's dismiss handler retries
                // because videoPlayFinish is now set.
                if (!openedSuitableAgeDialog && !openedPrivacyDialog) {
                    checkPrivacy();
                }
            }
        });

        // 视频资源加载完成回调
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The view was cleared in onDestroy, so the activity is gone and playback must not
                // start.
                if (mVideoView == null) {
                    return;
                }
                // Kept so the music switch can change the volume while the video plays.
                player = mp;
                //音乐播放控制
                if (LauncherSharedUtils.getMusicSwitch(SplashActivity.this)) {
                    // A stored switch value of true means muted, so the video starts silent.
                    mp.setVolume(0, 0);
                }

                float videoWidth = mp.getVideoWidth();
                float videoHeight = mp.getVideoHeight();
                // Width over height; for example, a 1600×900 video gives about 1.78.
                videoScale = videoWidth / videoHeight;

                LauncherLog.e("视频装载完成,宽度:" + videoWidth + " ,高度: " + videoHeight + " ,宽高比: " + videoScale);

                //横屏且屏幕宽高比小于1.4需要适配
                float adaptionScale = videoScale;
                // Landscape screens under 1.4 pass a width ratio instead of the aspect ratio. For
                // example, a screen 1024 wide with a video 1920 wide gives about 0.53.
                if (screenScale < 1.4F && !isVertical) {
                    adaptionScale = screenWidth / videoWidth;
                }

                // 播放视频
                mVideoView.setScale(videoWidth, videoHeight, adaptionScale);
                mp.start();
                LauncherLog.d("视频开始播放");

                // 设置版本号过渡动画
                showVersionInfo();
            }
        });

        //视频播放状态回调
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The first rendered frame sets videoStart, which stops the countdown from
                // abandoning the video, and removes the white cover.
                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    if(mVideoView != null){
                        LauncherLog.d("视频开始渲染");
                        videoStart = true;
                        mVideoView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                // Returning false leaves other info handling to VideoView.
                return false;
            }
        });

        //视频播放异常情况回调
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The timer is cancelled so it cannot also trigger the privacy check; the static
                // path then schedules its own 2-second check. Returning true marks the error
                // handled, so VideoView shows no error dialog of its own.
                if (mVideoView != null) {
                    mVideoView.stopPlayback();
                    mVideoView.setVideoURI(null);
                }

                LauncherLog.e("无法播放此视频,停止倒计时并展示静态图片");
                cancelTimer();
                // 显示静态Logo图片
                showStaticLogoImage();
                return true;
            }
        });
    }

    //播放静态图片
    private void showStaticLogoImage() {
        // Clearing isPlayVideo makes showVersionInfo show the image without the fade animation.
        isPlayVideo = false;
        LauncherLog.d("播放静态Logo图片");
        if (staticLogoImg != null) {
            staticLogoImg.setVisibility(View.VISIBLE);
        }
        showVersionInfo();
        // 静态图片展示2s后检查隐私协议
        Handler handler = new Handler();
        // After 2000 ms it marks the static phase done and checks privacy unless a dialog is open.
        handler.postDelayed(new Runnable() {
            public void run() {
                staticLogoShowFinish = true;
                LauncherLog.d("静态Logo倒计时展示完成,开始检查隐私协议,openedPrivacyDialog= " + openedPrivacyDialog + " , openedSuitableAgeDialog= " + openedSuitableAgeDialog);
                if (!openedSuitableAgeDialog && !openedPrivacyDialog) {
                    checkPrivacy();
                }
            }
        }, 2000);
    }

    /**
     * Called from onPrepared and from the static path, so it can run twice when a video fails
     * after preparing. clearAnimation stops any earlier fade before the image is set again.
     */
    private synchronized void showVersionInfo() {
        LauncherLog.d("开始设置版号图片,isPlayVideo= " + isPlayVideo);
        if (!LauncherConfig.versionInfoIsShow) {
            LauncherLog.e("版号图片开关关闭,不展示版号图片");
            return;
        }
        ImageView versionInfoImg = (ImageView) findViewById(ResourcesUtil.getId("dl_sdk_launcher_version_info"));
        versionInfoImg.clearAnimation();
        versionInfoBitmap = PlatformUtils.readBitMap(this, "launcher_version_info");
        if (versionInfoBitmap != null) {
            versionInfoImg.setVisibility(View.VISIBLE);
            versionInfoImg.setImageBitmap(versionInfoBitmap);
            if (isPlayVideo) {
                AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(this, ResourcesUtil.getAnim("dl_sdk_launcher_version_info_anim"));
                versionInfoImg.startAnimation(animation);
            }
            LauncherLog.d("版号图片开始显示");

            //点击版号图片打开适龄弹框,已有弹框打开时不处理
            versionInfoImg.setOnClickListener(new CustomClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Ignores clicks while either dialog is open, so only one dialog shows at a
                    // time.
                    if (openedPrivacyDialog || openedSuitableAgeDialog) {
                        return;
                    }

                    // Set before the dialog opens, so the completion, timer and static-delay paths
                    // skip the privacy check until it closes.
                    openedSuitableAgeDialog = true;
                    LauncherLog.d("打开适龄弹框");

                    MyUtils.showSuitableAgeDialog(SplashActivity.this, new SuitableAgeCallback() {
                        @Override
                        public void onDismiss() {
                            openedSuitableAgeDialog = false;
                            LauncherLog.d("适龄弹框关闭,静态图片是否展示完成:" + staticLogoShowFinish + ",视频是否播放完成:" + videoPlayFinish);
                            // Checks privacy only if the logo phase already ended; otherwise the
                            // pending completion, timer or delay will do it.
                            if ((videoPlayFinish || staticLogoShowFinish) && !openedPrivacyDialog) {
                                checkPrivacy();
                            }
                        }
                    });
                }
            });
        } else {
            LauncherLog.e("版号图片读取失败");
        }
    }

    /**
     * One-shot. openedPrivacyDialog is set even when the decision goes straight to the game, which
     * also blocks further version-image clicks. The countdown is cancelled, and any decision other
     * than FIRST_DIALOG or UPDATE_DIALOG opens the game directly.
     */
    private synchronized void checkPrivacy() {
        if (privacyCheckHandled) {
            return;
        }
        privacyCheckHandled = true;
        openedPrivacyDialog = true;
        cancelTimer();
        LauncherLog.d("开始检查隐私协议,清除倒计时");
        PrivacyUpdateManager.Decision decision = PrivacyUpdateManager.onCheckPrivacy(this);
        if (decision == PrivacyUpdateManager.Decision.FIRST_DIALOG
                || decision == PrivacyUpdateManager.Decision.UPDATE_DIALOG) {
            showPrivacyDialog();
        } else {
            toGameActivity();
        }
    }

    private void showPrivacyDialog() {
        LauncherLog.d("显示隐私协议弹框");
        MyUtils.showPrivacyDialog(this, new PrivacyDialogCallback() {
            @Override
            public void agree() {
                toGameActivity();
            }

            @Override
            public void disagree() {
                // Declining ends the whole process without finishing the activity.
                Process.killProcess(Process.myPid());
            }
        });
    }

    private void toGameActivity() {
        // Set before the switch so that onStop, which fires when the game activity covers this
        // one, does not kill the process.
        startGameActivity = true;
        MyUtils.startAppActivity(this, LauncherConfig.gameActivityName, false);
    }

    private void startCountDownTimer() {
        // 5000 ms total with 1000 ms ticks; onFinish is a fallback that checks privacy if nothing
        // else has.
        downTimer = new CountDownTimer(TIMER_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LauncherLog.e("倒计时: " + millisUntilFinished);
                //2s后视频无法播放,跳过视频
                if (millisUntilFinished > (TIMER_TIME / 2) && millisUntilFinished <= (TIMER_TIME / 2) + 500 && !videoStart) {
                    LauncherLog.e("2秒之后视频未开始播放,检查隐私,准备直接跳转到游戏.");
                    videoPlayFinish = true;
                    if (mVideoView != null) {
                        // White covers whatever partial frame the view held once playback is
                        // stopped.
                        mVideoView.setBackgroundColor(Color.WHITE);
                        mVideoView.stopPlayback();
                        mVideoView.setVideoURI(null);
                        if (mOnFinishedListener != null) {
                            mOnFinishedListener.onFinished();
                        }
                    }
                    if (!openedSuitableAgeDialog && !openedPrivacyDialog) {
                        checkPrivacy();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs only if checkPrivacy never ran, because checkPrivacy cancels this timer.
                if (!openedSuitableAgeDialog && !openedPrivacyDialog) {
                    LauncherLog.e("倒计时" + (TIMER_TIME / 1000) + "秒结束,适龄和隐私协议弹框都未打开,开始检查隐私,准备跳转游戏.");
                    checkPrivacy();
                }
            }
        };
        downTimer.start();
    }

    //静音处理
    private void createMusicSwitch() {
        // In portrait the switch gets new top and right margins from dimension resources;
        // landscape keeps the layout's margins.
        musicSwitch = (CheckBox) findViewById(ResourcesUtil.getId("dl_sdk_launcher_music_switch"));
        if (isVertical) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) musicSwitch.getLayoutParams();
            int right = (int) getResources().getDimension(ResourcesUtil.getDimen("qb_px_25"));
            int top = (int) getResources().getDimension(ResourcesUtil.getDimen("qb_px_50"));
            params.setMargins(0, top, right, 0);
            musicSwitch.setLayoutParams(params);
        }
        // Checked means muted, matching the stored preference.
        musicSwitch.setChecked(LauncherSharedUtils.getMusicSwitch(SplashActivity.this));
        musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                LauncherSharedUtils.setMusicSwitch(SplashActivity.this, isChecked);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // After the first change the switch stops accepting clicks, so it toggles
                        // at most once per splash.
                        musicSwitch.setClickable(false);
                        // The preference is saved regardless, but the volume changes only once the
                        // player exists and the video has not finished.
                        if (player != null && !videoPlayFinish) {
                            if (isChecked) {
                                //关闭声音
                                player.setVolume(0, 0);
                            } else {
                                //开启声音
                                player.setVolume(1, 1);
                            }
                        }
                    }
                });
            }
        });
    }

    //显示静态Logo
    private void createStaticLogoImg() {
        // The custom image takes precedence, then orientation. Narrow landscape screens (ratio
        // under 1.4) fit the whole image, and wider ones use CENTER_CROP to fill the view,
        // cropping the edges.
        staticLogoImg = (ImageView) findViewById(ResourcesUtil.getId("dl_sdk_launcher_static_logo_img"));
        //静态Logo缩放处理
        if (LauncherConfig.isCustomVideo) {
            staticLogoImg.setImageResource(ResourcesUtil.getMipmap("launcher_image"));
        } else if (isVertical) {
            staticLogoImg.setImageResource(ResourcesUtil.getMipmap("launcher_image_portrait"));
        } else {
            if (screenScale < 1.4F) {
                //设置图片是否等比例缩放
                staticLogoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                staticLogoImg.setAdjustViewBounds(true);
            } else {
                staticLogoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            staticLogoImg.setImageResource(ResourcesUtil.getMipmap("launcher_image_landscape"));
        }
    }

    /**
     * Empty, so Back does nothing during the splash.
     */
    @Override
    public void onBackPressed() {
    }

    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * Replaces any earlier listener; a null listener disables the notifications.
     */
    public void setFinishedListener(OnFinishedListener listener) {
        mOnFinishedListener = listener;
    }

    /**
     * Nulling the field makes repeated calls harmless.
     */
    private void cancelTimer() {
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the splash any other way, for example to the home screen, finishes the activity
        // and kills the process.
        if (!startGameActivity && !openWebView) {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
                mVideoView.setVideoURI(null);
            }
            cancelTimer();
            finish();
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static view makes pending video callbacks see null and return.
        if (mVideoView != null) {
            mVideoView = null;
        }
        if (staticLogoImg != null) {
            staticLogoImg = null;
        }
        if (versionInfoBitmap != null) {
            versionInfoBitmap = null;
        }
        super.onDestroy();
        cancelTimer();
        videoStart = false;
        startGameActivity = false;
        System.gc();
    }
}
