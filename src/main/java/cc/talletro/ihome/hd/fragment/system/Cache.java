/*
 * Keeps a process-wide, lazily created map from drawable resource ids to soft references, so
 * drawables can be reused until memory pressure clears them. On a miss or a cleared reference, the
 * view shows a loading icon while an AsyncTask loads the drawable, stores it in the map and then
 * sets it on the view.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.collect.Maps;

import java.lang.ref.SoftReference;
import java.util.Map;

class Cache {

	Map<Integer, SoftReference<Drawable>> mImageCache;

	static Cache cache;

	private Cache() {
		mImageCache = Maps.newHashMap();
	}

	public static Cache getCache() {
		if (cache == null) {
			cache = new Cache();
		}
		return cache;
	}

	public void displayDrawable(ImageView view, int resID) {

		SoftReference<Drawable> sr = mImageCache.get(resID);
		// Both checks are needed because the referent can be cleared by the garbage collector even
		// while its entry stays in the map.
		if (sr != null && sr.get() != null) {
			view.setImageDrawable(sr.get());
		} else {
			view.setImageResource(R.drawable.common_loading_icon);
			LoadImageTask task = new LoadImageTask(view);
			task.execute(resID);
		}
	}

	class LoadImageTask extends AsyncTask<Integer, Void, Drawable> {

		public ImageView mImageView;

		public LoadImageTask(ImageView mImageView) {
			this.mImageView = mImageView;
		}

		@Override
		protected Drawable doInBackground(Integer... params) {

			Resources resources = mImageView.getResources();
			Drawable drawable = resources.getDrawable(params[0]);

			// The map is written from the task's background thread.
			mImageCache.put(params[0], new SoftReference<Drawable>(drawable));

			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			mImageView.setImageDrawable(result);
		}

	}

}
