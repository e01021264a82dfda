/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk.mediation.manager;

public interface MediationBaseManager {
    /** Releases the SDK's hold on the ad. */
    void destroy();
}
