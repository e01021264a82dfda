/*
 * Holds the look options for the auth page: close and top icons, a top icon view, and the button
 * color and corner radius. Values are gathered on the nested Builder, whose setters each return
 * the builder for chaining. build() then copies them into a new instance through the private
 * constructor, and the outer class offers getters only.
 */
package com.bytedance.dlsdk.open.aweme.commonbase.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

public class OpenCustomAuthUiConfig {

    private Drawable authCloseDrawable; //auth页面关闭按钮Drawable
    private Drawable authIconDrawable; // auth页面顶部icon Drawable
    private View authIconView; //auth页面顶部icon View
    private String authButtonColor; //auth页面button颜色
    private float authButtonRadius; //auth页面button圆角

    //返回关闭按钮图标
    public Drawable getAuthCloseDrawable() {
        return authCloseDrawable;
    }

    //返回顶部icon
    public Drawable getAuthIconDrawable() {
        return authIconDrawable;
    }

    public View getAuthIconView() {
        return authIconView;
    }

    //返回自定义button背景色
    public String getAuthButtonColor() {
        return authButtonColor;
    }

    //返回自定义button圆角
    public float getAuthButtonRadius() {
        return authButtonRadius;
    }

    /**
     * Private, so instances come only from Builder.build(); it copies the builder's current field
     * values, so later setter calls on the builder do not change a config already built.
     */
    private OpenCustomAuthUiConfig(Builder builder) {
        this.authCloseDrawable = builder.mAuthCloseDrawable;
        this.authIconDrawable = builder.mAuthIconDrawable;
        this.authIconView = builder.mAuthIconView;
        this.authButtonColor = builder.mAuthButtonColor;
        this.authButtonRadius = builder.mAuthButtonRadius;
    }

    public static class Builder {

        private Drawable mAuthCloseDrawable; //auth页面关闭按钮Drawable
        private Drawable mAuthIconDrawable; // auth页面顶部icon Drawable
        private View mAuthIconView; // auth页面顶部icon View
        /**
         * These defaults apply when the matching setter is never called: black as a hex string
         * here, and a radius of 8.0 on the next line.
         */
        private String mAuthButtonColor = "#000000"; //auth页面button颜色
        private float mAuthButtonRadius = 8.0f; //auth页面button圆角

        public Builder setAuthCloseDrawable(Drawable authCloseDrawable) {
            mAuthCloseDrawable = authCloseDrawable;
            return this;
        }

        public Builder setAuthIconDrawable(Drawable authIconDrawable) {
            mAuthIconDrawable = authIconDrawable;
            return this;
        }

        public Builder setAuthIconView(View authIconView) {
            mAuthIconView = authIconView;
            return this;
        }


        /**
         * Stored as given with no check, so a null or malformed string reaches
         * getAuthButtonColor() unchanged.
         */
        public Builder setAuthButtonColor(String color) {
            mAuthButtonColor = color;
            return this;
        }

        public Builder setAuthButtonRadius(float radius) {
            mAuthButtonRadius = radius;
            return this;
        }

        public OpenCustomAuthUiConfig build() {
            return new OpenCustomAuthUiConfig(this);
        }
    }
}
