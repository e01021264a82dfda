/*
 * Builds request parameter maps from app and device details through one lazily created shared
 * instance. Each builder returns a new HashMap. buildSignedParams and buildRequestParams gather
 * the same package name, signature, random value and device string, under short keys or
 * descriptive keys. Only the short-key form may carry a signature. buildExtraParams pairs the
 * caller's token, screen and JSON object with the package name and signature.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestParams {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RequestParams instance = null;
    private RequestParams() {

    }

    public static RequestParams getInstance() {
        // Checked outside the lock so later calls skip synchronizing, and checked again inside so
        // two racing threads create only one instance.
        if (instance == null) {
            synchronized (RequestParams.class) {
                if (instance == null) {
                    instance = new RequestParams();
                }
            }
        }
        return instance;
    }

   public Map<String,Object> buildSignedParams(String appid,Context context){
        Map<String,Object> map =new HashMap<>();
       // A fresh value is drawn on each call, so repeated builds do not reuse the same i2.
       String mStr = RandomGenerator.generate();
       //packageName
       String str1 = DeviceInfo.getInstance().getPackageName(context);
       //signature1
       String str2 = DeviceInfo.getInstance().getPackageSign(context);
       String str3 = DeviceInfo.getInstance().getResolution() + "|" + DeviceInfo.getInstance().getHardwareId() + "|" + DeviceInfo.getInstance().getSystemVersion();

       map.put("i9", str2);//签名
       map.put("i1", appid);
       map.put("i3", SdkConfig.CLIENT_TYPE);
       map.put("i8",str1);
       map.put("i2",mStr);
       map.put("i5","2.3.7.2");
       map.put("i6", str3); //分辨率|硬件码|系统版本
       // The signature is computed over the entries already put, so i7 has to be added last. When
       // SIGN_MODE is not 0, the map is returned without i7.
       if(SdkConfig.SIGN_MODE==0) {
           map.put("i7", SignUtil.sign(map,SignUtil.getSignKey(appid)));
       }

        return map;
    }

    /**
     * Unlike the other builders, this one adds no random value, device string or signature.
     */
    public Map<String,Object> buildExtraParams(String umToken, String screen, JSONObject array, Context context){
        String str1 = DeviceInfo.getInstance().getPackageName(context);
        //signature1
        String str2 = DeviceInfo.getInstance().getPackageSign(context);
        Map<String,Object> map =new HashMap<>();
        map.put("a7", umToken);
        map.put("a5", screen);
        map.put("a8", array);
        map.put("ab", str1);
        map.put("ac", str2);
        return  map;
    }

    public Map<String,Object> buildRequestParams(String appid,Context context){
       String mStr = RandomGenerator.generate();
       //packageName
       String str1 = DeviceInfo.getInstance().getPackageName(context);
       //signature1
       String str2 = DeviceInfo.getInstance().getPackageSign(context);
       String str3 = DeviceInfo.getInstance().getResolution() + "|" + DeviceInfo.getInstance().getHardwareId() + "|" + DeviceInfo.getInstance().getSystemVersion();
       Map<String,Object> map =new HashMap<>();
       map.put("packageSign",str2);
       map.put("appId",appid);
       map.put("client",SdkConfig.CLIENT_TYPE);
       map.put("packageName",str1);
       map.put("randoms",mStr);
       map.put("version","2.3.7.2");
       map.put("device",str3);
       return  map;
    }
}
