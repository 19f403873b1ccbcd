/*
 * Looks up the running app's resources through the application instance that EMCApplication keeps,
 * so no caller passes a Context. Name lookups search the app's own package, and
 * EMCApplication.onCreate must have run first.
 */
package com.garnotec.android.sdk.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.garnotec.android.sdk.app.EMCApplication;

import java.util.Locale;

/**
 * Resources of the running app, looked up by id or by name.
 */
public final class ResourceUtils {

    private ResourceUtils() {}

    private static Context context() {
        return EMCApplication.getInstance();
    }

    private static int idOf(String name, String type) {
        // getIdentifier yields 0 when no resource of that name and type exists; getDrawableByName
        // checks for that, while getLocalizedString hands the 0 straight to getString.
        return context().getResources().getIdentifier(name, type, context().getPackageName());
    }

    public static boolean getBoolean(int id) {
        return context().getResources().getBoolean(id);
    }

    public static String getLocalizedString(String name) {
        return context().getString(idOf(name, "string"));
    }

    public static Locale getCurrentLocale() {
        return context().getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean isRTLText() {
        return TextUtils.getLayoutDirectionFromLocale(getCurrentLocale()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Null when the app has no drawable of that name.
     */
    public static Drawable getDrawableByName(String name) {
        int id = idOf(name, "drawable");
        return id == 0 ? null : context().getDrawable(id);
    }
}
