/*
 * Reads or writes Mifare Ultralight tags while one activity is in front, and reports the result to
 * that activity. The activity must call init first, then the resume and pause dispatch methods
 * from its own lifecycle, and pass every new intent to dispatchActivityOnNewIntent. Each tag touch
 * runs the tag work in an AsyncTask and calls onParseStart, then either onParseStop or
 * onParseFailed. The static parse method takes a list that has been read and acts on it for the
 * current gateway. Each scene entry becomes a scene switch and each device entry becomes a device
 * command.
 */
package cc.talletro.ihome.hd.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.os.AsyncTask;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * NFC foreground dispatch for one activity: a Mifare Ultralight tag touched while the activity is
 * in front is read, or written with the set list in write mode, and the activity (the listener)
 * is told the result.
 */
public class MifareSectorParse {

	/**
	 * onParseStart runs before the background work, and exactly one of onParseStop and
	 * onParseFailed follows it. All three are called on the main thread.
	 */
	public interface OnMifareSectorParseListener {
		void onParseStart();

		/** The tag's scene and device records (the tag's header record left out). */
		void onParseStop(List<MifareSectorInfo> list, boolean isWriteMode);

		void onParseFailed();
	}

	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	private OnMifareSectorParseListener mListener;
	private boolean mWriteMode;
	private List<MifareSectorInfo> mSecInfoList;

	/** The activity must implement OnMifareSectorParseListener. */
	public void init(Activity activity) {
		// Throws ClassCastException when the activity does not implement the listener.
		mListener = (OnMifareSectorParseListener) activity;
		// null on a device without NFC
		mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		// With SINGLE_TOP, a tag touched while the activity is on top goes to onNewIntent on the
		// same instance instead of starting a new one.
		Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Must be mutable, because the system adds the tag extras to this intent when it fires.
		mPendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
	}

	public void dispatchActivityOnResume(Activity activity) {
		if (mNfcAdapter != null) {
			// Null filters and tech lists route every tag to this activity while it is resumed.
			mNfcAdapter.enableForegroundDispatch(activity, mPendingIntent, null, null);
		}
	}

	public void dispatchActivityOnPause(Activity activity) {
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(activity);
		}
	}

	public void dispatchActivityOnNewIntent(Intent intent) {
		// Intents without a tag are ignored, so the activity can pass every new intent here.
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			return;
		}
		// get returns null for a tag that is not Ultralight. The connect below then throws, and
		// the exception handler turns that into onParseFailed.
		final MifareUltralight ultralight = MifareUltralight.get(tag);
		// Takes the mode and the list now, so a later setWriteMode or setSecInfoList does not
		// change a run already under way.
		final boolean writeMode = mWriteMode;
		// In write mode this is the caller's own list; otherwise it is a fresh list that
		// handleInfo fills from the tag.
		final List<MifareSectorInfo> list = writeMode ? mSecInfoList : new ArrayList<MifareSectorInfo>();
		mListener.onParseStart();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					ultralight.connect();
					try {
						MifareUltralightProvider.handleInfo(ultralight, list, writeMode);
					} finally {
						// Closing in finally releases the tag even when handleInfo throws. The
						// exception still reaches the outer handler and yields false.
						ultralight.close();
					}
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean done) {
				if (done && list != null && !list.isEmpty()) {
					// Entry 0 is the header record, so the listener gets a copy from index 1 on. A
					// tag that yields only the header gives an empty list.
					mListener.onParseStop(new ArrayList<MifareSectorInfo>(list.subList(1, list.size())), writeMode);
				} else {
					mListener.onParseFailed();
				}
			}
		}.execute();
	}

	public void setWriteMode(boolean writeMode) {
		mWriteMode = writeMode;
	}

	/** The records to write: a blank header record, the scene record, then the devices. */
	public void setSecInfoList(List<MifareSectorInfo> list) {
		mSecInfoList = list;
	}

	/** Runs a read tag: switches its scene on and sends each device its data. */
	public static void parse(MainApplication app, BaseActivity activity, List<MifareSectorInfo> list) {
		// All entries run against the gateway of the current account, whatever gateway the tag was
		// written for.
		String gwID = activity.getAccountManager().mCurrentInfo.getGwID();
		for (MifareSectorInfo info : list) {
			if ("00".equals(info.getType())) {
				// Scenes are cached under the gateway ID followed by the scene ID. An ID missing
				// from the cache is skipped without notice.
				SceneInfo scene = app.sceneInfoMap.get(gwID + info.getID());
				if (scene != null) {
					// The status is set on the clone, not on the cached scene itself.
					SceneInfo newScene = scene.clone();
					newScene.setStatus("2");
					SceneManager.switchSceneInfo(activity, newScene, true);
				}
			} else {
				TalletroDevice device = DeviceCache.getInstance(app).getDeviceByID(app, gwID, info.getID());
				if (device != null) {
					// The endpoint and endpoint type are trimmed before use, but the data is sent
					// as it was stored.
					DeviceManager.controlDevice(activity, device, info.getEp().trim(), info.getEpType().trim(),
							info.getBeginData());
				}
			}
		}
	}
}
