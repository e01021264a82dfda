/*
 * Keeps a lazily built table of default metric configs keyed by id and returns clone() of an entry
 * on each getConfig call. createConfig builds fresh AttaConfig or SafeModeConfig objects for those
 * two ids and returns null for any other id.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import java.util.HashMap;

public class MetricConfigManager implements ConfigProvider {

    /**
     * Stays empty until the first getCachedConfig call. Its emptiness is the only sign that
     * initConfigs has not run.
     */
    public final HashMap<String, MetricConfig> configs = new HashMap<>(12);

    /**
     * Each call puts a new instance under every key. Calling it again replaces all 13 defaults and
     * does not add duplicates.
     */
    public final void initConfigs() {
        configs.put("list_metric", new ListMetricConfig("list_metric"));
        configs.put("looper_metric", new ListMetricConfig("looper_metric"));
        configs.put("memory_quantile", new MetricConfig("memory_quantile", false, 100, 0.001f));
        configs.put("sub_memory_quantile", new MetricConfig("sub_memory_quantile", false, 100, 0.001f));
        configs.put("launch_metric", new LaunchMetricConfig());
        configs.put("db", new MetricConfig("db", false, 10, 0.1f));
        configs.put("io", new MetricConfig("io", false, 10, 0.1f));
        configs.put("battery", new MetricConfig("battery", false, 10, 0.1f));
        configs.put("device", new MetricConfig("device", false, 1, 0.001f));
        configs.put("traffic", new MetricConfig("traffic", false, 1000, 0.5f, 0f, 100));
        configs.put("battery_ele_metric", new MetricConfig("battery_ele_metric", false, 1000, 0.5f, 0f, 100));
        configs.put("battery_metric", new MetricConfig("battery_metric", false, 1000, 0.5f, 0f, 1));
        configs.put("page_launch", new MetricConfig("page_launch", false, 1000, 0f, 0.5f, 1));
    }

    @Override
    public ConfigEntry createConfig(String configId) {
        if ("atta".equals(configId)) {
            return new AttaConfig();
        } else if ("safe_mode".equals(configId)) {
            return new SafeModeConfig();
        }
        return null;
    }

    public final MetricConfig getCachedConfig(String configId) {
        // The table is filled on first use, so callers need no separate init step.
        if (configs.size() == 0) {
            initConfigs();
        }
        // Unknown ids give null. That includes "atta" and "safe_mode", which exist only through
        // createConfig.
        return configs.get(configId);
    }

    @Override
    public MetricConfig getConfig(String configId) {
        // Null or empty ids return early, before the table is built.
        if (TextUtils.isEmpty(configId)) {
            return null;
        }

        MetricConfig config = getCachedConfig(configId);
        if (null != config) {
            return config.clone();
        }

        // Reached only when no entry exists, so this always returns null.
        return config;
    }
}
