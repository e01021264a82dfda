/*
 * Holds one loading-image record: an image URL, an MD5 string for it, a start and an end time as
 * longs, and a local file path. The constructor sets all five at once, and each value can then be
 * read or replaced through its own getter and setter, with no checks on any value.
 */
package com.nortator.games.sdk.core.bean.loading;

public class LoadingInfo {

    private String image;
    private String imagemd5;
    private long starttime;
    private long endtime;
    private String filePath;


    public LoadingInfo(String imageUrl,String imageMd5,long startTime,long endTime,String filePath) {
        this.image = imageUrl;
        this.imagemd5 = imageMd5;
        this.starttime = startTime;
        this.endtime = endTime;
        this.filePath = filePath;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String imageUrl) {
        this.image = imageUrl;
    }

    public String getImageMd5() {
        return imagemd5;
    }

    public void setImageMd5(String imageMd5) {
        this.imagemd5 = imageMd5;
    }

    public long getStartTime() {
        return starttime;
    }

    public void setStartTime(long startTime) {
        this.starttime = startTime;
    }

    public long getEndTime() {
        return endtime;
    }

    public void setEndTime(long endTime) {
        this.endtime = endTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
