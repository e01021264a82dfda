/*
 * Lets a row's top view be dragged sideways to uncover the view beneath it, pinned to the right
 * edge. onInterceptTouchEvent claims the gesture once the finger moves sideways past the touch
 * slop, onTouchEvent then moves the top view with the finger inside fixed bounds, and on release
 * setOpen snaps to open or closed, animating and telling the listener when the state flips. The
 * open flag is shared with onLayout, which sets the offset again after each layout pass.
 */
package com.nortator.games.sdk.commonlogin.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose main view (second child) slides left to reveal the view behind it (first
 * child, e.g. a delete button) at its right edge.
 */
public class SwipeRevealLayout extends FrameLayout {

    interface OnStateChangeListener {
        void onStateChanged(SwipeRevealLayout layout, boolean open);
    }

    /**
     * The platform's minimum finger travel, in pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    /**
     * Offset of the top view at touch down, so a drag on an open row carries on from there instead
     * of jumping back to 0.
     */
    private float startTranslation;
    private boolean dragging;
    private boolean open;
    OnStateChangeListener stateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View mainView() {
        // The last child is drawn on top in a FrameLayout; with a single child there is nothing
        // behind it, as revealWidth is then 0.
        return getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            // The view behind sits at the right edge, whatever its gravity.
            View secondary = getChildAt(0);
            int width = secondary.getMeasuredWidth();
            secondary.layout(right - left - width, 0, right - left, secondary.getMeasuredHeight());
        }
        // Keeps an open row shifted by exactly the back view's current width, which can change
        // after a new measure.
        mainView().setTranslationX(open ? -revealWidth() : 0);
    }

    public void open(boolean animation) {
        setOpen(true, animation);
    }

    public void close(boolean animation) {
        setOpen(false, animation);
    }

    private void setOpen(boolean isOpen, boolean animation) {
        // The listener is told only on a real change; opening twice moves the view again but
        // notifies once.
        boolean changed = open != isOpen;
        open = isOpen;
        View main = mainView();
        if (main != null) {
            float target = isOpen ? -revealWidth() : 0;
            if (animation) {
                main.animate().translationX(target).setDuration(200).start();
            } else {
                main.setTranslationX(target);
            }
        }
        if (changed && stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, isOpen);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startTranslation = mainView().getTranslationX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            // Once the drag is sideways the parent, such as a list, may no longer take the gesture
            // for its own scrolling.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offset is the start offset plus finger travel, clamped to between -revealWidth
                // and 0; with width 200 and start 0, a move of -250 gives -200 and +30 gives 0.
                float translation = Math.max(-revealWidth(), Math.min(0, startTranslation + event.getX() - downX));
                mainView().setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Opens when past halfway: with width 200 the bound is -100, so an offset of -120
                // opens and -80 closes.
                setOpen(mainView().getTranslationX() < -revealWidth() / 2f, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
