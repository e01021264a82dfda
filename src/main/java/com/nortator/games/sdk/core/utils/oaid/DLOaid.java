/*
 * Singleton front for the OAID plugin: onAppCreate stores the Application, oaidInit starts the
 * plugin and requests the id through the listener, and getOAID reads the cached value via
 * PlatformSharedUtils with an empty default.
 */
package com.nortator.games.sdk.core.utils.oaid;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.plugins.oaid.DLOaidPlugin;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

public class DLOaid {

    private static class SingleHolder{
        private static final DLOaid INSTANCE = new DLOaid();
    }
    public static DLOaid sharedInstance(){
        return SingleHolder.INSTANCE;
    }

    private Application mApplication;

    public void onAppCreate(Application application){
        PlatformLog.d("DLOaid onAppCreate");
        mApplication = application;
    }

    public void oaidInit(final Context context, final OnGetOaidListener listener){
        PlatformLog.d("DLOaid oaidInit");
        // The plugin is initialised before getOaid asks it for the id.
        DLOaidPlugin.oaidInit(context);
        DLOaidPlugin.getOaid(context,listener);

    }

    public String getOAID(Context context){
        return PlatformSharedUtils.getOAID(context,"");
    }

    public boolean isEmptyOaid(String oaid){
        // Empty input counts as no OAID, as do all-zero values of 64, 32 or 16 characters and the
        // all-zero 8-4-4-4-12 dashed form.
        if(TextUtils.isEmpty(oaid)||oaid.matches("^0{64}$|^0{32}$|^0{16}$|^0{8}-0{4}-0{4}-0{4}-0{12}$")){
            return  true;
        }else{
            return false;
        }
    }
}
