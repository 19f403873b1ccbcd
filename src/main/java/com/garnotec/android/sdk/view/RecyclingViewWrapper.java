package com.garnotec.android.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garnotec.android.sdk.R;

/**
 * Base Wrapper class for main View
 * Used to wrap main views of list-like UI widgets in order to cache member views.
 * Is using View tags to allow multiple views to be wrapped.
 */
public abstract class RecyclingViewWrapper {

    protected final Context context;
    public final View view;


    /**
     * Inflates the main layout only when no view is given to reuse. initMemberViews() runs last,
     * from inside this constructor, so subclass field initializers have not run yet and will
     * overwrite any field it assigns.
     */
    protected RecyclingViewWrapper(Context context, View convertView) {
        this.context = context;

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(getMainLayoutId(), null, false);
        }

        view = convertView;

        // Mark active wrapper for view
        Object lastWrapper = view.getTag(R.id.recycler_wrapper);
        // A reused view may still belong to an earlier wrapper. That wrapper is recycled before
        // this one takes the tag, so each view has only one active wrapper.
        if (lastWrapper instanceof RecyclingViewWrapper)
            ((RecyclingViewWrapper)lastWrapper).recycle();
        view.setTag(R.id.recycler_wrapper, this);

        initMemberViews();
    }

    /**
     * Caches a found child as a tag on the root view, keyed by its own id. Later wrappers on the
     * same reused view skip findViewById. A view that is not found is not cached, and null is
     * returned.
     */
    protected final <T extends View> T findOrBindView(int resId) {
        T view = (T)this.view.getTag(resId);
        if (view != null)
            return view;

        view = this.view.findViewById(resId);
        if (view != null)
            this.view.setTag(resId, view);
        return view;
    }

    public final Context getContext() {
        return context;
    }

    public final View getView() {
        return view;
    }

    public static RecyclingViewWrapper getActiveWrapperFromView(View view) {
        Object activeWrapper = view.getTag(R.id.recycler_wrapper);
        if (activeWrapper instanceof RecyclingViewWrapper)
            return (RecyclingViewWrapper)activeWrapper;
        return null;
    }

    protected void recycle() {

    }

    protected abstract void initMemberViews();

    protected abstract int getMainLayoutId();
}
