/*
 * A TextView with only the constructor used when inflating it from layout XML.
 */
package com.garnotec.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CITextView extends TextView {

    public CITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
