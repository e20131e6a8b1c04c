/*
 * A bottom sheet behaviour whose user dragging can be switched off. While mAllowUserDrag is false,
 * both touch callbacks return false without calling the parent, so touches neither get intercepted
 * nor move the sheet; state changes made in code are not blocked by this class.
 */
package com.free.app.ikaraoke.ui.app.behaviour;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DraggableBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Starts true, so the sheet acts like a plain BottomSheetBehavior until told otherwise.
     */
    private boolean mAllowUserDrag = true;

    public DraggableBottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowUserDrag(boolean allowUserDrag) {
        mAllowUserDrag = allowUserDrag;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // The short-circuit keeps the parent's drag handling from seeing the event at all when
        // dragging is off.
        return mAllowUserDrag && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return mAllowUserDrag && super.onTouchEvent(parent, child, event);
    }
}
