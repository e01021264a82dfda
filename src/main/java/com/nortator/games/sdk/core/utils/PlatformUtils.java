/*
 * Static helpers the SDK shares across screens: toasts, soft keyboard and view tweaks, screen-size
 * adaptation through AutoSizeConfig and AutoSizeCompat, device and package identity, resource and
 * file access, and login and ID checks. Three static fields carry state between calls.
 * initAutoSize stores the application context that getPackageName, getVersionCode and
 * getApkSignatureMd5 read, and until it runs these return "" or 0. initBackgroundBitmap fills the
 * bitmap that getBackgroundBitmap returns, and setDisauthorized sets the flag that isDisauthorized
 * reports.
 */
package com.nortator.games.sdk.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.autosize.AutoSizeConfig;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.SdkToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * SDK 通用工具：提示、输入法、屏幕适配、设备信息、文件与页面辅助。
 */
public class PlatformUtils {

    /**
     * Check characters of the ID-number checksum, indexed by the weighted digit sum modulo 11.
     */
    private static final char[] ID_CHECK_CODES = "10X98765432".toCharArray();
    /**
     * One weight for each of the first 17 ID digits, position by position.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * The application context saved by initAutoSize; it stays null until that call.
     */
    private static Context sContext;
    private static Bitmap sBackgroundBitmap;
    /**
     * Held only in memory, so it starts false in each new process until setDisauthorized is
     * called.
     */
    private static boolean sDisauthorized;

    /* ---------------- 提示 ---------------- */

    public static void showToast(Activity activity, String text) {
        // SdkToast is only reached with a non-null activity, and the three toast variants differ
        // only in which SdkToast method they call.
        if (activity != null) SdkToast.show(activity, text);
    }

    public static void showToastOne(Activity activity, String text) {
        if (activity != null) SdkToast.showOne(activity, text);
    }

    public static void showToastLong(Activity activity, String text) {
        if (activity != null) SdkToast.showLong(activity, text);
    }

    /* ---------------- 输入法与控件 ---------------- */

    /**
     * 关闭弹窗中的软键盘
     */
    public static void closeInputMethod(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        // Hiding the keyboard needs a window token, and the decor view supplies one when nothing
        // in the dialog has focus.
        View focus = window.getCurrentFocus() != null ? window.getCurrentFocus() : window.getDecorView();
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showSoftInput(Activity activity, EditText editText) {
        if (activity == null || editText == null) return;
        // Making the field focusable in touch mode first lets requestFocus succeed. SHOW_IMPLICIT
        // marks the request as not user-initiated, so the system may decline to show the keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void setTextViewUnderline(TextView textView) {
        if (textView == null) return;
        // The existing paint flags are kept, and the underline and anti-alias bits are OR-ed onto
        // them.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 把控件的可点击区域向四周扩大 size 像素
     */
    public static void expandTouchArea(final View view, final int size) {
        // A TouchDelegate is set on the parent, so a view without a View parent is left alone.
        if (view == null || !(view.getParent() instanceof View)) return;
        final View parent = (View) view.getParent();
        // Posting to the parent defers the work until after layout, when getHitRect gives the
        // view's real bounds in parent coordinates. For example, a hit rect (10,10)-(50,50) with
        // size 20 becomes (-10,-10)-(70,70).
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= size;
                rect.bottom += size;
                rect.left -= size;
                rect.right += size;
                // A parent holds a single TouchDelegate, so expanding a second child of the same
                // parent replaces the first child's delegate.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * 输入时去掉空格
     */
    public static void addTextChangedDeleteBlank(final EditText editText) {
        if (editText == null) return;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.contains(" ")) {
                    String noBlank = text.replace(" ", "");
                    // setText runs this watcher again, but the second pass finds no space and
                    // stops. The cursor is then moved to the end because setText resets it. Only
                    // the plain space character is removed.
                    editText.setText(noBlank);
                    editText.setSelection(noBlank.length());
                }
            }
        });
    }

    public static String getText(EditText editText) {
        if (editText == null || editText.getText() == null) return "";
        return editText.getText().toString().trim();
    }

    /**
     * 页面切换动画（淡入淡出）
     */
    public static void startAnim(Activity activity) {
        // This only affects the transition when called right after startActivity or finish.
        if (activity != null) activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void addBeginTransaction(FragmentActivity activity, Fragment fragment, String name, Bundle bundle) {
        // Skipping a fragment that is already added stops the FragmentManager from rejecting a
        // second add of the same instance.
        if (activity == null || fragment == null || fragment.isAdded() || fragment.isVisible()) return;
        fragment.setArguments(bundle);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added with a tag and no container id, so it gets no view slot in the
        // layout and can be found later with findFragmentByTag(name).
        ft.add(fragment, name);
        // The add goes through even after the activity has saved its state, but the transaction is
        // lost if the activity is then recreated.
        ft.commitAllowingStateLoss();
    }

    /* ---------------- 屏幕与适配 ---------------- */

    /**
     * 初始化屏幕适配，并记住应用上下文
     */
    public static void initAutoSize(Application application) {
        if (application == null) return;
        sContext = application.getApplicationContext();
        AutoSizeConfig.getInstance().init(application);
    }

    /**
     * 刷新屏幕尺寸（横屏设计）
     */
    public static void setScreenSize(Activity activity) {
        if (activity == null) return;
        // This uses the full display size including system bars, as measured by getRealMetrics.
        AutoSizeConfig.getInstance().setScreenWidth(getScreenWidthSize(activity));
        AutoSizeConfig.getInstance().setScreenHeight(getScreenHeightSize(activity));
    }

    /**
     * 刷新屏幕尺寸并按设计图适配当前页面：以宽度为基准，竖屏游戏用设计高度
     */
    public static void setScreenSizeAndDesign(Activity activity) {
        if (activity == null) return;
        setScreenSize(activity);
        // Vertical games pass DESIGN_HEIGHT as the width basis and others pass DESIGN_WIDTH. The
        // choice comes from PlatformSdk's config, not from the activity's current orientation.
        AutoSizeCompat.autoConvertDensityBaseOnWidth(activity.getResources(),
                PlatformSdk.config().isVertical() ? Constants.DESIGN_HEIGHT : Constants.DESIGN_WIDTH);
    }

    /**
     * 刷新屏幕尺寸（竖屏设计）
     */
    public static void setPortScreenSize(Activity activity) {
        // The measurement is the same as setScreenSize; only the design step in
        // setPortScreenSizeAndDesign differs from the landscape path.
        setScreenSize(activity);
    }

    /**
     * 刷新屏幕尺寸并按竖屏设计图适配当前页面：以高度为基准
     */
    public static void setPortScreenSizeAndDesign(Activity activity) {
        if (activity == null) return;
        setPortScreenSize(activity);
        // Unlike setScreenSizeAndDesign, height is the basis here, and DESIGN_HEIGHT is used
        // whatever the configuration says.
        AutoSizeCompat.autoConvertDensityBaseOnHeight(activity.getResources(), Constants.DESIGN_HEIGHT);
    }

    public static int dip2px(Context context, int dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * Real metrics cover the whole display, including status and navigation bars, so the sizes can
     * exceed the app's own window. Without a WindowManager, the resources' metrics are copied
     * instead, and these may exclude those bars.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static int getScreenWidthSize(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeightSize(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);
        // For example "1080x2400". Width comes first in the current orientation, so the two
        // numbers swap when the device rotates.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static int getStatusBarHeightPX(Context context) {
        // This looks up the framework's status_bar_height dimension by name. When the platform has
        // none, the id is 0 and 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 启动页是否竖屏：按游戏 Activity（配置 dl_sdk_app_activity_name）在清单中声明的方向，
     * 未声明时按当前屏幕方向
     */
    public static boolean getLauncherIsVertical(Context context) {
        String gameActivity = PlatformSdk.config().getConfigStringValue("dl_sdk_app_activity_name");
        if (!TextUtils.isEmpty(gameActivity)) {
            try {
                ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, gameActivity), 0);
                // Only the fixed portrait and landscape values decide here. Others, such as
                // unspecified, sensor or behind, break out and leave the decision to the current
                // configuration.
                switch (info.screenOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                        return true;
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                        return false;
                    default:
                        break;
                }
            } catch (Exception e) {
                // getActivityInfo throws NameNotFoundException when the named class is not a
                // declared activity. The error is logged and the current orientation decides.
                PlatformLog.e("getLauncherIsVertical: " + e);
            }
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /* ---------------- 设备 ---------------- */

    /**
     * 是否华为设备（其系统自行处理密度，页面不做适配）
     */
    public static boolean isH() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHonor() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getProduct() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // getString returns null when the setting is absent, and null becomes "" so callers only
        // need to check for empty.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 本机设备号（AES 加密后的值）：已保存的优先；没有时取 Android ID，无效则生成随机 UUID，并保存
     */
    public static String getLocalDeviceId(Context context) {
        if (context == null) return "";
        // A stored id wins, so after the first call the value stays the same even if ANDROID_ID
        // later changes.
        String saved = PlatformSharedUtils.getDeviceId(context);
        if (!TextUtils.isEmpty(saved)) return saved;
        String deviceId = getAndroidId(context);
        // An empty id or either known placeholder value is replaced by a random UUID. That UUID
        // then stays fixed because it is stored.
        if (TextUtils.isEmpty(deviceId) || Constants.DEFAULT_DEVICE_ID.equals(deviceId)
                || Constants.DEFAULT_XIAOMI_DEVICE_ID.equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        PlatformSharedUtils.setDeviceId(context, deviceId);
        // Reading back returns the stored form written by setDeviceId rather than the raw id just
        // computed.
        return PlatformSharedUtils.getDeviceId(context);
    }

    /**
     * 设备号（明文或 AES 加密后的值）为空或为系统给出的无效默认值时无效
     */
    public static boolean isInvalidDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return true;
        // AESUtils.decode is tried first so that both stored and plain ids can be checked. An
        // empty result makes the input itself be compared.
        String plain = AESUtils.decode(deviceId);
        if (TextUtils.isEmpty(plain)) plain = deviceId;
        return Constants.DEFAULT_DEVICE_ID.equals(plain) || Constants.DEFAULT_XIAOMI_DEVICE_ID.equals(plain);
    }

    /* ---------------- 应用信息 ---------------- */

    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    public static long getVersionCode() {
        if (sContext == null) return 0;
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            // getLongVersionCode on API 28 and later includes versionCodeMajor in the high 32
            // bits, while older systems only have the int versionCode.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 安装包签名的 MD5（小写十六进制）
     */
    public static String getApkSignatureMd5() {
        return sContext == null ? "" : getSignatures(sContext);
    }

    @SuppressWarnings("deprecation")
    public static String getSignatures(Context context) {
        try {
            // Only the first signer is hashed; when there are no signatures, "" is returned.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) return "";
            Signature signature = info.signatures[0];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest(signature.toByteArray())) {
                // %02x prints a byte unsigned as two lowercase digits: byte -1 gives "ff" and byte
                // 10 gives "0a", so the whole MD5 is 32 characters.
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            PlatformLog.e("getSignatures: " + e);
            return "";
        }
    }

    /* ---------------- 资源 ---------------- */

    /**
     * 读取图片资源（mipmap，没有时 drawable），不存在时返回 null
     */
    public static Bitmap readBitMap(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) return null;
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        // mipmap wins when both resource types have this name.
        if (id == 0) id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops transparency, so images with alpha
        // lose it.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream is = context.getResources().openRawResource(id)) {
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 加载页背景图（见 DLCore.getBackgroundImagePath），没有有效图片时为 null
     */
    public static void initBackgroundBitmap(Activity activity) {
        if (activity == null) return;
        String path = DLCore.sharedInstance().getBackgroundImagePath(activity);
        // decodeFile returns null for a missing or undecodable file, so a stale path also leaves
        // the bitmap null. Each call replaces the previous bitmap.
        sBackgroundBitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBackgroundBitmap() {
        return sBackgroundBitmap;
    }

    /**
     * 按名字取文字：字符串资源，没有时取清单 application 的 meta-data，都没有时为 ""
     */
    public static String getValue(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) return "";
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // A string resource with this key wins over manifest meta-data of the same name.
        if (id != 0) return context.getString(id);
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string meta-data come back as text: an integer 5 or a boolean true becomes "5"
            // or "true".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /* ---------------- 文件 ---------------- */

    public static String inputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The stream is closed here on success. The bytes are decoded as UTF-8 only after the
        // whole stream is read, so multi-byte characters split across buffers still decode
        // correctly.
        inputStream.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 删除目录下的全部文件和子目录，以及目录本身
     */
    public static void deleteAllFile(String path) {
        File directory = new File(path);
        File[] files = directory.listFiles();
        // listFiles returns null for a path that is not a readable directory, which skips the
        // loop. A plain file path then reaches the final delete and the file itself is removed.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteAllFile(files[i].getAbsolutePath());
            } else {
                files[i].delete();
            }
        }
        // Children are removed first because File.delete removes a directory only when it is
        // empty.
        directory.delete();
    }

    /**
     * 目录（含子目录）中的文件个数，目录不存在时为 0
     */
    public static int calculateFileCount(String path) {
        File[] files = new File(path).listFiles();
        int count = 0;
        for (int i = 0; files != null && i < files.length; i++) {
            // Directories themselves add nothing: a/x, a/b/y and a/b/z give 3.
            count += files[i].isDirectory() ? calculateFileCount(files[i].getAbsolutePath()) : 1;
        }
        return count;
    }

    /**
     * SDK 文件根目录：应用专属外部目录，不可用时为内部 files 目录
     */
    public static File getRootFile(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used then.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /* ---------------- 账号 ---------------- */

    public static boolean isLogin(Activity activity) {
        return activity != null && (boolean) PlatformSharedUtils.get(activity, "IS_LOGIN", false);
    }

    /**
     * 保存的“密码”是否为服务端下发的快速登录令牌（32 位以上十六进制串；用户密码为 AES 加密后的 Base64）
     */
    public static boolean isQuickLoginPwd(String password) {
        // For example, a 32-character hex token passes, while Base64 text containing '+', '/', '='
        // or a letter beyond f fails the hex pattern.
        return !TextUtils.isEmpty(password) && password.length() >= 32 && password.matches("[0-9a-fA-F]+");
    }

    /**
     * 18 位居民身份证号：前 17 位数字，末位为 ISO 7064 MOD 11-2 校验码
     */
    public static boolean checkIdNumber(String idNumber) {
        // The pattern enforces exactly 18 characters, with only the last one allowed to be X or x.
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits, modulo 11, indexes the check table. For
        // example, a sum of 2 gives 2 % 11 = 2 and expects 'X'. The last character is upper-cased
        // so that 'x' also passes.
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    public static void setDisauthorized(boolean disauthorized) {
        sDisauthorized = disauthorized;
    }

    /**
     * 本次运行中是否已撤回隐私授权
     */
    public static boolean isDisauthorized() {
        return sDisauthorized;
    }
}
