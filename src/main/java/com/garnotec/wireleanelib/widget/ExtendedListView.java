/*
 * Drops touch events at dispatch while a flag is off, and otherwise handles them as a plain
 * ListView.
 */
package com.garnotec.wireleanelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose touches can be turned off, e.g. while a request runs.
 */
public class ExtendedListView extends ListView {

    private boolean userTouchEnabled = true;

    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserTouchEnabled(boolean userTouchEnabled) {
        this.userTouchEnabled = userTouchEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With the flag off, the super call is skipped by short-circuit, so no child view sees the
        // event and false is returned.
        return userTouchEnabled && super.dispatchTouchEvent(event);
    }
}
