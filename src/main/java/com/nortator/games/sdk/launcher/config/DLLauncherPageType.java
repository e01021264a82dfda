/*
 * Lists the agreement pages, each with an id and a default URL. PrivacyConfig.init replaces a URL
 * whenever configuration supplies a non-empty value.
 */
package com.nortator.games.sdk.launcher.config;

public enum DLLauncherPageType {

    POLICY(0, "https://www.vendor.example/contract.html"),//服务协议
    /**
     * The default URL is empty, so this page has a usable address only after configuration
     * provides one.
     */
    PRIVACY_GUIDE(1, ""), //用户协议
    PRIVACY_CHILDREN(2, "https://www.vendor.example/privacy-guide-children.html"), //儿童协议
    INFORMATION_COLLECTION(3, "https://www.vendor.example/personal_information_collection_list.html"), //信息采集清单
    INFORMATION_SHARING(4, "https://www.vendor.example/personal_information_sharing_list.html"),  //第三方信息共享清单
    PRIVACY_SUMMARY(5, "https://www.vendor.example/privacy-policy-summary.html"), //隐私政策概要
    ICP(6, "https://beian.miit.gov.cn");     //ICP备案

    private int id;
    private String url;

    DLLauncherPageType(int id, String url) {
        this.id = id;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Mutates the shared constant, so the new URL is seen by every later getUrl call in the
     * process.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
