/*
 * Forwards a given config source and optional uninstall handle to the presenter, then cancels any
 * pending loading countdown.
 */
package com.ss.android.dypay.activity.presenter

import com.ss.android.dypay.base.settings.UninstallHandle

/**
 * 按给定的配置来源应用卸载处理配置，并取消 loading 倒计时。
 */
internal class ConfigSourceHandler(
    private val presenter: EntrancePresenter
) : (EntranceDependencies.ConfigSource, UninstallHandle?) -> Unit {

    override fun invoke(
        configSource: EntranceDependencies.ConfigSource,
        uninstallHandle: UninstallHandle?
    ) {
        presenter.applyConfig(configSource, uninstallHandle)
        // Skipped when no loading view is attached.
        presenter.loadingView?.cancelCountdown()
    }
}
