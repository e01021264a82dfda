/*
 * Scans every class name in the app's dex class loader for known hook-framework package names and
 * reports the outcome as a JSON string. checkApp resets the keyword list, then runs the scan on a
 * new thread. getAllClassesName walks the loader's private dex path list by reflection. Each name
 * is lowercased and tested against every keyword, and any matches are wrapped with package,
 * version, signature and device fingerprint. When a callback is given, the finished JSON is posted
 * to the main looper, so the callback runs on the UI thread. The loader and the keyword list are
 * static and shared by all calls.
 */
package com.nortator.games.sdk.core.utils.Anti;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntiUtils {

    /**
     * Cast from the calling thread's context loader when the class is first loaded; checkApp falls
     * back to the Context's loader only if this is null.
     */
    private static BaseDexClassLoader mClassLoader = (BaseDexClassLoader) Thread.currentThread().getContextClassLoader();
    /**
     * Lowercase substrings to look for in class names; replaced on every checkApp call by
     * initClassPath.
     */
    private static ArrayList<String> classPaths = new ArrayList<>();
    /**
     * Bound to the main looper so results reach the callback on the UI thread, not on the scanning
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void checkApp(final Context context, final AntiPluggingCallback callback) {
        if (mClassLoader == null) {
            mClassLoader = (BaseDexClassLoader) context.getClassLoader();
        }

        //属性初始化
        initClassPath(context);
        // Scanning every dex entry can be slow, so it runs off the caller's thread; checkApp
        // returns before any result exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject resObj = new JSONObject();
                try {
                    JSONArray categoryArray = new JSONArray();
                    List<String> classes = getAllClassesName();
                    if (classes != null && !classes.isEmpty()) {
                        for (int i = 0; i < classes.size(); i++) {
                            String className = classes.get(i);
                            for (String classPath : classPaths) {
                                // Only the class name is lowercased, which is why the keywords
                                // must already be lowercase; a name containing both keywords is
                                // added once per keyword.
                                if (className.toLowerCase().contains(classPath)) {
                                    categoryArray.put(className);
                                }
                            }
                        }
                    }

                    if (categoryArray.length() > 0) {
                        JSONObject categoryObj = new JSONObject();
                        categoryObj.put("name", "hook");
                        categoryObj.put("keywords", categoryArray);

                        JSONArray featuresArray = new JSONArray();
                        featuresArray.put(categoryObj);

                        //data 数据
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("package", context.getPackageName());
                        dataObj.put("version", PlatformSdk.config().getVersionName());
                        dataObj.put("signature", PlatformUtils.getSignatures(context));
                        dataObj.put("fingerprint", Build.FINGERPRINT);
                        dataObj.put("features", featuresArray);

                        //result 数据
                        resObj.put("result", "0");
                        resObj.put("data", dataObj);
                    } else {
                        resObj.put("result", "-1");
                        resObj.put("data", new JSONObject());
                    }
                    PlatformLog.i("检测App结果 : " + resObj.toString());
                } catch (Exception e) {
                    // If building the report throws, the result is overwritten with -1 and empty
                    // data, so the callback still receives a well-formed object.
                    try {
                        resObj.put("result", "-1");
                        resObj.put("data", new JSONObject());
                    } catch (JSONException e1) {
                    }
                    PlatformLog.d("检测APP异常 : " + e.toString());
                }
                // With a null callback the scan only logs its result.
                if (callback != null && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(resObj.toString());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 属性初始化
     * 获取 Hook 框架检测特征
     * 注意要求转化为小写
     */
    private static void initClassPath(Context context) {
        //Xposed检测特征
        classPaths = new ArrayList<>();
        classPaths.add("de.robv.android.xposed");
        //VirtualXposed 检测特征
        classPaths.add("me.weishu.exposed");
    }

    /**
     * @return apk内所有class名字
     */
    private static List<String> getAllClassesName() {
        List<String> classNames = new ArrayList<String>();
        try {
            // Reflection path: BaseDexClassLoader.pathList, then DexPathList.dexElements, then
            // each Element.dexFile; a missing field throws and is caught below.
            Field fieldPathList = getField("pathList", BaseDexClassLoader.class);
            Class<?> clsDexPathList = getClass("dalvik.system.DexPathList");
            Field fieldDexElements = getField("dexElements", clsDexPathList);
            Class<?> cls = getClass("dalvik.system.DexPathList$Element");
            Field fieldDexFile = getField("dexFile", cls);
            Object objPathList = getObjectFromField(fieldPathList, mClassLoader);
            Object[] objDexElements = (Object[]) getObjectFromField(fieldDexElements, objPathList);
            if (objDexElements == null) {
                return classNames;
            }
            // On API 26 and later, names are read through DexFile's getClassNameList using each
            // file's mCookie; earlier versions enumerate DexFile.entries() directly.
            if (Build.VERSION.SDK_INT >= 26) {
                Class<?> clsDexFile = getClass("dalvik.system.DexFile");
                if (clsDexFile == null) return classNames;
                Field fieldMCookie = getField("mCookie", clsDexFile);
                if (fieldMCookie == null) return classNames;
                Method method = getMethod("getClassNameList", clsDexFile, Object.class);
                if (method == null) return classNames;

                for (int i = 0; i < objDexElements.length; i++) {
                    Object objDexFile = getObjectFromField(fieldDexFile, objDexElements[i]);
                    Object objMCookie = getObjectFromField(fieldMCookie, objDexFile);
                    // Elements without a dex file give a null dex object, so getObjectFromField
                    // returns a null cookie and the element is skipped.
                    if (objMCookie == null) {
                        continue;
                    }
                    String[] result = (String[]) method.invoke(objDexFile, objMCookie);
                    if (result != null) {
                        Collections.addAll(classNames, result);
                    }
                }
            } else {
                for (int i = 0; i < objDexElements.length; i++) {
                    Object objDexFile = getObjectFromField(fieldDexFile, objDexElements[i]);
                    DexFile dexFile;
                    if (objDexFile != null) {
                        dexFile = (DexFile) objDexFile;
                        Enumeration enumeration = dexFile.entries();
                        while (enumeration != null && enumeration.hasMoreElements()) {
                            String className = (String) enumeration.nextElement();
                            classNames.add(className);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure part-way ends the scan early, but the names collected so far are still
            // returned, and checkApp treats them as a complete scan.
            PlatformLog.e("检索app所有类发生异常 : " + e.toString());
        }
        return classNames;
    }

    private static Field getField(String name, Class<?> cls) throws NoSuchFieldException {
        // Null input yields null instead of an exception; a field that does not exist still throws
        // NoSuchFieldException.
        if (name == null || cls == null) return null;
        return cls.getDeclaredField(name);
    }

    private static Method getMethod(String name, Class<?> cls, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Returns the declared method with access checks turned off, so non-public methods can be
        // invoked.
        if (cls == null || parameterTypes == null) return null;
        Method m = cls.getDeclaredMethod(name, parameterTypes);
        m.setAccessible(true);
        return m;
    }

    private static Class<?> getClass(String fullClsName) throws ClassNotFoundException {
        // Loads through the shared mClassLoader, which checkApp sets before the scan runs.
        return mClassLoader.loadClass(fullClsName);
    }

    private static Object getObjectFromField(Field field, Object obj) throws IllegalAccessException {
        // Access is enabled on each call so non-public fields can be read; a null field or target
        // yields null instead of throwing.
        if (field == null || obj == null) return null;
        field.setAccessible(true);
        return field.get(obj);
    }

}
