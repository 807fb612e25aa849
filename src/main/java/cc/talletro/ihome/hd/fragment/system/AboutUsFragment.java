/*
 * Displays a single centred text with the app name and, below it, the version label followed by
 * the installed version name.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.utils.VersionUtil;

/**
 * Shows the application's name and version.
 */
public class AboutUsFragment extends TalletroFragment {

	/**
	 * Describes this screen as a settings entry: its class name, an info icon and the about title.
	 */
	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment fragment) {
		return new MoreSettingModulEntity(AboutUsFragment.class.getName(), context,
				android.R.drawable.ic_menu_info_details, R.string.more_about_us);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		// Gives text such as the app name, a line break, then the version label, a space and the
		// version name.
		view.setText(getString(R.string.app_name) + "\n" + getString(R.string.more_present_version) + " "
				+ VersionUtil.getVersionName(getActivity()));
		return view;
	}
}
