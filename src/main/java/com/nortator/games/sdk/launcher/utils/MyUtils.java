/*
 * Static helpers used by the launcher flow: they read the top activity, set up a full-screen
 * window, build permission and agreement text, open the game's main activity, the privacy web page
 * and several dialogs, and work with the clipboard, screen orientation and an optional Vivo
 * channel class. Most UI work is posted through runOnUiThread, so these helpers can be called from
 * a background thread; showPrivacyDialog and showSuitableAgeDialog are the exceptions and run on
 * the caller's thread. The privacy and suitable-age dialogs first initialise their config class
 * when its isInit flag is false. Link text built by getClickableSpan sends each click to
 * DLLauncher.showDialogPage.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.commonutils.fit.StartActivityManager;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.LinkLineClickSpan;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.config.SuitableAgeConfig;
import com.nortator.games.sdk.launcher.interfaces.DLDisauthorizeCallback;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.interfaces.SuitableAgeCallback;
import com.nortator.games.sdk.launcher.ui.PermissionDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyDisauthDialog;
import com.nortator.games.sdk.launcher.ui.PrivacyWebView;
import com.nortator.games.sdk.launcher.ui.SplashActivity;
import com.nortator.games.sdk.launcher.ui.SuitableAgeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyUtils {

    /**
     * Shared static launcher intent; any caller may replace or null it, and getLauncherIntent
     * recreates it when it is null.
     */
    public static Intent mIntent = new Intent();

    public static Intent getLauncherIntent() {
        if (mIntent == null) {
            mIntent = new Intent();
        }
        return mIntent;
    }

    /**
     * 获取栈顶Activity的类名(启动类)
     */
    public static String getTopActivity(Activity mainActivity) {
        // getRunningTasks(1) asks for only the front task; when it returns null or an empty list,
        // the name comes from AutoSizeConfig's lifecycle tracking instead.
        ActivityManager manager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String className = null;
        if (runningTaskInfos != null && runningTaskInfos.size() >= 1) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            if (runningTaskInfo == null) {
                return "";
            }
            if (runningTaskInfo.topActivity == null) {
                return "";
            }
            className = runningTaskInfo.topActivity.getClassName();
            // The name is returned only if Class.forName can load it in this process; a load
            // failure is logged and turns the result into an empty string.
            try {
                Class<?> aClass = Class.forName(className);
            } catch (Exception e) {
                LauncherLog.e("当前className转换异常" + className + "exception: " + e);
                className = "";
            }
        } else{
            className = AutoSizeConfig.getInstance().getTopActivityFromLifecycle();
        }
        return className;
    }

    public static void initActivityUI(Activity mainActivity) {
        // requestWindowFeature has to run before the activity sets its content view, so call this
        // early in onCreate.
        mainActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        NotchUtil.hideBottomUIMenu(mainActivity.getWindow());
        NotchUtil.setAndroidP(mainActivity.getWindow());
    }

    /**
     * 拼接权限名称，用「、」和「和」连接
     *
     * @param strPermission 以「,」分隔的权限名称
     */
    public static String getRichTextMessage(String strPermission) {
        // split runs outside the try, so a null argument throws to the caller; an empty string
        // gives one empty entry and so one empty coloured element.
        String[] strList = strPermission.split(",");
        StringBuilder strPer = new StringBuilder();
        try {
            for (int i = 0; i < strList.length; i++) {
                // The joiner depends on the count: "A" gives A; "A,B" gives A和B; "A,B,C" gives
                // A、B和C, where i == length-2 takes 和, the last item takes nothing and every
                // earlier item takes 、.
                if (strList.length == 1) {
                    //只有1个权限时候Load
                    strPer.append("<font color=\"#d28119\">" + strList[i].toString() + "</font>");
                } else if (strList.length == 2) {
                    //只有2个权限时候Load
                    strPer.append("<font color=\"#d28119\">" + strList[i].toString() + "</font>" + (i == 1 ? "" : "<font>和</font>"));
                } else {
                    strPer.append("<font color=\"#d28119\">" + strList[i].toString() + "</font>" + (i == strList.length - 2 ? "<font>和</font>" : (i == strList.length - 1 ? "" : "<font>、</font>")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strPer.toString();
    }

    public static void startAppActivity(final Activity activity, String appActivityName, boolean isAppHotStart) {
        // Does nothing when the activity is null or the class name is empty; a name that cannot be
        // loaded is only logged.
        if (activity != null && !TextUtils.isEmpty(appActivityName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent mainActivity = new Intent(activity, Class.forName(appActivityName));
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A hot start launches the activity directly and finishes the current one;
                        // a cold start passes the intent to StartActivityManager, and the launch,
                        // animation and finish happen only when its onTabPage callback fires.
                        if (isAppHotStart) {
                            activity.startActivity(mainActivity);
                            activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                            activity.finish();
                        } else {
                            StartActivityManager.getInstance().startActivity(activity, mainActivity, new StartActivityManager.OnTabPageCallback() {
                                @Override
                                public void onTabPage(Intent intent) {
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                                    activity.finish();
                                }
                            });
                        }
                    } catch (ClassNotFoundException e) {
                        LauncherLog.e("当前appActivityName转换异常" + appActivityName + "exception: " + e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 加载隐私弹框的内容
     *
     * @param url
     */
    public static void startWebView(final Activity activity, final String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The static SplashActivity.openWebView flag is set before the launch so it is
                    // already true when the splash screen reacts to the web view opening.
                    SplashActivity.openWebView = true;
                    Intent intent = new Intent(activity, PrivacyWebView.class);
                    intent.putExtra("dl_sdk_privacy_url", url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                }
            });
        }
    }

    /**
     * 加载隐私弹框的内容
     *
     * @param url
     */
    public static void startWebView(final Activity activity, final String url, final boolean isPort, final boolean isNotchEnable, final int notchColor) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.openWebView = true;
                    Intent intent = new Intent(activity, PrivacyWebView.class);
                    // PrivacyWebView reads the URL, orientation and notch settings from these
                    // extra keys, so the names must match on both sides.
                    intent.putExtra("dl_sdk_privacy_url", url);
                    intent.putExtra("dl_sdk_privacy_orientation", isPort);
                    intent.putExtra("dl_sdk_privacy_notch_enable", isNotchEnable);
                    intent.putExtra("dl_sdk_privacy_notch_color", notchColor);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(ResourcesUtil.getAnim("dl_sdk_launcher_anim_in"), ResourcesUtil.getAnim("dl_sdk_launcher_anim_out"));
                }
            });
        }
    }

    /**
     * 展示隐私弹框
     *
     * @param activity
     */
    public static void showPrivacyDialog(Activity activity, PrivacyDialogCallback dialogCallback) {
        if (activity != null && !activity.isFinishing()) {
            // PrivacyConfig is initialised once with the application context before the dialog is
            // built.
            if (!PrivacyConfig.isInit) {
                PrivacyConfig.init(activity.getApplicationContext());
            }
            // Not posted to the UI thread, so the caller must already be on it.
            PrivacyDialog dialog = new PrivacyDialog(activity, dialogCallback);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 展示 权限提示框
     *
     * @param activity
     */
    public static void showPermissionDialog(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any dialog held by DialogManager is cleared first, so the permission dialog
                    // is the one left open.
                    DialogManager.Holder.instance.clearDialog();
                    PermissionDialog dialog = new PermissionDialog(activity);
                    if (!dialog.isShowing()) {
                        DialogManager.Holder.instance.openDialog(dialog);
                    }
                }
            });
        }
    }


    /**
     * 展示 取消授权提示框
     *
     * @param activity
     */
    public static void showDisauthorizeTip(final Activity activity, final DLDisauthorizeCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrivacyDisauthDialog dialog = new PrivacyDisauthDialog(activity, callback);
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * 获取剪贴板中的内容
     *
     * @param activity
     */
    public static String getClipBoardContent(Activity activity) {
        String content = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only a primary clip whose description has the plain-text MIME type is read, and only
            // its first item; any exception, such as an item with no text, is logged and leaves
            // the empty string.
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                content = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            LauncherLog.e("获取剪贴板里的内容异常 " + e);
        }
        return content;
    }

    /**
     * 复制内容到剪切板
     *
     * @param activity
     */
    public static boolean copyContentToClipBoard(Activity activity, String content) {
        try {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Returns true once setPrivacyClip returns without throwing; any exception is logged
            // and gives false.
            cmb.setPrimaryClip(ClipData.newPlainText("dl_sdk_content", content));
            return true;
        } catch (Exception e) {
            LauncherLog.e("复制内容到剪切板异常 " + e);
        }
        return false;
    }

    /**
     * 展示 适龄框
     *
     * @param activity
     */
    public static void showSuitableAgeDialog(Activity activity, SuitableAgeCallback dialogCallback) {
        if (activity != null && !activity.isFinishing()) {
            // SuitableAgeConfig is initialised once with the application context; like
            // showPrivacyDialog, this runs on the caller's thread.
            if (!SuitableAgeConfig.isInit) {
                SuitableAgeConfig.init(activity.getApplicationContext());
            }
            SuitableAgeDialog dialog = new SuitableAgeDialog(activity, dialogCallback);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 不写入隐私版本，仅打印日志
     *
     * @param context
     */
    public static void setPrivacyVersion(Context context, String privacyVersion) {
        // Writes nothing; the version is only logged.
        LauncherLog.d("忽略直接写入隐私版本:" + privacyVersion);
    }

    /**
     * 获取带有点击事件的SpannableString
     *
     * @param activity
     * @param str
     */
    public static SpannableString getClickableSpan(final Activity activity, final String str, boolean isShowLine, boolean isContainChildren) {
        //定义一个链接集合，用来存储链接的位置
        List<Integer> links = new ArrayList<>();
        int index = 0;
        // Records the index of every 《 and 》; each link is one pair, so entry 2(k-1) is the
        // opening mark of link k and entry 2(k-1)+1 is its closing mark.
        while (index < str.length()) {
            //如果文字是书名号,记录它的位置到集合中，通过links集合中的位置来确定SpannableString的链接位置
            char c = str.charAt(index);
            // Note：每个链接对应一对书名号《》
            if ('《' == c || '》' == c) {
                links.add(index);
            }
            index++;
        }
        Collections.sort(links);
        LauncherLog.d("书名号《》的个数size=" + links.size());
        SpannableString spannableString = new SpannableString(str);
        int i = 0;
        // Up to four pairs are visited: pair 3 is always skipped and pair 4 only takes a span when
        // isContainChildren is true. The text must therefore hold at least two pairs (four with
        // children), because entries are read by index without a size check. Example: "《A》和《B》"
        // gives positions 0, 2, 4, 6, so link 1 covers [0,3) and link 2 covers [4,7).
        while (links.size() > 0 && i < 4) {
            //最多处理4个链接，第3个链接不处理，第4个链接仅在包含儿童协议时处理
            i++;
            //根据循环次数i,对links中的文字位置进行解析
            if (i == 3 || !isContainChildren && i == 4) {
                continue;
            }
            final int finalI = i;
            LinkLineClickSpan c = new LinkLineClickSpan(isShowLine) {
                @Override
                public void onClick(View view) {
                    // Fast repeated clicks are dropped, so one tap opens only one page.
                    if (ButtonUtils.isFastDoubleClick()) {
                        return;
                    }
                    LauncherLog.d("用户点击了链接" + (finalI - 1));
                    // finalI-1 is the zero-based pair index: 0 opens POLICY, 1 opens PRIVACY_GUIDE
                    // and 3 opens PRIVACY_CHILDREN; pair 2 never gets a span.
                    if (finalI - 1 == 0) {
                        //展示用户协议
                        DLLauncher.showDialogPage(activity, DLLauncherPageType.POLICY);
                    } else if (finalI - 1 == 1) {
                        //展示 隐私协议
                        DLLauncher.showDialogPage(activity, DLLauncherPageType.PRIVACY_GUIDE);
                    } else if (finalI - 1 == 3) {
                        //展示儿童隐私协议
                        DLLauncher.showDialogPage(activity, DLLauncherPageType.PRIVACY_CHILDREN);
                    }
                }
            };
            //将SpannableString与点击事件绑定，并设置文字位置
            spannableString.setSpan(c, links.get(2 * (i - 1)), links.get(2 * (i - 1) + 1) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //给SpannableString中指定位置的文字设置颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3AC67A"));
            // The end index is the closing mark plus one, so the click span and the colour span
            // both cover the book-title marks as well as the text between them.
            spannableString.setSpan(foregroundColorSpan, links.get(2 * (i - 1)), links.get(2 * (i - 1) + 1) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


    /**
     * 改变屏幕方向
     *
     * @param activity
     * @param orientation
     */
    public static void changeOrientation(final Activity activity, final int orientation) {
        if (activity == null) {
            return;
        }

        WindowManager manager = activity.getWindowManager();
        // Raw display width and height, in pixels, from the default display.
        int wh = manager.getDefaultDisplay().getWidth();
        int hp = manager.getDefaultDisplay().getHeight();

        // The orientation is requested only when it differs from the current request and the sides
        // differ by more than 300 pixels. For example, 1080x2340 gives 1260 and switches, while
        // 1800x1920 gives 120 and is left unchanged.
        if (activity != null && activity.getRequestedOrientation() != orientation && Math.abs(hp - wh) > 300) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setRequestedOrientation(orientation);
                }
            });
        }
    }

    /**
     * Vivo：获取组件 VivoSdk
     */
    public static Class<?> getVivo() {
        try {
            // Looks the channel class up by name at runtime; it returns null when the class is not
            // present instead of throwing.
            Class<?> aClass = Class.forName("com.nortator.games.sdk.channel.DLVivoSdk");
            return aClass;
        } catch (Exception e) {
            LauncherLog.e("Vivo 组件不存在");
            return null;
        }
    }

    /**
     * Vivo：存在Vivo组件时，重置Vivo隐私弹框的同意标记
     *
     * @param context
     */
    public static void resetVivoPrivacyTag(Context context) {
        Class<?> aClass = getVivo();
        // With no Vivo class present nothing happens, and the null-context check is reached only
        // after the class has been found.
        if (aClass != null) {
            if (context == null) {
                LauncherLog.e("context为null，请确认调用参数后调用");
                return;
            }
            String PREFS_FILE_PRIVACY_DOT = "prefs_vivounionsdk";
            // The key is built from the app's package name inside the fixed preferences file, so
            // it is specific to this app.
            String sPrivacyAgreeDot = "prefs.privacyAgree." + context.getPackageName();
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_PRIVACY_DOT, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            boolean contains = sharedPreferences.contains(sPrivacyAgreeDot);
            if (contains) {
                edit.remove(sPrivacyAgreeDot);
            }
            // commit writes synchronously; it runs even when the key was absent, which then
            // commits no change.
            edit.commit();
        }
    }

}
