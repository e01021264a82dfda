/*
 * Keeps a stack of open dialogs so SDK screens can be layered and unwound without system window
 * animations. openDialog strips the animation from the dialog below and from the new one before
 * showing it. backPreviousDialog pops the top, hides it at once and dismisses it a second later on
 * the main thread, and clearDialog dismisses and forgets every entry. Each window call is guarded
 * by a check that an owning BaseActivity is still alive, and a shared instance lives in Holder.
 */
package com.nortator.games.sdk.core.base;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.R;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 适用于dialog管理，去掉dialog系统动画
 */
public class DialogManager {
    /**
     * The last element is the top, visible dialog. Copy-on-write lets clearDialog iterate while
     * other calls change the list.
     */
    private CopyOnWriteArrayList<Dialog> dialogs;
    private Handler handler;

    public DialogManager() {
        dialogs = new CopyOnWriteArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 显示dialog
     */
    public void openDialog(Dialog dialog) {
        // The new dialog is added even when its context check fails, so it can stay on the stack
        // without ever being shown.
        if (dialogs.size() > 0 && dialogs.get(dialogs.size() - 1) != null) {
            Dialog pre = dialogs.get(dialogs.size() - 1);
            //删除上一个Dialog默认动画
            if (isDialogContextValid(pre)){
                pre.getWindow().setWindowAnimations(R.style.dialog_core_no_animation);
            }
        }
        dialogs.add(dialog);
        //将当前Dialog系统动画删掉显示
        if (isDialogContextValid(dialog)){
            dialog.getWindow().setWindowAnimations(R.style.dialog_core_no_animation);
            dialog.show();
        }
    }

    /**
     * 回退上一个dialog
     */
    public void backPreviousDialog() {
        if (dialogs.size() == 0) {
            return;
        }

        //删除当前dialog
        final Dialog dialog = dialogs.remove(dialogs.size() - 1);
        // The animation is removed only when another dialog remains underneath, so popping the
        // last dialog keeps its own close animation.
        if (dialogs.size() > 0) {
            //删除系统默认弹出动画，暂未找到如何立即禁止关闭的系统动画
            if (isDialogContextValid(dialog)){
                dialog.getWindow().setWindowAnimations(R.style.dialog_core_no_animation);
            }
        }

        //隐藏后再销毁当前dialog,等动画执行完后在销毁
        if (isDialogContextValid(dialog)){
            dialog.hide();
        }
        // Dismissal waits 1000 ms after hide() and checks validity again, because the activity may
        // finish during the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDialogContextValid(dialog)){
                    dialog.dismiss();
                }
            }
        }, 1000);

        //去掉上个dialog系统默认打开动画
        if (dialogs.size() > 0 && dialogs.get(dialogs.size() - 1) != null) {
            Dialog pre = dialogs.get(dialogs.size() - 1);
            //删除上一个Dialog默认动画
            if (isDialogContextValid(pre)){
                pre.getWindow().setWindowAnimations(R.style.dialog_core_no_animation);
            }
        }
    }

    /**
     * 清除所有dialog
     */
    public void clearDialog() {
        for (Dialog dialog : dialogs) {
            if (isDialogContextValid(dialog)){
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    private boolean isDialogContextValid(Dialog pre){
        if (pre==null){
            return false;
        }
        Context context = pre.getContext();
        // Unwraps ContextWrapper layers, such as the one made by BaseDialog.adjustAutoSize, until
        // a BaseActivity is found or the chain ends.
        while (!(context instanceof BaseActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        //如果是baseActivity我们判断isDestroyed和isFinishing
        if (context instanceof BaseActivity){
            BaseActivity activity = (BaseActivity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        // Any context chain without a BaseActivity, including dialogs hosted by the other base
        // activities, counts as valid.
        return true;
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded, and every caller shares this single instance.
         */
        public static DialogManager instance = new DialogManager();
    }
}
