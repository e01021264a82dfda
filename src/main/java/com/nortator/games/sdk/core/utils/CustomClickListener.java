/*
 * Base click listener that calls onViewClick only when ButtonUtils does not flag the click as a
 * fast repeat for that view id.
 */
package com.nortator.games.sdk.core.utils;

import android.view.View;

/**
 * description: 防快速点击按钮
 */
public abstract class CustomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!ButtonUtils.isFastDoubleClick(v.getId())) { //判断重复点击
            onViewClick(v);
        }
    }

    protected abstract void onViewClick(View v);

}
