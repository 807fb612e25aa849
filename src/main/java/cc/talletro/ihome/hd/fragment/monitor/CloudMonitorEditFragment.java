/*
 * Edits a cloud camera entry by name, password and UID, fills the fields from the passed
 * CameraInfo, and saves through MonitorManager on OK. The UID can be typed, filled from a barcode
 * scan returned to onActivityResult, or filled by a LAN search whose callback writes straight into
 * the UID field. A native camera SDK is set up when the fragment is created and torn down when it
 * detaches, both posted through one Handler. On OK, the fields are copied into strings and
 * validated, then a new key is allocated or the camera's own ID is reused before the record is
 * written.
 */
package cc.talletro.ihome.hd.fragment.monitor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.loader.MonitorSearchCallBack;
import cc.talletro.ihome.hd.moduls.MonitorManager;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.wan.util.StringUtil;

import com.google.zxing.library.integration.IntentIntegrator;
import com.google.zxing.library.integration.IntentIntegratorSupportV4;
import com.google.zxing.library.integration.IntentResult;
import com.ixlerio.customview.loader.SearchLoaderManager;

import java.util.List;

import object.p2pipcam.nativecaller.NativeCaller;

public class CloudMonitorEditFragment extends AbstractMonitorEditFragment {

	private EditText mMonitorNameEditText;
	private EditText mMonitorPwdEditText;
	private EditText mMonitorUIDEditText; // 摄像头的UID

	private IntentIntegratorSupportV4 mScanBarcode;
	private SearchLoaderManager mSearchLoaderManager;
	private MonitorSearchCallBack mMonitorSearchCallBack;
	/**
	 * Runs native setup and teardown on the main looper. Because both are posted, each lifecycle
	 * method can cancel the other's still-pending runnable.
	 */
	private final Handler mHandler = new Handler();
	private String mCamName;
	private String mPassWord;
	private String mUid;
	private String mLinkageDevice; // 联动设备 的ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScanBarcode = new IntentIntegratorSupportV4(this);
		List<String> pkgs = Lists.newArrayList();
		pkgs.add(MainApplication.getApplication().getPackageName());
		// Restricts the scan intent to this app's own package, so the scanner inside the app
		// answers it.
		mScanBarcode.setTargetApplications(pkgs);
		mSearchLoaderManager = SearchLoaderManager.getInstance();
		// Cancels a teardown queued by an earlier detach that has not yet run, so a quick recreate
		// cannot free the SDK right after it is set up.
		if (unInitCloudSDKRunnable != null)
			mHandler.removeCallbacks(unInitCloudSDKRunnable);
		if (initCloudSDKRunnable != null)
			mHandler.post(initCloudSDKRunnable);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels a setup that is still queued before posting the teardown, so the SDK is not set
		// up after it was freed.
		if (initCloudSDKRunnable != null)
			mHandler.removeCallbacks(initCloudSDKRunnable);
		if (unInitCloudSDKRunnable != null)
			mHandler.post(unInitCloudSDKRunnable);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		// If any field is empty, the dialog stays open with the error shown.
		case DialogInterface.BUTTON_POSITIVE:
			getValueFromView();
			if (whetherAllEditTextFilled()) {
				int ID;
				// A type or ID of -1 marks an entry not yet stored, so a fresh key comes from
				// MonitorManager. Otherwise the camera's existing ID is kept and that entry is
				// updated.
				if (mCameraInfo.camType == -1 || mCameraInfo.camId == -1) {
					// 新设备
					ID = MonitorManager.addMonitorKeyId();
				} else {// 修改
					ID = mCameraInfo.getCamId();
				}
				// The record is tied to the current account's gateway rather than
				// mCameraInfo.gwId, and the user name is passed as the fixed value admin.
				MonitorManager.insertOrUpdateMonitor(String.valueOf(ID),
						AccountManager.getAccountManger().mCurrentInfo.getGwID(), mCamName,
						mCameraInfo.camType, mUid, "", -1, "admin", mPassWord,
						mLinkageDevice, true);
				dialog.dismiss();
			}
			break;
		}
	}

	@Override
	protected View getCustomView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.monitor_cloud_backview, null);
		mMonitorNameEditText = (EditText) view.findViewById(R.id.monitorNameEditText);
		mMonitorPwdEditText = (EditText) view.findViewById(R.id.monitorPwdEditText);
		mMonitorUIDEditText = (EditText) view.findViewById(R.id.monitorUIDEditText);
		// A null or empty stored value leaves the layout's own text in place.
		if (!StringUtil.isNullOrEmpty(mCameraInfo.getCamName())) {
			mMonitorNameEditText.setText(mCameraInfo.getCamName());
		}
		if (!StringUtil.isNullOrEmpty(mCameraInfo.getPassword())) {
			mMonitorPwdEditText.setText(mCameraInfo.getPassword());
		}
		if (!StringUtil.isNullOrEmpty(mCameraInfo.getUid())) {
			mMonitorUIDEditText.setText(mCameraInfo.getUid());
		}
		View scanBarcode = view.findViewById(R.id.cameraImageView);
		View searchLan = view.findViewById(R.id.searchImageView);
		scanBarcode.setOnClickListener(mOnClickListener);
		searchLan.setOnClickListener(mOnClickListener);
		// The callback gets the UID field itself, so search results land there without going
		// through this fragment.
		mMonitorSearchCallBack = new MonitorSearchCallBack(MainApplication.getApplication(), mMonitorUIDEditText,
				mCameraInfo);
		return view;
	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.cameraImageView:
				mScanBarcode.initiateScan();
				break;
			case R.id.searchImageView:
				// 10003 is the loader ID for the camera search; reusing it restarts the same
				// loader (the gateway search has 10002).
				mSearchLoaderManager.startLoader(getActivity(), 10003,
						mMonitorSearchCallBack);
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// parseActivityResult returns null for requests other than the scan, and those go to the
		// default handling. A cancelled scan gives a result with null contents, which leaves the
		// field unchanged.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (scanResult != null) { // 获取的是扫描的摄像头UID
			String contents = scanResult.getContents();
			if (contents != null) {
				mMonitorUIDEditText.setText(contents);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void getValueFromView() {
		mCamName = mMonitorNameEditText.getText().toString();
		mPassWord = mMonitorPwdEditText.getText().toString();
		mUid = mMonitorUIDEditText.getText().toString();
	}

	/**
	 * Clears old errors, then checks name, password and UID in that order and marks only the first
	 * empty one. For example, with the name filled and both password and UID empty, only the
	 * password field gets focus and the error.
	 */
	private boolean whetherAllEditTextFilled() {
		TextView nameText = mMonitorNameEditText;
		TextView passText = mMonitorPwdEditText;
		TextView uidText = mMonitorUIDEditText;
		nameText.setError(null);
		passText.setError(null);
		uidText.setError(null);
		TextView errorView = null;
		boolean result = true;
		if (StringUtil.isNullOrEmpty(mCamName)) {
			errorView = nameText;
			result = false;
		} else if (StringUtil.isNullOrEmpty(mPassWord)) {
			errorView = passText;
			result = false;
		} else if (StringUtil.isNullOrEmpty(mUid)) {
			errorView = uidText;
			result = false;
		}
		if (errorView != null) {
			errorView.requestFocus();
			errorView.setError(getResources().getString(R.string.hint_not_null));
		}
		return result;
	}

	private final Runnable initCloudSDKRunnable = new Runnable() {

		@Override
		public void run() {
			initCloudSDK();
		}
	};

	private final Runnable unInitCloudSDKRunnable = new Runnable() {

		@Override
		public void run() {
			uninitCloudSDK();
		}
	};

	private void initCloudSDK() {
		LogUtil.log("MonitorVSActivity", "NativeCaller.Init");
		NativeCaller.Init();
	}

	/**
	 * Stops any running search before the SDK is freed.
	 */
	private void uninitCloudSDK() {
		LogUtil.log("MonitorVSActivity", "NativeCaller.StopSearch");
		NativeCaller.StopSearch();
		LogUtil.log("MonitorVSActivity", "NativeCaller.Free");
		NativeCaller.Free();
	}

}
