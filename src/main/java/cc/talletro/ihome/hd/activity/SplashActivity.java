/*
 * Shows a splash layout and picks the next screen. When the shared account manager already reports
 * a gateway connection it opens the home screen at once. Otherwise it starts a new-version update
 * check and, 100 ms later, a LAN search loader. The update listener's start, fail and no-update
 * callbacks post a 2.5 s jump, which opens the guide screen on first launch or after a
 * version-code increase and the home screen otherwise. onDestroy cancels the check and drops a
 * pending jump.
 */
package cc.talletro.ihome.hd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.loader.LANSearchCallBackBackground;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.Preference;
import cc.talletro.ihome.hd.tools.UpdateManger;
import cc.talletro.ihome.hd.utils.VersionUtil;

import com.ixlerio.customview.loader.SearchLoaderManager;

public class SplashActivity extends FragmentActivity {
	/**
	 * Static, so one handler is shared by every instance of this activity; each instance must
	 * remove its own pending runnables from it when destroyed.
	 */
	private static final Handler mHandler = new Handler();
	private final MainApplication mApplication = MainApplication.getApplication();
	private final AccountManager mAccountManger = AccountManager.getAccountManger();
	private Preference mPreference;
	private UpdateManger mUpdateManger;
	private JumpRunnable mJumpRunnable;
	private LanSearchRunnable mLanSearchRunnable;
	private boolean isFirstIn = false;
	/**
	 * Decided once in onCreate and read later by JumpRunnable when the delayed jump fires.
	 */
	private boolean startGuideUI = false;
	private LANSearchCallBackBackground mSearchCallBackBackground;
	private SearchLoaderManager mSearchLoaderManager;

	private final UpdateManger.OnUpdateListener mOnUpdateListener = new UpdateManger.OnUpdateListener() {
		@Override
		public void onUpdateStart(int key) {
			if (UpdateManger.OnUpdateListener.TYPE_NEW_VERSION == key)
				startJump();
		}

		@Override
		public void onUpdateFail(int key) {
			if (UpdateManger.OnUpdateListener.TYPE_NEW_VERSION == key)
				startJump();
		}

		@Override
		public void onUpdateComplete(int key) {
		}

		@Override
		public void onNoUpdate(int key) {
			if (UpdateManger.OnUpdateListener.TYPE_NEW_VERSION == key)
				startJump();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreference = mApplication.mPreference;
		setContentView(R.layout.activity_splash);

		int version = mPreference.getAppVersion();
		int currentVersion = VersionUtil.getVersionCode(this);
		isFirstIn = mPreference.isFirstIn();
		// For example, a stored version of 3 with a current code of 4 sends the user to the guide;
		// equal codes go to the home screen unless the first-in flag is set.
		if (isFirstIn || currentVersion > version) {
			startGuideUI = true;
		}
		initUi();
	}

	public void initUi() {
		// The connected branch never creates the update manager or the jump runnable, which is why
		// onDestroy null-checks both.
		if (mAccountManger.isConnectedGW) {
			Intent intent = new Intent(this, MainHomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			checkForNewVersion();
			searchLanGateWay();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mApplication.initNotification(getIntent());
		mApplication.mCurrentActivity = this;
	}

	private void checkForNewVersion() {
		// Created before checkUpdate so that startJump has a runnable to post whenever the
		// listener fires.
		mJumpRunnable = new JumpRunnable();
		mUpdateManger = new UpdateManger(this, mOnUpdateListener);
		mUpdateManger.checkUpdate(UpdateManger.OnUpdateListener.TYPE_NEW_VERSION);
	}

	private void searchLanGateWay() {
		mSearchLoaderManager = SearchLoaderManager.getInstance();
		mSearchCallBackBackground = new LANSearchCallBackBackground(this);
		mLanSearchRunnable = new LanSearchRunnable();
		mHandler.postDelayed(mLanSearchRunnable, 100);
	}

	private void startJump() {
		// Every listener callback that passes TYPE_NEW_VERSION (start, fail, no update) posts a
		// jump; onUpdateComplete never does.
		mHandler.postDelayed(mJumpRunnable, 2500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUpdateManger != null)
			mUpdateManger.cancelUpdate(UpdateManger.OnUpdateListener.TYPE_NEW_VERSION);
		if (mJumpRunnable != null)
			mHandler.removeCallbacks(mJumpRunnable);
	}

	class LanSearchRunnable implements Runnable {
		@Override
		public void run() {
			// 10002 is the loader id passed to the shared search loader manager, with the
			// background callback created in searchLanGateWay.
			mSearchLoaderManager.startLoader(SplashActivity.this, 10002,
					mSearchCallBackBackground);
		}
	}

	private class JumpRunnable implements Runnable {
		@Override
		public void run() {
			Intent intent;
			if (startGuideUI) {
				intent = new Intent(SplashActivity.this, GuideActivity.class);
			} else {
				intent = new Intent(SplashActivity.this, MainHomeActivity.class);
			}
			startActivity(intent);
			finish();
		}
	}
}
