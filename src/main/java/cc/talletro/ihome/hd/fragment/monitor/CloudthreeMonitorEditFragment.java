/*
 * Edits a camera entry of the type that showEditDialog maps here, using name, password and UID
 * fields from its own layout. The same save path as the cloud editor is used. The UID can be
 * typed, prefilled from CameraInfo, or taken from a scan result delivered to onActivityResult. The
 * native SDK is set up on create and freed on detach through runnables posted to one Handler, and
 * each of the two calls cancels the other's pending runnable. On OK, the values are read and
 * checked for emptiness, then saved under a new or existing key before the dialog closes.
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

public class CloudthreeMonitorEditFragment extends AbstractMonitorEditFragment {
	
	private EditText mMonitorNameEditText;
	private EditText mMonitorPwdEditText;
	private EditText mMonitorUIDEditText; // 摄像头的UID

	private IntentIntegratorSupportV4 mScanBarcode;
	private SearchLoaderManager mSearchLoaderManager;
	private MonitorSearchCallBack mMonitorSearchCallBack;
	/**
	 * Main-thread handler that queues the SDK setup and teardown so they can be withdrawn before
	 * they run.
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
		mScanBarcode.setTargetApplications(pkgs);
		mSearchLoaderManager = SearchLoaderManager.getInstance();
		// Removing a pending teardown first keeps a detach-then-create sequence from freeing the
		// SDK after this setup.
		if(unInitCloudSDKRunnable!=null)
			mHandler.removeCallbacks(unInitCloudSDKRunnable);
		if(initCloudSDKRunnable != null)
			mHandler.post(initCloudSDKRunnable);
	}
	
	

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops a setup that has not run yet, so the teardown posted next is the last SDK call.
		if(initCloudSDKRunnable != null)
			mHandler.removeCallbacks(initCloudSDKRunnable);
		if(unInitCloudSDKRunnable != null)
			mHandler.post(unInitCloudSDKRunnable);
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		// Saving and closing happen only when all three fields hold text; otherwise the dialog
		// stays up.
		case DialogInterface.BUTTON_POSITIVE:
			getValueFromView();
			if(whetherAllEditTextFilled()){
				int ID;
				// A -1 camType or camId means the entry is new and needs a key from
				// MonitorManager. Otherwise the stored camId is reused, so the same entry is
				// rewritten.
				if(mCameraInfo.camType == -1 || mCameraInfo.camId ==-1){
					//新设备
					ID = MonitorManager.addMonitorKeyId();
				}else{//修改
				    ID = mCameraInfo.getCamId();	
				}
				// The gateway comes from the current account rather than mCameraInfo, and the
				// login name is fixed to admin.
				MonitorManager.insertOrUpdateMonitor(String.valueOf(ID), 
						AccountManager.getAccountManger().mCurrentInfo.getGwID(), 
						mCamName, mCameraInfo.camType, mUid, "", -1, "admin", mPassWord, mLinkageDevice,true);
				dialog.dismiss();
			}			
			break;
		}
	}
	@Override
	protected View getCustomView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.monitor_cloud3_backview, null);
		mMonitorNameEditText = (EditText) view.findViewById(R.id.monitorNameEditText);
		mMonitorPwdEditText = (EditText) view.findViewById(R.id.monitorPwdEditText);
		mMonitorUIDEditText = (EditText) view.findViewById(R.id.monitorUIDEditText);
		// Only non-empty stored values overwrite what the layout shows.
		if(!StringUtil.isNullOrEmpty(mCameraInfo.getCamName())){
			mMonitorNameEditText.setText(mCameraInfo.getCamName());
		}
		if(!StringUtil.isNullOrEmpty(mCameraInfo.getPassword())){
			mMonitorPwdEditText.setText(mCameraInfo.getPassword());
		}
		if(!StringUtil.isNullOrEmpty(mCameraInfo.getUid())){
			mMonitorUIDEditText.setText(mCameraInfo.getUid());
		}
		// The search callback writes into the UID field directly and reads from mCameraInfo.
		mMonitorSearchCallBack = new MonitorSearchCallBack(MainApplication.getApplication(), mMonitorUIDEditText, mCameraInfo);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null scanResult means the request was not a scan and is passed on. A scan that returns
		// null contents keeps the current UID text.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if(scanResult != null){ //获取的是扫描的摄像头UID
			String contents = scanResult.getContents();
			if(contents != null){
				mMonitorUIDEditText.setText(contents);
			}	
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	
	private void getValueFromView(){
		mCamName = mMonitorNameEditText.getText().toString();
		mPassWord = mMonitorPwdEditText.getText().toString();
		mUid = mMonitorUIDEditText.getText().toString();	
	}

	/**
	 * Resets all three errors, then flags only the first empty field in name, password, UID order.
	 * For example, an empty name alone gets focus and the not-null hint even if the other fields
	 * are empty too.
	 */
	private boolean whetherAllEditTextFilled(){
		TextView nameText = mMonitorNameEditText;
		TextView passText = mMonitorPwdEditText;
		TextView uidText = mMonitorUIDEditText;
		nameText.setError(null);
		passText.setError(null);
		uidText.setError(null);
		TextView errorView = null;
		boolean result = true;
		if(StringUtil.isNullOrEmpty(mCamName)){
			errorView = nameText;
			result = false;
		}else if(StringUtil.isNullOrEmpty(mPassWord)){
			errorView = passText;
			result = false;
		}else if(StringUtil.isNullOrEmpty(mUid)){
			errorView = uidText;
			result =false;
		}
		if(errorView != null){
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
	 * The search is stopped before Free releases the SDK.
	 */
	private void uninitCloudSDK() {
		LogUtil.log("MonitorVSActivity", "NativeCaller.StopSearch");
		NativeCaller.StopSearch();
		LogUtil.log("MonitorVSActivity", "NativeCaller.Free");
		NativeCaller.Free();
	}	
	
}
