package com.garnotec.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garnotec.android.sdk.content.res.ResourceUtils;

/**
 * An image view that shows glyphs, the app's drawables picked by name.
 */
public class CIImageView extends ImageView {

    public CIImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCiGlyph(String name) {
        setImageDrawable(ResourceUtils.getDrawableByName(name));
    }
}
