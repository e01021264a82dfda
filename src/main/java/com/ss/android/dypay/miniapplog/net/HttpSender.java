/*
 * Sends one HTTP POST and returns the reply body as bytes. post opens the connection and, for
 * HTTPS, installs a default TLS socket factory wrapped in SslSocketFactoryWrapper. It then adds
 * the caller's non-empty headers, asks for gzip, writes the body and requires status 200. The
 * reply is decoded, unzipped when the server reports gzip, parsed as a JSON object, given the
 * Set-Cookie header under the key Set-Cookie, and serialized again. The output stream and reader
 * are closed in finally whatever the outcome.
 */
package com.ss.android.dypay.miniapplog.net;

import android.text.TextUtils;

import com.ss.android.dypay.activity.presenter.CallbackResults;
import com.ss.android.dypay.miniapplog.http.HttpConstants;
import com.ss.android.dypay.miniapplog.model.HttpException;
import com.ss.android.dypay.miniapplog.model.HttpResponse;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpSender {
    public HttpSender() {
        super();
    }

    public HttpResponse post(String url, byte[] body, Map<String, String> headers) throws HttpException {
        // The cast requires a HashMap; another Map type throws ClassCastException, and a null map
        // fails at isEmpty, both wrapped below as RuntimeException.
        HashMap<String, String> headerMap = (HashMap<String, String>) headers;
        DataOutputStream dataOutputStream = null;
        BufferedReader reader = null;
        String result = null;
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            if(connection instanceof HttpsURLConnection) {
                // If TLS setup fails, the failure is ignored and the connection keeps its default
                // socket factory.
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // Null key managers, trust managers and random source make init use the
                    // platform defaults.
                    sslContext.init(null, null, null);
                    ((HttpsURLConnection)connection).setSSLSocketFactory(new SslSocketFactoryWrapper(sslContext.getSocketFactory()));
                }
                catch(Throwable ignored) {
                }
            }
            connection.setDoOutput(true);
            connection.setRequestMethod(HttpConstants.METHODS[1]);
            if(!headerMap.isEmpty()) {
                for(Map.Entry<String, String> entry: headerMap.entrySet()) {
                    // Entries with a null or empty key or value are skipped, not sent.
                    if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        connection.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Set after the caller's headers, so it replaces any Accept-Encoding they supplied.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            // With a null or empty body nothing is written, and the request goes out when
            // getResponseCode is called.
            if(body != null && body.length > 0) {
                dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.write(body);
                dataOutputStream.flush();
                dataOutputStream.close();
            }
            // Any status other than 200, including other 2xx codes such as 204, becomes an
            // HttpException carrying the code and message.
            int responseCode = connection.getResponseCode();
            if(responseCode != 200) {
                throw new HttpException(responseCode, connection.getResponseMessage());
            }
            // Bodies of 10 MiB or more are not read
            if(connection.getContentLength() < 0xA00000) {
                InputStream inputStream = connection.getInputStream();
                if("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream)));
                }
                else {
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                }
                // available() only sizes the builder's first buffer; the builder grows as lines
                // are added.
                StringBuilder stringBuilder = new StringBuilder(inputStream.available());
                while(true) {
                    String line = reader.readLine();
                    if(line == null) {
                        break;
                    }
                    // readLine drops line terminators, so each line gets a newline back; "a\r\nb"
                    // becomes "a\nb\n".
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
                result = stringBuilder.toString();
                // The body must be a JSON object; any other text throws here.
                JSONObject jsonObject = new JSONObject(result);
                // When the header is absent its value is null, and JSONObject.put with null
                // removes the key rather than storing it.
                jsonObject.put("Set-Cookie", connection.getHeaderField("Set-Cookie"));
                // toString writes compact JSON, so the newlines added while reading do not reach
                // the caller.
                result = jsonObject.toString();
            }
            // The header is read, but its value is not used
            TextUtils.isEmpty(connection.getHeaderField("X-Auth-Block"));
        }
        catch(Throwable throwable) {
            // HTTP status errors are passed on as they are; other failures are wrapped with their cause
            if(throwable instanceof HttpException) {
                throw (HttpException)throwable;
            }
            throw new RuntimeException(throwable);
        }
        finally {
            // Either resource may still be null here if the failure came before it was created.
            CallbackResults.closeQuietly(dataOutputStream);
            CallbackResults.closeQuietly(reader);
            CallbackResults.closeQuietly((Closeable)null);
            CallbackResults.closeQuietly((Closeable)null);
        }
        // When the body was not read, result is null and this line throws NullPointerException.
        return new HttpResponse(200, result.getBytes());
    }
}
