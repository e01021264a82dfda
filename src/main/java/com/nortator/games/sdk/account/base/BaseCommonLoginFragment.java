/*
 * Supplies the fixed passport-login title that BaseDialogFragment asks for.
 */
package com.nortator.games.sdk.account.base;

public class BaseCommonLoginFragment extends BaseDialogFragment {

    @Override
    protected String getTitle() {
        return "通行证登录";
    }
}
