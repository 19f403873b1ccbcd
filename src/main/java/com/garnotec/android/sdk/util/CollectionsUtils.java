/*
 * Small collection helpers: filtering with a caller-supplied predicate into a chosen or a new
 * list, and an emptiness test for arrays that accepts null.
 */
package com.garnotec.android.sdk.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CollectionsUtils {

    private CollectionsUtils() {}

    public interface Filter<T> {
        boolean accept(T element);
    }

    /**
     * Adds the accepted elements to the given collection and returns it.
     */
    public static <T, C extends Collection<T>> C filterElements(C target, Iterator<T> elements, Filter<T> filter) {
        // Consumes the iterator. Accepted elements are added in iteration order, and duplicates
        // are added each time subject to the target's own rules, so a Set drops them.
        while (elements.hasNext()) {
            T element = elements.next();
            if (filter.accept(element))
                target.add(element);
        }
        return target;
    }

    public static <T> List<T> filterElements(T[] elements, Filter<T> filter) {
        return filterElements(new ArrayList<T>(), Arrays.asList(elements).iterator(), filter);
    }

    /**
     * True for null and for an empty array.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
