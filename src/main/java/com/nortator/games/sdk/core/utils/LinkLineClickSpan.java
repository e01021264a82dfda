/*
 * A ClickableSpan that paints text in the paint's link color and underlines it only when built
 * with true; onClick does nothing, so the span only sets appearance.
 */
package com.nortator.games.sdk.core.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 描述：可控制是否显示下划线的链接样式
 */
public class LinkLineClickSpan extends ClickableSpan {
    private boolean isShowLine = false;

    public LinkLineClickSpan(boolean isShowLine){
        this.isShowLine=isShowLine;

    }
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        // 设置下划线状态
        ds.setUnderlineText(isShowLine);
    }

    @Override
    public void onClick(View widget) {

    }
}
