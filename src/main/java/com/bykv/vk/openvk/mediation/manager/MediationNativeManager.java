/*
 * Extends MediationBaseManager with dislike and express queries, a shake-view listener setter and
 * a custom-video toggle.
 */
package com.bykv.vk.openvk.mediation.manager;

import com.bykv.vk.openvk.mediation.ad.MediationShakeViewListener;

public interface MediationNativeManager extends MediationBaseManager {
    boolean hasDislike();

    boolean isExpress();

    void setShakeViewListener(MediationShakeViewListener listener);

    void setUseCustomVideo(boolean useCustomVideo);
}
