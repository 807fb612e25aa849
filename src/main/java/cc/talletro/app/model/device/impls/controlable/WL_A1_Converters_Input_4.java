/*
 * Models a four-channel A1 device whose endpoints "14" to "17" are read from the device's endpoint
 * map. The device view shows a name, switch, alarm and lock icon for each endpoint, toggles an
 * endpoint's status on tap, and sends a combined control string through NetSDK. epStatusMap and
 * epSwitchMap keep the last alarm-type and switch-type data per endpoint, so a refresh carrying
 * other data keeps the earlier icon. initViewStatus sets the isAlarm flags that isAlarming reads,
 * then fires DataChangeListener. The settings dialog registers that listener on the static device
 * reference set by showSettingDialog, and its OK button sends one five-character string built from
 * its four toggles.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Tags the class with the security category and device type "A1"; the same "A1" string is the key
 * into RES_STATE_ALARM_BIG and the type argument of every NetSDK call below.
 */
@DeviceClassify(category = Category.C_SECURITY, devTypes = {"A1"})
public class WL_A1_Converters_Input_4 extends AbstractDevice implements
		Alarmable, Alarmable.AlarmableResource {

	// Holds the three big alarm drawables under "A1". getAlarmBigDrawableArray returns this array,
	// and animationAlarm hands it to createAnimationFrame to build the blinking alarm icon. The
	// map is static, so every instance shares the same array object.
	static final Map<String, int[]> RES_STATE_ALARM_BIG = new HashMap<String, int[]>();
	static {
		RES_STATE_ALARM_BIG.put(
				"A1",
				new int[] { R.drawable.device_pir_sensor_normal_big,
						R.drawable.device_four_convert_alarm_slight,
						R.drawable.device_four_convert_alarm_deep });
	}

	private String name;
	private String epnum;
	private String callback;

	public WL_A1_Converters_Input_4(Context context, String devtype) {
		super(context, devtype);
	}

	// Single-callback hook used by the settings dialog; only one listener is held, so each set
	// replaces the previous one, and null turns notification off.
	public interface DataChangeListener {
		public void dataChanged(String ep, String epData);
	}

	private DataChangeListener dataChangeListener;
	
	public DataChangeListener getDataChangeListener() {
		return dataChangeListener;
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	// Passes the endpoint and data of mCurrentEpInfo, a field from AbstractDevice, to the
	// listener. It does nothing when no listener is set. initViewStatus calls it last, after the
	// icons and alarm flags are updated.
	public void fireDataChangedListener() {
		if (dataChangeListener != null) {
			dataChangeListener.dataChanged(mCurrentEpInfo.getEp(), mCurrentEpInfo.getEpData());
		}
	}

	// Gives the small state icon a fixed drawable, UNKNOW, whatever the endpoint data is.
	private class PropertiesProxy extends SimplePropeties {
		public Drawable getStateSmallIcon() {
			return getDrawable(UNKNOW);
		}
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new PropertiesProxy();
	}

	private static final int UNKNOW = R.drawable.device_four_convert;

	// Builds the device panel. Fields suffixed 1 to 4 belong to endpoints "14" to "17" in that
	// order: name, row layout, alarm, lock and switch icons. onViewCreated binds the views and
	// requests state, initViewStatus repaints them from the endpoint map, and onClick toggles one
	// endpoint's status.
	private class ViewResourceProxy extends SimpleViewResource implements View.OnClickListener {
		private ImageView alarm1;
		private ImageView lock1;
		private ImageView switch1;
		private TextView name1;
		private RelativeLayout RL1;

		private ImageView alarm2;
		private ImageView lock2;
		private ImageView switch2;
		private TextView name2;
		private RelativeLayout RL2;

		private ImageView alarm3;
		private ImageView lock3;
		private ImageView switch3;
		private TextView name3;
		private RelativeLayout RL3;

		private ImageView alarm4;
		private ImageView lock4;
		private ImageView switch4;
		private TextView name4;
		private RelativeLayout RL4;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle saveState) {
			// attachToRoot is false, so the inflated view is returned unattached for the caller to
			// add to the container.
			return inflater.inflate(R.layout.device_four_convert, container,
					false);
		}

		@Override
		public void onViewCreated(View view, Bundle saveState) {
			super.onViewCreated(view, saveState);
			
			// All four endpoints must be present in the map; a missing key gives null here and a
			// NullPointerException at the getEpData calls below.
			Map<String, DeviceEPInfo> map = getDeviceInfo().getDeviceEPInfoMap();
			DeviceEPInfo ep14 = map.get("14");
			DeviceEPInfo ep15 = map.get("15");
			DeviceEPInfo ep16 = map.get("16");
			DeviceEPInfo ep17 = map.get("17");

			name1 = (TextView) view.findViewById(R.id.device_four_convert_name_1);
			name2 = (TextView) view.findViewById(R.id.device_four_convert_name_2);
			name3 = (TextView) view.findViewById(R.id.device_four_convert_name_3);
			name4 = (TextView) view.findViewById(R.id.device_four_convert_name_4);

			RL1 = (RelativeLayout) view.findViewById(R.id.device_four_convert_1);
			RL2 = (RelativeLayout) view.findViewById(R.id.device_four_convert_2);
			RL3 = (RelativeLayout) view.findViewById(R.id.device_four_convert_3);
			RL4 = (RelativeLayout) view.findViewById(R.id.device_four_convert_4);

			alarm1 = (ImageView) view.findViewById(R.id.device_four_convert_alarm_1);
			alarm2 = (ImageView) view.findViewById(R.id.device_four_convert_alarm_2);
			alarm3 = (ImageView) view.findViewById(R.id.device_four_convert_alarm_3);
			alarm4 = (ImageView) view.findViewById(R.id.device_four_convert_alarm_4);
            
			switch1 = (ImageView) view.findViewById(R.id.device_four_convert_switch_1);
			switch2 = (ImageView) view.findViewById(R.id.device_four_convert_switch_2);
			switch3 = (ImageView) view.findViewById(R.id.device_four_convert_switch_3);
			switch4 = (ImageView) view.findViewById(R.id.device_four_convert_switch_4);
			
			lock1 = (ImageView) view.findViewById(R.id.device_four_convert_lock1);
			lock2 = (ImageView) view.findViewById(R.id.device_four_convert_lock2);
			lock3 = (ImageView) view.findViewById(R.id.device_four_convert_lock3);
			lock4 = (ImageView) view.findViewById(R.id.device_four_convert_lock4);

			// One listener serves all four rows; onClick tells them apart by comparing the clicked
			// view with RL1 to RL4 by identity.
			RL1.setOnClickListener(this);
			RL2.setOnClickListener(this);
			RL3.setOnClickListener(this);
			RL4.setOnClickListener(this);
			
			final String epData14 = ep14.getEpData();
			final String epData15 = ep15.getEpData();
			final String epData16 = ep16.getEpData();
			final String epData17 = ep17.getEpData();
			// Only the two alarm-type values are stored, so epStatusMap holds the last alarm value
			// seen per endpoint, and initViewStatus can still use it when the current data is of
			// another kind.
			if (epData14.equals("0301") || epData14.equals("0300")) {
				epStatusMap.put(KEY_ALARM_EP_DATA14, ep14.getEpData());
			}
			if (epData15.equals("0301") || epData15.equals("0300")) {
				epStatusMap.put(KEY_ALARM_EP_DATA15, ep15.getEpData());
			}
			if (epData16.equals("0301") || epData16.equals("0300")) {
				epStatusMap.put(KEY_ALARM_EP_DATA16, ep16.getEpData());
			}
			if (epData17.equals("0301") || epData17.equals("0300")) {
				epStatusMap.put(KEY_ALARM_EP_DATA17, ep17.getEpData());
			}
			
			// all four endpoints report a switch state: send them combined, otherwise query ("2")
			if ((epData14.equals("0200") || epData14.equals("0201"))
					&& (epData15.equals("0200") || epData15.equals("0201"))
					&& (epData16.equals("0200") || epData16.equals("0201"))
					&& (epData17.equals("0200") || epData17.equals("0201"))
					&& ep14.getEpData().length() == 4 && ep15.getEpData().length() == 4
					&& ep16.getEpData().length() == 4 && ep17.getEpData().length() == 4) {
				// Sends "1" followed by the last character of each endpoint's data, in order 14 to
				// 17. Example: data "0201", "0200", "0201", "0200" gives "1" + '1' + '0' + '1' +
				// '0' = "11010". The OK button in DeviceConverterInput4Fragment sends the same
				// format.
				NetSDK.sendControlDevMsg(gwID, devID, "14", "A1", "1" + ep14.getEpData().charAt(3) + ep15.getEpData().charAt(3) + ep16.getEpData().charAt(3) + ep17.getEpData().charAt(3));
			} else {
				// Any endpoint outside the four switch values, for example one holding "0301",
				// sends "2" instead of the combined string.
				NetSDK.sendControlDevMsg(gwID, devID, "14", "A1", "2");
			}

		}
		
		@Override
		public void initViewStatus() {
			super.initViewStatus();
			Map<String, DeviceEPInfo> map = getDeviceInfo().getDeviceEPInfoMap();
			DeviceEPInfo ep14 = map.get("14");
			DeviceEPInfo ep15 = map.get("15");
			DeviceEPInfo ep16 = map.get("16");
			DeviceEPInfo ep17 = map.get("17");
			String nameEp14 = ep14.getEpName();
			String nameEp15 = ep15.getEpName();
			String nameEp16 = ep16.getEpName();
			String nameEp17 = ep17.getEpName();
			// An empty or null endpoint name falls back to "key1" to "key4", as the rename screen names them.
			if (nameEp14 == null || nameEp14.equals("")) {
				nameEp14 = "key1";
			}
			if (nameEp15 == null || nameEp15.equals("")) {
				nameEp15 = "key2";
			}
			if (nameEp16 == null || nameEp16.equals("")) {
				nameEp16 = "key3";
			}
			if (nameEp17 == null || nameEp17.equals("")) {
				nameEp17 = "key4";
			}
			name1.setText(nameEp14);
			name2.setText(nameEp15);
			name3.setText(nameEp16);
			name4.setText(nameEp17);

			// Any of the four switch-type values is remembered in epSwitchMap. The icon is then
			// chosen from the remembered value, not the current data: "0101" or "0201" shows open,
			// anything else shows closed. If the endpoint has never held a switch value, the
			// lookup is null and the closed icon is used.
			if (ep14.getEpData().equals("0101") || ep14.getEpData().equals("0100") || ep14.getEpData().equals("0201") || ep14.getEpData().equals("0200")) {
				epSwitchMap.put(KEY_SWITCH_EP_DATA14, ep14.getEpData());
			}
			// When the current data is, for example, "0301", the map still holds the previous
			// switch value, so the switch icon does not change on alarm reports.
			String switchEpData14 = epSwitchMap.get(KEY_SWITCH_EP_DATA14);
			if ((switchEpData14 != null && switchEpData14.equals("0101")) || (switchEpData14 != null && switchEpData14.equals("0201"))) {
				switch1.setImageResource(R.drawable.device_four_convert_status_open);
			} else {
				switch1.setImageResource(R.drawable.device_four_convert_status_close);
			}

			// Same remember-then-draw rule as endpoint "14", for endpoint "15" and switch2.
			if (ep15.getEpData().equals("0101") || ep15.getEpData().equals("0100") || ep15.getEpData().equals("0201") || ep15.getEpData().equals("0200")) {
				epSwitchMap.put(KEY_SWITCH_EP_DATA15, ep15.getEpData());
			}
			String switchEpData15 = epSwitchMap.get(KEY_SWITCH_EP_DATA15);
			if ((switchEpData15 != null && switchEpData15.equals("0101")) || (switchEpData15 != null && switchEpData15.equals("0201"))) {
				switch2.setImageResource(R.drawable.device_four_convert_status_open);
			} else {
				switch2.setImageResource(R.drawable.device_four_convert_status_close);
			}

			// Same rule for endpoint "16" and switch3.
			if (ep16.getEpData().equals("0101") || ep16.getEpData().equals("0100") || ep16.getEpData().equals("0201") || ep16.getEpData().equals("0200")) {
				epSwitchMap.put(KEY_SWITCH_EP_DATA16, ep16.getEpData());
			}
			String switchEpData16 = epSwitchMap.get(KEY_SWITCH_EP_DATA16);
			if ((switchEpData16 != null && switchEpData16.equals("0101")) || (switchEpData16 != null && switchEpData16.equals("0201"))) {
				switch3.setImageResource(R.drawable.device_four_convert_status_open);
			} else {
				switch3.setImageResource(R.drawable.device_four_convert_status_close);
			}

			// Same rule for endpoint "17" and switch4.
			if (ep17.getEpData().equals("0101") || ep17.getEpData().equals("0100") || ep17.getEpData().equals("0201") || ep17.getEpData().equals("0200")) {
				epSwitchMap.put(KEY_SWITCH_EP_DATA17, ep17.getEpData());
			}
			String switchEpData17 = epSwitchMap.get(KEY_SWITCH_EP_DATA17);
			if ((switchEpData17 != null && switchEpData17.equals("0101")) || (switchEpData17 != null && switchEpData17.equals("0201"))) {
				switch4.setImageResource(R.drawable.device_four_convert_status_open);
			} else {
				switch4.setImageResource(R.drawable.device_four_convert_status_close);
			}

			// The alarm icon depends on both the status and the remembered alarm value. Status "1"
			// with stored "0300" shows the normal icon. Status "1" with anything else, including
			// no stored value, shows the blinking alarm and sets isAlarm14. Example: status "1",
			// data "0201", nothing stored, so the animation starts. Any other status shows the
			// normal icon and clears the flag.
			if (ep14.getEpData().equals("0301") || ep14.getEpData().equals("0300")) {
				epStatusMap.put(KEY_ALARM_EP_DATA14, ep14.getEpData());
			}
			if (ep14.getEpStatus().equals("1")) {
				String alarmEpData = epStatusMap.get(KEY_ALARM_EP_DATA14);
				if (alarmEpData != null && alarmEpData.equals("0300")) {
					alarm1.setImageResource(R.drawable.device_four_convert_normal);
					isAlarm14 = false;
				} else {
					// Each refresh builds a fresh AnimationDrawable and starts it after assigning
					// it. Setting a static image on a later refresh replaces the animation.
					AnimationDrawable animationDrawable = animationAlarm(true);
					alarm1.setImageDrawable(animationDrawable);
					animationDrawable.start();
					isAlarm14 = true;
				}
			} else {
				alarm1.setImageResource(R.drawable.device_four_convert_normal);
				isAlarm14 = false;
			}

			// Same alarm rule as endpoint "14", for endpoint "15", alarm2 and isAlarm15.
			if (ep15.getEpData().equals("0301") || ep15.getEpData().equals("0300")) {
				epStatusMap.put(KEY_ALARM_EP_DATA15, ep15.getEpData());
			}
			if (ep15.getEpStatus().equals("1")) {
				String alarmEpData = epStatusMap.get(KEY_ALARM_EP_DATA15);
				if (alarmEpData != null && alarmEpData.equals("0300")) {
					alarm2.setImageResource(R.drawable.device_four_convert_normal);
					isAlarm15 = false;
				} else {
					AnimationDrawable animationDrawable = animationAlarm(true);
					alarm2.setImageDrawable(animationDrawable);
					animationDrawable.start();
					isAlarm15 = true;
				}
			} else {
				alarm2.setImageResource(R.drawable.device_four_convert_normal);
				isAlarm15 = false;
			}

			// Same alarm rule for endpoint "16", alarm3 and isAlarm16.
			if (ep16.getEpData().equals("0301") || ep16.getEpData().equals("0300")) {
				epStatusMap.put(KEY_ALARM_EP_DATA16, ep16.getEpData());
			}
			if (ep16.getEpStatus().equals("1")) {
				String alarmEpData = epStatusMap.get(KEY_ALARM_EP_DATA16);
				if (alarmEpData != null && alarmEpData.equals("0300")) {
					alarm3.setImageResource(R.drawable.device_four_convert_normal);
					isAlarm16 = false;
				} else {
					AnimationDrawable animationDrawable = animationAlarm(true);
					alarm3.setImageDrawable(animationDrawable);
					animationDrawable.start();
					isAlarm16 = true;
				}
			} else {
				alarm3.setImageResource(R.drawable.device_four_convert_normal);
				isAlarm16 = false;
			}

			// Same alarm rule for endpoint "17", alarm4 and isAlarm17.
			if (ep17.getEpData().equals("0301") || ep17.getEpData().equals("0300")) {
				epStatusMap.put(KEY_ALARM_EP_DATA17, ep17.getEpData());
			}
			if (ep17.getEpStatus().equals("1")) {
				String alarmEpData = epStatusMap.get(KEY_ALARM_EP_DATA17);
				if (alarmEpData != null && alarmEpData.equals("0300")) {
					alarm4.setImageResource(R.drawable.device_four_convert_normal);
					isAlarm17 = false;
				} else {
					AnimationDrawable animationDrawable = animationAlarm(true);
					alarm4.setImageDrawable(animationDrawable);
					animationDrawable.start();
					isAlarm17 = true;
				}
			} else {
				alarm4.setImageResource(R.drawable.device_four_convert_normal);
				isAlarm17 = false;
			}

			// Status "0" shows the disabled picture; any other status, including values other than
			// "1", shows the normal picture.
			if (ep14.getEpStatus().equals("0")) {
				lock1.setImageResource(R.drawable.device_status_disable_picture);
			} else {
				lock1.setImageResource(R.drawable.device_status_normal);
			}

			if (ep15.getEpStatus().equals("0")) {
				lock2.setImageResource(R.drawable.device_status_disable_picture);
			} else {
				lock2.setImageResource(R.drawable.device_status_normal);
			}

			if (ep16.getEpStatus().equals("0")) {
				lock3.setImageResource(R.drawable.device_status_disable_picture);
			} else {
				lock3.setImageResource(R.drawable.device_status_normal);
			}

			if (ep17.getEpStatus().equals("0")) {
				lock4.setImageResource(R.drawable.device_status_disable_picture);
			} else {
				lock4.setImageResource(R.drawable.device_status_normal);
			}
			
			// Firing last means a listener that rereads the endpoint map, as the settings dialog
			// does, runs after this repaint is complete.
			fireDataChangedListener();
		}

		@Override
		public void onClick(View v) {
			Map<String, DeviceEPInfo> map = getDeviceInfo().getDeviceEPInfoMap();
			if (v == RL1) {
				// Each branch reads only its own endpoint, so a tap on one row needs only that
				// endpoint to be present in the map.
				DeviceEPInfo ep14 = map.get("14");
				if (ep14.getEpStatus().equals("0")) {
					String data = "1";
					NetSDK.sendSetDevMsg(gwID, "0", devID, "14", null, null, null, null, "A1", null, data);
				} else if (ep14.getEpStatus().equals("1")) {
					String data = "0";
					NetSDK.sendSetDevMsg(gwID, "0", devID, "14", null, null, null, null, "A1", null, data);
				}
			} else if (v == RL2) {
				DeviceEPInfo ep15 = map.get("15");
				if (ep15.getEpStatus().equals("0")) {
					String data = "1";
					NetSDK.sendSetDevMsg(gwID, "0", devID, "15", null, null, null, null, "A1", null, data);
				} else if (ep15.getEpStatus().equals("1")) {
					String data = "0";
					NetSDK.sendSetDevMsg(gwID, "0", devID, "15", null, null, null, null, "A1", null, data);
				}
			} else if (v == RL3) {
				DeviceEPInfo ep16 = map.get("16");
				if (ep16.getEpStatus().equals("0")) {
					String data = "1";
					NetSDK.sendSetDevMsg(gwID, "0", devID, "16", null, null, null, null, "A1", null, data);
				} else if (ep16.getEpStatus().equals("1")) {
					String data = "0";
					NetSDK.sendSetDevMsg(gwID, "0", devID, "16", null, null, null, null, "A1", null, data);
				}
			} else if (v == RL4) {
				DeviceEPInfo ep17 = map.get("17");
				if (ep17.getEpStatus().equals("0")) {
					String data = "1";
					NetSDK.sendSetDevMsg(gwID, "0", devID, "17", null, null, null, null, "A1", null, data);
				} else if (ep17.getEpStatus().equals("1")) {
					String data = "0";
					NetSDK.sendSetDevMsg(gwID, "0", devID, "17", null, null, null, null, "A1", null, data);
				}
			}
		}
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new ViewResourceProxy();
	}

	// Returns the shared static array itself, so a caller that changes its elements changes the
	// alarm frames for every instance.
	@Override
	public int[] getAlarmBigDrawableArray() {
		return RES_STATE_ALARM_BIG.get("A1");
	}

	@Override
	public void refreshDevice() {
	}

	// Non-cancelable dialog for setting all four channels at once. It shows the endpoint names and
	// one toggle per channel, follows device reports through DataChangeListener, and on OK sends
	// one combined command for endpoint "14" before dismissing.
	public static class DeviceConverterInput4Fragment extends DialogFragment {
		private static final String TAG = DeviceConverterInput4Fragment.class
				.getSimpleName();
		/**
		 * Static device reference written by showSettingDialog and read in onViewCreated,
		 * onDetach, switchButtonShow and the OK handler. It is shared by all instances and must be
		 * set before the fragment's view is created.
		 */
		public static WL_A1_Converters_Input_4 converters_input4;
		private TextView convertername1, convertername2, convertername3,
				convertername4;
		private Button mButtonCancel;
		private Button mButtonOK;
		private TalletroDevice mDevice;
		ImageView switchButton1, switchButton2, switchButton3, switchButton4;
		ImageView statesButton1, statesButton2, statesButton3, statesButton4;
		/**
		 * Desired on/off state of each channel in the dialog. Each starts false, flips on a toggle
		 * tap, and is overwritten by refreshEP14Data to refreshEP17Data when the device reports
		 * "0201" or "0200".
		 */
		Boolean isconverter1setOpen = false, isconverter2setOpen = false,
				isconverter3setOpen = false, isconverter4setOpen = false;
		private DataChangeListener listener;
		private Boolean switchbuttonok = false, switchbuttonok14 = false,
				switchbuttonok15 = false, switchbuttonok16 = false,
				switchbuttonok17 = false;

		/**
		 * When a fragment with TAG is already showing, it returns before replacing the static
		 * device reference. A hidden one is removed in the same transaction. The new fragment is
		 * added to the back stack and made non-cancelable, so only Cancel or OK close it.
		 */
		public static void showSettingDialog(FragmentManager fm,
				FragmentTransaction ft, TalletroDevice device) {
			DeviceConverterInput4Fragment dmbFragment;

			DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);

			if (df != null) {
				if (df.getDialog().isShowing()) {
					return;
				} else {
					ft.remove(df);
				}
			}
			converters_input4 = (WL_A1_Converters_Input_4) device;

			dmbFragment = new DeviceConverterInput4Fragment();
			dmbFragment.setCancelable(false);
			dmbFragment.show(ft.addToBackStack(TAG), TAG);
		}

		/**
		 * The style must be set before the dialog is created, and onAttach runs before that, so
		 * the dialog has no title bar.
		 */
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		}

		/**
		 * Clearing the listener stops the device from calling back into this detached fragment and
		 * its views.
		 */
		@Override
		public void onDetach() {
			super.onDetach();
			converters_input4.setDataChangeListener(null);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with a null root; the dialog supplies the window.
			View view = inflater.inflate(
					R.layout.device_converters_input4_setting_fragment, null);
			return view;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			convertername1 = (TextView) view
					.findViewById(R.id.device_converter_input4_name1);
			convertername2 = (TextView) view
					.findViewById(R.id.device_converter_input4_name2);
			convertername3 = (TextView) view
					.findViewById(R.id.device_converter_input4_name3);
			convertername4 = (TextView) view
					.findViewById(R.id.device_converter_input4_name4);
			switchButton1 = (ImageView) view
					.findViewById(R.id.device_converter_input4_switch_button_1);
			switchButton2 = (ImageView) view
					.findViewById(R.id.device_converter_input4_switch_button_2);
			switchButton3 = (ImageView) view
					.findViewById(R.id.device_converter_input4_switch_button_3);
			switchButton4 = (ImageView) view
					.findViewById(R.id.device_converter_input4_switch_button_4);
			statesButton1 = (ImageView) view
					.findViewById(R.id.device_converter_input4_states_button_1);
			statesButton2 = (ImageView) view
					.findViewById(R.id.device_converter_input4_states_button_2);
			statesButton3 = (ImageView) view
					.findViewById(R.id.device_converter_input4_states_button_3);
			statesButton4 = (ImageView) view
					.findViewById(R.id.device_converter_input4_states_button_4);

			// Names are shown as stored, without the "key1" to "key4" fallback that initViewStatus
			// uses.
			Map<String, DeviceEPInfo> map = converters_input4.getDeviceInfo()
					.getDeviceEPInfoMap();
			DeviceEPInfo ep14 = map.get("14");
			DeviceEPInfo ep15 = map.get("15");
			DeviceEPInfo ep16 = map.get("16");
			DeviceEPInfo ep17 = map.get("17");
			convertername1.setText(ep14.getEpName());
			convertername2.setText(ep15.getEpName());
			convertername3.setText(ep16.getEpName());
			convertername4.setText(ep17.getEpName());

			// The listener ignores its arguments and rereads all four endpoints through
			// switchButtonShow.
			listener = new DataChangeListener() {
				@Override
				public void dataChanged(String ep, String epData) {
					switchButtonShow(ep);
				}
			};

			// The listener is registered before the "2" request below, so a refresh triggered by
			// the reply can reach this dialog.
			converters_input4.setDataChangeListener(listener);

			NetSDK.sendControlDevMsg(converters_input4.gwID,
					converters_input4.devID, "14", "A1", "2");

			// Toggle taps change only the local flag and both icons; nothing is sent until OK is
			// pressed.
			switchButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isconverter1setOpen) {
						switchButton1
								.setImageResource(R.drawable.device_four_convert_status_close_set_button);
						statesButton1
								.setImageResource(R.drawable.device_four_convert_status_close_set);
						isconverter1setOpen = false;
					} else if (!isconverter1setOpen) {
						switchButton1
								.setImageResource(R.drawable.device_four_convert_status_open_set_button);
						statesButton1
								.setImageResource(R.drawable.device_four_convert_status_open_set);
						isconverter1setOpen = true;
					}
				}
			});

			switchButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isconverter2setOpen) {
						switchButton2
								.setImageResource(R.drawable.device_four_convert_status_close_set_button);
						statesButton2
								.setImageResource(R.drawable.device_four_convert_status_close_set);
						isconverter2setOpen = false;
					} else if (!isconverter2setOpen) {
						switchButton2
								.setImageResource(R.drawable.device_four_convert_status_open_set_button);
						statesButton2
								.setImageResource(R.drawable.device_four_convert_status_open_set);
						isconverter2setOpen = true;
					}
				}
			});

			switchButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isconverter3setOpen) {
						switchButton3
								.setImageResource(R.drawable.device_four_convert_status_close_set_button);
						statesButton3
								.setImageResource(R.drawable.device_four_convert_status_close_set);
						isconverter3setOpen = false;
					} else if (!isconverter3setOpen) {
						switchButton3
								.setImageResource(R.drawable.device_four_convert_status_open_set_button);
						statesButton3
								.setImageResource(R.drawable.device_four_convert_status_open_set);
						isconverter3setOpen = true;
					}
				}
			});

			switchButton4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isconverter4setOpen) {
						switchButton4
								.setImageResource(R.drawable.device_four_convert_status_close_set_button);
						statesButton4
								.setImageResource(R.drawable.device_four_convert_status_close_set);
						isconverter4setOpen = false;
					} else if (!isconverter4setOpen) {
						switchButton4
								.setImageResource(R.drawable.device_four_convert_status_open_set_button);
						statesButton4
								.setImageResource(R.drawable.device_four_convert_status_open_set);
						isconverter4setOpen = true;
					}
				}

			});

			mButtonCancel = (Button) view
					.findViewById(R.id.device_musicbox_negative_Button);
			mButtonCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});

			mButtonOK = (Button) view
					.findViewById(R.id.device_musicbox_positive_Button);
			mButtonOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Each flag becomes one digit after the leading "1". Example: channels on,
					// off, off, on give "1" + "1" + "0" + "0" + "1" = "11001", sent to endpoint
					// "14" in the same format that ViewResourceProxy.onViewCreated sends.
					String sendString1 = "0", sendString2 = "0", sendString3 = "0", sendString4 = "0";
					if (isconverter1setOpen) {
						sendString1 = "1";
					} else {
						sendString1 = "0";
					}
					if (isconverter2setOpen) {
						sendString2 = "1";
					} else {
						sendString2 = "0";
					}
					if (isconverter3setOpen) {
						sendString3 = "1";
					} else {
						sendString3 = "0";
					}
					if (isconverter4setOpen) {
						sendString4 = "1";
					} else {
						sendString4 = "0";
					}

					NetSDK.sendControlDevMsg(converters_input4.gwID,
							converters_input4.devID, "14", "A1",
							"1" + sendString1 + sendString2 + sendString3
									+ sendString4);
					// Dismissing detaches the fragment, and onDetach then clears the device
					// listener.
					dismiss();
				}
			});

		}

		/**
		 * The ep argument is unused; every call refreshes all four channels from the current
		 * endpoint map.
		 */
		final void switchButtonShow(String ep) {
			Map<String, DeviceEPInfo> map = converters_input4.getDeviceInfo()
					.getDeviceEPInfoMap();
			DeviceEPInfo epInfo14 = map.get("14");
			DeviceEPInfo epInfo15 = map.get("15");
			DeviceEPInfo epInfo16 = map.get("16");
			DeviceEPInfo epInfo17 = map.get("17");
			refreshEP14Data(epInfo14);
			refreshEP15Data(epInfo15);
			refreshEP16Data(epInfo16);
			refreshEP17Data(epInfo17);
		}

		/**
		 * Only "0201" (open) and "0200" (closed) change the toggle. Other data leaves it as it is.
		 * A matching report overwrites any toggle the user has changed but not yet confirmed with
		 * OK.
		 */
		private void refreshEP14Data(DeviceEPInfo ep14) {
			if (ep14.getEpData().equals("0201")) {
				switchButton1
						.setImageResource(R.drawable.device_four_convert_status_open_set_button);
				statesButton1
						.setImageResource(R.drawable.device_four_convert_status_open_set);
				isconverter1setOpen = true;
			} else if (ep14.getEpData().equals("0200")) {
				switchButton1
						.setImageResource(R.drawable.device_four_convert_status_close_set_button);
				statesButton1
						.setImageResource(R.drawable.device_four_convert_status_close_set);
				isconverter1setOpen = false;
			}
		}

		/**
		 * Same rule as refreshEP14Data, for endpoint "15" and the second toggle.
		 */
		private void refreshEP15Data(DeviceEPInfo ep15) {
			if (ep15.getEpData().equals("0201")) {
				switchButton2
						.setImageResource(R.drawable.device_four_convert_status_open_set_button);
				statesButton2
						.setImageResource(R.drawable.device_four_convert_status_open_set);
				isconverter2setOpen = true;
			} else if (ep15.getEpData().equals("0200")) {
				switchButton2
						.setImageResource(R.drawable.device_four_convert_status_close_set_button);
				statesButton2
						.setImageResource(R.drawable.device_four_convert_status_close_set);
				isconverter2setOpen = false;
			}
		}

		/**
		 * Same rule for endpoint "16" and the third toggle.
		 */
		private void refreshEP16Data(DeviceEPInfo ep16) {
			if (ep16.getEpData().equals("0201")) {
				switchButton3
						.setImageResource(R.drawable.device_four_convert_status_open_set_button);
				statesButton3
						.setImageResource(R.drawable.device_four_convert_status_open_set);
				isconverter3setOpen = true;
			} else if (ep16.getEpData().equals("0200")) {
				switchButton3
						.setImageResource(R.drawable.device_four_convert_status_close_set_button);
				statesButton3
						.setImageResource(R.drawable.device_four_convert_status_close_set);
				isconverter3setOpen = false;
			}
		}

		/**
		 * Same rule for endpoint "17" and the fourth toggle.
		 */
		private void refreshEP17Data(DeviceEPInfo ep17) {
			if (ep17.getEpData().equals("0201")) {
				switchButton4
						.setImageResource(R.drawable.device_four_convert_status_open_set_button);
				statesButton4
						.setImageResource(R.drawable.device_four_convert_status_open_set);
				isconverter4setOpen = true;
			} else if (ep17.getEpData().equals("0200")) {
				switchButton4
						.setImageResource(R.drawable.device_four_convert_status_close_set_button);
				statesButton4
						.setImageResource(R.drawable.device_four_convert_status_close_set);
				isconverter4setOpen = false;
			}
		}

	}

	// Returns null; this device has no alarm protocol string.
	@Override
	public String getAlarmProtocol() {
		return null;
	}

	// Returns null; this device has no normal protocol string.
	@Override
	public String getNormalProtocol() {
		return null;
	}

	// Per-endpoint alarm flags, written only by initViewStatus and combined by isAlarming. They
	// stay false until the panel has been painted once.
	private boolean isAlarm14 = false;
	private boolean isAlarm15 = false;
	private boolean isAlarm16 = false;
	private boolean isAlarm17 = false;

	private boolean isSwich14 = false;
	private boolean isSwich15 = false;
	private boolean isSwich16 = false;
	private boolean isSwich17 = false;

	// Per-instance memory of the last alarm-type and last switch-type data for each endpoint,
	// filled by onViewCreated and initViewStatus and read back when choosing icons.
	private Map<String, String> epStatusMap = new HashMap<String, String>();
	private Map<String, String> epSwitchMap = new HashMap<String, String>();

	// Keys into epStatusMap, one per endpoint "14" to "17".
	public static final String KEY_ALARM_EP_DATA14 = "key_alarm_ep_data14";
	public static final String KEY_ALARM_EP_DATA15 = "key_alarm_ep_data15";
	public static final String KEY_ALARM_EP_DATA16 = "key_alarm_ep_data16";
	public static final String KEY_ALARM_EP_DATA17 = "key_alarm_ep_data17";

	// Keys into epSwitchMap, one per endpoint "14" to "17".
	public static final String KEY_SWITCH_EP_DATA14 = "key_switch_ep_data14";
	public static final String KEY_SWITCH_EP_DATA15 = "key_switch_ep_data15";
	public static final String KEY_SWITCH_EP_DATA16 = "key_switch_ep_data16";
	public static final String KEY_SWITCH_EP_DATA17 = "key_switch_ep_data17";

	@Override
	public boolean isAlarming() {
		if (isAlarm14 || isAlarm15 || isAlarm16 || isAlarm17) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isNormal() {
		return false;
	}

	@Override
	public AnimationDrawable animationAlarm(boolean skipFirst) {
		int[] animationArr = getAlarmBigDrawableArray();
		return createAnimationFrame(animationArr, skipFirst);
	}
}
