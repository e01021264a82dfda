/*
 * Carries the result of a real-name check together with the anti-addiction limits returned with
 * it. All eleven values are fixed by the constructor, and the class offers getters only, so an
 * instance cannot be changed after it is built. Status and time values are kept as long codes and
 * minute counts, not as enums, so callers compare them against the numbers listed beside each
 * field.
 */
package com.nortator.games.sdk.core.bean.login;

/**
 * description : 实名认证信息
 */
public class RealNameInfo {
    private String idNumber;                        // 身份证号码
    private String name;                            // 姓名
    private String date;                            // 出生日期
    private long status;                            // 认证状态：0-待认证,1-认证成功,2-认证失败
    private String desc;                            // 认证结果
    private long times;                             // 允许剩余认证次数
    private boolean adult;                          // 成年标识：false-未成年；true-成年

    private long antiAddictionStatus;               // 防沉迷状态：0-允许游戏；1-禁止游戏
    private long antiAddictionInterval;             // 防沉迷状态：0-每日时长限制，>0-限制时长（单位：分钟）
    private long antiAddictionLeftTime;             // 防沉迷状态：0-当日无时长，>0-剩余时长（单位：分钟）
    private String antiAddictionDesc;               // 防沉迷描述


    /**
     * Arguments map one to one onto the fields in declaration order; nothing is validated, so null
     * strings and out-of-range codes are stored as given.
     */
    public RealNameInfo(String idNumber,
                        String name,
                        String date,
                        long status,
                        String desc,
                        long times,
                        boolean adult,
                        long antiAddictionStatus,
                        long antiAddictionInterval,
                        long antiAddictionLeftTime,
                        String antiAddictionDesc) {
        this.idNumber = idNumber;
        this.name = name;
        this.date = date;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = adult;
        this.antiAddictionStatus = antiAddictionStatus;
        this.antiAddictionInterval = antiAddictionInterval;
        this.antiAddictionLeftTime = antiAddictionLeftTime;
        this.antiAddictionDesc = antiAddictionDesc;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public long getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimes() {
        return times;
    }

    /**
     * Returns the same field as isAdult below, so the two getters always agree.
     */
    public boolean getAdult() {
        return adult;
    }

    public boolean isAdult() {
        return adult;
    }

    public long getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public long getAntiAddictionInterval() {
        return antiAddictionInterval;
    }

    /**
     * Read this together with antiAddictionInterval: 0 here means no play time is left today,
     * whereas 0 in the interval means the daily limit applies.
     */
    public long getAntiAddictionLeftTime() {
        return antiAddictionLeftTime;
    }

    public String getAntiAddictionDesc() {
        return antiAddictionDesc;
    }

    /**
     * Lists all eleven fields in declaration order and quotes the strings, so an empty value shows
     * as '' and a null one as 'null'.
     */
    @Override
    public String toString() {
        return "RealNameInfo{" +
                "idNumber='" + idNumber + '\'' +
                ", name='" + name + '\'' +
                ", date='" + date + '\'' +
                ", status=" + status +
                ", desc='" + desc + '\'' +
                ", times=" + times +
                ", adult=" + adult +
                ", antiAddictionStatus=" + antiAddictionStatus +
                ", antiAddictionInterval=" + antiAddictionInterval +
                ", antiAddictionLeftTime=" + antiAddictionLeftTime +
                ", antiAddictionDesc='" + antiAddictionDesc + '\'' +
                '}';
    }
}
