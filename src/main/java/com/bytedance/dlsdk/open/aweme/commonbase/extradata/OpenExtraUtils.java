/*
 * Records stages of an SDK call's timeline and reports them. Each add method stamps a named stage
 * on an OpenExtraData, passed in directly or taken from a request or response, and every stamp
 * sends a "dysdk_call_timeline" event through mobEvent. That event carries all reporting
 * parameters, the stages sorted by time as comma-joined names and timestamps, and the durations
 * between pairs of stages. The pairs come from a settings-supplied config and a fixed default
 * table. handleOpenExtraData is guarded by the shared isProcessed flag, so completion is recorded
 * once per data object.
 */
package com.bytedance.dlsdk.open.aweme.commonbase.extradata;

import com.bytedance.dlsdk.open.aweme.common.model.BaseReq;
import com.bytedance.dlsdk.open.aweme.common.model.BaseResp;
import com.bytedance.dlsdk.open.aweme.commonbase.OpenEvent;
import com.bytedance.dlsdk.open.aweme.commonbase.settings.OpenSettingsManager;
import com.bytedance.dlsdk.open.aweme.share.Share;
import com.bytedance.dlsdk.open.aweme.utils.GsonUtil;
import com.bytedance.dlsdk.open.aweme.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class OpenExtraUtils {
    private static final String TAG = "OpenExtraUtils";

    private static final String ACTION_ID = "action_id";
    private static final String API_NAME = "api_name";
    /**
     * These stage names are the keys matched by the duration tables below, so renaming one
     * silently drops the durations that use it.
     */
    private static final String SDK_DEVELOP_CALL_API = "sdk_develop_call_api"; // 开发调用sdk开放接口
    private static final String SDK_CALL_HOST_APP = "sdk_call_host_app"; // sdk 调起宿主应用
    private static final String DOUYIN_ABILITY_LAUNCH = "douyin_ability_launch"; // 抖音启动对应的能力页面
    private static final String DOUYIN_ABILITY_END = "douyin_ability_end"; // 抖音能力页面结束
    private static final String DOUYIN_CALL_OTHER = "douyin_call_other"; // 抖音调起其他页面
    private static final String CALL_OTHER_BACK = "douyin_call_other_back"; // 抖音调起其他页面返回
    private static final String DOUYIN_CALL_SDK = "douyin_call_sdk"; // 抖音回调sdk
    private static final String SDK_ABILITY_COMPLETE = "sdk_ability_complete"; // sdk能力完成

    public static void addCallApiPoint(OpenExtraData openExtraData, String apiName) {
        if (openExtraData == null) {
            return;
        }
        // A fresh UUID is stored on every call and overwrites any earlier action_id on the same
        // data object.
        openExtraData.putMobStringParam(ACTION_ID, UUID.randomUUID().toString());
        openExtraData.putMobStringParam(API_NAME, apiName);
        openExtraData.putMobStringParam("open_from", "sdk");
        // The point is added after the parameters so the first event already carries action_id,
        // api_name and open_from.
        openExtraData.addTimePoints(SDK_DEVELOP_CALL_API);
    }

    public static void addCallHostAppPoint(OpenExtraData openExtraData) {
        if (openExtraData == null) {
            return;
        }
        openExtraData.addTimePoints(SDK_CALL_HOST_APP);
    }

    public static void addDouyinAbilityLaunchPoint(BaseReq req, long launchTime) {
        if (req == null) {
            return;
        }
        OpenExtraData openExtraData = req.openExtraData;
        if (openExtraData == null) {
            return;
        }
        // The caller supplies the launch time instead of the current clock, so this stage can be
        // stamped after the fact.
        openExtraData.addTimePoint(new OpenTimePoint(DOUYIN_ABILITY_LAUNCH, launchTime));
    }

    public static void addAbilityEndPoint(BaseReq req) {
        if (req == null) {
            return;
        }
        OpenExtraData openExtraData = req.openExtraData;
        if (openExtraData == null) {
            return;
        }
        openExtraData.addTimePoints(DOUYIN_ABILITY_END);
    }

    public static void addDouyinCallSdkPoint(BaseReq req) {
        if (req == null) {
            return;
        }
        OpenExtraData openExtraData = req.openExtraData;
        if (openExtraData == null) {
            return;
        }
        openExtraData.addTimePoints(DOUYIN_CALL_SDK);
    }

    public static void handleOpenExtraData(BaseResp resp) {
        if (resp == null) {
            return;
        }
        OpenExtraData openExtraData = resp.openExtraData;
        if (openExtraData == null) {
            return;
        }
        // Because isProcessed is a serialized field, data that went through JSON after processing
        // stays processed, and later calls return here.
        if (openExtraData.isProcessed) {
            LogUtils.debugIn(TAG, "openExtraData is processed");
            return;
        }
        openExtraData.isProcessed = true;
        int errorCode = resp.errorCode;
        String errorMsg = resp.errorMsg;
        // For share responses the sub error code replaces errorCode, while errorMsg still comes
        // from the base response.
        if (resp instanceof Share.Response) {
            errorCode = ((Share.Response) resp).subErrorCode;
        }
        openExtraData.putMobIntParam("error_code", errorCode);
        openExtraData.putMobStringParam("error_msg", errorMsg);
        openExtraData.addTimePoints(SDK_ABILITY_COMPLETE);
    }

    /**
     * Failures while building or flushing the event are only logged, so addTimePoint callers never
     * see them.
     */
    public static void mobEvent(OpenExtraData openExtraData, OpenTimePoint timePoint) {
        if (openExtraData == null || timePoint == null) {
            return;
        }
        try {
            OpenEvent.Builder builder = new OpenEvent.Builder("dysdk_call_timeline");
            buildCommonEventParam(openExtraData, builder);
            builder.kv("current_stage", timePoint.getPoint());
            builder.build().flush();
        } catch (Exception e) {
            LogUtils.e(TAG, "mobEvent error", e);
        }
    }

    private static void buildCommonEventParam(OpenExtraData openExtraData, OpenEvent.Builder builder) {
        JSONObject mobParam = openExtraData.getMobParam();
        if (mobParam != null) {
            builder.addKVJsonObject(mobParam);
        }
        ArrayList<OpenTimePoint> timePoints = openExtraData.getTimePoints();
        HashMap<String, OpenTimePoint> pointHashMap = new HashMap<>();
        if (timePoints != null) {
            // Sorting a copy leaves the stored list in insertion order; Collections.sort is
            // stable, so points with equal times keep that order.
            List<OpenTimePoint> tmp = new ArrayList<>(timePoints);
            Collections.sort(tmp, new Comparator<OpenTimePoint>() {
                @Override
                public int compare(OpenTimePoint p1, OpenTimePoint p2) {
                    return (int) (p1.getTime() - p2.getTime());
                }
            });
            LogUtils.infoIn(TAG, "timePoints=" + GsonUtil.toJson(tmp));
            StringBuilder stagesBuilder = new StringBuilder();
            StringBuilder timestampBuilder = new StringBuilder();
            // Every occurrence goes into the stage strings, but the map keeps only the
            // earliest-timed occurrence of each name for duration math.
            for (OpenTimePoint point : tmp) {
                stagesBuilder.append(point.getPoint());
                stagesBuilder.append(",");
                timestampBuilder.append(point.getTime());
                timestampBuilder.append(",");
                if (pointHashMap.containsKey(point.getPoint())) {
                    continue;
                }
                pointHashMap.put(point.getPoint(), point);
            }
            // This drops the trailing comma; for points A at 100 and B at 250 the strings become
            // "A,B" and "100,250".
            if (stagesBuilder.length() > 0) {
                stagesBuilder.delete(stagesBuilder.length() - 1, stagesBuilder.length());
                timestampBuilder.delete(timestampBuilder.length() - 1, timestampBuilder.length());
            }
            //全量埋点
            builder.kv("stages", stagesBuilder.toString());
            builder.kv("stages_timestamp", timestampBuilder.toString());
            // 自定义阶段耗时
            OpenSettingsManager settingsManager = OpenSettingsManager.inst();
            // 可支持settings配置
            TimelineConfig timelineConfig = settingsManager.getValueDefault("open_timeline_config", TimelineConfig.class, new TimelineConfig());
            // The settings lookup falls back to an empty TimelineConfig, which adds no custom
            // durations.
            if (timelineConfig != null) {
                ArrayList<TimelineConfig.CustomDurationStage> stages = timelineConfig.durationStages;
                if (stages != null) {
                    for (TimelineConfig.CustomDurationStage stage : stages) {
                        OpenTimePoint startPoint = pointHashMap.get(stage.startPoint);
                        OpenTimePoint endPoint = pointHashMap.get(stage.endPoint);
                        if (startPoint != null && endPoint != null) {
                            // The value is end minus start, for example start 100 and end 250 give
                            // 150; a stage missing either point is skipped.
                            builder.kv(stage.paramKey, endPoint.getTime() - startPoint.getTime());
                        }
                    }
                }
            }
            // 默认阶段耗时
            for (StageDuration stage : STAGE_DURATION_LIST) {
                // The default durations are computed the same way, after the custom ones.
                OpenTimePoint startPoint = pointHashMap.get(stage.getStartPoint());
                OpenTimePoint endPoint = pointHashMap.get(stage.getEndPoint());
                if (startPoint != null && endPoint != null) {
                    builder.kv(stage.getName(), endPoint.getTime() - startPoint.getTime());
                }
            }
        }
    }

    /**
     * Names one reported duration and the two stage names it spans.
     */
    private static class StageDuration {
        private final String name;
        private final String startPoint;
        private final String endPoint;

        public StageDuration(String name, String startPoint, String endPoint) {
            this.name = name;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public String getName() {
            return name;
        }

        public String getStartPoint() {
            return startPoint;
        }
    }

    /**
     * Each entry appears only in events where both of its stages are already recorded;
     * total_duration, for instance, needs the completion stage, so it shows up from that event on.
     */
    private static final StageDuration[] STAGE_DURATION_LIST = new StageDuration[] {
            new StageDuration("total_duration", SDK_DEVELOP_CALL_API, SDK_ABILITY_COMPLETE), // 总耗时：从开发者调用sdk接口到能力完成
            new StageDuration("sdk_duration", SDK_DEVELOP_CALL_API, SDK_CALL_HOST_APP), // sdk耗时：从开发者调用sdk接口到sdk调起宿主应用
            new StageDuration("call_douyin_duration", SDK_CALL_HOST_APP, DOUYIN_ABILITY_LAUNCH), // sdk调起宿主应用到抖音启动能力页面的时间
            new StageDuration("ability_duration", DOUYIN_ABILITY_LAUNCH, DOUYIN_ABILITY_END), // 抖音能力页面总耗时
            new StageDuration("call_other_duration", DOUYIN_CALL_OTHER, CALL_OTHER_BACK), // 抖音调起其他页面到返回的耗时
            new StageDuration("call_sdk_duration", DOUYIN_CALL_SDK, SDK_ABILITY_COMPLETE), // 抖音回调sdk到sdk能力完成的时间
            new StageDuration("ability_open_duration", DOUYIN_ABILITY_LAUNCH, DOUYIN_CALL_OTHER), // 抖音启动能力页面到调起其他页面的耗时
    };
}
