/*
 * Wraps the OkHttpUtils builder chain in three calls: a form POST, a GET that saves the response
 * to a file, and a multipart upload. Each builds a request, sets its timeouts (8 seconds for the
 * POST, 30 for the other two), and executes it with a library callback. That callback forwards
 * results to one of the two nested interfaces, reporting any failure with error code -1 and the
 * call's string form as the result text. The POST and the upload log their parameters first when a
 * map is given.
 */
package com.sobot.chat.core;

import android.text.TextUtils;

import com.sobot.chat.core.http.OkHttpUtils;
import com.sobot.chat.core.http.builder.PostFormBuilder;
import com.sobot.chat.core.http.callback.FileDownloadCallback;
import com.sobot.chat.core.http.callback.StringResponseCallback;
import com.sobot.chat.utils.LogUtils;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

public class HttpUtils_2 {

    /**
     * Lazily created by getInstance and then returned to every later caller.
     */
    private static HttpUtils_2 client = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private HttpUtils_2() {

    }

    public static HttpUtils_2 getInstance() {
        if (client == null) {
            client = new HttpUtils_2();
        }
        return client;
    }

    /**
     * The tag is handed unchanged to the request builder. When params is null, only the log line
     * is skipped; the null map is still passed to the builder.
     */
    public void doPost(Object tag, String url, Map<String, String> params, final HttpCallBack callBack) {
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("sobot---请求参数： " + "url = " + url + "  ");

            for (String key : params.keySet()) {
                sb.append(key + "=" + params.get(key) + ", ");
            }
            // Cuts the last two characters. For params {a=1}, "url = X  a=1, " becomes "url = X
            // a=1". With an empty map, it removes the two spaces after the url instead.
            LogUtils.i(sb.toString().substring(0, sb.toString().length() - 2));
        }
        OkHttpUtils
                .post()
                .tag(tag)
                .url(url)
                .params(params)
                .build()
                .readTimeOut(8000)
                .writeTimeOut(8000)
                .connTimeOut(8000)
                .execute(new StringResponseCallback() {

                    @Override
                    public void onResponse(String response) {
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Every error carries code -1 regardless of cause, so callers cannot tell
                        // a timeout from a server failure by the code alone.
                        callBack.onError2(e, call.toString(), -1);
                    }
                });
    }

    public void download(String url, File file, Map<String, String> params, final FileCallBack callBack) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(30 * 1000)
                .readTimeOut(30 * 1000)
                .writeTimeOut(30 * 1000)
                .execute(new FileDownloadCallback(file.getAbsolutePath()) {

                    @Override
                    public void onError(Call call, Exception e) {
                        callBack.onError(e, call.toString(), -1);
                    }

                    @Override
                    public void onResponse(File file) {
                        callBack.onResponse(file);
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                        // progress arrives as a fraction, the callback expects a percentage
                        callBack.inProgress((int) (100 * progress));
                    }
                });
    }

    public void uploadFile(String url, Map<String, String> params, String filePath, final HttpCallBack callBack) {
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("sobot---请求参数： " + "url = " + url + ", filePath=" + filePath + "  ");

            for (String key : params.keySet()) {
                sb.append(key + "=" + params.get(key) + ", ");
            }
            LogUtils.i(sb.toString().substring(0, sb.toString().length() - 2));
        }
        PostFormBuilder _post = OkHttpUtils.post();
        // A null or empty path adds no file part, so the upload becomes a plain form POST with
        // only the params. Otherwise the part is named "file" and carries the file's own name.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            _post.addFile("file", file.getName(), file);
        }
        _post.url(url)
                .params(params)
                .build()
                .connTimeOut(30 * 1000)
                .readTimeOut(30 * 1000)
                .writeTimeOut(30 * 1000)
                .execute(new StringResponseCallback() {

                    @Override
                    public void onResponse(String response) {
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        callBack.onError2(e, call.toString(), -1);
                    }

                    @Override
                    public void inProgress(float progress) {
                        // Keeps the base callback's behaviour, then converts the fraction to a
                        // truncated whole percent; for example, 0.505 becomes 50.
                        super.inProgress(progress);
                        callBack.onProgress((int) (100 * progress));
                    }
                });
    }


    /**
     * Receives download results; inProgress gets the integer percentage computed in download.
     */
    public interface FileCallBack {

        void onError(Exception ex, String result, int errorCode);

        void onResponse(File response);

        void inProgress(int progress);
    }

    /**
     * Receives the results of doPost and uploadFile; in this class, onProgress is only called by
     * uploadFile.
     */
    public interface HttpCallBack {

        void onError2(Exception ex, String result, int errorCode);

        void onSuccess(String result);

        void onProgress(int progress);
    }
}
