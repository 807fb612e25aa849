/*
 * Builds the home screen: a message display child fragment above a horizontal gallery of
 * favorites. The favorites come from a loader that queries rows for the current gateway's ID,
 * ordered by descending last time, and each result is swapped into a shared adapter. The adapter
 * has an edit mode: a long press toggles it, and a tap that lands outside every visible item turns
 * it off. While edit mode is on, item clicks do nothing; otherwise the clicked entity runs its
 * operation. The favorites loader reloads on resume while a gateway is connected and on
 * DevRefreshEvent.
 */
package cc.talletro.ihome.hd.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.EventAdapter;
import cc.talletro.ihome.hd.adapter.FavorityAdapter;
import cc.talletro.ihome.hd.databases.entitys.Favority;
import cc.talletro.ihome.hd.entity.FavorityEntity;
import cc.talletro.ihome.hd.event.DevRefreshEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.loader.FavorityLoader;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.view.gallery.LeftAdapterView;
import cc.talletro.ihome.hd.view.gallery.LeftGallery;
import cc.talletro.ihome.wan.entity.GatewayInfo;

import java.util.List;

public class HomeFragment extends TalletroFragment {
	private static final String TAG = HomeFragment.class.getSimpleName();
	private static final int LOADER_ID_FAVORITY = 10;
	
	private FavorityItemClickListener mFavorityItemClickListener;
	private FavorityItemLongClickListener mFavorityItemLongClickListener;
	private FavorityLoaderCallbacks mFavorityLoaderCallbacks;

	private	LeftGallery mFavorityContent;
	private FavorityAdapter mFavorityAdapter;
	private final SparseArrayCompat<EventAdapter> mAdapterArray = new SparseArrayCompat<EventAdapter>();
	/**
	 * Acts only on ACTION_DOWN. It always returns false, so the gallery still receives the touch
	 * for scrolling and clicks.
	 */
	private final View.OnTouchListener mFavorityGalleryTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent e) {
			if (e.getAction() != MotionEvent.ACTION_DOWN) {
				return false;
			}
			final FavorityAdapter adapter = mFavorityAdapter;
			if (adapter == null) {
				return false;
			}
			final float x = e.getX();
			final float y = e.getY();
			final ViewGroup parent = mFavorityContent;
			final int[] parentLocation = new int[2];
			parent.getLocationInWindow(parentLocation);
			boolean isOutsize = true;
			// The loop runs over adapter positions from first to last visible; getChildAt takes
			// the index among the shown children. The tap is outside only when it misses them all.
			for (int i = mFavorityContent.getFirstVisiblePosition(), m = mFavorityContent.getLastVisiblePosition() + 1; i < m; i++) {
				final View child = parent.getChildAt(i - mFavorityContent.getFirstVisiblePosition());
				if (child != null) {
					final Rect childHitRect = new Rect();
					child.getHitRect(childHitRect);
					// Hit rects are half-open: for a child spanning left 0 to right 100, x = 99 is
					// inside and x = 100 is outside.
					if (!(x < childHitRect.left || x >= childHitRect.right || y < childHitRect.top || y >= childHitRect.bottom)) {
						isOutsize = false;
					}
				}
			}
			// Leaving edit mode here does not consume the touch.
			if (isOutsize) {
				mFavorityAdapter.setEditMode(false);
			}
			return false;
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		HomeMessageDisplayFragment fragment = new HomeMessageDisplayFragment();
		// The message fragment is placed in the home_message_display container before the gallery
		// is set up.
		startFragment(R.id.home_message_display, fragment, false, true, HomeMessageDisplayFragment.TAG);
		initFavorityView(view);
	}
	
	private void initFavorityView(View view){
		mFavorityAdapter = new FavorityAdapter(getActivity(), null);
		// The callbacks hold the same adapter instance the gallery displays, so each load result
		// reaches the gallery.
		mFavorityLoaderCallbacks = new FavorityLoaderCallbacks(mFavorityAdapter);
		mFavorityItemClickListener = new FavorityItemClickListener();
		mFavorityItemLongClickListener = new FavorityItemLongClickListener();
		
		mFavorityContent = (LeftGallery) view.findViewById(R.id.gallery_home_show_favorite);
		mFavorityContent.setOnTouchListener(mFavorityGalleryTouchListener);
		mFavorityContent.setOnItemClickListener(mFavorityItemClickListener);
		mFavorityContent.setOnItemLongClickListener(mFavorityItemLongClickListener);
		// The gallery shows the android.R.id.empty view while the adapter has no favorites.
		mFavorityContent.setEmptyView(view.findViewById(android.R.id.empty));
		mFavorityContent.setAdapter(mFavorityAdapter);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Loading waits for a gateway connection because onCreateLoader reads the current
		// gateway's ID.
		if(AccountManager.getAccountManger().isConnectedGW){
			reloadAllData(true);
		}
	}
	
	/**
	 * True restarts the loader through reloadData; false goes through loadDataOnce. The only
	 * caller passes true.
	 */
	private void reloadAllData(boolean restartLoaders) {
		final LoaderManager.LoaderCallbacks<?> favorityLoaderCallbacks = mFavorityLoaderCallbacks;
		if (restartLoaders) {
			reloadData(LOADER_ID_FAVORITY, favorityLoaderCallbacks);
		} else {
			loadDataOnce(LOADER_ID_FAVORITY, favorityLoaderCallbacks);
		}
	}


	private void changeCurrentEditMode(MenuItem item) {
		// Inverts the menu item's checked state, for example unchecked becomes true, and applies
		// it to the adapter as the new edit mode.
		boolean checked = item.isChecked() ? false : true;
		mFavorityAdapter.setEditMode(checked);
		item.setChecked(checked);
	}

	private final class FavorityLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<FavorityEntity>> {
		private final FavorityAdapter mAdapter;
		
		public FavorityLoaderCallbacks(FavorityAdapter adapter) {
			mAdapter = adapter;
		}
		
		@Override
		public Loader<List<FavorityEntity>> onCreateLoader(int id, Bundle args) {
			GatewayInfo current = getAccountManger().mCurrentInfo;
			// The current gateway ID fills the single ? placeholder, and T_FAV_LAST_TIME DESC
			// lists the most recent favorites first.
			return new FavorityLoader(getActivity(), Favority.PROJECTION, "T_FAV_DEV_GW_ID=?", new String[]{current.getGwID()}, "T_FAV_LAST_TIME DESC");
		}

		@Override
		public void onLoadFinished(Loader<List<FavorityEntity>> loader,	List<FavorityEntity> entities) {
			mAdapter.swapData(entities);	
		}

		@Override
		public void onLoaderReset(Loader<List<FavorityEntity>> loader) {
			mAdapter.swapData(null);	
		}
	}
	
	private final class FavorityItemClickListener implements LeftAdapterView.OnItemClickListener {
		@Override
		public void onItemClick(LeftAdapterView<?> parent, View view, int position, long id) {
			// In edit mode a tap neither runs the operation nor leaves edit mode.
			if(!mFavorityAdapter.isInEditMode()){
				FavorityEntity entity = (FavorityEntity) parent.getItemAtPosition(position);
				entity.runOperation(getActivity());
			}
		}
	}
	
	
	private final class FavorityItemLongClickListener implements LeftAdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(LeftAdapterView<?> parent, View view, int position, long id) {
			mFavorityAdapter.toggleEditMode();
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
		
	}
	
	/**
	 * Device refresh events also reload the favorites, using the same callbacks as onResume.
	 */
	public void onEventBackgroundThread(DevRefreshEvent event){
		reloadData(LOADER_ID_FAVORITY, mFavorityLoaderCallbacks);
	}
}
