/*
 * Keeps a stack of open dialogs so that a new one is shown on top and "back" closes only the
 * topmost one, with the shared instance held in Holder. openDialog pushes and shows,
 * backPreviousDialog pops, hides at once and dismisses one second later, and clearDialog dismisses
 * everything. Before any window call, each path checks isDialogContextValid, so dialogs of a
 * finishing or destroyed activity are skipped.
 */
package com.nortator.games.sdk.launcher.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.base.BaseActivity;
import com.nortator.games.sdk.launcher.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class DialogManager {


    /**
     * Used as a stack whose last element is the top dialog; the copy-on-write list lets
     * clearDialog iterate a snapshot while other calls change the list.
     */
    private CopyOnWriteArrayList<Dialog> dialogs ;


    public DialogManager(){
        this.dialogs = new CopyOnWriteArrayList<>() ;
    }

    public void openDialog(Dialog dialog){
        // The dialog being covered has its animation turned off, so its later reappearance is not
        // animated.
        if(this.dialogs.size() > 0){
            Dialog topDialog = this.dialogs.get(this.dialogs.size() - 1) ;
            if(topDialog != null) {
                if(isDialogContextValid(topDialog)) {
                    topDialog.getWindow().setWindowAnimations(R.style.dialog_no_animation);
                }
            }
        }
        // The dialog is pushed even when its context is invalid; it is just not shown.
        this.dialogs.add(dialog) ;
        if(isDialogContextValid(dialog)) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_no_animation);
            dialog.show();
        }
    }


    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whatever thread
     * called backPreviousDialog.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) ;

    public void backPreviousDialog(){
        if(this.dialogs.size() == 0){
            return ;
        }
        Dialog dialog = this.dialogs.remove(dialogs.size() - 1) ;
        // Animation is suppressed only when a dialog remains underneath; closing the last dialog
        // keeps its normal exit animation.
        if(this.dialogs.size() > 0 && isDialogContextValid(dialog)){
            dialog.getWindow().setWindowAnimations(R.style.dialog_no_animation) ;
        }
        if(isDialogContextValid(dialog)){
            dialog.hide();
        }
        // The popped dialog is hidden now and dismissed 1000 ms later; the context is checked
        // again then, because the activity may have finished meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isDialogContextValid(dialog)){
                    dialog.dismiss();
                }
            }
        },1000);
        if(this.dialogs.size() > 0){
            Dialog topDialog = this.dialogs.get(this.dialogs.size() - 1) ;
            if(topDialog != null) {
                if(isDialogContextValid(topDialog)) {
                    topDialog.getWindow().setWindowAnimations(R.style.dialog_no_animation);
                }
            }
        }
    }

    public void clearDialog(){
        for(Dialog dialog:dialogs){
            if(isDialogContextValid(dialog)){
                dialog.dismiss();
            }
        }
        this.dialogs.clear() ;
    }

    /**
     * Dialog 所属 Activity 未处于 finish / destroyed 时返回 true。
     */
    private boolean isDialogContextValid(Dialog dialog) {
        if (dialog == null) {
            return false;
        }
        Context ctx = dialog.getContext();
        // Unwraps ContextWrapper layers until a BaseActivity is found. If none is found, as with
        // an application context, the dialog counts as valid.
        while (!(ctx instanceof BaseActivity) && ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (ctx instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) ctx;
            return !ba.isDestroyed() && !ba.isFinishing();
        }
        return true;
    }

    /**
     * The instance is created when Holder is first touched, since class initialization is lazy.
     */
    public static class Holder{
        public static DialogManager instance = new DialogManager() ;
    }

}
