/*
 * Shows a full-screen dialog listing the SDK server address and then the appConfig entries as key
 * and value rows; the user can edit the editable rows and save the changes. onCreate builds the
 * layout, then initData reads the current config and base URL, and setListData inflates one row
 * per entry. Each row's key TextView and value EditText are recorded in listViewItem, whose index
 * 0 is always the server-address row. Saving, resetting and the server fetch all read
 * listViewItem, so it must match the inflated rows until dismiss clears it. Tapping the title ten
 * times within three seconds posts the current values to a region-config endpoint and fills the
 * fields from the reply without storing anything.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.plugins.data.DLDataPlugin;
import com.nortator.games.sdk.core.utils.JsonUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示并编辑appConfig配置信息的对话框
 */
public class AppConfigDialog extends BaseDialog {

    /**
     * Path appended to HttpRequest's base URL for the request made by requestSdkGameHost.
     */
    public static final String GET_REGION_CONFIG = "/sdkop/pz";

    /**
     * KEY and VALUE are the map keys under which each listViewItem entry holds its row's key
     * TextView and value EditText.
     */
    private static final String KEY = "LIST_VIEW_TEXTVIEW";
    private static final String VALUE = "LIST_VIEW_EDITTEXT";
    /**
     * Marker key that addList puts in every row map to carry the row's editable flag next to the
     * real config key.
     */
    private static final String EDIT = "can_edit";
    /**
     * Three-second window started on the first title tap; it is cancelled and nulled when the
     * tenth tap arrives.
     */
    private CountDownTimer downTimer;
    /**
     * Counts title taps inside the current window, and is reset to 0 after the tenth tap or when
     * the window ends early.
     */
    private int clickTitleTimer = 0;
    private LinearLayout configList;
    /**
     * One entry per displayed row, in display order: index 0 is the server address, then editable
     * keys, then read-only keys.
     */
    private final ArrayList<HashMap<String, View>> listViewItem = new ArrayList<>();

    public AppConfigDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because setListData adds rows to configList, which
        // initView looks up.
        super.onCreate(savedInstanceState);
        PlatformDataReport.sharedInstance().sdkEventPage("配置页-展示");
        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == ResourcesUtil.getId("dl_sdk_core_config_reset")) {
            PlatformDataReport.sharedInstance().sdkEventClick("配置页-重置按钮-点击");
            // Reset stores the single-argument server URL, empties the stored appConfig, and
            // builds a new AppConfigParams to reload the in-memory map before data is
            // re-initialised.
            PlatformSharedUtils.setServerUrl(mContext);
            PlatformSharedUtils.setAppConfig(mContext, "");
            //重置AppConfig的HashMap
            new AppConfigParams(mContext);
            DLDataPlugin.dataInit(mActivity);
            dismiss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_config_confirm")) {
            PlatformDataReport.sharedInstance().sdkEventClick("配置页-保存按钮-点击");
            // Row 0 is always the server-address field, because setListData adds it to listAll
            // before any config entry.
            String sdkServerHost = PlatformUtils.getText((EditText) listViewItem.get(0).get(VALUE));
            if (!TextUtils.isEmpty(sdkServerHost)) {
                if (!sdkServerHost.startsWith("https") && !sdkServerHost.startsWith("http")) {
                    //只含数字和点的地址视为IP，使用http，否则使用https
                    boolean isDomain = false;
                    for (int i = 0; i < sdkServerHost.length(); i++) {
                        char c = sdkServerHost.charAt(i);
                        if (!(c == '.' || (c >= '0' && c <= '9'))) {
                            isDomain = true;
                            break;
                        }
                    }
                    if (isDomain) {
                        sdkServerHost = "https://" + sdkServerHost;
                    } else {
                        sdkServerHost = "http://" + sdkServerHost;
                    }
                }
                if (sdkServerHost.endsWith("/")) {
                    sdkServerHost = sdkServerHost.substring(0, sdkServerHost.length() - 1);
                }
                PlatformLog.i("设置的服务器链接:" + sdkServerHost);
                PlatformSharedUtils.setServerUrl(mContext, sdkServerHost);
            } else {
                // An empty field falls back to the single-argument overload instead of storing an
                // empty address.
                PlatformSharedUtils.setServerUrl(mContext);
            }
            //刷新数据
            DLDataPlugin.dataInit(mActivity);
            //将列表中被修改的内容保存下来
            try {
                JSONObject pageJson = new JSONObject();
                // Starts at 1 to skip the server-address row, which is handled above; read-only
                // rows are collected too, but they only get written if their text differs from the
                // stored value.
                for (int i = 1; i < listViewItem.size(); i++) {
                    HashMap<String, View> hashMap = listViewItem.get(i);
                    TextView textView = (TextView) hashMap.get(KEY);
                    EditText editText = (EditText) hashMap.get(VALUE);
                    if (textView != null && editText != null) {
                        String key = textView.getText().toString();
                        String value = editText.getText().toString();
                        PlatformLog.i("key = " + key + " , value = " + value);
                        pageJson.put(key, value);
                    } else {
                        PlatformLog.e("列表第 " + i + " 个存储的对象为空");
                    }
                }
                if (pageJson.length() > 0) {
                    PlatformLog.i("保存时读取的页面内容 : " + pageJson.toString());
                    JSONObject appConfig = PlatformSdk.config().getParams(mContext).getJson();
                    //保存被修改过的内容
                    JSONObject editJson = new JSONObject();
                    Iterator<String> iterator = pageJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String pageValue = pageJson.get(key).toString();
                        // The string forms are compared, so only changed values are written.
                        // JSONObject.get throws when the key is absent from the stored config, and
                        // the catch below then ends the save with nothing written.
                        String appConfigValue = appConfig.get(key).toString();
                        if (!pageValue.equals(appConfigValue)) {
                            editJson.put(key, pageValue);
                        }
                    }
                    PlatformLog.i("被修改的appConfig内容 : " + editJson);
                    if (editJson.length() > 0) {
                        // Only changed keys are passed on. When nothing differs, the stored config
                        // is left untouched, though the server URL above has already been saved.
                        PlatformSdk.config().getParams(mContext).updateAppConfig(mContext, editJson);
                    }
                }
            } catch (Exception e) {
                PlatformLog.e("保存appConfig参数异常 : " + e);
            }
            dismiss();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            PlatformDataReport.sharedInstance().sdkEventClick("配置页-关闭按钮-点击");
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The list holds references to this dialog's views; clearing it on dismiss means a rebuilt
        // dialog starts from an empty list.
        if (listViewItem != null) {
            listViewItem.clear();
        }
    }

    private void initData() {
        //数据获取完成后设置列表
        HashMap<String, Object> config = PlatformSdk.config().getParams(mContext).getHashMap();
        String url = HttpRequest.getInstance().getBaseUrl(mContext);
        if (!TextUtils.isEmpty(url) && url.endsWith("/__enc")) {
            String[] strings = url.split("/__enc");
            if (strings.length > 0) {
                url = strings[0];
            }
        }
        setListData(url, config);
    }

    private void initView() {
        View view = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_config_dialog"), null);
        setContentView(view);
        TitleUtils.getInstance().init(view, false, false, getTitle(), customClick);
        configList = findViewById(ResourcesUtil.getId("dl_sdk_core_config_list"));
        findViewById(ResourcesUtil.getId("dl_sdk_core_config_reset")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_core_config_confirm")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickTitleTimer == 0) {
                    // With both the duration and the interval at 3000 ms, onTick does no work and
                    // only onFinish matters. It fires three seconds after the first tap unless the
                    // tenth tap cancels it first.
                    downTimer = new CountDownTimer(3000, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            PlatformLog.i("点击标题计时结束 clickTitleTimer:" + clickTitleTimer);
                            if (clickTitleTimer >= 10) {
                                PlatformDataReport.sharedInstance().sdkEventClick("配置页-配置列表-点击十次", "点击标题计时结束 clickTitleTimer:" + clickTitleTimer);
                                requestSdkGameHost();
                            } else {
                                // Fewer than ten taps in the window discards the count, so the
                                // next tap starts a fresh window.
                                clickTitleTimer = 0;
                            }
                        }
                    };
                    PlatformLog.i("标题点击开始计数");
                    downTimer.start();
                }
                clickTitleTimer++;
                PlatformLog.i("参数设置点击了" + clickTitleTimer + "次");
                // Reaching ten taps fires the request at once, without waiting for the window. The
                // counter and timer are then reset so the next tap starts over.
                if (clickTitleTimer == 10 && downTimer != null) {
                    PlatformDataReport.sharedInstance().i("配置页-配置列表-点击十次", "参数设置点击了" + clickTitleTimer + "次");
                    downTimer.cancel();
                    requestSdkGameHost();
                    clickTitleTimer = 0;
                    downTimer = null;
                }
            }
        });

    }

    private void setListData(String baseUrl, HashMap<String, Object> config) {
        // Clears both the view-reference list and the container, so the rows and listViewItem are
        // rebuilt together and indexes keep matching.
        if (listViewItem != null) {
            listViewItem.clear();
            configList.removeAllViews();
        }

        ArrayList<HashMap<String, Object>> listEdit = new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap<String, Object>> listReadonly = new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap<String, Object>> listAll = new ArrayList<HashMap<String, Object>>();
        // The server address is added first and always as editable, which is what makes it index 0
        // of listViewItem.
        addList(listAll, true, "SDK服务器地址", baseUrl);
        if (config != null && config.size() > 0) {
            PlatformDataReport.sharedInstance().i("配置页-初始化", "初始化数据, appConfig : " + config);
            PlatformLog.i("初始化数据, appConfig : " + config);
            //根据编辑权限重新缓存
            Set<String> set = config.keySet();
            for (String key : set) {
                // Empty keys and keys with the "dl_sdk_" prefix are never shown, so they can't be
                // edited or saved from this page.
                if (!TextUtils.isEmpty(key) && !key.startsWith("dl_sdk_")) {
                    if (!AppConfigParams.isCanEditParamsByKey(key)) {
                        addList(listReadonly, false, key, config.get(key));
                    } else {
                        addList(listEdit, true, key, config.get(key));
                    }
                }
            }
            // Each group is sorted on its own, so every editable key comes before every read-only
            // key regardless of alphabetical order.
            sortList(listEdit);
            sortList(listReadonly);
        } else {
            PlatformLog.e("读取到的appConfig配置信息HashMap为空");
        }
        if (listEdit.size() > 0) {
            PlatformLog.i("可以编辑的配置信息 : " + listEdit);
            listAll.addAll(listEdit);
        }
        if (listReadonly.size() > 0) {
            PlatformLog.i("只读配置信息 : " + listReadonly);
            listAll.addAll(listReadonly);
        }
        if (listAll.size() > 0) {
            PlatformLog.i("展示的配置信息 : " + listAll);
            for (int i = 0; i < listAll.size(); i++) {
                View infoView = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_config_item"), null);

                TextView keyView = infoView.findViewById(ResourcesUtil.getId("dl_sdk_core_config_key"));
                EditText valueView = infoView.findViewById(ResourcesUtil.getId("dl_sdk_core_config_value"));
                HashMap<String, Object> hashMap = listAll.get(i);
                Set<String> set = hashMap.keySet();
                // Each row map has two entries: the EDIT flag, which styles the field, and the
                // config key, which fills the row and registers it. Both act on the same views, so
                // iteration order does not matter.
                for (String key : set) {
                    if (key.equals(EDIT)) {
                        if (!(Boolean) hashMap.get(key)) {
                            // Read-only fields are disabled and made non-focusable.
                            // requestSdkGameHost and updateEditListData use isFocusable to tell
                            // them apart from editable rows.
                            valueView.setEnabled(false);
                            valueView.setFocusable(false);
                            valueView.setFocusableInTouchMode(false);
                            valueView.setBackgroundColor(Color.parseColor("#D7D7D7"));
                            valueView.setTextColor(Color.parseColor("#919291"));
                        } else {
                            valueView.setEnabled(true);
                            valueView.setFocusable(true);
                            valueView.setFocusableInTouchMode(true);
                            valueView.setBackgroundColor(Color.parseColor("#E2E2E2"));
                            valueView.setTextColor(Color.parseColor("#464646"));
                        }
                    } else {
                        keyView.setText(key);
                        Object value = hashMap.get(key);
                        valueView.setText(value.toString());

                        HashMap<String, View> listItem = new HashMap<>();
                        listItem.put(KEY, keyView);
                        listItem.put(VALUE, valueView);
                        listViewItem.add(listItem);
                    }
                }

                configList.addView(infoView);
            }

        }
    }

    private void updateEditListData(String baseUrl, HashMap<String, Object> config) {
        for (int i = 0; i < listViewItem.size(); i++) {
            HashMap<String, View> hashMap = listViewItem.get(i);
            TextView textView = (TextView) hashMap.get(KEY);
            EditText editView = (EditText) hashMap.get(VALUE);
            // Row 0 always takes the server's address, even when it is empty. Other editable rows
            // are overwritten only when the server returns a non-empty value for their key, and
            // read-only rows are never touched.
            if (i == 0) {
                editView.setText(baseUrl);
                PlatformLog.i("key = SDK服务器地址 , value = " + baseUrl);
            } else if (textView != null && editView != null && editView.isFocusable()) {
                String key = textView.getText().toString();
                Object value = config.get(key);
                String editValue = value.toString();
                PlatformLog.i("key = " + key + " , value = " + editValue);
                if (!TextUtils.isEmpty(editValue)) {
                    editView.setText(editValue);
                }
            }
        }
    }

    /**
     * Sends the row-0 address as sdkparams and the editable rows as gameparams, together with the
     * game id, to the region-config endpoint. A successful reply only refills the fields; the user
     * must still press confirm to store them.
     */
    private void requestSdkGameHost() {
        PlatformSdk.showLoading(mActivity);
        JSONObject config = new JSONObject();
        String sdkServerUrl = "";
        try {
            for (int i = 0; i < listViewItem.size(); i++) {
                HashMap<String, View> hashMap = listViewItem.get(i);
                TextView textView = (TextView) hashMap.get(KEY);
                EditText editView = (EditText) hashMap.get(VALUE);
                if (i == 0) {
                    sdkServerUrl = editView.getText().toString();
                } else if (textView != null && editView != null && editView.isFocusable()) {
                    String key = textView.getText().toString();
                    String editValue = editView.getText().toString();
                    PlatformLog.i("key = " + key + " , value = " + editValue);
                    config.put(key, editValue);
                }
            }
        } catch (JSONException e) {
            PlatformLog.e("获取当前页面数据异常");
        }
        // Uses the no-argument getBaseUrl, so the "/__enc" trimming done in initData does not
        // apply to this request URL.
        String baseUrl = HttpRequest.getInstance().getBaseUrl();
        HttpOption option = new HttpOption.Builder().setUrl(baseUrl + GET_REGION_CONFIG).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameparams", config);
        params.put("sdkparams", sdkServerUrl);
        params.put("gameid", PlatformSdk.config().gameId());
        PlatformDataReport.sharedInstance().sdkEventRequest("配置页-获取配置信息接口-请求", baseUrl + GET_REGION_CONFIG, params.toString());
        HttpRequest.getInstance().requestNoIntercept(false, true, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                PlatformDataReport.sharedInstance().sdkEventResponse("配置页-获取配置信息接口-响应", result);
                PlatformLog.i("获取地址成功 result:" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        //返回码 0为正常
                        int code = json.optInt("code");
                        // Only code 0 with a non-empty data field updates the rows. The nested
                        // gameparams and sdkparams are read as strings and parsed again. A
                        // non-zero code shows the failure toast, while an empty reply object shows
                        // nothing.
                        if (code == 0) {
                            if (!TextUtils.isEmpty(json.optString("data"))) {
                                JSONObject object = new JSONObject(json.optString("data"));
                                JSONObject gameParams = new JSONObject(object.optString("gameparams"));
                                JSONObject sdkParams = new JSONObject(object.optString("sdkparams"));
                                //获取到数据开始覆盖展示
                                String url = sdkParams.optString("sdk_server_host");
                                updateEditListData(url, JsonUtils.jsonToMap(gameParams));
                                PlatformUtils.showToast(mActivity, "切换成功");
                            }
                        } else {
                            PlatformUtils.showToast(mActivity, "切换失败");
                        }
                    }
                } catch (Exception e) {
                    PlatformDataReport.sharedInstance().w("配置页-获取配置信息接口-异常", "解析数据异常");
                    PlatformUtils.showToast(mActivity, "切换失败");
                    PlatformLog.e("解析数据异常");
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PlatformUtils.showToast(mActivity, "切换失败");
                // 获取服务器地址失败
                PlatformDataReport.sharedInstance().e("配置页-获取配置信息接口-响应失败", "获取地址失败" + " errorCode:" + errorCode + ",message:" + message);
                PlatformLog.i("获取地址失败" + " errorCode:" + errorCode + ",message:" + message);
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so the loading indicator shown at the start of the
                // request is always hidden.
                PlatformSdk.dismissLoading();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getWindow() != null) {
            WindowManager.LayoutParams parms = getWindow().getAttributes();
            if (parms != null) {
                // Stretches the dialog window to the full screen and lets the content draw behind
                // a transparent status bar.
                parms.width = WindowManager.LayoutParams.MATCH_PARENT;
                parms.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().setAttributes(parms);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 对集合按照key进行排序（不包含可编辑字段）
     */
    private void sortList(ArrayList<HashMap<String, Object>> list) {
        // Rows are ordered by String.compareTo on their config key, which compares UTF-16 code
        // units and is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(list, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
                String key1 = getOtherKeyByHashMap(o1);
                String key2 = getOtherKeyByHashMap(o2);
                return key1.compareTo(key2);
            }
        });
    }

    /**
     * 获取集合中非EDIT的key
     */
    private String getOtherKeyByHashMap(HashMap<String, Object> map) {
        // Row maps hold only the EDIT flag and one config key. If the first entry is EDIT the
        // second is taken, otherwise the first is. An empty map yields "".
        Iterator<Map.Entry<String, Object>> entry = map.entrySet().iterator();
        String otherKey = "";
        if (entry.hasNext()) {
            otherKey = entry.next().getKey();
            if (entry.hasNext() && EDIT.equals(otherKey)) {
                otherKey = entry.next().getKey();
            }
        }
        return otherKey;
    }

    private void addList(ArrayList<HashMap<String, Object>> list, boolean can_edit, String key, Object value) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The flag goes in first; the config key then sits beside it in the same two-entry map
        // that setListData and sortList expect.
        hashMap.put(EDIT, can_edit);
        hashMap.put(key, value);
        list.add(hashMap);
    }

    @Override
    protected String getTitle() {
        return "配置列表";
    }
}
