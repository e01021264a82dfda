/*
 * Privacy consent dialog. It fills its text from the shared config, sizes itself by orientation,
 * and reports the user's choice through a static PrivacyStatusCallback. loadData chooses between a
 * first-time welcome and an update notice using the privacy_update_tag extra, and records which
 * one was shown in the channel preference. The agree button writes the agree or update flag before
 * calling back, so LaunchActivity sees the new state on its next run.
 */
package com.nortator.privacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.privacy.R;
import com.nortator.privacy.callback.PrivacyStatusCallback;
import com.nortator.privacy.util.PrivacyUtils;
import com.nortator.privacy.util.SharedPreferencesUtils;

import org.json.JSONObject;

public class PrivacyActivity extends Activity {

    /**
     * Set at the end of onCreate and read only by finishActivity, so it refers to the most
     * recently created instance.
     */
    private static PrivacyActivity mThis;
    /**
     * Shared by all instances; the button listeners call it without a null check, so it must be
     * registered before any button is pressed.
     */
    private static PrivacyStatusCallback privacyStatusCallback;
    private LinearLayout mLinearLayout;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mMessageDetailedView;
    private TextView mNegtive;
    private Button mPositive;
    private ImageView mClose;
    private String mServiceAgreementUrl;
    private TextView mServiceAgreement;
    private TextView mServiceAgreementHorizontal;
    private String mGuidetUrl;
    private TextView mUserGuide;
    private TextView mUserGuideHorizontal;
    private String mPrivacyMessage;
    private String mPrivacyUpdateMessage;
    private String mMessagedetailed;
    private LinearLayout mGuideLayout;
    private LinearLayout mGuideLayoutHorizontal;
    private String mPermission;
    private String mUpdateTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        PrivacyUtils.hideBottomUIMenu(this);
        setContentView(R.layout.privacy_layout);
        // Touches outside the dialog window do not close it.
        setFinishOnTouchOutside(false);
        initView();
        loadData();
        setListener();
        mThis = this;
    }

    private void initView() {
        mLinearLayout = (LinearLayout) findViewById(R.id.privacy_linearlayout);
        mGuideLayout = (LinearLayout) findViewById(R.id.guide_layout);
        mGuideLayoutHorizontal = (LinearLayout) findViewById(R.id.guide_layout_horizontal);
        mTitle = (TextView) findViewById(R.id.nortator_sdk_title);
        mClose = (ImageView) findViewById(R.id.nortator_sdk_close);
        mServiceAgreement = (TextView) findViewById(R.id.serviceagreement);
        mUserGuide = (TextView) findViewById(R.id.userguide);
        mServiceAgreementHorizontal = (TextView) findViewById(R.id.serviceagreement_horizontal);
        mUserGuideHorizontal = (TextView) findViewById(R.id.userguide_horizontal);
        mMessage = (TextView) findViewById(R.id.message);
        mMessageDetailedView = (TextView) findViewById(R.id.message_detailed);
        mNegtive = (TextView) findViewById(R.id.negtive);
        mPositive = (Button) findViewById(R.id.positive);
    }

    private void loadData() {
        // Every step sits inside the try, so a failure partway leaves later fields unset and only
        // prints the stack trace.
        try {
            JSONObject jsonObject = PrivacyUtils.getConfigObj(this);
            if (jsonObject != null) {
                mServiceAgreementUrl = jsonObject.optString("privacy_agreement_url");
                mGuidetUrl = jsonObject.optString("privacy_guide_url");
                mPrivacyMessage = jsonObject.optString("privacy_message");
                mMessagedetailed = jsonObject.optString("permission_message");
                mPrivacyUpdateMessage = jsonObject.optString("privacy_update_message");
                //格式化指定权限
                mPermission = PrivacyUtils.getRichTextMessage(jsonObject);
                Intent intent = getIntent();
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    // Channel 1 marks the welcome dialog; the update branch below overwrites it
                    // with 2.
                    SharedPreferencesUtils.setParam(this, "privacy_passageway_tag", 1);
                    // The title falls back to a fixed name when no app name is found; in the
                    // update branch a second setData call replaces this title and message.
                    setData("欢迎来到" + (PrivacyUtils.getAppName(this) == null ? "星河乐园" : PrivacyUtils.getAppName(this)), mPrivacyMessage);
                    if (bundle != null) {
                        // Set only when the extras carry the key; otherwise it stays null, which
                        // the positive button treats as first-time consent.
                        mUpdateTag = bundle.getString("privacy_update_tag");
                    }
                    if (!TextUtils.isEmpty(mUpdateTag) && mUpdateTag.equals("1")) {
                        setData("重要提示", mPrivacyUpdateMessage);
                        SharedPreferencesUtils.setParam(this, "privacy_passageway_tag", 2);
                        if (mPositive != null) {
                            mPositive.setText("同意并继续");
                        }
                        // Passing true makes the notice show the guide_layout links in either
                        // orientation.
                        setOrientation(true);
                        //隐藏掉
                        PrivacyUtils.goneView(mMessageDetailedView);
                    } else {
                        setOrientation(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断横竖屏
     *
     * @param isUpdateMessage
     */
    private void setOrientation(boolean isUpdateMessage) {
        // The cast requires the dialog root's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLinearLayout.getLayoutParams();
        //判断横竖屏展示
        boolean orientation = PrivacyUtils.getOrientation(this);
        // Only a true result combined with the welcome text uses the horizontal guide links; the
        // width comes from the qb_px_400 dimension here and qb_px_333 otherwise.
        if (orientation) {
            if (isUpdateMessage) {
                PrivacyUtils.showView(mGuideLayout);
            } else {
                PrivacyUtils.showView(mGuideLayoutHorizontal);
            }
            lp.width = (int) getResources().getDimension(R.dimen.qb_px_400);
        } else {
            //显示竖屏
            PrivacyUtils.showView(mGuideLayout);
            lp.width = (int) getResources().getDimension(R.dimen.qb_px_333);
        }
        mLinearLayout.setLayoutParams(lp);
    }

    /**
     * Runs once or twice per load; each call reapplies the styling, so the last title and message
     * win.
     */
    private void setData(String title, String message) {
        mTitle.setText(title);
        // The close icon is hidden whenever data is set.
        PrivacyUtils.goneView(mClose);
        // 给下划线
        mServiceAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿 防止字体锯齿
        mServiceAgreement.getPaint().setAntiAlias(true);
        mUserGuide.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUserGuide.getPaint().setAntiAlias(true);
        mNegtive.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mNegtive.getPaint().setAntiAlias(true);
        mUserGuideHorizontal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUserGuideHorizontal.getPaint().setAntiAlias(true);
        mServiceAgreementHorizontal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mServiceAgreementHorizontal.getPaint().setAntiAlias(true);
        // The message is parsed as HTML after a leading spacer run, so config text may carry
        // markup.
        mMessage.setText(Html.fromHtml("<font>　　</font><font>" + message + "</font>"));
        // mMessagedetailed serves as the format string and mPermission fills its specifiers; for
        // example, "needs %s" with "camera" gives "needs camera". A stray % in the config text
        // makes String.format throw, and loadData's catch absorbs it.
        mMessageDetailedView.setText(Html.fromHtml(String.format("<font>　　</font><font>" + mMessagedetailed + "</font>", mPermission)));
        //修改按钮的点击区域
        PrivacyUtils.expandTouchArea(mNegtive, 30);
        // Every clickable text and the positive button get the same enlargement; the close icon
        // does not.
        PrivacyUtils.expandTouchArea(mPositive, 30);
        PrivacyUtils.expandTouchArea(mServiceAgreement, 30);
        PrivacyUtils.expandTouchArea(mUserGuide, 30);
        PrivacyUtils.expandTouchArea(mUserGuideHorizontal, 30);
        PrivacyUtils.expandTouchArea(mServiceAgreementHorizontal, 30);
    }

    private void setListener() {
        // The portrait and horizontal link variants open the same two URLs.
        mServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWebActivity(mServiceAgreementUrl);
            }
        });
        mUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWebActivity(mGuidetUrl);
            }
        });
        mServiceAgreementHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWebActivity(mServiceAgreementUrl);
            }
        });
        mUserGuideHorizontal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWebActivity(mGuidetUrl);
            }
        });
        mNegtive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the refusal callback and exit animation
                // still run after it.
                finish();
                privacyStatusCallback.turnDown();
                overridePendingTransition(0, R.anim.privacy_anim_out);
            }
        });
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty update extra, even "0", takes the update branch and clears
                // privacy_update_tag; only a missing extra sets privacy_agree_tag to "1". Flags
                // are written before agree() so the launch flow reads the new state.
                if (!TextUtils.isEmpty(mUpdateTag)) {
                    SharedPreferencesUtils.setParam(PrivacyActivity.this, "privacy_update_tag", "0");
                } else {
                    SharedPreferencesUtils.setParam(PrivacyActivity.this, "privacy_agree_tag", "1");
                }
                privacyStatusCallback.agree();
                finish();
                overridePendingTransition(0, R.anim.privacy_anim_out);
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyStatusCallback.close();
                finish();
                overridePendingTransition(0, R.anim.privacy_anim_out);
            }
        });
    }

    /**
     * Throws if no instance has been created yet, since mThis is null until onCreate finishes.
     */
    public static void finishActivity() {
        mThis.finish();
    }

    /**
     * One callback serves every instance; a later call replaces the earlier one.
     */
    public static void PrivacyStatusCallback(PrivacyStatusCallback callback) {
        privacyStatusCallback = callback;
    }

    private void gotoWebActivity(String url) {
        // An empty URL from missing config is still passed under the url extra.
        Intent intent = new Intent(PrivacyActivity.this, PrivacyWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(R.anim.privacy_anim_in, R.anim.privacy_anim_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Neither key hook calls super, so Activity's default key handling is skipped and every key
     * reports as unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
