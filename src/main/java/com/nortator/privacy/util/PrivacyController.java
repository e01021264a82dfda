/*
 * Opens the privacy screen from a host Activity and passes the screen's outcome on to a callback
 * the caller registers. init stores the Activity, gives PrivacyActivity a relay callback, then
 * starts PrivacyActivity, adding the update extra when the stored update tag equals "1". The
 * caller's callback sits in a static field and is set through PrivacyStatusCallback(...), so it
 * must be set before the screen reports turnDown, agree or close.
 */
package com.nortator.privacy.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.privacy.callback.PrivacyStatusCallback;
import com.nortator.privacy.ui.PrivacyActivity;

public class PrivacyController {

    private static PrivacyController sInstance = null;

    private Activity mActivity = null;

    /**
     * Creates the single instance on first call; every later call returns that same object.
     */
    public static PrivacyController getsInstance() {
        if(sInstance == null){
            sInstance = new PrivacyController();
        }
        return sInstance;
    }

    private static PrivacyStatusCallback mPrivacyStatusCallback;


    /**
     * The relay is registered before the activity is started, so any event PrivacyActivity raises
     * already has a listener.
     */
    public void init(Activity activity){
        this.mActivity = activity;
        setPrivacyStatusCallback();
        gotoPrivacyActivity();
    }

    public void PrivacyStatusCallback(PrivacyStatusCallback privacyStatusCallback){
        PrivacyController.mPrivacyStatusCallback = privacyStatusCallback;
    }


    private void gotoPrivacyActivity(){
        if(mActivity != null) {
            Intent pIntent = new Intent(mActivity, PrivacyActivity.class);
            pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With an empty-string default, a missing key reads as "" and leads to the full screen
            // without the update extra.
            String goUpdateTag = (String) SharedPreferencesUtils.getParam(mActivity
                    ,PrivacyConstants.PRIVACY_UPDATE_TAG,"");

            if(!TextUtils.isEmpty(goUpdateTag) && goUpdateTag.equals(PrivacyConstants.PRIVACY_UPDATE_YES)){
                //进入权限更新界面（弹框发生变更）
                pIntent.putExtra(PrivacyConstants.PRIVACY_UPDATE_TAG
                        ,PrivacyConstants.PRIVACY_UPDATE_YES);
                mActivity.startActivity(pIntent);
            }else{
                //进入完整的更新界面
                mActivity.startActivity(pIntent);
            }
        }
    }

    private void setPrivacyStatusCallback(){
        // Each event reads the static callback at the moment it fires, so a callback set after
        // init still receives it.
        PrivacyActivity.PrivacyStatusCallback(new PrivacyStatusCallback() {
            @Override
            public void turnDown() {
                mPrivacyStatusCallback.turnDown();
            }

            @Override
            public void agree() {
                mPrivacyStatusCallback.agree();
            }

            @Override
            public void close() {
                mPrivacyStatusCallback.close();
            }
        });
    }

}
