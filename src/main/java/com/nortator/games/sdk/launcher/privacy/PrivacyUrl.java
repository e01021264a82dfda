package com.nortator.games.sdk.launcher.privacy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;

public final class PrivacyUrl {

    private PrivacyUrl() {
    }

    public static String appendSessionVersion(Context context, String url) {
        if (context == null) {
            return url;
        }
        // Uses the version PrivacyUpdateManager reports for links, with no check of the stored
        // update flag.
        return appendVersion(context, url, PrivacyUpdateManager.privacyVersionForLink(context));
    }

    public static String appendDialogVersion(Context context, String url) {
        // Adds the latest stored version only when the stored update flag is set; otherwise the
        // URL comes back as passed in.
        if (context == null || !LauncherSharedUtils.getPrivacyIsUpdate(context)) {
            return url;
        }
        return appendVersion(context, url, LauncherSharedUtils.getPrivacyLatest(context));
    }

    private static String appendVersion(Context context, String url, String version) {
        if (context == null || TextUtils.isEmpty(url)) {
            return url;
        }
        // Runs whenever isInit is still false, and always before the page URL comparisons below.
        if (!PrivacyConfig.isInit) {
            PrivacyConfig.init(context.getApplicationContext());
        }
        // Exclusion wins over a versioned match, so a URL that hits both lists is left untouched.
        if (isExcluded(url) || !isVersionedPage(url)) {
            return url;
        }
        if (TextUtils.isEmpty(version)) {
            return url;
        }
        return appendQuery(url, version);
    }

    static String appendQuery(String url, String version) {
        String encoded = Uri.encode(version);
        if (url.matches("(?i).*[?&]privacy_version=.*")) {
            return url.replaceAll("(?i)([?&])privacy_version=[^&#]*", "$1privacy_version=" + encoded);
        }
        if (url.matches("(?i).*[?&]version=.*")) {
            return url.replaceAll("(?i)([?&])version=[^&#]*", "$1privacy_version=" + encoded);
        }
        if (url.contains("?")) {
            return url + "&privacy_version=" + encoded;
        }
        return url + "?privacy_version=" + encoded;
    }

    private static boolean isExcluded(String url) {
        String lowerUrl = url.toLowerCase();
        return lowerUrl.contains("beian.miit.gov.cn")
                || lowerUrl.contains("personal_information_collection")
                || lowerUrl.contains("/sdk/v2/privacy/info")
                || sameDocument(url, DLLauncherPageType.ICP.getUrl())
                || sameDocument(url, DLLauncherPageType.INFORMATION_COLLECTION.getUrl());
    }

    private static boolean isVersionedPage(String url) {
        if (sameDocument(url, DLLauncherPageType.POLICY.getUrl())) {
            return true;
        }
        if (sameDocument(url, DLLauncherPageType.PRIVACY_GUIDE.getUrl())) {
            return true;
        }
        if (sameDocument(url, DLLauncherPageType.PRIVACY_CHILDREN.getUrl())) {
            return true;
        }
        if (sameDocument(url, DLLauncherPageType.INFORMATION_SHARING.getUrl())) {
            return true;
        }
        if (sameDocument(url, DLLauncherPageType.PRIVACY_SUMMARY.getUrl())) {
            return true;
        }
        // Fallback when no configured page matches: substring checks on the stripped, lower-cased
        // URL.
        String strippedUrl = strip(url).toLowerCase();
        return strippedUrl.contains("contract.html")
                || strippedUrl.contains("privacy-guide")
                || strippedUrl.contains("privacy-policy-summary")
                || strippedUrl.contains("personal_information_sharing");
    }

    private static boolean sameDocument(String url, String pageUrl) {
        // An unset page URL never matches anything.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        return strip(url).equalsIgnoreCase(strip(pageUrl));
    }

    // 去掉查询参数、锚点和末尾的斜杠
    private static String strip(String url) {
        int end = url.length();
        int queryIndex = url.indexOf('?');
        int hashIndex = url.indexOf('#');
        if (queryIndex >= 0) {
            end = Math.min(end, queryIndex);
        }
        if (hashIndex >= 0) {
            end = Math.min(end, hashIndex);
        }
        url = url.substring(0, end);
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
