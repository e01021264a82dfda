/*
 * A plain mutable pair of a status code and a text value, both filled in by the constructor.
 */
package com.nortator.games.sdk.core.bean.core;

/**
 * 一项设备检测的结果：状态码与检测到的值
 */
public class CheckResult {
    public int status;
    public String value;

    public CheckResult(int status, String value) {
        this.status = status;
        this.value = value;
    }
}
