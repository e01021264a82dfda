/*
 * Maps video visibility to codes 0 public, 1 private and 2 friends, held in type.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity.permission;

/**
 * 视频隐私设置
 */
public enum PrivateStatus {
    Public(0),
    Private(1),
    Friends(2),
    ;

    public final int type;

    PrivateStatus(int value) {
        this.type = value;
    }

    /**
     * Scans values(); an unmatched code such as 3 yields null.
     */
    public static PrivateStatus getPrivateStatus(int value) {
        PrivateStatus[] statuses = PrivateStatus.values();
        for (PrivateStatus status : statuses) {
            if (status.type == value) return status;
        }
        return null;
    }

}
