// Stand-in for the ShanYan one-key login SDK (com.chuanglan.shanyan_sdk): the look of its auth
// page. The page never opens here, so the builder only takes the settings.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * Every builder setting is dropped here, unlike the ShanYan SDK, whose builder keeps the settings
 * to lay out its auth page.
 */
public class ShanYanUIConfig {

    public static class Builder {
        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) { return this; }
        public Builder setAuthBGImgPath(Drawable drawable) { return this; }
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) { return this; }
        public Builder setAuthNavHidden(boolean hidden) { return this; }
        public Builder setPrivacyActivityEnabled(boolean enabled) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setNumberBold(boolean bold) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setSloganOffsetY(int offset) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setPrivacyCustomToast(Toast toast) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setTextSizeIsdp(boolean dp) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLoadingView(View view) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnImgPath(Drawable drawable) { return this; }
        public Builder setCheckedImgPath(Drawable drawable) { return this; }
        public Builder setUncheckedImgPath(Drawable drawable) { return this; }
        public Builder setCheckBoxWH(int width, int height) { return this; }
        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) { return this; }
        public Builder setPrivacyOffsetX(int offset) { return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setPrivacySmhHidden(boolean hidden) { return this; }
        public Builder setOperatorPrivacyAtLast(boolean last) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyText(String start, String first, String second, String third, String end) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyThree(String name, String url) { return this; }

        /**
         * Gives an empty config whatever was set, so no setting reaches a page and no click
         * listener passed to addCustomView is ever called.
         */
        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
