/*
 * Holds eleven immutable tuning values for batching, querying, packing, deleting and the timing of
 * the check and send workers, each with a Gson serialized name. The no-argument constructor and
 * the mask constructor fill the chosen fields from built-in defaults and then delegate to the full
 * constructor, which only assigns. equals, hashCode and toString each cover all eleven fields, so
 * two configs with the same values compare equal and hash alike.
 */
package com.bytedance.dlsdk.open.aweme.adapter.openevent;

import com.google.gson.annotations.SerializedName;

public final class OpenTrackerConfig {

    /**
     * 每次批量处理多少个事件
     */
    @SerializedName(value = "batch_process_event_count")
    public final int batchProcessEventCount;

    /**
     * 批量处理事件的间隔时长（毫秒）
     */
    @SerializedName(value = "batch_process_event_interval_mills")
    public final long batchProcessEventIntervalMills;

    /**
     * 检查工作者最大间隔时长（毫秒）
     */
    @SerializedName(value = "check_worker_interval_mills")
    public final long checkWorkerMaxIntervalMills;

    /**
     * 检查工作者最小间隔时长（毫秒）
     */
    @SerializedName(value = "check_worker_min_interval_mills")
    public final long checkWorkerMinIntervalMills;

    /**
     * 发送工作者基准间隔时长（毫秒）
     */
    @SerializedName(value = "send_worker_interval_mills")
    public final long sendWorkerIntervalMills;

    /**
     * 发送工作者最大间隔时长（毫秒）
     */
    @SerializedName(value = "send_worker_max_interval_mills")
    public final long sendWorkerMaxIntervalMills;

    /**
     * 发送工作者最小间隔时长（毫秒）
     */
    @SerializedName(value = "send_worker_min_interval_mills")
    public final long sendWorkerMinIntervalMills;

    /**
     * 发送工作者重试间隔时长（毫秒）
     */
    @SerializedName(value = "send_worker_retry_interval_mills")
    public final long sendWorkerRetryIntervalMills;

    /**
     * 查询出包含多少条事件
     */
    @SerializedName(value = "query_pack_event_count")
    public final int queryPackEventCount;

    /**
     * 每个数据包包含最大事件数量
     */
    @SerializedName(value = "pack_contain_event_max_count")
    public final int packContainEventMaxCount;

    /**
     * 删除事件失败的次数
     */
    @SerializedName(value = "delete_event_fail_count")
    public final int deleteEventFailCount;

    /**
     * Returns the same value as the public field; sendWorkerIntervalMills is the only field with a
     * getter.
     */
    public final long getSendWorkerIntervalMills() {
        return sendWorkerIntervalMills;
    }

    /**
     * Assigns each argument to its field exactly as given, with no range checks, so zero or
     * negative intervals and counts are kept unchanged.
     */
    public OpenTrackerConfig(
        int batchProcessEventCount,
        long batchProcessEventIntervalMills,
        long checkWorkerMaxIntervalMills,
        long checkWorkerMinIntervalMills,
        long sendWorkerIntervalMills,
        long sendWorkerMaxIntervalMills,
        long sendWorkerMinIntervalMills,
        long sendWorkerRetryIntervalMills,
        int queryPackEventCount,
        int packContainEventMaxCount,
        int deleteEventFailCount) {
        // The fields are final, so this is the only place they are set, and every other
        // constructor ends up here.
        this.batchProcessEventCount = batchProcessEventCount;
        this.batchProcessEventIntervalMills = batchProcessEventIntervalMills;
        this.checkWorkerMaxIntervalMills = checkWorkerMaxIntervalMills;
        this.checkWorkerMinIntervalMills = checkWorkerMinIntervalMills;
        this.sendWorkerIntervalMills = sendWorkerIntervalMills;
        this.sendWorkerMaxIntervalMills = sendWorkerMaxIntervalMills;
        this.sendWorkerMinIntervalMills = sendWorkerMinIntervalMills;
        this.sendWorkerRetryIntervalMills = sendWorkerRetryIntervalMills;
        this.queryPackEventCount = queryPackEventCount;
        this.packContainEventMaxCount = packContainEventMaxCount;
        this.deleteEventFailCount = deleteEventFailCount;
    }

    public OpenTrackerConfig() {
        // 2047 has all eleven low bits set (1 through 1024), so every zero argument is replaced
        // and each field takes its default, for example batchProcessEventCount 10 and
        // sendWorkerMaxIntervalMills 300000.
        this(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2047);
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public OpenTrackerConfig(int batchProcessEventCount, long batchProcessEventIntervalMills, long checkWorkerMaxIntervalMills, long checkWorkerMinIntervalMills, long sendWorkerIntervalMills, long sendWorkerMaxIntervalMills, long sendWorkerMinIntervalMills, long sendWorkerRetryIntervalMills, int queryPackEventCount, int packContainEventMaxCount, int deleteEventFailCount, int defaultsMask) {
        // Bits map to parameters in order, from bit 1 for the first to bit 1024 for the eleventh,
        // and the defaults are 10, 100, 60000, 100, 30000, 300000, 10000, 10000, 4, 20 and 5. For
        // example, mask 144 (16 + 128) sets sendWorkerIntervalMills to 30000 and
        // sendWorkerRetryIntervalMills to 10000 and keeps the other passed values. Bits above 1024
        // have no effect.
        this((defaultsMask & 1) != 0 ? 10 : batchProcessEventCount, (defaultsMask & 2) != 0 ? 100 : batchProcessEventIntervalMills, (defaultsMask & 4) != 0 ? 60000L : checkWorkerMaxIntervalMills, (defaultsMask & 8) != 0 ? 100L : checkWorkerMinIntervalMills, (defaultsMask & 16) != 0 ? 30000L : sendWorkerIntervalMills, (defaultsMask & 32) != 0 ? 300000L : sendWorkerMaxIntervalMills, (defaultsMask & 64) != 0 ? 10000L : sendWorkerMinIntervalMills, (defaultsMask & 128) != 0 ? 10000L : sendWorkerRetryIntervalMills, (defaultsMask & 256) != 0 ? 4 : queryPackEventCount, (defaultsMask & 512) != 0 ? 20 : packContainEventMaxCount, (defaultsMask & 1024) != 0 ? 5 : deleteEventFailCount);
    }

    /**
     * Returns true at once for the same reference and false for null or any object that is not an
     * OpenTrackerConfig, then compares the eleven fields in declaration order and returns false at
     * the first mismatch.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OpenTrackerConfig) {
                OpenTrackerConfig other = (OpenTrackerConfig) obj;
                if (this.batchProcessEventCount != other.batchProcessEventCount) {
                    return false;
                }
                if (this.batchProcessEventIntervalMills != other.batchProcessEventIntervalMills) {
                    return false;
                }
                if (this.checkWorkerMaxIntervalMills != other.checkWorkerMaxIntervalMills) {
                    return false;
                }
                if (this.checkWorkerMinIntervalMills != other.checkWorkerMinIntervalMills) {
                    return false;
                }
                if (this.sendWorkerIntervalMills != other.sendWorkerIntervalMills) {
                    return false;
                }
                if (this.sendWorkerMaxIntervalMills != other.sendWorkerMaxIntervalMills) {
                    return false;
                }
                if (this.sendWorkerMinIntervalMills != other.sendWorkerMinIntervalMills) {
                    return false;
                }
                if (this.sendWorkerRetryIntervalMills != other.sendWorkerRetryIntervalMills) {
                    return false;
                }
                if (this.queryPackEventCount != other.queryPackEventCount) {
                    return false;
                }
                if (this.packContainEventMaxCount != other.packContainEventMaxCount) {
                    return false;
                }
                if (this.deleteEventFailCount != other.deleteEventFailCount) {
                    return false;
                }
                // Reached only when all eleven fields match.
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in declaration order with the usual multiplier of 31, and Long.hashCode
     * mixes both halves of each long. Int overflow just wraps around. The hash must use the same
     * fields as equals, or equal configs could hash differently.
     */
    public int hashCode() {
        return (((((((((((((((((((Integer.hashCode(batchProcessEventCount) * 31) + Long.hashCode(batchProcessEventIntervalMills)) * 31) + Long.hashCode(checkWorkerMaxIntervalMills)) * 31) + Long.hashCode(checkWorkerMinIntervalMills)) * 31) + Long.hashCode(sendWorkerIntervalMills)) * 31) + Long.hashCode(sendWorkerMaxIntervalMills)) * 31) + Long.hashCode(sendWorkerMinIntervalMills)) * 31) + Long.hashCode(sendWorkerRetryIntervalMills)) * 31) + Integer.hashCode(queryPackEventCount)) * 31) + Integer.hashCode(packContainEventMaxCount)) * 31) + Integer.hashCode(deleteEventFailCount);
    }

    /**
     * Lists every field as name=value in declaration order inside OpenTrackerConfig(...). A new
     * field has to be added here, in equals and in hashCode to stay covered.
     */
    public String toString() {
        return "OpenTrackerConfig(" + "batchProcessEventCount=" + batchProcessEventCount + ", batchProcessEventIntervalMills=" + batchProcessEventIntervalMills + ", checkWorkerMaxIntervalMills=" + checkWorkerMaxIntervalMills + ", checkWorkerMinIntervalMills=" + checkWorkerMinIntervalMills + ", sendWorkerIntervalMills=" + sendWorkerIntervalMills + ", sendWorkerMaxIntervalMills=" + sendWorkerMaxIntervalMills + ", sendWorkerMinIntervalMills=" + sendWorkerMinIntervalMills + ", sendWorkerRetryIntervalMills=" + sendWorkerRetryIntervalMills + ", queryPackEventCount=" + queryPackEventCount + ", packContainEventMaxCount=" + packContainEventMaxCount + ", deleteEventFailCount=" + deleteEventFailCount + ')';
    }
}
