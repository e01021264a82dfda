/*
 * Maps the download permission to codes 1 (allow) and 2 (deny), held in type.
 */
package com.bytedance.dlsdk.open.aweme.base.openentity.permission;

/**
 * 视频下载
 */
public enum DownloadType {
    AllowDownload(1),
    DenyDownload(2),
    ;

    public final int type;

    DownloadType(int value) {
        this.type = value;
    }

    /**
     * Scans values(); an unmatched code such as 0 yields null.
     */
    public static DownloadType getDownloadType(int value) {
        DownloadType[] types = DownloadType.values();
        for (DownloadType status : types) {
            if (status.type == value) return status;
        }
        return null;
    }

}
