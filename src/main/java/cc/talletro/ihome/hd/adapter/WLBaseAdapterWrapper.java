/*
 * Forwards counts, items, ids, views, observers and the filter to one WLBaseAdapter, so the widget
 * sees exactly the wrapped adapter's state.
 */
package cc.talletro.ihome.hd.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.List;

/**
 * Makes a WLBaseAdapter usable where a Filterable ListAdapter is required (AutoCompleteTextView).
 */
public class WLBaseAdapterWrapper<T> extends BaseAdapter implements Filterable {
	private final WLBaseAdapter<T> mAdapter;

	public WLBaseAdapterWrapper(WLBaseAdapter<T> adapter) {
		mAdapter = adapter;
	}

	public WLBaseAdapter<T> getWrappedAdapter() {
		return mAdapter;
	}

	/**
	 * Replaces the wrapped adapter's data and clears any saved unfiltered list.
	 */
	public void swapData(List<T> data) {
		mAdapter.swapData(data);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public T getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mAdapter.getView(position, convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are registered on the wrapped adapter, so its notifyDataSetChanged, whether
		// from swapData or from a filter result, reaches the widget directly.
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public Filter getFilter() {
		return mAdapter.getFilter();
	}
}
