package com.garnotec.android.sdk.util;

/**
 * Null-safe reads: each gives its fallback in place of null.
 */
public final class SafeValue {

    private SafeValue() {}

    public static Integer ofInt(Integer value) {
        return of(value, 0);
    }

    public static String ofString(String value) {
        return of(value, "");
    }

    public static String[] ofString(String[] value) {
        return of(value, new String[0]);
    }

    public static <T> T of(T value, T fallback) {
        return value != null ? value : fallback;
    }
}
