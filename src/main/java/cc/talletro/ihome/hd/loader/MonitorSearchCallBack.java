/*
 * Searches the local network for cameras and puts the chosen camera's UID into an EditText. The
 * path depends on mCamInfo.camType. For type 11, onSearching returns the Camera.SearchLAN results
 * for the search framework to list. For type 12, it starts NativeCaller.StartSearch, shows a
 * progress dialog on the main thread and returns null, while BridgeService delivers each camera
 * found to callBackSearchResultData, which fills mSearchResp keyed by MAC. onSearchNoResult then
 * posts a delayed runnable that closes the dialog and builds the choice from mSearchResp itself.
 */
package cc.talletro.ihome.hd.loader;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.camera.CameraInfo;
import cc.talletro.ihome.hd.tools.ProgressDialogManager;
import cc.talletro.ihome.hd.utils.LogUtil;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.St_LanSearchResp;
import com.ixlerio.customview.loader.impls.AbstractSearchCallBack;
import com.ixlerio.customview.ui.CustomDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import object.p2pipcam.BridgeService;
import object.p2pipcam.nativecaller.NativeCaller;

public class MonitorSearchCallBack extends AbstractSearchCallBack<St_LanSearchResp[]> implements BridgeService.AddCameraInterface {

	/**
	 * Posted to the main-looper handler, so the dialog is created on the UI thread whichever
	 * thread calls onSearching.
	 */
	private class CloudStartSearchRunnable implements Runnable {

		@Override
		public void run() {
			mDialogManager.showDialog(null, mContext, getSearchHint(), null, getSearchShowTime());
		}
	}

	/**
	 * Closes the progress dialog and then presents whatever native search results have reached
	 * mSearchResp.
	 */
	private class CloudStopSearchRunnable implements Runnable {

		@Override
		public void run() {
			mDialogManager.dimissDialog(null, 0);
			showSearchResultDialog();
		}
	}

	private final MainApplication mApp;

	private final EditText mUidEditText;
	private final Resources mResources;
	private final CameraInfo mCamInfo;
	/**
	 * Native search hits keyed by MAC address. A camera reported more than once keeps a single
	 * entry holding its latest UID, IP and port.
	 */
	private final Map<String, St_LanSearchResp> mSearchResp;

	private final Handler mHandler;
	private final ProgressDialogManager mDialogManager;
	private final Runnable mCloudStartSearchRunnable, mCloudStopSearchRunnable;

	public MonitorSearchCallBack(MainApplication mApp, EditText mUidEditText, CameraInfo mCamInfo) {
		super(mUidEditText.getContext());
		// Bound to the main looper, so both runnables run on the UI thread.
		this.mHandler = new Handler(Looper.getMainLooper());
		this.mApp = mApp;
		this.mUidEditText = mUidEditText;
		this.mResources = this.mUidEditText.getResources();
		this.mCamInfo = mCamInfo;
		this.mSearchResp = new HashMap<String, St_LanSearchResp>();
		this.mDialogManager = ProgressDialogManager.getDialogManager();
		// This registration happens before any search starts, which lets callBackSearchResultData
		// collect the results of a type 12 search.
		BridgeService.setAddCameraInterface(this);
		this.mCloudStartSearchRunnable = new CloudStartSearchRunnable();
		this.mCloudStopSearchRunnable = new CloudStopSearchRunnable();
	}

	@Override
	public String getSearchHint() {
		return mResources.getString(R.string.monitor_search_hint);
	}

	@Override
	public String getSearchNoResultContent() {
		return mResources.getString(R.string.monitor_search_no_result);
	}

	@Override
	public St_LanSearchResp[] onSearching() {
		St_LanSearchResp[] searchResults = null;
		// For type 12, results arrive asynchronously through callBackSearchResultData, so null is
		// returned and the dialog is shown separately.
		if (12 == mCamInfo.camType) {
			LogUtil.log("MonitorSearchCallBack", "NativeCaller.StartSearch");
			NativeCaller.StartSearch();
			mHandler.post(mCloudStartSearchRunnable);
		} else if (11 == mCamInfo.camType) {
			LogUtil.log("MonitorSearchCallBack", "Camera.SearchLAN");
			// For type 11, the LAN search result is returned directly. Any other type returns
			// null.
			searchResults = Camera.SearchLAN();
		}
		return searchResults;
	}

	@Override
	public void onSearchNoResult() {
		super.onSearchNoResult();
		// The 200 ms delay lets callbacks that arrive within that time still reach mSearchResp
		// before it is read.
		mHandler.postDelayed(mCloudStopSearchRunnable, 200);
	}

	@Override
	public boolean setProgressDialogShown() {
		// Type 12 shows its own dialog through mCloudStartSearchRunnable, so the framework's
		// progress dialog is asked for only when no-result handling is not.
		return !wantHandleSearchNoResult();
	}

	@Override
	public boolean wantHandleSearchNoResult() {
		// Returns true only for type 12. Type 11 and every other type give false.
		boolean want = false;
		if (12 == mCamInfo.camType)
			want = true;
		else if (11 == mCamInfo.camType)
			want = false;
		return want;
	}

	@Override
	public String getResultDialogTilte() {
		return mResources.getString(R.string.monitor_search_title);
	}

	@Override
	public CharSequence[] setResultDialogContent(St_LanSearchResp[] results) {
		// Builds one entry per result, showing the UID bytes decoded with the platform default
		// charset.
		final int N = results.length;
		CharSequence[] charSequences = new CharSequence[N];
		for (int i = 0; i < N; i++) {
			charSequences[i] = new String(results[i].UID);
		}
		return charSequences;
	}

	@Override
	public void onResultDialogSelected(DialogInterface dialog, St_LanSearchResp[] results, int which) {
		super.onResultDialogSelected(dialog, results, which);
		// which is the index of the chosen item, so it must lie within the results array.
		St_LanSearchResp searchResp = results[which];
		setView(new String(searchResp.UID));
	}

	@Override
	public boolean isCustomResultView() {
		return false;
	}

	@Override
	public boolean isSingleResultAutoChoose() {
		return true;
	}

	public void setView(String content) {
		mUidEditText.setText(content);
	}

	private void showSearchResultDialog() {
		// With 0 hits the empty dialog is shown, with 1 hit it is chosen directly without a list,
		// and with 2 or more a list dialog is built.
		int size = mSearchResp.size();
		if (0 == size) {
			showSearchResultEmptyDialog();
			return;
		}
		final St_LanSearchResp[] results = new St_LanSearchResp[size];
		int index = 0;
		for (Iterator<St_LanSearchResp> iterator = mSearchResp.values().iterator(); iterator.hasNext();) {
			results[index++] = iterator.next();
		}
		if (size == 1) {
			// getDialogInterface is inherited from the base class. Choosing index 0 writes the
			// only UID into the EditText.
			this.onResultDialogSelected(getDialogInterface(), results, 0);
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setIcon(getResultDialogIcon());
		builder.setTitle(getResultDialogTilte());
		builder.setPositiveButton(getResultDialogButton(), null);
		builder.setAutoDismiss(true);

		CharSequence[] charSequences = setResultDialogContent(results);
		// results is final, so the listener maps the tapped index back to the same array that
		// supplied the labels.
		builder.setItems(charSequences, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onResultDialogSelected(dialog, results, which);
			}
		});
		CustomDialog mCustomDialog = builder.create(false, false);
		mCustomDialog.show();
	}

	private void showSearchResultEmptyDialog() {
		// This dialog is built on the application's current activity rather than on mContext.
		new CustomDialog.Builder(mApp.mCurrentActivity).setIcon(getResultDialogIcon())
				.setTitle(getResultDialogTilte()).setMessage(getSearchNoResultContent())
				.setPositiveButton(getResultDialogButton(), null).setAutoDismiss(true).setSingleton(false)
				.create(true, false).show();
	}

	@Override
	public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID,
			String strIpAddr, int port) {
		// An existing entry for the MAC is updated in place; otherwise a new one is created and
		// stored.
		St_LanSearchResp searchResp = mSearchResp.get(strMac);
		if (searchResp == null) {
			searchResp = new St_LanSearchResp();
			mSearchResp.put(strMac, searchResp);
		}
		// strDeviceID and strIpAddr must be non-null, since getBytes is called on them.
		searchResp.UID = strDeviceID.getBytes();
		searchResp.IP = strIpAddr.getBytes();
		searchResp.port = port;
	}

}
