/*
 * Prepares OkHttp clients so that their calls report through Bugly's event listener factory and
 * pass through a y1 interceptor. configBuilder takes the given builder, or a lazily created shared
 * one when given null. It sets the event listener factory and then puts y1's instance at the front
 * of the interceptor list. createClient derives a builder from an existing client, or uses the
 * shared one, and builds it. Failures during configuration are swallowed, so the builder may come
 * back only partly configured.
 */
package com.tencent.bugly.network;

import com.tencent.bugly.proguard.y1;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ClientBuilder {
    public static OkHttpClient.Builder a;

    public ClientBuilder() {
        super();
    }

    public static OkHttpClient.Builder configBuilder(OkHttpClient.Builder builder) {
        // With a null argument every caller gets and changes the same static builder.
        OkHttpClient.Builder configured = builder == null ? ClientBuilder.a() : builder;
        try {
            configured.eventListenerFactory(BuglyListenerFactory.getInstance());
            ClientBuilder.a(configured);
        }
        catch(Throwable ignored) {
        }
        return configured;
    }

    public static OkHttpClient createClient(OkHttpClient client) {
        // newBuilder copies the client's settings, so the client passed in is left unchanged.
        return ClientBuilder.configBuilder((client == null ? null : client.newBuilder())).build();
    }

    // Puts the y1 interceptor first unless one is already registered
    public static void a(OkHttpClient.Builder builder) {
        // OkHttp returns its live, modifiable interceptor list, so adding to it changes the
        // builder.
        List interceptors = builder.interceptors();
        boolean found = false;
        if(interceptors != null) {
            // The scan stops repeated calls on the same builder from inserting y1 twice.
            for(Object interceptor: interceptors) {
                if(((Interceptor)interceptor) instanceof y1) {
                    found = true;
                    break;
                }
            }
        }
        if(!found && interceptors != null) {
            // Index 0 makes y1 the outermost application interceptor, running before any
            // interceptor already added.
            interceptors.add(0, y1.a);
        }
    }

    public static OkHttpClient.Builder a() {
        // The second check under the class lock keeps concurrent first calls from each creating a
        // builder.
        if(ClientBuilder.a == null) {
            synchronized(ClientBuilder.class) {
                if(ClientBuilder.a == null) {
                    ClientBuilder.a = new OkHttpClient.Builder();
                }
            }
        }
        return ClientBuilder.a;
    }
}
