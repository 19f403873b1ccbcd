/*
 * Holds the objects of one list page together with the server's total page count; the array is
 * stored as given, not copied.
 */
package com.garnotec.wireleanelib.app;

import com.garnotec.android.sdk.app.EMCServiceResponse;
import com.garnotec.android.sdk.lang.SerializableObject;

/**
 * One page of a list that the server sends page by page.
 */
public class ObjectListResponse<T extends SerializableObject> extends EMCServiceResponse {

    private final T[] objects;
    private final int totalPageCount;

    public ObjectListResponse(T[] objects, int totalPageCount) {
        this.objects = objects;
        this.totalPageCount = totalPageCount;
    }

    public T[] getObjects() {
        return objects;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
