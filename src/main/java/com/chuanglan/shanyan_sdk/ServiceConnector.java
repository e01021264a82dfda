/*
 * Binds to a remote service and blocks on a shared latch until onServiceConnected hands over the
 * binder. It then wraps the binder as a RemoteIdService with the given descriptor. A connector
 * that already has a provider returns true at once.
 */
package com.chuanglan.shanyan_sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public class ServiceConnector implements ServiceConnection {

    private CountDownLatch latch;
    private String descriptor;
    private RemoteIdService provider;
    private IBinder binder;

    ServiceConnector(String descriptor, CountDownLatch latch) {
        this.descriptor = descriptor;
        this.latch = latch;
    }

    public RemoteIdService getProvider() {
        return provider;
    }

    public boolean connect(Context context, Intent intent) {
        if (context == null) {
            return false;
        }

        if (provider != null) {
            return true;
        }
        try {
            // Android delivers onServiceConnected on the main thread, so connect must run on
            // another thread or the await never returns. A false bind result returns before
            // waiting.
            boolean isBind = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!isBind) {
                return false;
            }
            // wait until onServiceConnected delivers the binder
            latch.await();
            // The binder is wrapped only after the latch opens. Any exception, including an
            // interrupted wait, yields false.
            provider = RemoteIdService.asInterface(binder, descriptor);
            return isBind;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binder = service;
            latch.countDown();
        } catch (Throwable e){

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the provider makes the next connect bind again instead of returning true at
        // once.
        provider = null;
        binder = null;
    }

}
