/*
 * Provides a list screen without the support ListFragment. onCreateView builds a default frame of
 * progress bar, list and empty text, and onViewCreated then looks the three views up by their
 * android ids, so a subclass may return any layout that contains android:id/list. Clicks are
 * routed to the overridable onListItemClick and onListChildItemClick, and setListShown swaps the
 * list for the progress view while data loads. The view references exist only from onViewCreated
 * to onDestroyView, so setListAdapter and getListView need a created view.
 */
package cc.talletro.ihome.hd.fragment.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListFragment that also works with the app's own layouts: it finds android:id/list,
 * android:id/empty and the progress view (android:id/progress) in whatever view the subclass
 * returns, and takes an ExpandableListAdapter when the list is an ExpandableListView.
 */
public abstract class TalletroListFragment extends TalletroFragment {
	private ListView mList;
	private View mEmptyView;
	private View mProgressView;
	/**
	 * Starts true to match the default view state: the progress bar hidden and the list visible.
	 */
	private boolean mListShown = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		// The three children are stacked in one FrameLayout; visibility, not position, decides
		// which one is seen.
		FrameLayout root = new FrameLayout(context);
		ProgressBar progress = new ProgressBar(context);
		progress.setId(android.R.id.progress);
		root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ListView list = new ListView(context);
		list.setId(android.R.id.list);
		root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView empty = new TextView(context);
		empty.setId(android.R.id.empty);
		empty.setGravity(Gravity.CENTER);
		root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list is required; the empty and progress views are optional and are checked for null
		// wherever they are used.
		mList = (ListView) view.findViewById(android.R.id.list);
		mEmptyView = view.findViewById(android.R.id.empty);
		mProgressView = view.findViewById(android.R.id.progress);
		// Reset because a newly created view always starts with the list visible.
		mListShown = true;
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
		if (mEmptyView != null) {
			// With an empty view set, the ListView shows it in place of itself while the adapter
			// has no items.
			mList.setEmptyView(mEmptyView);
		}
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onListItemClick((ListView) parent, v, position, id);
			}
		});
		// Child rows of an expandable list report through onChildClick, so they get their own
		// hook.
		if (mList instanceof ExpandableListView) {
			((ExpandableListView) mList).setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {
					return onListChildItemClick(parent, v, groupPosition, childPosition, id);
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// Cleared so that no view of a destroyed layout is kept, and so that setListShown returns
		// early until the view is made again.
		mList = null;
		mEmptyView = null;
		mProgressView = null;
		super.onDestroyView();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public boolean onListChildItemClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
		// Returning false leaves the child click unhandled.
		return false;
	}

	public void setListAdapter(ListAdapter adapter) {
		mList.setAdapter(adapter);
	}

	/**
	 * Only valid when the layout's list is an ExpandableListView; otherwise the cast throws.
	 */
	public void setListAdapter(ExpandableListAdapter adapter) {
		((ExpandableListView) mList).setAdapter(adapter);
	}

	public ListView getListView() {
		return mList;
	}

	public View getEmptyView() {
		return mEmptyView;
	}

	public void setEmptyText(CharSequence text) {
		// Does nothing when the empty view is absent or is not a TextView.
		if (mEmptyView instanceof TextView) {
			((TextView) mEmptyView).setText(text);
		}
	}

	public void setListShown(boolean shown) {
		setListShown(shown, true);
	}

	public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	/**
	 * While hidden, the progress view shows in place of the list (and its empty view).
	 */
	private void setListShown(boolean shown, boolean animate) {
		// Repeated calls with the current state do nothing, so no animation is replayed.
		if (mList == null || mListShown == shown) {
			return;
		}
		mListShown = shown;
		if (mProgressView != null) {
			if (animate) {
				mProgressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						shown ? android.R.anim.fade_out : android.R.anim.fade_in));
			}
			mProgressView.setVisibility(shown ? View.GONE : View.VISIBLE);
		}
		if (shown) {
			// setEmptyView also recomputes which of list and empty view is visible from the
			// adapter's count, which brings the list back without setting its visibility here.
			mList.setEmptyView(mEmptyView);
		} else {
			// Detached first so that the ListView does not make the empty view visible again while
			// loading.
			mList.setEmptyView(null);
			mList.setVisibility(View.GONE);
			if (mEmptyView != null) {
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}
}
