/*
 * Shows the details fragment for the device named by the gateway-ID and device-ID extras. It also
 * maps the hardware volume keys to volume changes on the "E4" devices of the current gateway.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.controlable.WL_E4_MusicBox;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.hd.fragment.device.DeviceDetailsFragment;
import cc.talletro.ihome.hd.tools.AccountManager;

import java.util.Collection;

/**
 * Activity Contents:<br>
 * 1.create/attach DeviceDetailsFragment <br>
 * 
 * Contact Fragments:DeviceDetailsFragment <br>
 * 
 */
public class DeviceDetailsActivity extends NestGatewayActivity {
	/**
	 * Intent extra keys callers must set to pick the device to show.
	 */
	public static final String EXTRA_DEV_ID = "extra_dev_ID";
	public static final String EXTRA_DEV_GW_ID = "extra_dev_gwID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Only on first creation; after recreation the fragment manager restores the fragment, and
		// adding it again would duplicate it.
		if (savedInstanceState == null) {
			DeviceCache deviceCache = DeviceCache.getInstance(this);
			String gwid = getIntent().getStringExtra(EXTRA_DEV_GW_ID);
			String devid = getIntent().getStringExtra(EXTRA_DEV_ID);
			DeviceDetailsFragment fragment = new DeviceDetailsFragment();
			fragment.attachTalletroDevice(deviceCache.getDeviceByID(this, gwid, devid));
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment, DeviceDetailsFragment.class.getName()).commit();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Every "E4" device of the current gateway is cast to WL_E4_MusicBox; returning true
			// consumes the key so the system volume is not changed.
			Collection<TalletroDevice> wls = DeviceCache.getInstance(this).getDeviceByType(
					AccountManager.getAccountManger().mCurrentInfo.getGwID(), "E4");
			for (TalletroDevice dv : wls) {
				((WL_E4_MusicBox) dv).upVolume();
			}

			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:

			Collection<TalletroDevice> volumes = DeviceCache.getInstance(this).getDeviceByType(
					AccountManager.getAccountManger().mCurrentInfo.getGwID(), "E4");
			for (TalletroDevice dv : volumes) {
				((WL_E4_MusicBox) dv).downVolume();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

}
