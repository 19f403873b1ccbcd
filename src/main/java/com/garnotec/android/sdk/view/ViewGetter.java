/*
 * Fills annotated View fields of an object by resolving each field's id and looking the view up,
 * caching per class which fields carry AutoView. The private initAutoViews collects fields across
 * the whole class hierarchy once per class. For every annotated field it resolves an id (explicit,
 * else by resource name, else by field name) and asks a FindViewByIdProxy for the view.
 * initAutoViews(activity) plugs in plain activity lookups. tagAutoViews(parent, view) searches
 * under a root view and stores each found view as a tag on that root, keyed by id, the same tag
 * scheme RecyclingViewWrapper.findOrBindView reads, so repeat calls on a recycled view skip
 * findViewById.
 */
package com.garnotec.android.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garnotec.android.sdk.util.CollectionsUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility class to simplify View Getter operation
 */
public final class ViewGetter {

    /**
     * Maps a class to its AutoView fields, inherited ones included; guarded by synchronizing on
     * the map itself and kept near 100 entries by the trimming in initAutoViews.
     */
    private static final HashMap<Class<?>, Field[]> autoViewCache = new HashMap<>(100);

    private ViewGetter() {}


    public static <T extends View> T get(View view, int resId) {
        return view.findViewById(resId);
    }

    public static <T extends View> T get(AppCompatActivity activity, int resId) {
        return activity.findViewById(resId);
    }

    /**
     * Abstracts where views come from: findViewByTag and tagView only take effect when
     * initAutoViews runs with tagOnly, and the activity variant leaves them as no-ops.
     */
    private interface FindViewByIdProxy {
        View findViewById(int id);
        View findViewByTag(int id);
        void tagView(View view, int id);
    }

    private static void initAutoViews(Object parent, Context context, FindViewByIdProxy viewSource, boolean tagOnly) throws IllegalAccessException {

        Field[] autoFields;
        synchronized (autoViewCache) {
            autoFields = autoViewCache.get(parent.getClass());

            if (autoFields == null) {

                // Lookup for fields in parent class
                Class<?> currClass = parent.getClass();
                ArrayList<Field> classFields = new ArrayList<>();

                // Collects the declared fields of the class and of every superclass up to Object,
                // so annotated fields declared in base classes are found too.
                while (currClass != null) {
                    classFields.addAll(Arrays.asList(currClass.getDeclaredFields()));
                    currClass = currClass.getSuperclass();
                }

                ArrayList<Field> viewFields = CollectionsUtils.filterElements(new ArrayList<Field>(), classFields.iterator(), new CollectionsUtils.Filter<Field>() {

                    @Override
                    public boolean accept(Field element) {
                        return element.isAnnotationPresent(AutoView.class);
                    }
                });
                autoFields = viewFields.toArray(new Field[viewFields.size()]);
            }
            // Runs on every call, hit or miss: once 100 classes are stored, one entry, whichever
            // the HashMap iterator returns first, is dropped before the put.
            if (autoViewCache.size() >= 100) {
                Iterator<Map.Entry<Class<?>, Field[]>> it = autoViewCache.entrySet().iterator();
                it.next();
                it.remove();
            }
            autoViewCache.put(parent.getClass(), autoFields);
        }

        Resources resources = context.getResources();


        for (Field field : autoFields) {

            AutoView autoView = field.getAnnotation(AutoView.class);

            int resId = autoView.resourceId();
            // A resourceId of zero or below means none was given; the id is then looked up by
            // resourceIdName, or by the field name when that is empty, and getIdentifier returns 0
            // when no such id exists.
            if (resId <= 0) {

                // No resource ID provided, let's get it by name
                String resIdName = autoView.resourceIdName();
                if (TextUtils.isEmpty(resIdName))
                    resIdName = field.getName();
                resId = resources.getIdentifier(resIdName, "id", context.getPackageName());
            }

            // Only an unresolved id counts as missing; a resolved id whose view is absent just
            // sets the field to null, even for a non-optional field.
            if (resId > 0) {
                if (!field.isAccessible())
                    field.setAccessible(true);


                View view;
                if (tagOnly) {
                    view = viewSource.findViewByTag(resId);
                    if (view == null)
                        view = viewSource.findViewById(resId);
                }
                else {
                    view = viewSource.findViewById(resId);
                }
                field.set(parent, view);
                if (tagOnly && view != null)
                    viewSource.tagView(view, resId);
            }
            else if (!autoView.optional()) {
                throw new IllegalAccessException("Non optional autoview missing " + field.getName());
            }
        }
    }

    public static void initAutoViews(final AppCompatActivity activity) throws IllegalAccessException {

        initAutoViews(activity, activity, new FindViewByIdProxy() {

            @Override
            public View findViewById(int id) {
                return activity.findViewById(id);
            }

            @Override
            public View findViewByTag(int id) {
                return null;
            }

            @Override
            public void tagView(View view, int id) {

            }
        }, false);
    }

    public static void tagAutoViews(Object parent, final View view) throws IllegalAccessException {

        FindViewByIdProxy viewSource = new FindViewByIdProxy() {

            @Override
            public View findViewById(int id) {
                return view.findViewById(id);
            }

            @Override
            public View findViewByTag(int id) {
                // Member views are cached as tags of the root view
                Object tag = view.getTag(id);
                if (tag instanceof View)
                    return (View)tag;
                return null;
            }

            @Override
            public void tagView(View v, int id) {
                view.setTag(id, v);
            }
        };

        initAutoViews(parent, view.getContext(), viewSource, true);
    }
}
