/*
 * Performs one foreground-activity check for an ActivityPoller and either reports through onResult
 * or posts a fresh checker. A top package in ignorePackages reports not detected. Any other
 * package that is not the host app reports detected. A missing, empty or host package counts as
 * one attempt. Cancellation is checked before reading the top activity, before counting and before
 * posting again.
 */
package com.ss.android.dypay.utils

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Build

class TopActivityChecker(val poller: ActivityPoller) : Runnable {

    override fun run() {
        if (poller.cancelled) return

        val result = getTopActivity()
        val componentName = result.topComponent
        val componentPkg = componentName?.packageName

        val hasPkg = componentPkg?.isNotEmpty() == true
        val isIgnored = hasPkg && componentPkg in poller.ignorePackages
        val isExternal = hasPkg
                && componentPkg != poller.context.packageName
                && !isIgnored

        when {
            isIgnored -> poller.onResult(
                ComponentCheckResult(
                    isDetected = false,
                    topComponent = componentName
                )
            )

            isExternal -> poller.onResult(
                ComponentCheckResult(
                    isDetected = true,
                    topComponent = componentName
                )
            )

            else -> {
                // 如果已被取消，不再处理(重试或者返回)
                if (poller.cancelled) return
                poller.attemptCount++
                when {
                    // With maxAttempts 3, the first two misses raise attemptCount to 1 and 2 and
                    // post again after intervalMs. The third miss makes it 3 and reports not
                    // detected with the last component, so at most three checks run.
                    poller.attemptCount < poller.maxAttempts -> {
                        // 如果已被取消，不再发起下一次检测
                        if (!poller.cancelled) {
                            poller.handler.postDelayed(
                                TopActivityChecker(poller),
                                poller.intervalMs
                            )
                        }
                    }

                    else -> poller.onResult(
                        ComponentCheckResult(
                            isDetected = false,
                            topComponent = componentName
                        )
                    )
                }
            }
        }
    }

    private fun getTopActivity(): ComponentCheckResult {
        var topComponent: ComponentName? = null
        // Below API 23 nothing is read, so every run counts as a miss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val am = poller.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                // appTasks lists only this app's own tasks, and the first one whose task info has
                // a top activity is used; any exception leaves the component null.
                val appTask = am?.appTasks?.firstOrNull { it.taskInfo.topActivity != null }
                topComponent = appTask?.taskInfo?.topActivity
            } catch (e: Exception) {
                // top activity stays unknown
            }
        }
        return ComponentCheckResult(
            false,
            topComponent
        )
    }
}
