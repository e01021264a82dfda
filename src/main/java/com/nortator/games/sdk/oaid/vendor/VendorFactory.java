/*
 * Chooses which device-vendor adapter supplies the OAID. init stores the application context and
 * rebuilds the list of ten adapters, sorted so lower getPriority values come first.
 * getVendorAdapter then returns the first adapter whose isSupported accepts the context, or null
 * when none does or init has not run. The remaining helpers report the device manufacturer and
 * brand in lower case and read Android system properties by reflection.
 */
package com.nortator.games.sdk.oaid.vendor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.oaid.DLOaidLog;
import com.nortator.games.sdk.oaid.vendor.impl.CoolpadVendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.HonorVendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.HuaweiVendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.LenovoVendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.MeizuVendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.MiuiVendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.NubiaVendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.OppoVendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.SamsungVendorAdapter;
import com.nortator.games.sdk.oaid.vendor.impl.VivoVendorAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 厂商获取OAID适配器工厂
 * 负责创建和管理不同厂商的适配器
 */
public class VendorFactory {

    private static final String TAG = "VendorFactory ";

    private Context mContext;
    /**
     * In ascending priority order after init; empty before init.
     */
    private List<VendorAdapter> mVendorAdapters;

    public VendorFactory() {
        mVendorAdapters = new ArrayList<>();
    }

    public void init(Context context) {
        // Requires a non-null context; calling it again rebuilds the list from scratch.
        mContext = context.getApplicationContext();
        initVendorAdapters();
    }

    private void initVendorAdapters() {
        // Clearing first keeps repeated init calls from adding duplicate adapters.
        mVendorAdapters.clear();

        // 添加各厂商适配器
        mVendorAdapters.add(new HuaweiVendorAdapter());
        mVendorAdapters.add(new HonorVendorAdapter());
        mVendorAdapters.add(new MiuiVendorAdapter());
        mVendorAdapters.add(new VivoVendorAdapter());
        mVendorAdapters.add(new OppoVendorAdapter());
        mVendorAdapters.add(new LenovoVendorAdapter());
        mVendorAdapters.add(new NubiaVendorAdapter());
        mVendorAdapters.add(new SamsungVendorAdapter());
        mVendorAdapters.add(new MeizuVendorAdapter());
        mVendorAdapters.add(new CoolpadVendorAdapter());

        // 按优先级排序
        Collections.sort(mVendorAdapters, (o1, o2) -> Integer.compare(o1.getPriority(), o2.getPriority()));

        DLOaidLog.i(TAG + "Initialized " + mVendorAdapters.size() + " vendor adapters");
    }

    /**
     * 获取合适的厂商适配器
     *
     * @return 适配的厂商适配器，如果没有找到返回null
     */
    public VendorAdapter getVendorAdapter() {
        // Guards against use before init, when there is no context to hand to isSupported.
        if (mContext == null) {
            DLOaidLog.e(TAG + "Context is null, please call init() first");
            return null;
        }

        // Stops at the first match, so only the highest-priority supported adapter is used even
        // when several accept the device.
        for (VendorAdapter adapter : mVendorAdapters) {
            if (adapter.isSupported(mContext)) {
                DLOaidLog.d(TAG + "Found supported vendor adapter: " + adapter.getVendorName());
                return adapter;
            }
        }

        DLOaidLog.d(TAG + "No supported vendor adapter found");
        return null;
    }

    /**
     * 获取所有支持的厂商适配器
     *
     * @return 支持的厂商适配器列表
     */
    public List<VendorAdapter> getSupportedVendorAdapters() {
        // Unlike getVendorAdapter, collects every supported adapter, kept in priority order.
        List<VendorAdapter> supportedAdapters = new ArrayList<>();
        for (VendorAdapter adapter : mVendorAdapters) {
            if (adapter.isSupported(mContext)) {
                supportedAdapters.add(adapter);
            }
        }
        return supportedAdapters;
    }

    /**
     * 获取设备厂商信息
     *
     * @return 厂商名称（小写）
     */
    public String getDeviceVendor() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer becomes "unknown"; any other value is lower-cased.
        if (!TextUtils.isEmpty(manufacturer)) {
            return manufacturer.toLowerCase();
        }
        return "unknown";
    }

    /**
     * 获取设备品牌信息
     *
     * @return 品牌名称（小写）
     */
    public String getDeviceBrand() {
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            return brand.toLowerCase();
        }
        return "unknown";
    }

    /**
     * 检查是否为特定厂商设备
     *
     * @param vendor 厂商名称
     * @return 是否为该厂商设备
     */
    public boolean isVendorDevice(String vendor) {
        // Null or empty input returns false before any device lookup.
        if (TextUtils.isEmpty(vendor)) {
            return false;
        }

        String deviceVendor = getDeviceVendor();
        String deviceBrand = getDeviceBrand();

        // Matches the manufacturer or the brand, ignoring case, so "ABC" matches a device whose
        // brand is "abc" even if its manufacturer differs; "unknown" matches a device whose
        // manufacturer or brand is empty, because the getters substitute that word.
        return vendor.equalsIgnoreCase(deviceVendor) || vendor.equalsIgnoreCase(deviceBrand);
    }

    public static String sysProperty(String name) {
        String ret = "";
        try {
            // SystemProperties is not public API, so it is reached by reflection and its
            // two-argument get(name, default) is called with an empty default.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            Object[] valueArgs = new Object[2];
            valueArgs[0] = name;
            valueArgs[1] = "";
            // Passing the Class object as receiver works because get is static, so the receiver is
            // ignored.
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (Exception e) {
            DLOaidLog.e("System property invoke error: " + e);
        }

        // A reflection failure or a null result yields an empty string, so callers never receive
        // null.
        return ret != null ? ret : "";
    }
}
