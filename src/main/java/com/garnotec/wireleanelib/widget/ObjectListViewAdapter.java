/*
 * Backs a paged list view. The backing list holds the loaded objects followed by exactly one tail
 * row: a loader, a retry or a last marker. Drawing the loader row calls the subclass's loadPage
 * for the current page. The subclass is expected to answer with addAresult on success or setRetry
 * on failure, and each of these swaps the tail and notifies the registered observers. A counter
 * window animates newly added rows, each once and in position order.
 */
package com.garnotec.wireleanelib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.view.ViewGetter;
import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.app.ObjectListResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public abstract class ObjectListViewAdapter<T extends SerializableObject> implements ListAdapter {

	public static final int PAGE_SIZE= 20;

	private enum ItemType {
		OBJECT, LOADER, RETRY, LAST
	}

	private final Context context;

	private final ArrayList<Object> data;
	/**
	 * Plain Object instances act as identity markers. Object.equals compares identity, so only
	 * these exact instances are recognised as loader, retry or last rows.
	 */
	private final Object itemLoader;
	private final Object itemRetry;
	private final Object itemLast;
	private final HashSet<DataSetObserver> observers;

	private int page;
	private int totalPageCount;

	/**
	 * animate is the next position allowed to animate, and animateMax is its exclusive bound.
	 * After the first page they are 0 and 20, so rows 0 to 19 animate.
	 */
	private int animate;
	private int animateMax;

	public ObjectListViewAdapter(Context context) {
		this.data= new ArrayList<Object>();
		this.itemLoader= new Object();
		this.itemRetry= new Object();
		this.itemLast= new Object();
		this.observers= new HashSet<DataSetObserver>();
		this.context= context;
		reset();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Object item= data.get(position);
		// Loader and last rows are not clickable; the retry row stays enabled so its button can be
		// used.
		return item instanceof SerializableObject || itemRetry.equals(item);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		synchronized (observers) {
			observers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		synchronized (observers) {
			observers.remove(observer);
		}
	}

	@Override
	public int getCount() {
		synchronized (data) {
			return data.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@SuppressWarnings("unchecked")
	public T getObject(final int position) {
		synchronized (data) {
			Object obj= data.get(position);
			if (obj instanceof SerializableObject) {
				return (T) obj;
			}
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected abstract View getItemView(final int position, final View convertView, final ViewGroup parent, final boolean animate);

	protected View getLastItemView(View convertView) {
		View v= convertView;
		if (v == null) {
			v= LayoutInflater.from(context).inflate(R.layout.item_list_poi_last, null);
		}
		return v;
	}

	protected View getLoadingView(final View convertView) {
		View v= convertView;
		if (v == null) {
			v= LayoutInflater.from(context).inflate(R.layout.item_list_lane_loader, null);
		}
		return v;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		switch (getItemType(position)) {
			case OBJECT: {
				boolean animate= false;
				// A row animates only when drawn at exactly the counter's position. For example,
				// with animate 3 and animateMax 20, drawing row 3 animates it and moves the
				// counter to 4, so a later redraw of row 3 does not animate it again.
				if (this.animate < animateMax && position == this.animate) {
					this.animate++;
					animate= true;
				}
				return getItemView(position, convertView, parent, animate);
			}
			case LOADER:
				// loadPage runs every time the loader row is drawn, using the page number that
				// addAresult advances.
				this.loadPage(page, PAGE_SIZE);
				return getLoadingView(convertView);
			case LAST:
				return getLastItemView(convertView);
			case RETRY: {
				View v= convertView;
				if (v == null) {
					v= LayoutInflater.from(context).inflate(R.layout.item_list_retry, null);
				}
				ViewGetter.get(v, R.id.item_list_retry_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						synchronized (data) {
							// Swaps the retry tail back to the loader. The notification redraws
							// the list, and drawing the loader row triggers loadPage again.
							data.remove(data.size() - 1);
							data.add(itemLoader);
							notifyChange();
						}
					}
				});
				return v;
			}
			default:
				return null;
		}
	}

	protected void notifyChange() {
		synchronized (observers) {
			for (DataSetObserver observer : observers) {
				observer.onChanged();
			}
		}
	}

	private void notifyInvalidate() {
		synchronized (observers) {
			for (DataSetObserver observer : observers) {
				observer.onInvalidated();
			}
		}
	}

	private ItemType getItemType(int position) {
		Object item= data.get(position);
		if (item instanceof SerializableObject) {
			return ItemType.OBJECT;
		}
		if (itemLoader.equals(item)) {
			return ItemType.LOADER;
		} else if (itemRetry.equals(item)) {
			return ItemType.RETRY;
		} else {
			return ItemType.LAST;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return getItemType(position).ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return ItemType.values().length;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// The list always holds at least its tail row, so it never reports being empty.
		return false;
	}

	protected abstract void loadPage(final int page, final int pageSize);

	public void reset() {
		synchronized (data) {
			data.clear();
			data.add(itemLoader);
			page= 1;
			totalPageCount= 1;
			animate= 0;
			animateMax= 0;
			notifyInvalidate();
		}
	}

	/**
	 * Expects the tail row to be present, since the first step removes it. Example: from [loader],
	 * the list size becomes 0, giving animateMax 20 and page 2. With totalPageCount 1, the check 2
	 * > 1 appends the last marker. With 20 objects already loaded, animateMax becomes 25.
	 */
	public void addAresult(ObjectListResponse<T> itemList) {
		synchronized (data) {
			data.remove(data.size() - 1);
			animate= data.size();
			if (animate == 0) {
				animateMax= ObjectListViewAdapter.PAGE_SIZE;
			} else {
				animateMax= animate + 5;
			}
			page++;
			totalPageCount= itemList.getTotalPageCount();
			data.addAll(Arrays.asList(itemList.getObjects()));
			if (page > totalPageCount) {
				data.add(itemLast);
			} else {
				data.add(itemLoader);
			}
			notifyChange();
		}
	}

	public void setRetry() {
		synchronized (data) {
			data.remove(data.size() - 1);
			data.add(itemRetry);
			notifyChange();
		}
	}

	public void setEmpty() {
		synchronized (data) {
			data.clear();
			data.add(itemLast);
			page= 1;
			// A totalPageCount of 0 with page 1 makes isLastPage return true.
			totalPageCount= 0;
			animate= 0;
			animateMax= 0;
			notifyInvalidate();
		}
	}

	public boolean isLastPage() {
		return page > totalPageCount;
	}

	public int getDataCount() {
		synchronized (data) {
			// Subtracts the single tail row, so only objects are counted.
			return data.size() - 1;
		}
	}
}
