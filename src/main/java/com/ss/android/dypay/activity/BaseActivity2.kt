/*
 * Registers each activity in ActivityStack.activities when it is created, and removes it again on
 * finish and on destroy. onCreate fixes the order: setContentView(getLayoutId()), then
 * setupWindow, then setupPage. Because of that order, setupWindow can find the inflated root, and
 * setupPage already sees contentRoot and landscape set. setupWindow draws the layout behind a
 * transparent status bar with dark icons. In landscape on Android P and up, it also lets the
 * layout extend into short-edge display cutouts.
 */
package com.ss.android.dypay.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.ss.android.dypay.activity.presenter.CallbackResults
import com.ss.android.dypay.base.ActivityStack

abstract class BaseActivity2 : Activity() {
    /**
     * First child of android.R.id.content if that child is a ViewGroup, otherwise null; it is
     * filled in by setupWindow.
     */
    var contentRoot: ViewGroup? = null
    var landscape: Boolean = false

    override fun finish() {
        super.finish()
        ActivityStack.activities.remove(this)
    }

    open fun setupWindow() {
        landscape =
            resources.displayMetrics?.run { widthPixels > heightPixels } ?: false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = 0

                decorView.run {
                    systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                if (landscape) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Window attributes take effect only when assigned back, so the copy is
                        // edited and then set again.
                        val attributes = attributes
                        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                        this.attributes = attributes

                    }
                }
            }
        }

        window.decorView.findViewById<ViewGroup?>(android.R.id.content)?.let {
            if (it.childCount > 0) {
                contentRoot = it.getChildAt(0) as? ViewGroup
            }
        }
        CallbackResults.applyContentInsets(this, contentRoot,true, !landscape)
    }

    abstract fun getLayoutId(): Int
    abstract fun setupPage(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.activities.add(this)
        setContentView(getLayoutId())
        setupWindow()
        setupPage(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.activities.remove(this)
    }

}
