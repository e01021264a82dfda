/*
 * Keeps weak references to an entrance view and its parameters, and a process-wide default login
 * type.
 */
package com.ss.android.dypay.activity.presenter2

import com.ss.android.dypay.activity.presenter.EntranceDependencies
import com.ss.android.dypay.activity.presenter.EntranceParams
import com.ss.android.dypay.activity.presenter.EntranceView
import java.lang.ref.WeakReference

class LoginOptPresenter(view: EntranceView, model: EntranceParams) {

    companion object {

        /**
         * JvmField exposes this as a mutable static field to Java; changing it affects every
         * instance.
         */
        @JvmField
        var defaultLoginType = EntranceDependencies.LoginType.AWEME_LOGIN_OPT
    }

    var view: WeakReference<EntranceView>? = WeakReference(view)
    var model: WeakReference<EntranceParams>? = WeakReference(model)
}
