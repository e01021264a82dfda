/*
 * Loads privacy URLs and texts from PlatformSdk configuration into public static fields. Each
 * non-empty URL overwrites the URL of the matching DLLauncherPageType, and an empty value leaves
 * the enum default in place. Each text that configuration leaves empty falls back to a string
 * resource. isInit is set last, and DLLauncher calls init only while it is false.
 */
package com.nortator.games.sdk.launcher.config;

import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class PrivacyConfig {

    /**
     * Becomes true only after every step of init finishes; if init throws partway through, it
     * stays false and the next showPage call runs init again.
     */
    public static boolean isInit = false;

    /**
     * Configuration keys for the page URLs, one for each page type except PRIVACY_CHILDREN's
     * pairing order.
     */
    private static final String POLICY_URL = "dl_sdk_policy_url";
    private static final String PRIVACY_GUIDE_URL = "dl_sdk_privacy_guide_url";
    private static final String INFORMATION_COLLECTION_URL = "dl_sdk_information_collection_url";
    private static final String INFORMATION_SHARING_URL = "dl_sdk_information_sharing_url";
    private static final String PRIVACY_SUMMARY_URL = "dl_sdk_privacy_summary_url";
    private static final String PRIVACY_GUIDE_CHILD_URL = "dl_sdk_privacy_guide_children_url";
    private static final String PRIVACY_ICP_URL = "dl_sdk_privacy_icp_url";

    /**
     * These fields keep the raw configured value, even when it is empty; the URL actually used is
     * the one held by the enum.
     */
    public static String policyUrl = "";
    public static String privacyGuideUrl = "";
    public static String informationCollectionUrl = "";
    public static String informationSharingUrl = "";
    public static String privacySummaryUrl = "";
    public static String privacyGuideChildrenUrl = "";
    public static String privacyICP = "";

    private static final String PRIVACY_TEXT = "dl_sdk_privacy_message";
    private static final String PRIVACY_UPDATE_TEXT = "dl_sdk_privacy_update_message";
    private static final String PRIVACY_AGREEMENT_TEXT = "dl_sdk_service_agreement_message";
    private static final String PRIVACY_GUIDE_TEXT = "dl_sdk_user_guide_message";
    private static final String  PRIVACY_GUIDE_CHILD_TEXT = "dl_sdk_user_guide_children_message";

    public static String privacyMessage = "";
    public static String privacyUpdateMessage = "";
    public static String privacyAgreementText = "";
    public static String privacyGuideText = "";
    public static String privacyGuideChildText = "";

    public static void init(Context context) {
        policyUrl = PlatformSdk.config().getConfigStringValue(POLICY_URL);
        privacyGuideUrl = PlatformSdk.config().getConfigStringValue(PRIVACY_GUIDE_URL);
        informationCollectionUrl = PlatformSdk.config().getConfigStringValue(INFORMATION_COLLECTION_URL);
        informationSharingUrl = PlatformSdk.config().getConfigStringValue(INFORMATION_SHARING_URL);
        privacySummaryUrl = PlatformSdk.config().getConfigStringValue(PRIVACY_SUMMARY_URL);
        privacyGuideChildrenUrl = PlatformSdk.config().getConfigStringValue(PRIVACY_GUIDE_CHILD_URL);
        privacyICP = PlatformSdk.config().getConfigStringValue(PRIVACY_ICP_URL);
        // For example, if configuration returns "" for the guide URL, PRIVACY_GUIDE keeps its
        // empty default; if it returns an address, that address becomes the page URL.
        if (!TextUtils.isEmpty(privacyGuideUrl)) {
            DLLauncherPageType.PRIVACY_GUIDE.setUrl(privacyGuideUrl);
        }
        if (!TextUtils.isEmpty(policyUrl)) {
            DLLauncherPageType.POLICY.setUrl(policyUrl);
        }
        if (!TextUtils.isEmpty(informationCollectionUrl)) {
            DLLauncherPageType.INFORMATION_COLLECTION.setUrl(informationCollectionUrl);
        }
        if (!TextUtils.isEmpty(informationSharingUrl)) {
            DLLauncherPageType.INFORMATION_SHARING.setUrl(informationSharingUrl);
        }
        if (!TextUtils.isEmpty(privacySummaryUrl)) {
            DLLauncherPageType.PRIVACY_SUMMARY.setUrl(privacySummaryUrl);
        }
        if (!TextUtils.isEmpty(privacyGuideChildrenUrl)) {
            DLLauncherPageType.PRIVACY_CHILDREN.setUrl(privacyGuideChildrenUrl);
        }

        // ICP follows the same rule, so an empty value keeps the government registry default.
        if (!TextUtils.isEmpty(privacyICP)) {
            DLLauncherPageType.ICP.setUrl(privacyICP);
        }

        // Configuration takes priority. When it is empty, the resource id is looked up by name
        // through ResourcesUtil and its text is loaded with context.getString.
        privacyMessage = PlatformSdk.config().getConfigStringValue(PRIVACY_TEXT);
        if (TextUtils.isEmpty(privacyMessage)) {
            privacyMessage = context.getString(ResourcesUtil.getString("dl_sdk_launcher_privacy_message"));
        }

        privacyUpdateMessage = PlatformSdk.config().getConfigStringValue(PRIVACY_UPDATE_TEXT);
        if (TextUtils.isEmpty(privacyUpdateMessage)) {
            privacyUpdateMessage = context.getString(ResourcesUtil.getString("dl_sdk_launcher_privacy_update_message"));
        }

        privacyAgreementText = PlatformSdk.config().getConfigStringValue(PRIVACY_AGREEMENT_TEXT);
        if (TextUtils.isEmpty(privacyAgreementText)) {
            privacyAgreementText = context.getString(ResourcesUtil.getString("dl_sdk_privacy_agreement_text"));
        }

        privacyGuideText = PlatformSdk.config().getConfigStringValue(PRIVACY_GUIDE_TEXT);
        if (TextUtils.isEmpty(privacyGuideText)) {
            privacyGuideText = context.getString(ResourcesUtil.getString("dl_sdk_privacy_guide_text"));
        }

        privacyGuideChildText = PlatformSdk.config().getConfigStringValue(PRIVACY_GUIDE_CHILD_TEXT);
        if (TextUtils.isEmpty(privacyGuideChildText)) {
            privacyGuideChildText = context.getString(ResourcesUtil.getString("dl_sdk_privacy_child_text"));
        }

        // Set only after all URLs and texts have been assigned, so a true flag means every field
        // is filled.
        isInit = true;

    }
}
