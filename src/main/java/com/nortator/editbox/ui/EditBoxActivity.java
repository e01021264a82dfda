/*
 * Edit screen that sets up an EditText from launch extras, measures the soft keyboard and hands
 * the final text to a static callback. onCreate finds the views, setData turns the extras into
 * input type, IME options, length limit and hint, and showFootView reserves space under the field
 * sized by a keyboard height saved earlier. A global layout listener measures the keyboard, saves
 * its height in SharedPreferences under a key picked by the password flag, and hides that space
 * once the keyboard closes. The button or a touch outside the views submits and finishes; Back
 * finishes without submitting.
 */
package com.nortator.editbox.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.editbox.R;
import com.nortator.editbox.callback.EditBoxCallbackForActivity;
import com.nortator.editbox.utils.SharedPreferencesUtils;
import com.nortator.editbox.utils.TextUtil;

public class EditBoxActivity extends Activity {
    private EditText mEditText;
    private TextView mButton;
    private LinearLayout mLinearLayout;
    private String mTitle;
    private String mContent;
    /**
     * Static so the watcher built in setMaxLength and cancelToast share one instance; recreated on
     * each onCreate.
     */
    private static Toast sToast;
    /**
     * Last negative offset between screen height and visible frame bottom; subtracted from later
     * offsets to get the keyboard height.
     */
    private int mDiffCopy = 0;
    /**
     * Keyboard height last computed by the layout listener; this is the value saved as the
     * remembered height.
     */
    private int mMaxHeight = 0;
    /**
     * The foot view reserves space for the keyboard.
     */
    private View mFootView;
    /**
     * Set when a keyboard height is recorded, so the next layout with the keyboard gone hides the
     * foot view once.
     */
    private boolean mShowFootViewFlag = false;
    /**
     * Static, so it outlives instances; set through setCallback and read only when text is
     * reported.
     */
    private static EditBoxCallbackForActivity mEditextCallback;
    private int mMaxLength;
    private int mInputMode;
    private int mInputFlag;
    private int mReturnType;
    /**
     * Input-type bits built by setInputFlag and setInputMode; they stay 0 for unlisted codes.
     */
    private int mInputFlagConstraints;
    private int mInputModeContraints;
    private static boolean sIsPassword; //是否为密码输入类型
    private static final String KEYBOARD_KEY = "KEYBOARD_KEY"; //普通的keyboard高度
    private static final String KEYBOARD_KEY_PASSWORD = "KEYBOARD_KEY_PASSWORD"; //密码的keyboard高度

    /**
     * Stores the hook statically, so it applies to whichever instance reports next.
     */
    public static void setCallback(EditBoxCallbackForActivity callback) {
        mEditextCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.editbox_layout);
        // Reset before setData because the flag is static and setInputFlag only ever sets it true;
        // getKey and the length watcher read it afterwards.
        sIsPassword = false;
        initView();
        // Must precede setData, whose setMaxLength hands this toast to the text watcher.
        initToast();
        setClickListener();
        setData();
        setOrientation();
        setOnClickListener();
        // Runs after setData so getKey already reflects the password flag when the saved height is
        // read.
        showFootView();
    }

    private static void hideBottomUIMenu(Activity activity) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // Only this pre-KitKat path makes an extra visibility call before applying the hide
            // flags.
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
            v.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void setOrientation() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
        // Any orientation other than portrait, undefined included, takes the landscape margin;
        // only portrait hides the navigation bar.
        if (getOrientation()) { //横屏
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.qb_px_63);
        } else {//竖屏
            hideBottomUIMenu(this);
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.qb_px_30);
        }
        mEditText.setLayoutParams(layoutParams);
    }

    private void initView() {
        mLinearLayout = (LinearLayout) findViewById(R.id.root_layout);
        mEditText = (EditText) findViewById(R.id.editext);
        mButton = (TextView) findViewById(R.id.button);
        mFootView = findViewById(R.id.footview);
        final View decorView = getWindow().getDecorView();
        final View contentView = findViewById(android.R.id.content);
        // Runs on every layout pass of the window, including each keyboard show and hide.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, contentView));
    }

    private void showFootView() {
        // Resizes only while hidden, so repeated taps keep the current height; the stored height
        // is 0 before any keyboard was measured for this key, giving an empty foot view.
        if (mFootView != null && mFootView.getVisibility() != View.VISIBLE) {
            ViewGroup.LayoutParams lp = mFootView.getLayoutParams();
            if (lp != null) {
                lp.height = getKeyboardHeight(getKey());//使用上次记录的输入法高度
                mFootView.setLayoutParams(lp);
            }
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    private void hideFootView() {
        if (mFootView.getVisibility() != View.GONE) {
            mFootView.setVisibility(View.GONE);
        }
    }

    private void setOnClickListener() {
        // Each tap on the field reserves the keyboard space again after the layout listener hid
        // it.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFootView();
            }
        });
    }

    private void setData() {
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mContent = intent.getStringExtra("content");
            // With no extras every code is 0: multi-line text, password flag, IME_NULL and no
            // length limit.
            mInputMode = intent.getIntExtra("inputMode", 0);
            mInputFlag = intent.getIntExtra("inputFlag", 0);
            mReturnType = intent.getIntExtra("returnType", 0);
            mMaxLength = intent.getIntExtra("maxLength", 0);

            // Mode and flag only compute constraints here; they are applied together in
            // setContent.
            setInputMode();
            setInputFlag();
            // Runs after setInputFlag so the watcher receives the final password flag.
            setMaxLength();
            setReturnType();
            setTitle();
            setContent();
        }
    }

    private void setContent() {
        // Applied even without content; a null content leaves the field empty so the hint shows.
        mEditText.setInputType(getInputType());
        if (mContent != null) {
            mEditText.setText(mContent);
            Log.d("key-sIsPassword=", sIsPassword + "");
            // Puts the cursor after the prefilled text.
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    // Flag and mode bits are OR-ed; a password with a number or phone mode uses the number
    // password variation instead of the text one.
    private int getInputType() {
        // Example: mode 3 with flag 0 has phone class, so the result is number class plus password
        // variation and the flag's text bits are dropped; mode 0 with flag 0 has text class and
        // falls through to the plain OR.
        int modeClass = mInputModeContraints & InputType.TYPE_MASK_CLASS;
        if (sIsPassword && modeClass != 0 && modeClass != InputType.TYPE_CLASS_TEXT) {
            int base = modeClass == InputType.TYPE_CLASS_PHONE ? InputType.TYPE_CLASS_NUMBER : mInputModeContraints;
            return base | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
        return mInputFlagConstraints | mInputModeContraints;
    }

    //设置字数上限
    private void setMaxLength() {
        // A zero or negative limit, including the default when the extra is absent, adds no
        // watcher.
        if (mMaxLength > 0) {
            mEditText.addTextChangedListener(TextUtil.textWatcher(mMaxLength, mEditText, sToast, sIsPassword));
        }
    }

    //设置提示
    private void setTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            // The title appears only as a hint; setCallbackData also compares the submitted text
            // with it.
            mEditText.setHint(mTitle);
        }
    }

    //设置输入模式
    private void setInputMode() {
        // Codes outside 0 to 6 leave the constraint at 0, which getInputType treats as having no
        // class.
        if (mInputMode == 0) {
            mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        } else if (mInputMode == 1) {
            mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if (mInputMode == 2) {
            mInputModeContraints = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
        } else if (mInputMode == 3) {
            mInputModeContraints = InputType.TYPE_CLASS_PHONE;
        } else if (mInputMode == 4) {
            mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
        } else if (mInputMode == 5) {
            mInputModeContraints = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
        } else if (mInputMode == 6) {
            mInputModeContraints = InputType.TYPE_CLASS_TEXT;
        }
    }

    //设置输入标识
    private void setInputFlag() {
        // Only code 0 marks the field as a password; codes outside 0 to 4 leave the flag bits at
        // 0.
        if (mInputFlag == 0) {
            sIsPassword = true;
            mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (mInputFlag == 1) {
            mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        } else if (mInputFlag == 2) {
            mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        } else if (mInputFlag == 3) {
            mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        } else if (mInputFlag == 4) {
            mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        }
    }

    //设置输入模式动作类型
    private void setReturnType() {
        // Values 3 and 4 call setInputType instead of setImeOptions, replacing the input
        // type from setInputMode and setInputFlag until setContent sets it again.
        if (mReturnType == 0) {
            // Codes outside 0 to 5 leave the IME options unchanged.
            mEditText.setImeOptions(EditorInfo.IME_NULL);
        } else if (mReturnType == 1) {
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (mReturnType == 2) {
            mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        } else if (mReturnType == 3) {
            mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (mReturnType == 4) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mReturnType == 5) {
            mEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    private void setClickListener() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is passed so text equal to the hint is not reported.
                setCallbackData(mTitle, mEditText.getText().toString());
            }
        });
    }


    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                decorView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                // Positive when the visible frame ends above the screen bottom, which the listener
                // takes as the keyboard being open.
                int diff = screenHeight - r.bottom;

                // Example: after -100 is stored, an offset of 800 gives mMaxHeight 900; with
                // nothing stored it equals diff, and an offset of 0 sets it to minus the stored
                // value.
                if (diff < 0) {
                    mDiffCopy = diff;
                } else {
                    mMaxHeight = -1 * mDiffCopy + diff;
                }
                if (diff > 0) { //输入法弹出
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mEditText.requestFocus();

                    // Records the height only when the content view's bottom padding differs from
                    // the current offset.
                    if (contentView.getPaddingBottom() != diff) {//记录输入法的高度
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showEditBox(contentView, mMaxHeight);
                        } else {
                            showEditBox(contentView, 10);
                        }
                    }
                } else if (screenHeight > 0 && r.bottom > 0) {//输入法收起
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mEditText.requestFocus();
                    if (contentView.getPaddingBottom() != diff) {
                        if (mShowFootViewFlag) {
                            hideFootView();
                            mShowFootViewFlag = false;
                        }
                        // Removes the padding showEditBox adds on a first measurement.
                        contentView.setPadding(0, 0, 0, 0);
                    } else if (contentView.getPaddingBottom() == diff) {
                        if (mShowFootViewFlag) {
                            hideFootView();
                            mShowFootViewFlag = false;
                        }
                    }
                } else if (contentView.getPaddingBottom() != 0) {//关闭输入框
                    setCallbackData(mTitle, mEditText.getText().toString());
                }
            }
        };
    }

    private void showEditBox(final View contentView, int height) {
        // Lets the next keyboard-hidden layout hide the foot view.
        mShowFootViewFlag = true;
        //第一次弹出键盘，手动设置高度
        if (getKeyboardHeight(getKey()) == 0) {
            // With no saved height the foot view was empty, so bottom padding makes room above the
            // keyboard instead.
            contentView.setPadding(0, 0, 0, mMaxHeight);
        }
        // Overwrites the saved height for this key on every recording, so the next launch sizes
        // the foot view from the latest value.
        setKeyboardHeight(getKey(), mMaxHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumed arrive here, so a tap outside the views submits and
        // closes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setCallbackData(mTitle, mEditText.getText().toString());
        }
        return super.onTouchEvent(event);
    }

    //获取是否是横屏
    private boolean getOrientation() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setCallbackData(String title, String content) {
        // Empty text is never reported, yet the activity still finishes below; with a title, text
        // equal to it, such as title "Name" and text "Name", is dropped.
        if (!TextUtils.isEmpty(content) && mEditextCallback != null) {
            if (!TextUtils.isEmpty(title)) {
                if (!content.equals(title)) {
                    // Not reported if no callback has been set, for example when the activity is
                    // started without EditBoxUtil.
                    mEditextCallback.callback(content);
                }
            } else if (!TextUtils.isEmpty(mContent)) {
                mEditextCallback.callback(content);
            } else {
                mEditextCallback.callback(content);
            }
        }
        finishActivity();
    }

    private String getKey() {
        // Password fields read and write a saved height separate from other fields.
        return sIsPassword ? KEYBOARD_KEY_PASSWORD : KEYBOARD_KEY;
    }

    private void setKeyboardHeight(String key, int height) {
        SharedPreferencesUtils.setParam(this, key, height);
    }

    private int getKeyboardHeight(String key) {
        // 0 means no height saved yet; showFootView and showEditBox rely on that.
        return SharedPreferencesUtils.getParam(this, key, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes without calling setCallbackData, so typed text is not reported.
                finishActivity();
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        cancelToast();
        finish();
        // No enter animation; the closing screen uses the activity_anim_out resource.
        overridePendingTransition(0, R.anim.activity_anim_out);
    }

    private void initToast() {
        // The message says the typed text reached the length limit; cancelToast dismisses it when
        // the screen finishes.
        sToast = Toast.makeText(this, "输入字符已达到长度上限", Toast.LENGTH_SHORT);
    }

    private void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
        }
    }
}
