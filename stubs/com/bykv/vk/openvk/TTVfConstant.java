/*
 * Stand-in for the CSJ ad SDK (com.bykv.vk.openvk), which no package registry serves: the called
 * members only, answering from the placeholder ad service StandInAd.
 */
package com.bykv.vk.openvk;

public class TTVfConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
