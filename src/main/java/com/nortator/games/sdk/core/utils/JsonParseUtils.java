/*
 * Reads the login result JSON kept by PlatformSharedUtils and flattens its token, user, binding,
 * real-name and anti-addiction sections into a Bundle under the key constants below. It can also
 * write edited real-name or mobile fields back into the same stored string. getRealNameInfo builds
 * a RealNameInfo from that flattened Bundle and, on every fourth call, asks DLLoganLog to upload
 * logs. Both update methods rebuild the JSON tree from the stored text, change only sections that
 * already exist and are non-empty, and then save the whole document in one write. getLoadingPzInfo
 * separately turns a stored JSON array of loading-image entries into LoadingInfo objects, each
 * with a local file path.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.core.bean.loading.LoadingInfo;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.logan.DLLoganLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {
    /**
     * Bundle keys written by parseUserInfoData and read back by getRealNameInfo, so renaming one
     * changes what callers find in the Bundle.
     */
    public static final String VERIFY_TOKEN = "VERIFY_TOKEN";
    public static final String SDK_TOKEN = "SDK_TOKEN";
    public static final String OP_TOKEN = "OP_TOKEN";
    public static final String UID = "USER_ID";
    public static final String NICK = "NICK";
    public static final String AVATAR_URL = "AVATAR_URL";
    public static final String ID_TYPE = "ID_TYPE";
    public static final String REF_ID = "REF_ID";
    public static final String GENDER = "GENDER";
    public static final String AVATAR = "AVATAR";
    public static final String COIN = "COIN";
    public static final String CREATE_TIME = "CREATE_TIME";
    public static final String USER_INFO_TIME = "USER_INFO_TIME";
    public static final String USER_INFO_COST = "USER_INFO_COST";
    public static final String USER_INFO_PUNISH_STATUS = "USER_INFO_PUNISH_STATUS";
    public static final String MOBILE_NUMBER = "MOBILE_NUMBER";
    public static final String MOBILE_TIME = "MOBILE_TIME";
    public static final String REAL_NAME_LEVEL = "REAL_NAME_LEVEL";
    public static final String ID_NUMBER = "ID_NUMBER";
    public static final String NAME = "NAME";
    public static final String FRESH_TIME = "FRESH_TIME";
    public static final String STATUS = "STATUS";
    public static final String ADULT = "ADULT";
    public static final String DESC = "DESC_MESSAGE";
    public static final String TIMES = "TIMES";
    public static final String ANTI_ADDICTION_STATUS = "ANTI_ADDICTION_STATUS";
    public static final String ANTI_ADDICTION_INTERVAL = "ANTI_ADDICTION_INTERVAL";
    public static final String ANTI_ADDICTION_LEFT_TIME = "ANTI_ADDICTION_LEFT_TIME";
    public static final String ANTI_ADDICTION_DESC = "ANTI_ADDICTION_DESC";
    // getRealNameInfo 的调用次数
    public static int updateTime = 0;

    /*
     * 获取用户信息数据
     */
    public static Bundle parseUserInfoData(Context context, Bundle bundle) {
        try {
            // The stored login result is the only input; if it is not valid JSON, the constructor
            // throws and the catch below returns the Bundle without any new entries.
            String userInfo = PlatformSharedUtils.getLoginResult(context);
            JSONObject data = new JSONObject(userInfo);

            // optString yields an empty string for a missing token, so all three token keys are
            // present once the top-level parse succeeds.
            bundle.putString(VERIFY_TOKEN, data.optString("verifytoken"));
            bundle.putString(SDK_TOKEN, data.optString("sdktoken"));
            bundle.putString(OP_TOKEN, data.optString("optoken"));

            if (data.has("userinfo")) {
                // optString returns a nested object's text or a string's content, so parsing it
                // again gives a fresh JSONObject whether the section was stored as an object or as
                // JSON text.
                JSONObject userInfoObject = new JSONObject(data.optString("userinfo"));
                // An empty section adds nothing, so later reads of those keys fall back to the
                // Bundle defaults (null, 0 or false).
                if (userInfoObject.length() > 0) {
                    // The id is read as an int and joined to an empty string, so a missing id is
                    // stored as "0" rather than left absent.
                    bundle.putString(UID, "" + userInfoObject.optInt("id"));
                    bundle.putString(NICK, userInfoObject.optString("nick"));
                    bundle.putString(AVATAR_URL, userInfoObject.optString("avatarurl"));
                    // Integer fields are read with optInt (0 when missing or not numeric) and
                    // widened into long entries, which is why callers must read them with getLong.
                    bundle.putLong(ID_TYPE, userInfoObject.optInt("idtype"));
                    bundle.putString(REF_ID, userInfoObject.optString("refid"));
                    bundle.putLong(GENDER, userInfoObject.optInt("gender"));
                    bundle.putString(AVATAR, userInfoObject.optString("avatar"));
                    bundle.putLong(COIN, userInfoObject.optInt("coin"));
                    bundle.putString(CREATE_TIME, userInfoObject.optString("createtime"));
                    bundle.putLong(USER_INFO_TIME, userInfoObject.optInt("userinfotime"));
                    bundle.putLong(USER_INFO_COST, userInfoObject.optInt("userinfocost"));
                    bundle.putLong(USER_INFO_PUNISH_STATUS, userInfoObject.optInt("userinfopunishstatus"));
                }
            }

            // Binding data nests two levels deep; each level is parsed the same way and skipped
            // when missing or empty.
            if (data.has("bindinfo")) {
                JSONObject bindInfoObject = new JSONObject(data.optString("bindinfo"));
                if (bindInfoObject.length() > 0) {
                    if (bindInfoObject.has("mobile")) {
                        JSONObject mobileObject = new JSONObject(bindInfoObject.optString("mobile"));
                        if (mobileObject.length() > 0) {
                            bundle.putString(MOBILE_NUMBER, mobileObject.optString("mobilenum"));
                            bundle.putLong(MOBILE_TIME, mobileObject.optInt("mobiletime"));
                        }
                    }

                    if (bindInfoObject.has("realname")) {
                        JSONObject realNameObject = new JSONObject(bindInfoObject.optString("realname"));
                        if (realNameObject.length() > 0) {
                            // The level is stored as soon as the realname object has any key, even
                            // when its realnameinfo part is empty.
                            bundle.putLong(REAL_NAME_LEVEL, realNameObject.optInt("realnamelevel"));

                            // Unlike the outer sections there is no has() check here; a missing
                            // "realnameinfo" falls back to an empty object and adds nothing.
                            JSONObject realNameInfoObject = new JSONObject(realNameObject.optString("realnameinfo", "{}"));
                            if (realNameInfoObject.length() > 0) {
                                bundle.putString(ID_NUMBER, realNameInfoObject.optString("id"));
                                bundle.putString(NAME, realNameInfoObject.optString("name"));
                                bundle.putString(FRESH_TIME, realNameInfoObject.optString("freshtime"));
                                bundle.putLong(STATUS, realNameInfoObject.optInt("status"));
                                bundle.putString(DESC, realNameInfoObject.optString("desc"));
                                bundle.putLong(TIMES, realNameInfoObject.optInt("times"));
                                // optBoolean gives false for a missing flag, so a missing "adult"
                                // key reads the same as false.
                                bundle.putBoolean(ADULT, realNameInfoObject.optBoolean("adult"));
                            }
                        }
                    }
                }
            }

            // The anti-addiction fields are kept under their own ANTI_ADDICTION_ keys because
            // "status" and "desc" also appear in realnameinfo.
            if (data.has("antiindulgenceinfo")) {
                JSONObject antiIndulgenceInfoObject = new JSONObject(data.optString("antiindulgenceinfo"));
                if (antiIndulgenceInfoObject.length() > 0) {
                    bundle.putLong(ANTI_ADDICTION_STATUS, antiIndulgenceInfoObject.optInt("status"));
                    bundle.putLong(ANTI_ADDICTION_INTERVAL, antiIndulgenceInfoObject.optInt("interval"));
                    bundle.putLong(ANTI_ADDICTION_LEFT_TIME, antiIndulgenceInfoObject.optInt("lefttime"));
                    bundle.putString(ANTI_ADDICTION_DESC, antiIndulgenceInfoObject.optString("desc"));
                }
            }
        } catch (Exception e) {
            // Every exception type is caught, and entries put before the failing step stay in the
            // Bundle.
            PlatformLog.e("解析登录信息异常 : " + e.toString());
        }
        // The caller's Bundle is filled in place and returned, so entries it already held remain
        // unless overwritten.
        return bundle;
    }

    /*
     * 获取实名信息
     * 上报后台的日志屏蔽3次
     */
    public static RealNameInfo getRealNameInfo(Context context) {
        // A new Bundle on each call keeps values from an earlier parse out of the result; absent
        // keys read back as null, 0 or false below.
        Bundle bundle = parseUserInfoData(context, new Bundle());
        // Post-increment means calls one to three see 0, 1 and 2; the fourth sees 3, resets the
        // counter and sends logs, so one upload happens for every four calls.
        if (updateTime++ >= 3) {
            updateTime = 0;
            PlatformLog.e("getRealNameInfo 进入兜底逻辑，主动上报日志");
            DLLoganLog.sharedInstance().sendByDefault(context, null);
        }

        // Arguments are positional, so this order must match the RealNameInfo constructor.
        return new RealNameInfo(
                bundle.getString(ID_NUMBER),
                bundle.getString(NAME),
                bundle.getString(FRESH_TIME),
                bundle.getLong(STATUS),
                bundle.getString(DESC),
                bundle.getLong(TIMES),
                bundle.getBoolean(ADULT),
                bundle.getLong(ANTI_ADDICTION_STATUS),
                bundle.getLong(ANTI_ADDICTION_INTERVAL),
                bundle.getLong(ANTI_ADDICTION_LEFT_TIME),
                bundle.getString(ANTI_ADDICTION_DESC)
        );
    }

    /*
     * 更新实名信息
     */
    public static void updateRealNameData(Context context, RealNameInfo realNameInfo) {
        try {
            // The edit starts from the stored text so that sections this method does not touch are
            // saved back unchanged.
            String userInfo = PlatformSharedUtils.getLoginResult(context);
            JSONObject data = new JSONObject(userInfo);
            if (data.has("bindinfo")) {
                JSONObject bindInfoObject = new JSONObject(data.optString("bindinfo"));
                if (bindInfoObject.length() > 0) {
                    if (bindInfoObject.has("realname")) {
                        JSONObject realNameObject = new JSONObject(bindInfoObject.optString("realname"));
                        if (realNameObject.length() > 0) {
                            // Rewriting the level with its own optInt value stores it as a number;
                            // a missing or non-numeric level becomes 0.
                            realNameObject.putOpt("realnamelevel", realNameObject.optInt("realnamelevel"));

                            // If realnameinfo is missing, the empty object skips the field updates
                            // but is still written back as {}, which adds the key.
                            JSONObject realNameInfoObject = new JSONObject(realNameObject.optString("realnameinfo", "{}"));
                            if (realNameInfoObject.length() > 0) {
                                // putOpt ignores null values, so a getter returning null leaves
                                // the stored field as it was.
                                realNameInfoObject.putOpt("id", realNameInfo.getIdNumber());
                                realNameInfoObject.putOpt("name", realNameInfo.getName());
                                realNameInfoObject.putOpt("freshtime", realNameInfo.getDate());
                                realNameInfoObject.putOpt("status", realNameInfo.getStatus());
                                realNameInfoObject.putOpt("desc", realNameInfo.getDesc());
                                realNameInfoObject.putOpt("times", realNameInfo.getTimes());
                                realNameInfoObject.putOpt("adult", realNameInfo.getAdult());
                            }
                            // Each edited child is put back into its parent, because the parsed
                            // copies are separate objects from the stored text.
                            realNameObject.putOpt("realnameinfo", realNameInfoObject);
                        }
                        bindInfoObject.putOpt("realname", realNameObject);
                    }
                }
                // bindinfo is saved back as an object; the next parse reads its text through
                // optString just as it did before.
                data.putOpt("bindinfo", bindInfoObject);
            }

            // The anti-addiction section is updated only when it already holds keys; an empty one
            // is written back empty.
            if (data.has("antiindulgenceinfo")) {
                JSONObject addictionObject = new JSONObject(data.optString("antiindulgenceinfo"));
                if (addictionObject.length() > 0) {
                    addictionObject.putOpt("status", realNameInfo.getAntiAddictionStatus());
                    addictionObject.putOpt("interval", realNameInfo.getAntiAddictionInterval());
                    addictionObject.putOpt("lefttime", realNameInfo.getAntiAddictionLeftTime());
                    addictionObject.putOpt("desc", realNameInfo.getDesc());
                }

                data.putOpt("antiindulgenceinfo", addictionObject);
            }

            PlatformLog.e("保存的用户数据已更新");
            // Saving comes last, so a JSONException anywhere above leaves the stored login result
            // unchanged.
            PlatformSharedUtils.setLoginResult(context, data.toString());

        } catch (JSONException e) {
            // Only JSONException is caught here, unlike parseUserInfoData, which catches every
            // exception.
            PlatformLog.e("保存实名信息失败 : " + e);
        }
    }

    /*
     * 更新手机号
     */
    public static void updateMobileNumber(Context context, String mobileNumber) {
        try {
            String userInfo = PlatformSharedUtils.getLoginResult(context);
            // Works like updateRealNameData but only on bindinfo.mobile.
            JSONObject data = new JSONObject(userInfo);
            if (data.has("bindinfo")) {
                JSONObject bindInfoObject = new JSONObject(data.optString("bindinfo"));
                if (bindInfoObject.length() > 0) {
                    if (bindInfoObject.has("mobile")) {
                        JSONObject mobileObject = new JSONObject(bindInfoObject.optString("mobile"));
                        if (mobileObject.length() > 0) {
                            // The existing time is stored again as a number (0 if missing), while
                            // the number itself is replaced.
                            mobileObject.putOpt("mobiletime", mobileObject.optInt("mobiletime"));
                            mobileObject.putOpt("mobilenum", mobileNumber);
                        }
                        // The number is saved only if a non-empty mobile object already exists;
                        // without a "mobile" key nothing is added and the call only rewrites the
                        // same data.
                        bindInfoObject.putOpt("mobile", mobileObject);
                    }
                }
                data.putOpt("bindinfo", bindInfoObject);
            }


            PlatformLog.e("保存的用户数据已更新");
            PlatformSharedUtils.setLoginResult(context, data.toString());

        } catch (JSONException e) {
            PlatformLog.e("保存手机号信息失败 : " + e);
        }
    }

    /*
     * 获取 loading 配置信息
     */
    public static ArrayList<LoadingInfo> getLoadingPzInfo(Context context) {
        // A null or empty stored value skips parsing and returns an empty list.
        String jsonText = PlatformSharedUtils.getLoadingPz(context);
        ArrayList<LoadingInfo> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonText);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    // The get* accessors throw on a missing or mistyped field, which ends the
                    // loop; entries added before the bad one are kept and returned.
                    JSONObject data = jsonArray.getJSONObject(i);
                    String url = data.getString("image");
                    String md5 = data.getString("imagemd5");
                    long startTime = data.getLong("starttime");
                    long endTime = data.getLong("endtime");
                    PlatformLog.d("loading 图片信息" + data);
                    // The path is filesDir/pz/loading/<md5>, so an entry with md5 "abc" maps to a
                    // file named abc inside the app's files directory.
                    String loadingPzPath = context.getFilesDir() + File.separator + "pz/loading" + File.separator + md5;
                    arrayList.add(new LoadingInfo(url, md5, startTime, endTime, loadingPzPath));
                }
            } catch (JSONException e) {
                PlatformLog.e("解析loading数据异常 e: " + e);
            }
        }
        // The list is never null: it is empty on no data and partial on a parse error.
        return arrayList;
    }
}
