/*
 * Helpers for the SDK's HTTP layer: building request headers, encoding parameters, checking
 * connectivity and decrypting selected fields of JSON responses. setEncodeHeaders builds a header
 * map that, once held by an HttpOption, setRequestHeaders copies onto an HttpURLConnection.
 * createPostParams and createGetParams turn a parameter map into a key=value string, which can
 * then be passed through ROT47 or Base64 respectively. DecryptJson walks a response object
 * recursively, AES-decoding values under the named keys and re-parsing any value that reads as
 * JSON.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {
    private static final String TAG = "DL_SDK_HTTP";
    /**
     * Header carrying the comma-joined list of field names the caller wants decrypted; only
     * setEncodeHeaders fills it.
     */
    public static final String HEADER_KEY = "DECRYPT-FIELD-LIST";
    public static final String HEADER_GAME_ID = "GAME-ID";


    /**
     * The GAME-ID header is always present, and DECRYPT-FIELD-LIST is added only when at least one
     * name is given; for names "a" and "b" the list header becomes "a,b". A null or empty argument
     * yields a map holding only the game id.
     */
    public static Map<String, Object> setEncodeHeaders(String... values) {
        Map<String, Object> headers = new HashMap<>();

        if (values != null) {
            List<String> keys = Arrays.asList(values);
            if (keys != null) {

                if (!keys.isEmpty()) {

                    // The map keeps this StringBuffer itself as the value; setRequestHeaders turns
                    // it into text with toString when it configures the connection.
                    StringBuffer headerStr = new StringBuffer();

                    for (int i = 0; i < keys.size(); i++) {

                        // Commas go only between names, so there is no leading or trailing
                        // separator.
                        if (i > 0) {
                            headerStr.append(",");
                            headerStr.append(keys.get(i));
                        } else {
                            headerStr.append(keys.get(i));
                        }
                    }

                    headers.put(HEADER_KEY, headerStr);
                }
            }
        }

        headers.put(HEADER_GAME_ID, PlatformSdk.config().gameId());

        return headers;
    }



    /**
     * Copies every header whose key and value are both non-null, converting each value with
     * toString; does nothing if either argument is null or the header map is empty.
     */
    public static void setRequestHeaders(HttpURLConnection conn, HttpOption option) {
        if (conn == null || option == null)
            return;

        Map<String, Object> headers = option.getHeaders();

        if (headers != null && !headers.isEmpty()) {

            PlatformLog.i(TAG, "请求头内容:" + headers.toString());

            for (String key : headers.keySet()) {
                if (key != null && headers.get(key) != null) {
                    conn.setRequestProperty(key, headers.get(key).toString());
                }
            }
        }
    }

    /**
     * Joins non-null entries as key=value pairs separated by '&', URL-encoding only the values as
     * UTF-8, in the map's key iteration order. When encyption is true, the joined string is
     * ROT47-transformed; for example, {a=1} gives "a=1" and then "2l`".
     */
    public static String createPostParams(boolean encyption, Map<String, Object> params) {
        StringBuffer sb = new StringBuffer();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                if (key != null && params.get(key) != null) {
                    try {
                        sb.append("&");
                        sb.append(key);
                        sb.append("=");
                        String paramString = params.get(key).toString();

                        sb.append(URLEncoder.encode(paramString, "UTF-8"));
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // substring(1) drops the leading "&"; on an empty or null map, or when every entry is
        // skipped, the buffer is empty and the result is an empty string.
        String paramsStr = sb.length() > 0 ? sb.substring(1) : "";

        if (encyption == true)
            paramsStr = Rot47Manager(paramsStr);

        return paramsStr;
    }

    /**
     * Same key=value joining as createPostParams, including the empty string on an empty result, but
     * encryption here means Base64 rather than ROT47.
     */
    public static String createGetParams(boolean encyption, Map<String, Object> params) {
        StringBuffer sb = new StringBuffer();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                if (key != null && params.get(key) != null) {
                    try {
                        sb.append("&");
                        sb.append(key);
                        sb.append("=");
                        String paramString = params.get(key).toString();
                        sb.append(URLEncoder.encode(paramString, "UTF-8"));
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        String paramsStr = sb.length() > 0 ? sb.substring(1) : "";

        if (encyption == true) {
            // The joined string's UTF-8 bytes are Base64-encoded on a single line without '='
            // padding.
            paramsStr = Base64.encodeToString(paramsStr.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_PADDING | Base64.NO_WRAP | 8);

        }
        return paramsStr;
    }

    //ROT47 加密解密
    public static String Rot47Manager(String string) {
        // ROT47: each character from '!' (33) to '~' (126) is rotated 47 places within that
        // 94-character range, and every other character is copied unchanged. For '!': (33 + 14) %
        // 94 + 33 = 80, which is 'P'. Applying it to 'P' gives (80 + 14) % 94 + 33 = 33 again, so
        // the same method both encodes and decodes.
        char[] strArray = string.toCharArray();
        char[] newStrArray = new char[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            int code = (int) strArray[i];
            if (code >= 33 && code <= 126) {
                int newCode = (code + 14) % 94 + 33;
                newStrArray[i] = (char) (newCode);
            } else {
                newStrArray[i] = strArray[i];
            }

        }
        String newString = String.valueOf(newStrArray);
        return newString;

    }

    /**
     * True only when a context is given and there is an active network that reports itself
     * available; otherwise false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * The active network's type name, or null when the context is null or no network is active.
     */
    public static String getNetType(Context context) {
        if (context == null) return null;

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        String netType = null;

        if (networkInfo != null) {
            netType = networkInfo.getTypeName();
        }
        return netType;
    }


    /**
     * 解密响应数据
     */
    public static JSONObject DecryptJson(JSONObject obj, List<String> decryptKeys)
            throws Exception {
        // Builds a new object in which each value whose key appears in decryptKeys is replaced by
        // AESUtils.decode of its text. The same key list applies at every nesting level. If obj is
        // null or empty, or decryptKeys is null or empty, obj itself is returned instead of a
        // copy.
        JSONObject newJsonObj = new JSONObject();
        if (obj != null && obj.length() > 0) {
            if (decryptKeys != null && decryptKeys.size() > 0) {

                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = obj.get(key);

                    for (int i = 0; i < decryptKeys.size(); i++) {
                        if (decryptKeys.get(i).equals(key)) {
                            value = AESUtils.decode(value.toString());
                            break;
                        }
                    }
                    // Every value, decoded or not, is tried first as a JSON object and recursed
                    // into. Failing that, it is tried as an array, where object items are recursed
                    // into and other items are kept. Failing both, it is stored as it was. So a
                    // decrypted string whose text is JSON becomes a nested object or array, while
                    // numbers and ordinary strings keep their value.
                    try {
                        JSONObject jsonObject = new JSONObject(value.toString());
                        newJsonObj.put(key, DecryptJson(jsonObject, decryptKeys));
                    } catch (Exception e) {
                        try {
                            JSONArray newArray = new JSONArray();
                            JSONArray array = new JSONArray(value.toString());
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    Object itemValue = array.get(i);
                                    try {
                                        JSONObject itemJsonObject =
                                                new JSONObject(itemValue.toString());
                                        newArray.put(DecryptJson(itemJsonObject, decryptKeys));
                                    } catch (Exception e2) {
                                        newArray.put(itemValue);
                                    }
                                }
                            }
                            newJsonObj.put(key, newArray);
                        } catch (Exception e3) {
                            newJsonObj.put(key, value);
                        }
                    }
                }

                return newJsonObj;
            }
        }

        return obj;
    }
}
