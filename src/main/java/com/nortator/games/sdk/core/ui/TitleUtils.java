/*
 * Holds one shared instance, created when the holder class is first used, that sets up the back
 * button, title text and close button of a common title bar found by resource name.
 */
package com.nortator.games.sdk.core.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 标题工具类 - 单例模式
 */
public class TitleUtils {

    /**
     * While the holder class is first initialised, getInstance() still sees a null INSTANCE, so
     * that construction passes; any later construction, such as by reflection, throws.
     */
    private TitleUtils() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 TitleUtils 对象!");
        }
    }

    public static TitleUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static TitleUtils INSTANCE = new TitleUtils();
    }

    /**
     * Changes only what the flags ask for: back is made visible but never hidden, close is hidden
     * but never shown, and an empty title keeps the layout's text. Back and close share one
     * listener, which must tell them apart by view id.
     */
    public void init(View view, boolean backIsShow, boolean hiddenCloseButton, String titleName, View.OnClickListener onClickListener) {
        // 返回按钮
        ImageView back = view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_back"));
        if (backIsShow) {
            back.setVisibility(View.VISIBLE);
        }
        // 标题
        TextView textView = view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        if (!TextUtils.isEmpty(titleName)) {
            textView.setText(titleName);
        }
        // 关闭按钮
        ImageView close = view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        if (hiddenCloseButton) {
            close.setVisibility(View.GONE);
        }
        //设置统一点击事件
        back.setOnClickListener(onClickListener);
        close.setOnClickListener(onClickListener);
    }
}
