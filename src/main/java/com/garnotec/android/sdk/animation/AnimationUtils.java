package com.garnotec.android.sdk.animation;

import android.view.View;

public final class AnimationUtils {

    private static final long DURATION = 200;

    private AnimationUtils() {}

    /**
     * Fades the view in and leaves it VISIBLE; a view that is already visible stays as it is.
     */
    public static void blendIn(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(DURATION);
    }

    /**
     * Fades the view out and leaves it INVISIBLE.
     */
    public static void blendOut(final View view) {
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }
}
