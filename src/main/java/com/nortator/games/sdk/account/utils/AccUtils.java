/*
 * Static helpers shared by the account pages. Opening a page goes through startAccountActivity,
 * which tags the bundle with the page name and hands it to AccountPageHandler on the main thread;
 * the close helpers then dismiss BaseDialogFragment pages from the activity's fragment manager.
 * The switch-page account list lives in AccSharedUtils as a JSON array, copied once from the
 * SQLite account table, and every change reads the whole list, edits it in memory and writes it
 * all back. Login results reach the game through Account.loginCallback, and the rest covers input
 * checks, masked display and small view helpers.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.account.base.BaseDialogFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.SafetyPerCheckInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.code.LoginType;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.PushCore;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountPageHandler;
import com.nortator.games.sdk.core.base.WebViewActivityLand;
import com.nortator.games.sdk.core.base.WebViewActivityPort;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.JsonParseUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers of the account pages: page routing into the game activity, the stored account list
 * used by the switch page, input rules and small view helpers.
 */
public class AccUtils {

    /**
     * One main-looper Handler shared by every helper that must touch fragments or views from
     * another thread, or later.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Pages that only start a request and show no form of their own. */
    private static final List<String> NO_PAGE = Arrays.asList("QUICK_LOGIN", "AUTO_LOGIN", "COMMON_AUTO_LOGIN",
            "COMMON_RE_LOGIN", "WECHAT_AUTO_LOGIN", "WEBCAST_AUTO_LOGIN", "WEBCAST_RE_LOGIN", "CHANNEL_LOGIN", "CHANNEL_GUEST_LOGIN");

    /**
     * Opens an account page as a dialog on the game activity; callable from any thread.
     */
    public static void startAccountActivity(final Activity activity, String page, Bundle bundle) {
        // Pages need the support fragment manager, so a plain Activity is logged and ignored
        // rather than cast.
        if (!(activity instanceof FragmentActivity)) {
            AccLog.e("跳转账号页面失败,游戏Activity不是FragmentActivity:" + page);
            return;
        }
        // The caller's bundle is reused and written to, not copied; LOGIN_PAGE tells the page
        // handler which page to build.
        final Bundle pageBundle = bundle == null ? new Bundle() : bundle;
        pageBundle.putString("LOGIN_PAGE", page);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AccountPageHandler.getInstance().loadPage((FragmentActivity) activity, pageBundle);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Runs inline on the main thread, so a main-thread caller has the page loaded when this
        // returns; from other threads it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void addBeginTransaction(FragmentActivity activity, Fragment fragment, String tag, Bundle bundle) {
        // Does nothing for a fragment already added or an activity that is finishing, as the
        // fragment manager rejects adding an added fragment.
        if (activity == null || fragment == null || fragment.isAdded() || activity.isFinishing()) {
            return;
        }
        fragment.setArguments(bundle);
        // The state-loss commit lets a page open even after the activity saved its state; the
        // transaction is then not kept if the activity is restored.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    public static void closeFragment(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // An unknown tag gives null, which fails the instanceof test, so closing a page that is
        // not shown does nothing.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Closes every account page shown on the activity except the one tagged keepTag (may be null).
     */
    private static void closeAllExcept(FragmentActivity activity, String keepTag) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only SDK account pages are dismissed; other fragments stay. TextUtils.equals treats
            // two nulls as equal, so with keepTag null a page added without a tag is kept as well.
            if (fragment instanceof BaseDialogFragment && !TextUtils.equals(keepTag, fragment.getTag())) {
                ((BaseDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    public static void closeAllFragment(FragmentActivity activity) {
        closeAllExcept(activity, null);
    }

    /**
     * Closes the account pages when a flow is done; a tip (TIP) stays until the user confirms it.
     */
    public static void closeAllFragmentExceptTip(FragmentActivity activity) {
        closeAllExcept(activity, "TIP");
        // The shared loading indicator goes with the pages so none stays over the game.
        PlatformSdk.dismissLoading();
    }

    public static void delayedDismiss(DialogFragment dialog) {
        delayedDismiss(dialog, 300L);
    }

    public static void delayedDismiss(final DialogFragment dialog, long delay) {
        // Dismiss runs later on the main looper; the isAdded check skips a dialog that was removed
        // in the meantime, e.g. by back or a closeAll call.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }, delay);
    }

    public static void closeDialog(DialogFragment dialog, Bundle bundle) {
        // The keyboard is closed while the dialog is still there to hand to closeInputMethod,
        // before it is dismissed.
        PlatformUtils.closeInputMethod(dialog.getDialog());
        dialog.dismissAllowingStateLoss();
    }

    /**
     * Title bar: back closes this page, close leaves the flow (only the landing page stays).
     */
    public static void setTitleClick(DialogFragment dialog, View view, Activity activity) {
        PlatformUtils.closeInputMethod(dialog.getDialog());
        // Both title ids are looked up by name; a click on any other view only closes the
        // keyboard.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            dialog.dismissAllowingStateLoss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            dialog.dismissAllowingStateLoss();
            if (activity instanceof FragmentActivity) {
                // This page is dismissed just above; every other account page follows except the
                // one tagged LANDING.
                closeAllExcept((FragmentActivity) activity, "LANDING");
            }
        }
    }

    public static void showLoading(FragmentHandleAble handleAble, String msg) {
        if (handleAble != null) {
            handleAble.showLoading(msg);
        }
    }

    public static void dismissLoading(final FragmentHandleAble handleAble) {
        if (handleAble != null) {
            // Posted even when already on the main thread, so loading goes away after the work
            // queued before it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleAble.dismissLoading();
                }
            });
        }
    }

    public static void loginCallback(int resultCode, String verifyToken, int code, String message) {
        // The result reaches the game through the static callback; with none registered the
        // outcome is only logged and dropped.
        if (Account.loginCallback != null) {
            Account.loginCallback.onResult(new LoginResultInfo(resultCode, AccConfig.nowLoginType, verifyToken, code, message));
        } else {
            AccLog.e("登录回调接口为空:" + message);
        }
    }

    public static void loginFail() {
        // Result code 1 with an empty token and the LOGIN_FAIL code and message is the failure
        // shape sent here.
        loginCallback(1, "", ErrorResult.LOGIN_FAIL.getCode(), ErrorResult.LOGIN_FAIL.getMessage());
    }

    public static boolean isOneKeyInitAndNoSwitchAccount() {
        // True only when one-key login is set up and the user is not in a switch-account flow.
        return LoginCommon.getInstance().isOneKeyInit() && !Account.getInstance().isSwitchAccount();
    }

    public static boolean isNoPage(String loginPage) {
        // Null or empty counts as no page, as does any name in NO_PAGE.
        return TextUtils.isEmpty(loginPage) || NO_PAGE.contains(loginPage);
    }

    public static void switchCommonLogin(FragmentHandleAble handleAble, Bundle bundle) {
        if (handleAble != null) {
            // Does nothing when the handler is null, like the other switch helper.
            handleAble.switchDialog("COMMON_LOGIN", bundle);
        }
    }

    public static void switchWebcastLogin(FragmentHandleAble handleAble, Bundle bundle) {
        if (handleAble != null) {
            handleAble.switchDialog("WEBCAST_LOGIN", bundle);
        }
    }

    /**
     * Logs the current pass account in again with its stored password or quick token.
     */
    public static void reLogin(Activity activity, DialogFragment dialog, FragmentHandleAble handleAble) {
        // Looks up the stored entry of the last login uid; its password slot holds a password or a
        // quick token, see insertAccountInfo.
        AccountInfo info = getAccountDataByUid(activity, AccSharedUtils.getLoginUid(activity));
        if (info == null) {
            // With no stored entry to log in with, the user goes to the landing page instead.
            handleAble.switchDialog("LANDING", new Bundle());
            return;
        }
        // The activity is cast without a check, so callers must pass a FragmentActivity.
        LoginCommon.getInstance().reLogin((FragmentActivity) activity, dialog, handleAble, info.getRefId(), info.getPassword());
    }

    /**
     * Asks the server how a safety change must be confirmed: by an SMS code to the bound phone
     * (safety type 1), else straight to the page of the action.
     */
    public static void safetyPerCheck(final int action, Activity activity, Bundle bundle, DialogFragment dialog, final FragmentHandleAble handleAble) {
        // The same bundle carries the tokens to the next page, so a null one is replaced before
        // the callback writes into it.
        final Bundle data = bundle == null ? new Bundle() : bundle;
        AccountNetwork.getInstance().safetyPerCheck(activity, action, data, dialog, handleAble, new OnRequestCallback<SafetyPerCheckInfo>() {
            @Override
            public void onRequestSuccess(SafetyPerCheckInfo info, Bundle result) {
                data.putInt("SAFETY_ACTION", action);
                data.putString("SAFETY_VERIFY_TOKEN", info.getVerifyToken());
                data.putString("SAFETY_TOKEN", info.getSafetyToken());
                // Safety type 1 takes priority over the action: the SMS page opens with
                // SAFETY_ACTION set. Otherwise actions 1, 2, 5 and 6 open bind, change bind,
                // change password and set account; any other action opens nothing.
                if (info.getSafetyType() == 1) {
                    handleAble.switchDialog("SAFETY_VERIFY", data);
                } else if (action == 1) {
                    handleAble.switchDialog("BIND_MOBILE", data);
                } else if (action == 2) {
                    handleAble.switchDialog("CHANGE_BIND_MOBILE", data);
                } else if (action == 5) {
                    handleAble.switchDialog("CHANGE_PWD", data);
                } else if (action == 6) {
                    handleAble.switchDialog("SET_ACCOUNT", data);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                // Failure is only logged; no page opens and the current one stays.
                AccLog.e("账号安全预检查失败:" + message);
            }
        });
    }

    // ---- stored pass accounts of the switch page (SWITCH_ACCOUNT_DATA), newest first ----

    public static List<AccountInfo> getSwitchAccountData(Context context) {
        // A flag in AccSharedUtils makes the database copy happen once; later calls read only the
        // stored JSON.
        if (!AccSharedUtils.isSyncSwitchAccountData(context)) {
            // First use: take the accounts the database already holds.
            List<AccountInfo> dbList = SqliteUtils.getInstance().getAccList();
            saveSwitchAccountData(context, dbList == null ? new ArrayList<AccountInfo>() : dbList);
            AccSharedUtils.setSyncSwitchAccountData(context);
        }
        List<AccountInfo> list = new ArrayList<>();
        try {
            // A parse error stops reading but keeps the entries already read, so bad data gives an
            // empty or partial list instead of an exception.
            JSONArray array = new JSONArray(AccSharedUtils.getSwitchAccountData(context));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString turns an absent field into an empty string.
                list.add(new AccountInfo(item.optString("refId"), item.optString("password"), item.optString("userId"),
                        item.optString("nickName"), item.optString("avatarUrl"), item.optString("sdkToken")));
            }
        } catch (Exception e) {
            AccLog.e("读取切换账号数据失败:" + e);
        }
        return list;
    }

    private static void saveSwitchAccountData(Context context, List<AccountInfo> list) {
        JSONArray array = new JSONArray();
        try {
            for (AccountInfo info : list) {
                // JSONObject.put with a null value removes the key, so a null field is not stored
                // and reads back as an empty string.
                array.put(new JSONObject().put("refId", info.getRefId()).put("password", info.getPassword())
                        .put("userId", info.getUserId()).put("nickName", info.getNickName())
                        .put("avatarUrl", info.getAvatarUrl()).put("sdkToken", info.getSdkToken()));
            }
        } catch (Exception e) {
            // After an error the array holds only the entries added so far, and that partial list
            // is still written over the stored one.
            AccLog.e("保存切换账号数据失败:" + e);
        }
        AccSharedUtils.setSwitchAccountData(context, array.toString());
    }

    public static AccountInfo getAccountDataByUid(Context context, String uid) {
        for (AccountInfo info : getSwitchAccountData(context)) {
            // The first match wins; with the list kept newest first this is the latest entry for
            // the uid.
            if (info.getUserId().equals(uid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Puts the account of a pass login first in the list; one without a password keeps its quick
     * token in the password slot.
     */
    public static void insertAccountInfo(Context context, Bundle bundle) {
        // Only pass (COMMON) logins that carry a user id are kept for the switch page.
        if (AccConfig.nowLoginType != LoginType.COMMON || TextUtils.isEmpty(bundle.getString("USER_ID"))) {
            return;
        }
        String account = bundle.getString("LOGIN_ACCOUNT");
        String password = bundle.getString("PASSWORD");
        // Fallbacks: with no LOGIN_ACCOUNT the REF_ID is used, with no PASSWORD the QUICK_TOKEN;
        // e.g. a quick login with REF_ID abc and token t1 stores the pair abc, t1.
        AccountInfo info = new AccountInfo(TextUtils.isEmpty(account) ? bundle.getString("REF_ID", "") : account,
                TextUtils.isEmpty(password) ? bundle.getString("QUICK_TOKEN", "") : password,
                bundle.getString("USER_ID"), bundle.getString("NICK", ""), bundle.getString("AVATAR_URL", ""),
                bundle.getString("SDK_TOKEN", ""));
        List<AccountInfo> list = getSwitchAccountData(context);
        // Removing the uid first keeps one entry per uid, and adding at index 0 puts this login at
        // the top.
        removeByUid(list, info.getUserId());
        list.add(0, info);
        saveSwitchAccountData(context, list);
    }

    private static void removeByUid(List<AccountInfo> list, String uid) {
        // Walks backward so that removing an entry does not shift the ones still to check.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUserId().equals(uid)) {
                list.remove(i);
            }
        }
    }

    public static void deleteAccountInfo(Context context, String uid) {
        List<AccountInfo> list = getSwitchAccountData(context);
        removeByUid(list, uid);
        saveSwitchAccountData(context, list);
    }

    private static void modifyCurrentAccount(Context context, String field, String value) {
        // Edits every entry with the uid of the last login; with no match the list is written back
        // unchanged.
        String uid = AccSharedUtils.getLoginUid(context);
        List<AccountInfo> list = getSwitchAccountData(context);
        for (AccountInfo info : list) {
            if (info.getUserId().equals(uid)) {
                if ("password".equals(field)) {
                    info.setPassword(value);
                } else if ("avatarUrl".equals(field)) {
                    info.setAvatarUrl(value);
                } else if ("nickName".equals(field)) {
                    info.setNickName(value);
                } else {
                    // Any field name other than the three above sets refId.
                    info.setRefId(value);
                }
            }
        }
        saveSwitchAccountData(context, list);
    }

    public static void modifyAccountPwd(Context context, String quickToken) {
        modifyCurrentAccount(context, "password", quickToken);
    }

    public static void modifyAccountAvatarUrl(Context context, String avatarUrl) {
        modifyCurrentAccount(context, "avatarUrl", avatarUrl);
    }

    public static void modifyAccountUserName(Context context, String nick) {
        modifyCurrentAccount(context, "nickName", nick);
    }

    public static void modifyAccountInfoMobile(Context context, String oldPhone, String newPhone, String quickToken) {
        List<AccountInfo> list = getSwitchAccountData(context);
        for (AccountInfo info : list) {
            // Matches on refId, not uid, so each stored entry whose login name was the old phone
            // gets the new phone and the new quick token.
            if (info.getRefId().equals(oldPhone)) {
                info.setRefId(newPhone);
                info.setPassword(quickToken);
            }
        }
        saveSwitchAccountData(context, list);
    }

    /**
     * Stores the login in the local account database. Every login success passes here, so it also
     * gives Account the real-name and adult state that the game reads (DLLogin.isRealName/isAdult).
     */
    public static void insertDao(Context context, Bundle b) {
        long status = b.getLong("STATUS");
        // STATUS 1 or 2 counts as real-named; adult only when ADULT is the exact string true.
        Account.getInstance().setRealName(status == 1 || status == 2);
        Account.getInstance().setAdult("true".equals(b.getString("ADULT")));
        // Missing strings default to empty here and missing longs read as 0 through getLong.
        LoginBean bean = new LoginBean(b.getString("LOGIN_ACCOUNT", ""), b.getString("PASSWORD", ""), b.getString("SDK_TOKEN", ""),
                b.getString("USER_ID", ""), b.getLong("ID_TYPE"), b.getString("REF_ID", ""), b.getLong("GENDER"),
                b.getString("NICK", ""), b.getString("AVATAR", ""), b.getString("AVATAR_URL", ""), b.getLong("COIN"),
                b.getString("CREATE_TIME", ""), b.getLong("USER_INFO_TIME"), b.getLong("USER_INFO_COST"),
                b.getString("MOBILE_NUMBER", ""), b.getLong("MOBILE_TIME"), b.getLong("REAL_NAME_LEVEL"),
                b.getString("ID_NUMBER", ""), b.getString("NAME", ""), b.getString("FRESH_TIME", ""), b.getLong("STATUS"),
                b.getString("DESC_MESSAGE", ""), b.getLong("TIMES"), b.getString("ADULT", ""),
                b.getLong("USER_INFO_PUNISH_STATUS"), b.getLong("ANTI_ADDICTION_STATUS"), b.getLong("ANTI_ADDICTION_INTERVAL"),
                b.getLong("ANTI_ADDICTION_LEFT_TIME"), b.getString("ANTI_ADDICTION_DESC", ""));
        SqliteUtils.getInstance().login(context, bean, b);
    }

    public static AccountSafetyInfo getAccountSafetyInfo(Context context) {
        Bundle b = JsonParseUtils.parseUserInfoData(context, new Bundle());
        // No user id in the parsed profile means no logged-in user, so null is returned.
        if (TextUtils.isEmpty(b.getString("USER_ID"))) {
            return null;
        }
        String account = AccSharedUtils.getCommonLoginAccount(context);
        // The stored pass account is kept encrypted and decoded for display; an empty one stays
        // empty.
        return new AccountSafetyInfo(TextUtils.isEmpty(account) ? "" : AESUtils.decode(account), "",
                b.getString("REF_ID"), b.getString("MOBILE_NUMBER"), b.getLong("MOBILE_TIME"));
    }

    public static ChangeDataBean getChangeDataBean(Context context) {
        Bundle b = JsonParseUtils.parseUserInfoData(context, new Bundle());
        if (TextUtils.isEmpty(b.getString("USER_ID"))) {
            return null;
        }
        return new ChangeDataBean(b.getString("NICK"), b.getLong("GENDER"), b.getLong("USER_INFO_TIME"),
                b.getLong("USER_INFO_COST"), b.getLong("USER_INFO_PUNISH_STATUS"), b.getLong("COIN"),
                b.getString("AVATAR"), b.getString("AVATAR_URL"));
    }

    /**
     * One-time step: older versions kept the account list in plain text; it is stored encrypted now.
     */
    public static void encryptHistoryData(Context context) {
        // Runs once: the flag is set afterwards whether or not anything was moved.
        if (AccSharedUtils.getEncryptHistoryData(context)) {
            return;
        }
        String plain = (String) AccSharedUtils.get(context, "SWITCH_ACCOUNT_DATA", "");
        // Only a stored value starting with [ is taken as a plain JSON list and written again
        // through setSwitchAccountData.
        if (plain.startsWith("[")) {
            AccSharedUtils.setSwitchAccountData(context, plain);
        }
        AccSharedUtils.setEncryptHistoryData(context);
    }

    public static void uploadPushToken(Activity activity, String opToken) {
        PushCore.getInstance().uploadPushToken(activity, opToken);
    }

    // ---- input rules and display ----

    /** 138****1234 for an 11-digit phone number; other text unchanged. */
    public static String setEncryptPhone(String phone) {
        if (phone != null && phone.matches("\\d{11}")) {
            // E.g. 13812345678 gives 138****5678: the first three digits, four stars, then the
            // last four.
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /** Keeps the first two and last two characters of a user name. */
    public static String setEncryptAccount(String account) {
        // Four characters or fewer are returned as they are; e.g. abcdef gives ab**ef.
        if (account == null || account.length() <= 4) {
            return account;
        }
        StringBuilder builder = new StringBuilder(account.substring(0, 2));
        for (int i = 2; i < account.length() - 2; i++) {
            builder.append('*');
        }
        return builder.append(account.substring(account.length() - 2)).toString();
    }

    /** Letters and digits only. */
    public static boolean setAccount(String account) {
        return account != null && account.matches("[a-zA-Z0-9]+");
    }

    /** Must hold both a letter and a digit. */
    public static boolean checkCustomAccount(String account) {
        // Both tests must match: abc1 passes, abcd and 1234 fail.
        return account != null && account.matches(".*[a-zA-Z].*") && account.matches(".*[0-9].*");
    }

    /** A user name set by the user: starts with a letter, holds letters and digits. */
    public static boolean setCustomAccount(String refId) {
        // E.g. a1b2 passes, 1ab2 fails the leading letter rule and abcd fails the digit rule of
        // checkCustomAccount.
        return refId != null && refId.matches("[a-zA-Z][a-zA-Z0-9]*") && checkCustomAccount(refId);
    }

    public static boolean checkIdNumber(String idNumber) {
        return PlatformUtils.checkIdNumber(idNumber);
    }

    /**
     * Makes each 《...》 of the privacy text a link: the agreement, the privacy guide and the
     * children's privacy guide, in that order.
     */
    public static CharSequence getClickableSpan(final Activity activity, String text, final boolean isShowLine) {
        SpannableString span = new SpannableString(text);
        int start = text.indexOf('《');
        // slot counts the bracket pairs to pick the link; a fourth pair or later also opens the
        // children's guide.
        for (int slot = 0; start >= 0; slot++) {
            int end = text.indexOf('》', start);
            // An unclosed 《 ends the scan; pairs before it keep their links.
            if (end < 0) {
                break;
            }
            final int link = slot;
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (link == 0) {
                        PlatformSdk.launcher().showPrivacyAgreement(activity);
                    } else if (link == 1) {
                        PlatformSdk.launcher().showPrivacyGuide(activity);
                    } else {
                        PlatformSdk.launcher().showPrivacyGuideChildren(activity);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Colour and underline are set at each draw, replacing the TextView's default
                    // link look.
                    ds.setColor(Color.parseColor("#3AC67A"));
                    ds.setUnderlineText(isShowLine);
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search goes on from the closing mark, so each pair is linked once.
            start = text.indexOf('《', end);
        }
        return span;
    }

    public static void setLeftIcon(Resources resources, Button button, int size, String drawableName) {
        Drawable drawable = resources.getDrawable(ResourcesUtil.getMipmap(drawableName), null);
        // A compound drawable needs bounds to be drawn; size is used for width and height, in
        // pixels.
        drawable.setBounds(0, 0, size, size);
        button.setCompoundDrawables(drawable, null, null, null);
    }

    public static void showOrHidePassword(CheckBox checkBox, final EditText editText) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Changing the transformation moves the cursor, so it is put back at the end of
                // the text.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    public static void setCheckBoxPadding(Context context, CheckBox checkBox) {
        // 5 dp on each side, turned into pixels for this screen's density.
        int padding = PlatformUtils.dip2px(context, 5);
        checkBox.setPadding(padding, padding, padding, padding);
    }

    public static void startPortWebView(Activity activity, String url) {
        startWebView(activity, WebViewActivityPort.class, url);
    }

    public static void startLandWebView(Activity activity, String url) {
        startWebView(activity, WebViewActivityLand.class, url);
    }

    private static void startWebView(Activity activity, Class<?> page, String url) {
        Intent intent = new Intent(activity, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CORE_WEBVIEW_UEL", url);
        activity.startActivity(intent);
        // The transition animation is applied after the web view page is started.
        PlatformUtils.startAnim(activity);
    }

    public static void openURL(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no app on the device can view the
        // URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
