/*
 * Holds the shown list in mData and builds rows through getView, which reuses a recycled view when
 * one is given and always calls bindView, so subclasses must set every view property in bindView.
 * getFilter puts the filtered list in mData and keeps the full list in mUnfilteredData, so each
 * new constraint is matched against all items; swapData drops that saved list.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List: subclasses create a row in newView and fill it in bindView. Subclasses
 * that implement Filterable get a prefix filter on filterItemValue.
 */
public abstract class WLBaseAdapter<T> extends BaseAdapter implements AdapterWrapper {
	protected final Context mContext;
	protected final Resources mResources;
	private List<T> mData;
	/**
	 * The whole data while a filter result is shown.
	 */
	private List<T> mUnfilteredData;

	public WLBaseAdapter(Context context, List<T> data) {
		mContext = context;
		mResources = context.getResources();
		// A null list becomes an empty one, so getCount and getItem never need a null check.
		mData = data != null ? data : new ArrayList<T>();
	}

	protected abstract View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos);

	protected abstract void bindView(Context context, View view, int pos, T item);

	public void swapData(List<T> newData) {
		mData = newData != null ? newData : new ArrayList<T>();
		// Clearing the saved list makes later filtering start from the new data instead of the
		// old.
		mUnfilteredData = null;
		notifyDataSetChanged();
	}

	/**
	 * The shown data; never null, and changes to it show after notifyDataSetChanged.
	 */
	public List<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	public int getPosition(T item) {
		return mData.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : newView(mContext, LayoutInflater.from(mContext), parent, position);
		bindView(mContext, view, position, getItem(position));
		return view;
	}

	/**
	 * The text an item is filtered by and shown as when chosen from a filtered list.
	 */
	public String filterItemValue(T value, int pos) {
		return String.valueOf(value);
	}

	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// performFiltering runs on the Filter's worker thread, so it iterates over a copy
				// while the UI thread may still replace mData.
				List<T> source = new ArrayList<T>(mUnfilteredData != null ? mUnfilteredData : mData);
				List<T> values = new ArrayList<T>();
				// Matching is a case-insensitive prefix test; an empty or null constraint matches
				// every item whose value is not null.
				String prefix = constraint == null ? "" : constraint.toString().toLowerCase();
				for (int i = 0; i < source.size(); i++) {
					String value = filterItemValue(source.get(i), i);
					if (value != null && value.toLowerCase().startsWith(prefix)) {
						values.add(source.get(i));
					}
				}
				FilterResults results = new FilterResults();
				results.values = values;
				results.count = values.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Only the first filter result saves the full list; later results leave it in
				// place.
				if (mUnfilteredData == null) {
					mUnfilteredData = mData;
				}
				mData = (List<T>) results.values;
				notifyDataSetChanged();
			}

			@SuppressWarnings("unchecked")
			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// The index passed here is the item's position in the filtered list, or -1 if it
				// is no longer shown.
				return filterItemValue((T) resultValue, mData.indexOf(resultValue));
			}
		};
	}
}
