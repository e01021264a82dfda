/*
 * Applies the uninstall handling from the cached SDK config through the presenter, tagged as
 * CACHE, then cancels the loading countdown.
 */
package com.ss.android.dypay.activity.presenter

/**
 * 用本地缓存的 SDK 配置应用卸载处理配置，并取消 loading 倒计时。
 */
internal class CacheConfigLoader(
    private val presenter: EntrancePresenter
) : () -> Unit {

    override fun invoke() {
        presenter.applyConfig(
            EntranceDependencies.ConfigSource.CACHE,
            presenter.payModel.getSdkConfig()?.uninstallHandle
        )
        presenter.loadingView?.cancelCountdown()
    }
}
