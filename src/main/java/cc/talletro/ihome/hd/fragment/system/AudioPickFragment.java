/*
 * Lets the user pick a sound from the device media store in a non-cancelable dialog and reports
 * the choice to a listener. Arguments read in onCreate decide the dialog title and whether
 * internal or external audio is queried. onActivityCreated starts a cursor loader whose rows,
 * preceded by a default entry with an empty path, fill the adapter. Tapping a row marks it
 * selected and plays it after a short delay, through the handler and this class's run method. OK
 * hands the selected title and path to the listener, and either button stops playback.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.RingtonSetAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.AudioEntity;
import cc.talletro.ihome.hd.tools.MediaPlayerTool;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.List;

public class AudioPickFragment extends DialogFragment implements DialogInterface.OnClickListener, Runnable,
		LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = AudioPickFragment.class.getSimpleName();

	/** 系统声音：内部声音 */
	public static final String RINGTON_TYPE_INTERNAL = "RINGTON_TYPE_INTERNAL";

	/** 系统声音 ：外部声音 */
	public static final String RINGTON_TYPE_EXTERNAL = "RINGTON_TYPE_EXTERNAL";

	/**
	 * Delay between a tap and playback; a new tap within this window cancels the pending play, so
	 * rapid taps only sound the last row.
	 */
	private static final int DELAY_MS_SELECTION_PLAYED = 300;

	public static final String EXTRA_EXIST_PATH = "EXIST_PATH";

	public static final String EXTRA_AUDIO_TYPE = "AUDIO_TYPE";

	public static final String EXTRA_PICK_TITLE = "PICK_TITLE";

	/**
	 * Held only in this field, not in the arguments bundle, so a fragment rebuilt by the framework
	 * starts with it null and OK then reports nothing.
	 */
	private OnAudioPickedListener mAudioPickedListener;

	/** Audio 类型，可能为{@link #RINGTON_TYPE_INTERNAL}，可能为{@link #RINGTON_TYPE_EXTERNAL} */
	private String mAudioType;

	/** 上次选择的Audio : PATH */
	private String mExistPath;

	private String mPickTitle;

	private ListView mListViewShowAudios;
	private RingtonSetAdapter mAdapter;
	private final Handler mHandler = new Handler();

	private Resources resources;

	/**
	 * @param fm
	 *            Target: getSupportFragmentManager
	 * @param bundle
	 * 
	 *            <pre>
	 *            Bundle: 可添加如下
	 *                    {@link #EXTRA_AUDIO_TYPE}
	 *                    {@link #EXTRA_EXIST_PATH}
	 *                    {@link #EXTRA_PICK_TITLE}
	 * </pre>
	 */
	public static void showPickDialog(FragmentManager fm, FragmentTransaction ft, Bundle bundle,
			OnAudioPickedListener listener) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		// A dialog already showing under this tag blocks a second one; a hidden leftover is
		// removed in the same transaction that shows the new one.
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			} else {
				ft.remove(df);
			}
		}

		AudioPickFragment pickFragment = new AudioPickFragment();
		pickFragment.setCancelable(false);
		pickFragment.setArguments(bundle);
		pickFragment.setOnAudioPickedListener(listener);
		pickFragment.show(ft.addToBackStack(TAG), TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		Bundle args = getArguments();
		// Without arguments, all three fields stay null, and onCreateLoader then picks no URI.
		if (args != null) {
			mAudioType = args.getString(EXTRA_AUDIO_TYPE);
			if (mAudioType == null) {
				mAudioType = RINGTON_TYPE_INTERNAL;
			}
			mPickTitle = args.getString(EXTRA_PICK_TITLE);
			if (mPickTitle == null) {
				mPickTitle = "Audio Pick";
			}
			mExistPath = args.getString(EXTRA_EXIST_PATH);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog();

	}

	private Dialog createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(mPickTitle);
		builder.setContentView(createCustomView());
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		builder.setAutoDismiss(true);
		return builder.create(true, false);
	}

	private View createCustomView() {
		// The existing path goes to the adapter so it can mark the previously chosen entry;
		// onLoadFinished later scrolls to that position.
		mAdapter = new RingtonSetAdapter(getActivity(), null, mExistPath);
		mListViewShowAudios = new ListView(getActivity());
		mListViewShowAudios.setSelector(R.drawable.list_selector_holo_light);
		mListViewShowAudios.setAdapter(mAdapter);
		mListViewShowAudios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				palyRington(position);
			}
		});
		return mListViewShowAudios;
	}

	private void palyRington(int position) {
		// Removing the pending run before posting again restarts the delay on each tap.
		mHandler.removeCallbacks(this);
		mAdapter.setSelectedPosition(position);
		mHandler.postDelayed(this, DELAY_MS_SELECTION_PLAYED);
	}

	@Override
	public void run() {
		// Plays whatever the adapter reports as selected when the delay ends; a null URI plays
		// nothing.
		Uri uri = mAdapter.getSelectedRingtonUri();
		if (uri != null) {
			MediaPlayerTool.play(getActivity(), uri);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = null;
		// Any type other than the two constants leaves the URI null.
		if (RINGTON_TYPE_EXTERNAL.equals(mAudioType)) {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else if (RINGTON_TYPE_INTERNAL.equals(mAudioType)) {
			uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		}
		// Reads only the title and file path columns, ordered by the media store's title sort key.
		return new CursorLoader(getActivity(), uri, new String[] { MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA }, null, null, MediaStore.Audio.Media.TITLE_KEY);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		List<AudioEntity> audioEntities = Lists.newArrayList();

		// The first row is always the default sound with an empty path, so a media row's list
		// position is its cursor position plus one.
		AudioEntity defaultHead = new AudioEntity(resources.getString(R.string.preference_default_audio), "");
		audioEntities.add(defaultHead);

		// Rewinding to before the first row lets the loop read every row even if an earlier
		// callback moved the cursor.
		data.moveToPosition(-1);
		while (data.moveToNext()) {
			String name = data.getString(data.getColumnIndex(MediaStore.Audio.Media.TITLE));
			String path = data.getString(data.getColumnIndex(MediaStore.Audio.Media.DATA));
			audioEntities.add(new AudioEntity(name, path));
		}
		mAdapter.swapData(audioEntities);
		// Scrolls to the selected entry, or to the top when the adapter reports no selection (-1).
		mListViewShowAudios.setSelection(mAdapter.getSelectedPosition() == -1 ? 0 : mAdapter.getSelectedPosition());

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapData(null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Playback stops on either button before the dialog is dismissed.
		MediaPlayerTool.stop();
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Uri uri = mAdapter.getSelectedRingtonUri();
			if (uri != null && mAudioPickedListener != null) {
				String text = resources.getString(R.string.preference_default_audio);
				// The title shown to the user is the last path segment without its extension; for
				// example, a path ending in bell.ogg gives bell. The full path is what gets
				// reported.
				String preferencePath = uri.getPath();
				String pathSegments = uri.getLastPathSegment();
				String textPath = null;
				// With an empty or missing last segment, that segment is passed on as the path,
				// and the title falls back to the default-audio string.
				if (StringUtil.isNullOrEmpty(pathSegments)) {
					preferencePath = pathSegments;
				} else {
					int pointPos = pathSegments.lastIndexOf(".");
					textPath = pointPos >= 0 ? pathSegments.substring(0, pointPos) : pathSegments;
				}
				mAudioPickedListener.onAudioPicked(!StringUtil.isNullOrEmpty(textPath) ? textPath : text,
						preferencePath);
			}
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader starts here, after the dialog view exists, because onLoadFinished writes to
		// the list and adapter built in createCustomView.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops a pending delayed play so it cannot run after the fragment has left its activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	public interface OnAudioPickedListener {
		void onAudioPicked(String title, String path);
	}

	public void setOnAudioPickedListener(OnAudioPickedListener listener) {
		mAudioPickedListener = listener;
	}

}
