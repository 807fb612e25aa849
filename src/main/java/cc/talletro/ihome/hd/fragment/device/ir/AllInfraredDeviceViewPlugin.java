/*
 * Device view plugin that inflates a frame layout and fills it with AllInfraredDeviceFragment in
 * plain control mode (edit flag false). onAttachView must run before onViewCreated, because the
 * fragment transaction uses the activity stored there.
 */
package cc.talletro.ihome.hd.fragment.device.ir;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.plugins.IViewResourcePlugin;
import cc.talletro.ihome.hd.R;

/**
 * 全局红外设备ViewPlugin
 */
public class AllInfraredDeviceViewPlugin extends IViewResourcePlugin {
	/**
	 * The context cast in onAttachView; a context that is not a FragmentActivity throws
	 * ClassCastException.
	 */
	protected FragmentActivity mActivity;

	public AllInfraredDeviceViewPlugin(TalletroDevice mDevice) {
		super(mDevice);
	}

	@Override
	public void onAttachView(Context context) {
		this.mActivity = (FragmentActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_all_infrare_device_framework, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Fragment fragment = AllInfraredDeviceFragment.newInstance(getDevice(), false);
		// Uses replace, so running this again swaps the frame's fragment instead of stacking a
		// second one.
		mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.infrare_framework, fragment).commit();
	}

	@Override
	public void initViewStatus() {

	}

}
