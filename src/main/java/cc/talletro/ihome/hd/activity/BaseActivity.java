/*
 * Base activity that applies the saved theme, fixes orientation from the dual-panel resource flag,
 * registers itself with the application and runs the init hooks in a fixed order. It tracks
 * whether the task is really leaving the foreground. Navigation and finish clear moveTaskToBack,
 * and onResume sets it again. onStop sends the background broadcast only while the flag is still
 * set, so opening another screen of the app is not reported as leaving. JumpTo calls made from a
 * child activity go to its parent, and finished NFC sector parses go to MifareSectorParse when a
 * gateway is connected.
 */
package cc.talletro.ihome.hd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.interfaces.IActivityAction;
import cc.talletro.ihome.hd.nfc.MifareSectorInfo;
import cc.talletro.ihome.hd.nfc.MifareSectorParse;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.AccountMenu;
import cc.talletro.ihome.hd.tools.ActionBarCompat;
import cc.talletro.ihome.hd.utils.LogUtil;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.ixlerio.customview.ui.ScreenSize;

import java.util.List;

public abstract class BaseActivity extends SherlockFragmentActivity implements IActivityAction, MifareSectorParse.OnMifareSectorParseListener {
	/**
	 * Shared by every instance; sent when a top-level activity of the app resumes or when the task
	 * leaves the foreground.
	 */
	protected static final Intent mForegroundIntent = new Intent("cc.talletro.ihome.hd.ACTION_FOREGROUND");
	protected static final Intent mBackgroundIntent = new Intent("cc.talletro.ihome.hd.ACTION_BACKGROUND");

	public MainApplication app;
	/**
	 * Cleared just before this activity starts another activity or finishes, and set back to true
	 * in onResume; onStop reads it to tell a real leave from in-app navigation.
	 */
	protected boolean moveTaskToBack = true;

	private ActionBarCompat mActionBarCompat;
	private AccountMenu mRecordsMenu;
	private final AccountManager mAccountManager = AccountManager.getAccountManger();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (MainApplication) getApplication();
		final String theme = app.mPreference.getThemeID();
		// The theme is set before super.onCreate so the window and views are built with it.
		setTheme(app.mSkinUtil.convertPref2ThemeId(theme));
		super.onCreate(savedInstanceState);
		final boolean usePanel = getResources().getBoolean(R.bool.use_dual_panel);
		setRequestedOrientation(usePanel ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		// Paired with removeActivity in onDestroy, so the application's list holds only live
		// activities.
		app.pushActivity(this);
		ScreenSize.getScreenSize(this);
		// initUtil must run here in onCreate, because onResume calls onActivityResumed on the menu
		// it creates.
		this.initContentView();
		this.initUtil();
		this.initUi();
	}

	private void initUtil() {
		this.mRecordsMenu = new AccountMenu(this, null);
		this.mAccountManager.attachAccountMenu(this.mRecordsMenu);
	}

	public AccountMenu getAccountMenu() {
		return this.mRecordsMenu;
	}

	public AccountManager getAccountManager() {
		return this.mAccountManager;
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.mCurrentActivity = this;
		// Only top-level activities report foreground state; a child hosted inside a parent
		// activity leaves that to the parent.
		if (!this.isChild()) {
			app.isTaskRunBack = false;
			moveTaskToBack = true;
			this.sendBroadcast(mForegroundIntent);
		}
		this.mRecordsMenu.onActivityResumed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!this.isChild()) {
			// Example: pressing Home leaves the flag true, so the background broadcast is sent and
			// isTaskRunBack becomes true; after JumpTo or finish it is false and nothing is sent.
			if (moveTaskToBack) {
				this.sendBroadcast(mBackgroundIntent);
				app.isTaskRunBack = true;

			}
			LogUtil.logWarn("BaseActivity#onStop.init" + this.toString() + "---moveTaskToBack::" + moveTaskToBack
					+ "--app.isTaskRunBack::" + app.isTaskRunBack);
		}
	}

	@Override
	protected void onDestroy() {
		app.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean hasSpeechCtrl() {
		return false;
	}

	@Override
	public void JumpTo(Class<? extends Activity> clazz) {
		this.JumpTo(clazz, null);
	}

	@Override
	public void JumpTo(Class<? extends Activity> clazz, Bundle data) {
		// A child forwards to its parent, so the parent clears its own flag and starts the
		// activity.
		if (this.isChild()) {
			((BaseActivity) this.getParent()).JumpTo(clazz, data);
		} else {
			moveTaskToBack = false;
			Intent intent = new Intent(this, clazz);
			if (data != null) {
				intent.putExtras(data);
			}
			startActivity(intent);
		}
	}

	@Override
	public void JumpTo(String clzName) {
		this.JumpTo(clzName, null);
	}

	@Override
	public void JumpTo(String clzName, Bundle data) {
		if (this.isChild()) {
			((BaseActivity) this.getParent()).JumpTo(clzName, data);
		} else {
			moveTaskToBack = false;
			// The class name string is used as the intent action, not as a component.
			Intent intent = new Intent(clzName);
			if (data != null) {
				intent.putExtras(data);
			}
			startActivity(intent);

		}
	}

	@Override
	public void JumpForResult(Class<? extends Activity> clazz, int requestCode, Bundle data) {
		moveTaskToBack = false;
		Intent intent = new Intent(this, clazz);
		if (data != null) {
			intent.putExtras(data);
		}
		this.startActivityForResult(intent, requestCode);
	}

	public final void JumpForFragmentResult(Fragment fragment, Class<? extends Activity> clazz, int requestCode,
			Bundle data) {
		moveTaskToBack = false;
		Intent intent = new Intent(this, clazz);
		if (data != null) {
			intent.putExtras(data);
		}
		// Starting through the fragment routes the result back to that fragment's
		// onActivityResult.
		this.startActivityFromFragment(fragment, intent, requestCode);
	}

	@Override
	public void onChangeTheme(int resID) {
		if (!this.isChild()) {
			this.setTheme(resID);
			// finish clears moveTaskToBack, so the restart is not reported as going to the
			// background; the same class is reopened with the same extras so the new theme takes
			// effect.
			this.finish();
			this.JumpTo(this.getClass(), getIntent().getExtras());
		}
	}

	public ActionBarCompat getCompatActionBar() {
		if (this.mActionBarCompat == null) {
			// Created lazily on first use and reused afterwards.
			this.mActionBarCompat = new ActionBarCompat(this, this.getSupportActionBar());
		}
		return this.mActionBarCompat;
	}

	@Override
	public void finish() {
		moveTaskToBack = false;
		super.finish();
	}

	@Override
	public void onParseStart() {
	}

	@Override
	public void onParseStop(List<MifareSectorInfo> mis, boolean errorOccur) {
		// Only parses that finished without error, while a gateway is connected, are passed on.
		if (!errorOccur && this.getAccountManager().isConnectedGW) {
			MifareSectorParse.parse(this.app, this, mis);
		}
	}

	@Override
	public void onParseFailed() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean result;
		switch (item.getItemId()) {
		// The action bar home icon behaves like the Back key.
		case android.R.id.home:
			this.onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
