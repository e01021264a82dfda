/*
 * Supplies the fixed account-switch title that BaseDialogFragment asks for.
 */
package com.nortator.games.sdk.account.base;

public class BaseSwitchFragment extends BaseDialogFragment {

    @Override
    protected String getTitle() {
        return "账号切换";
    }
}
