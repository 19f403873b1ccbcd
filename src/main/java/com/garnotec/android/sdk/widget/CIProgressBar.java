/*
 * A ProgressBar with only the constructor used when inflating it from layout XML.
 */
package com.garnotec.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CIProgressBar extends ProgressBar {

    public CIProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
