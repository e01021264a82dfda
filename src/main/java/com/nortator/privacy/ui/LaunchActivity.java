/*
 * Launch screen that decides whether to show the privacy dialog or go straight to the configured
 * app activity. onCreate loads the config and reads the agree and update flags; a prior agreement
 * with no pending update, or a matching value in a separate preferences file named by the config,
 * skips the dialog. Otherwise setListener shows the logo and registers callbacks with
 * PrivacyController, whose agree path starts the target activity. initConfig must run before
 * gotoActivity, which reads the class name from the loaded config.
 */
package com.nortator.privacy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortator.privacy.R;
import com.nortator.privacy.callback.PrivacyStatusCallback;
import com.nortator.privacy.util.PrivacyController;
import com.nortator.privacy.util.PrivacyUtils;
import com.nortator.privacy.util.SharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LaunchActivity extends Activity {
    private static final String TAG = "Privacy-LaunchActivity";
    private JSONObject mConfigObj;
    private String mLocalSPName;
    private String mLocalUpdateKey;
    private String mLocalUpdateValue;
    /**
     * Value read from the config-named preferences file; when it equals mLocalUpdateValue, it
     * counts as prior consent.
     */
    private String mLocalTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PrivacyUtils.completeHideBottomUIMenu(this);
        // The return value is ignored; if the config is missing, mLocalTag stays null and the
        // dialog path is taken.
        initConfig();
        String privacyAgreeTag = (String) SharedPreferencesUtils.getParam(this, "privacy_agree_tag", "");
        String privacyUpdateTag = (String) SharedPreferencesUtils.getParam(this, "privacy_update_tag", "");
        if (!TextUtils.isEmpty(privacyAgreeTag) && privacyAgreeTag.equals("1")) {
            if (!TextUtils.isEmpty(privacyUpdateTag) && privacyUpdateTag.equals("1")) {
                setListener();
            } else {
                // Channel 0 marks a launch that skipped the dialog.
                SharedPreferencesUtils.setParam(this, "privacy_passageway_tag", 0);
                gotoActivity();
            }
        } else {
            if (!TextUtils.isEmpty(mLocalTag) && mLocalTag.equals(mLocalUpdateValue)) {
                // Consent found in the other preferences file is copied into privacy_agree_tag, so
                // later launches take the first branch.
                SharedPreferencesUtils.setParam(this, "privacy_agree_tag", "1");
                SharedPreferencesUtils.setParam(this, "privacy_passageway_tag", 0);
                gotoActivity();
            } else {
                setListener();
            }
        }
    }

    private void addLogoView() {
        View logoView = LayoutInflater.from(this).inflate(R.layout.launch_layout, null);
        addContentView(logoView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        Configuration cf = getResources().getConfiguration();
        ImageView logo = (ImageView) this.findViewById(R.id.logoView);
        // The image is set only when both the logo view and the configuration are present.
        if (null != logo && null != cf) {
            if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                logo.setImageResource(R.drawable.privacy_logo_portrait);
            } else {
                logo.setImageResource(R.drawable.privacy_logo_landscape);
            }
        }
    }

    /**
     * optString turns missing keys into empty strings rather than nulls.
     */
    private boolean initConfig() {
        mConfigObj = PrivacyUtils.getConfigObj(this);
        if (null == mConfigObj) {
            Log.d(TAG, "_initConfig failed!");
            return false;
        }
        mLocalSPName = mConfigObj.optString("local_update_sp");
        mLocalUpdateKey = mConfigObj.optString("local_update_key");
        mLocalUpdateValue = mConfigObj.optString("local_update_value");
        SharedPreferences sp = getSharedPreferences(mLocalSPName, Context.MODE_PRIVATE);
        mLocalTag = sp.getString(mLocalUpdateKey, "");
        return true;
    }

    /**
     * 初始化监听
     */
    private void setListener() {
        addLogoView();
        PrivacyController.getsInstance().init(this);
        PrivacyController.getsInstance().PrivacyStatusCallback(new PrivacyStatusCallback() {
            @Override
            public void turnDown() {
                PrivacyUtils.finishActivity(LaunchActivity.this, 150);
            }

            @Override
            public void agree() {
                // gotoActivity runs on the Timer's own thread after 10 ms, not on the main thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        gotoActivity();
                    }
                }, 10);
            }

            @Override
            public void close() {
                finish();
            }
        });
    }

    /**
     * 欢迎界面结束后跳转至目标页面
     */
    private void gotoActivity() {
        // If the config failed to load, mConfigObj is null and the resulting exception is caught
        // here, so no activity starts.
        try {
            String targetActivityClassName = mConfigObj.optString("app_activity");
            if (!TextUtils.isEmpty(targetActivityClassName)) {
                PrivacyUtils.startActivity(this, targetActivityClassName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from a started activity ends the launch screen.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
