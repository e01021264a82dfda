/*
 * Resolves resource IDs by name at run time, so code can find layouts, drawables, strings, styles
 * and styleables without compile-time references to R. The application's package name and
 * Resources are cached in static fields by init and shared by every lookup. getLayout, getStyle,
 * getStyleable and getStyleableArray call init themselves when the cache is empty. The other
 * getters read the cache as it is, and getAnim returns 0 when nothing is cached.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * 提供获取工程资源的方法
 */
public class ResourcesUtil {

    /**
     * Package name of the application context; init sets it together with mResources, and all
     * lookups then use it.
     */
    private static String mPackageName;

    private static Resources mResources;

    /**
     * Reads from the application context, not the passed one, and only while either field is null,
     * so later calls with other contexts leave the cache unchanged.
     */
    public static void init(Context context) {
        if (mPackageName == null || mResources == null) {
            mPackageName = context.getApplicationContext().getPackageName();
            mResources = context.getApplicationContext().getResources();
        }
    }

    public static int getLayout(Context context, String layout) {
        if (mResources == null || mPackageName == null) {
            init(context);
        }
        // getIdentifier returns 0 when the cached package has no layout of that name.
        return mResources.getIdentifier(layout, "layout", mPackageName);
    }

    public static int getDrawable(String drawable) {
        return mResources.getIdentifier(drawable, "drawable", mPackageName);
    }

    public static int getMipmap(String mipmap) {
        return mResources.getIdentifier(mipmap, "mipmap", mPackageName);
    }

    public static int getString(String string) {
        return mResources.getIdentifier(string, "string", mPackageName);
    }

    public static int getId(String id) {
        return mResources.getIdentifier(id, "id", mPackageName);
    }

    public static int getStyle(Context context, String style) {
        if (mResources == null || mPackageName == null) {
            init(context);
        }
        return mResources.getIdentifier(style, "style", mPackageName);
    }

    public static int getArray(String array) {
        return mResources.getIdentifier(array, "array", mPackageName);
    }

    public static int getColor(String color) {
        return mResources.getIdentifier(color, "color", mPackageName);
    }

    public static int getDimen(String dimen) {
        return mResources.getIdentifier(dimen, "dimen", mPackageName);
    }

    public static int getAnim(String anim) {
        // Unlike its siblings, this getter checks for an empty cache and returns 0 there, the same
        // value getIdentifier gives for an unknown name.
        if (mResources != null && mPackageName != null) {
            return mResources.getIdentifier(anim, "anim", mPackageName);
        }

        return 0;

    }

    public static int getRaw(String raw) {
        return mResources.getIdentifier(raw, "raw", mPackageName);
    }

    public static int getStyleable(Context context, String style) {
        if (mResources == null || mPackageName == null) {
            init(context);
        }
        return getStyleableIndex(style, mPackageName);
    }

    /**
     * Fills the cache from the context, but looks the field up in the R class of the given
     * packageName, which may differ from the cached one.
     */
    public static int getStyleable(Context context, String style, String packageName) {
        if (mResources == null || mPackageName == null) {
            init(context);
        }
        return getStyleableIndex(style, packageName);
    }

    /**
     * Reads the static int field name from the generated packageName.R$styleable class by
     * reflection; any failure, such as a missing class or field, yields 0.
     */
    private static int getStyleableIndex(String name, String packageName) {
        try {
            return Class.forName(packageName + ".R$styleable").getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取R.Styleable.*类型的int[]数据
     */
    public static int[] getStyleableArray(Context context, String style) {
        if (mResources == null || mPackageName == null) {
            init(context);
        }
        return getResourceIDsByName(style, "styleable", mPackageName);
    }

    public static int[] getStyleableArray(Context context, String style, String packageName) {
        if (mResources == null || mPackageName == null) {
            init(context);
        }
        return getResourceIDsByName(style, "styleable", packageName);
    }

    /**
     * Finds the nested class of packageName.R whose name ends in $typeName, then reads the int[]
     * field fileName from it; returns null when R, the nested class or the field is not found.
     */
    private static int[] getResourceIDsByName(String fileName, String typeName, String packageName){
        int[] resource = null;
        try {
            Class cls = null;
            Class nestedClasses[] = Class.forName(packageName+".R").getClasses();
            for (Class nestClass : nestedClasses){
                // A nested class name such as pkg.R$styleable splits into [pkg.R, styleable], so
                // type[1] is the resource type.
                String type[] = nestClass.getName().split("\\$");
                if (type.length >= 2 && type[1].equals(typeName)) {
                    cls = nestClass;
                    break;
                }
            }
            if (cls != null) {
                Field field = cls.getField(fileName);
                resource = (int[]) field.get(fileName);
            }
        }catch (Exception e){
        }
        return resource;
    }

}
