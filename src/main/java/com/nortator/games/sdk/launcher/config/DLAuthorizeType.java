/*
 * Pairs each numeric id with an Android permission name. DLLauncher.isPermissionAuthorized
 * switches on the id and reads the name only in its default branch.
 */
package com.nortator.games.sdk.launcher.config;

import android.Manifest;

public enum DLAuthorizeType {

    MICROPHONE(0, Manifest.permission.RECORD_AUDIO),//麦克风
    FILE(1, Manifest.permission.WRITE_EXTERNAL_STORAGE),//文件
    CAMERA(2, Manifest.permission.CAMERA),//相机
    /**
     * CLIPBOARD and NOTIFICATION have empty names because ids 3 and 4 have their own checks and
     * never reach the name lookup.
     */
    CLIPBOARD(3,""),//剪切板
    NOTIFICATION(4,""),//通知类型的权限
    LOCATION(5,Manifest.permission.ACCESS_COARSE_LOCATION),//定位类型的权限
    REQUEST_INSTALL_PACKAGE(6,Manifest.permission.REQUEST_INSTALL_PACKAGES),//安装未知来源
    WRITE_SETTINGS(7,Manifest.permission.WRITE_SETTINGS);//修改系统设置权限

    private int id;
    private String permissionName;

    DLAuthorizeType(int id, String permissionName) {
        this.id = id;
        this.permissionName = permissionName;
    }

    public int getId() {
        return id;
    }

    public String getPermissionName() {
        return permissionName;
    }

    /**
     * Changing the name alters the shared enum constant for every later caller in the process.
     */
    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }
}
