/*
 * Adds sign-in prompting, NFC callback routing and shake-triggered control to the event-bus
 * activity. On each resume it dismisses the sign-in dialog if a gateway is connected; otherwise it
 * posts a sign-in request, and then it starts listening for shakes. On a shake, the bindings saved
 * in T_SHAKE for the current gateway are read. Each binding either switches a scene (operateType
 * "0") or controls a device. NFC parse callbacks go to the attached NFC configuration fragment
 * while it is visible, and otherwise fall back to BaseActivity.
 */
package cc.talletro.ihome.hd.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.databases.CustomDataBaseHelper;
import cc.talletro.ihome.hd.databases.entitys.Shake;
import cc.talletro.ihome.hd.entity.ShakeEntity;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.hd.fragment.system.NFCConfigureFragment;
import cc.talletro.ihome.hd.moduls.DeviceManager;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.nfc.MifareSectorInfo;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.utils.ShakeUtil;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroupChildActivity extends EventBusActivity {

	private final MainApplication mApplication = MainApplication.getApplication();
	private final AccountManager mAccountManager = AccountManager.getAccountManger();
	/**
	 * Read from the application once, when this activity is constructed.
	 */
	private final CustomDataBaseHelper mBaseHelper = mApplication.mDataBaseHelper;
	private final OnShake mOnShake = new OnShake();

	private DeviceCache mDeviceCache;
	private NFCConfigureFragment mNFCFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDeviceCache = DeviceCache.getInstance(this);
	}

	/**
	 * Empty versions of the hooks that BaseActivity.onCreate calls; subclasses override them to
	 * build their views.
	 */
	public void initContentView() {
	}

	public void initUi() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		final View decorView = this.getWindow().getDecorView();
		if (!decorView.isFocused()) {
			decorView.requestFocus();
		}
		if (getAccountManager().isConnectedGW) {
			// if connect success, dismiss sign in dialog
			final SigninFragment fragment = (SigninFragment) getSupportFragmentManager().findFragmentByTag(
					SigninFragment.TAG);
			if (fragment != null) {
				fragment.dismiss();
			}
		} else {
			// auto show sigin dialog
			final boolean autoLogin = app.mPreference.isAutoLoginChecked(app.mPreference.getLastSigninID());
			final boolean isNormalQuit = app.mPreference.isNormalQuit();
			getEventBus().post(new SigninEvent(SigninEvent.ACTION_SIGNIN_REQUEST, autoLogin || !isNormalQuit, false));
		}
		// The listener is set before listening starts, so the first shake already reaches OnShake.
		this.mApplication.mShakeUtil.setOnShakeListener(this.mOnShake);
		this.mApplication.mShakeUtil.beginListenShake();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		// A child hands the start to its parent, which owns the task and delivers the result back
		// to the fragment.
		if (this.isChild()) {
			((FragmentActivity) this.getParent()).startActivityFromFragment(fragment, intent, requestCode);
		} else {
			super.startActivityFromFragment(fragment, intent, requestCode);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Keeps the most recently attached NFC configuration fragment for routing the parse
		// callbacks below.
		if (fragment instanceof NFCConfigureFragment) {
			mNFCFragment = (NFCConfigureFragment) fragment;
		}
	}

	private boolean ensureFragmentInstance() {
		// A fragment that is attached but not visible does not receive callbacks; BaseActivity
		// handles them instead.
		return mNFCFragment != null && mNFCFragment.isVisible();
	}

	@Override
	public void onParseStart() {
		if (ensureFragmentInstance()) {
			mNFCFragment.onParseStart();
		} else {
			super.onParseStart();
		}
	}

	@Override
	public void onParseStop(List<MifareSectorInfo> mis, boolean errorOccur) {
		if (ensureFragmentInstance()) {
			mNFCFragment.onParseStop(mis, errorOccur);
		} else {
			super.onParseStop(mis, errorOccur);
		}
	}

	@Override
	public void onParseFailed() {
		if (ensureFragmentInstance()) {
			mNFCFragment.onParseFailed();
		} else {
			super.onParseFailed();
		}
	}

	@Override
	public void onBackPressed() {
		// Back pops the fragment back stack first. With nothing to pop, the whole task (the
		// parent's, for a child) moves to the back instead of finishing.
		if (!this.getSupportFragmentManager().popBackStackImmediate()) {
			if (this.isChild()) {
				this.getParent().moveTaskToBack(true);
			} else {
				this.moveTaskToBack(true);
			}
		}
	}

	/**
	 * Any exception, including a missing current gateway, is logged, and the rows read so far are
	 * returned; with no matching rows the list is empty, never null.
	 */
	public List<ShakeEntity> getSavedShakeEntities() {
		final List<ShakeEntity> datas = new ArrayList<ShakeEntity>();
		final GatewayInfo currentInfo = this.mAccountManager.mCurrentInfo;
		Cursor cursor = null;
		try {
			cursor = mBaseHelper.getReadableDatabase().query("T_SHAKE", Shake.PROJECTION,
					"T_SHAKE_GW_ID=?", new String[] { currentInfo.getGwID() }, null, null, null);
			while (cursor.moveToNext()) {
				final ShakeEntity shake = new ShakeEntity(cursor);
				datas.add(shake);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return datas;
	}

	public void sendSceneCmd(SceneInfo scene) {
		// This changes the scene object passed in; onShake passes a clone so the entry in the
		// scene map is left as it was.
		scene.setStatus("2");
		SceneManager.switchSceneInfo(this, scene, true);
	}

	public void sendDeviceCmd(ShakeEntity shake) {
		final TalletroDevice device = mDeviceCache.getDeviceByID(this, shake.gwID, shake.operateID);
		// Devices that are unknown to the cache or offline are skipped.
		if (device != null && device.isDeviceOnLine()) {
			if (DeviceUtil.isDeviceConfigable(device)) {
				final Configureable configureable = (Configureable) device;
				// Configurable devices get a raw control message only for configure types 0 and 1;
				// other types are ignored.
				if (configureable.getConfigureType() == 0
						|| 1 == configureable.getConfigureType()) {
					SendMessage.sendControlDevMsg(this.mApplication, shake.gwID, shake.operateID, shake.ep, shake.epType,
							shake.epData, false, null);
				}
			} else {
				DeviceManager.controlDevice(this, device, shake.ep, shake.epType, shake.epData);
			}
		}
	}

	class OnShake implements ShakeUtil.OnShakeListener {
		@Override
		public void onShake() {
			final List<ShakeEntity> entities = getSavedShakeEntities();
			if (!entities.isEmpty() && mAccountManager.isConnectedGW) {
				for (int i = 0, size = entities.size(); i < size; i++) {
					final ShakeEntity shake = entities.get(i);
					if ("0".equals(shake.operateType)) {
						// The scene map key is the gateway ID followed by the operate ID, e.g.
						// "A1" and "7" give "A17".
						final SceneInfo scene = mApplication.sceneInfoMap.get(new StringBuilder().append(shake.gwID)
								.append(shake.operateID).toString());
						if (scene != null) {
							final SceneInfo newScene = scene.clone();
							sendSceneCmd(newScene);
						}
					} else {
						sendDeviceCmd(shake);
					}
				}
			}
		}
	}

}
