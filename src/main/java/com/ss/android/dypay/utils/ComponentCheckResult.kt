package com.ss.android.dypay.utils

import android.content.ComponentName

/**
 * Holds the result of an activity-stack check.
 *
 * @property isDetected `true` when the top activity belongs to a package that is neither the
 *                      host app nor one of the ignored packages.
 * @property topComponent The [ComponentName] that was in the foreground at result time, or
 *                        `null` when it could not be determined.
 */
data class ComponentCheckResult(
    val isDetected: Boolean,
    val topComponent: ComponentName?
) {

    /**
     * An equal pair gives an equal hash, e.g. detected with a null component gives 1 * 31 + 0 =
     * 31.
     */
    override fun hashCode(): Int {
        return (if (isDetected) 1 else 0) * 31 + (topComponent?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "Result(isDetected=$isDetected, topComponent=$topComponent)"
    }
}
