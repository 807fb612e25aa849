/*
 * Lets the user set a WL_48_Sphy device's clock and its sampling interval from one custom dialog.
 * showSeetingSphyDialog attaches the device to a retained instance, and onCreateDialog builds the
 * dialog around createView. createView seeds a date picker, a 24-hour time picker and a seek bar
 * from the current time and the device's stored interval. The picker and seek bar listeners record
 * new values and raise flags. The OK handler sends a clock message and an interval message through
 * NetSDK only when the device is online and at least one flag is set.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.sensorable.WL_48_Sphy;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;
import com.ixlerio.customview.ui.CustomToast;

import java.util.Calendar;

public class SettingSphyFragment extends DialogFragment{
	
	
	private static final String TAG = SettingSphyFragment.class.getSimpleName();
	
	private WL_48_Sphy mDeviceSphy;
	
	private DatePicker datePicker;
	private TimePicker timePicker;
	private TextView intervalTimeTV;
	private SeekBar intervalTimeSeekBar;
	
	private String systemTime;
	private String intervalTime;
	

	private boolean settingSysTime = false;
	private boolean settinIntervalTime = false;
	
	/**
	 * Seeded from the calendar in createView; mMonth is zero-based, as both Calendar and
	 * DatePicker report it.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour =0;
	private int mMinute = 0;
	private int mSecond = 0;

	/**
	 * Returns if a dialog under this tag is already showing; otherwise it removes any stale tagged
	 * fragment before showing a new, non-cancelable one on the back stack.
	 */
	public static void showSeetingSphyDialog(FragmentManager fm, FragmentTransaction ft,TalletroDevice device) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if(df!=null){
			if(df.getDialog().isShowing()){
				return ;
			}
			ft.remove(df);
		}
		SettingSphyFragment sphyFragment = new SettingSphyFragment();
		// The device is stored on the new instance rather than in arguments; the instance is
		// retained so the device survives configuration changes.
		sphyFragment.mDeviceSphy = (WL_48_Sphy ) device;
		sphyFragment.setRetainInstance(true);
		sphyFragment.setCancelable(false);
		sphyFragment.show(ft.addToBackStack(TAG),TAG);
	}
	
	
	private String transformToStr(int value){
		// Pads single digits to two characters (7 becomes "07"); values of 100 or more come out
		// three digits long.
		return value<10? "0"+value:value+"";
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setContentView(createView());
		builder.setTitle(getResources().getString(R.string.modul_sys));
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An offline device gets a toast and nothing is sent, but the dialog still
						// closes below.
						if (!mDeviceSphy.isDeviceOnLine()) {
							CustomToast.showToast(getActivity(), getActivity()
									.getString(R.string.device_offline),
									Toast.LENGTH_SHORT, false);
						}else{
							// Either change sends both messages, so changing only the interval
							// also resends the clock.
							if(settingSysTime || settinIntervalTime){
								
								// Keeps the last two digits of the four-digit year, so the message
								// is "1" followed by yy, MM, dd, HH, mm, ss; month index 8 becomes
								// "09" after the +1.
								String year = new StringBuilder(mYear+"").substring(2);
								String systemTime = "1"+ year+transformToStr(mMonth + 1)+transformToStr(mDay)+
										 transformToStr(mHour)+transformToStr(mMinute)+transformToStr(mSecond);
								// 传递系统时间
								NetSDK.sendControlDevMsg(mDeviceSphy.getDeviceGwID(), 
										mDeviceSphy.getDeviceID(), 
										mDeviceSphy.getDeviceInfo().getDevEPInfo().getEp(), 
										mDeviceSphy.getDeviceInfo().getDevEPInfo().getEpType(),
										systemTime);
								// 传递采样间隔时间
								NetSDK.sendControlDevMsg(mDeviceSphy.getDeviceGwID(), 
										mDeviceSphy.getDeviceID(), 
										mDeviceSphy.getDeviceInfo().getDevEPInfo().getEp(), 
										mDeviceSphy.getDeviceInfo().getDevEPInfo().getEpType(),
										"2"+transformToStr(intervalTimeSeekBar.getProgress()));
							}
						}
						dialog.dismiss();
					}
				});
		
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create(true, false);
	}
	
	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			// Clearing the dismiss message keeps the retained dialog from being dismissed when its
			// view is torn down on a configuration change.
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
	
	public View createView(){
		View view =LayoutInflater.from(getActivity()).inflate(R.layout.fragment_setting_sphy, null);
		datePicker = (DatePicker) view.findViewById(R.id.sphyDate);
		timePicker = (TimePicker) view.findViewById(R.id.sphyTime);
		datePicker.setCalendarViewShown(false);
		timePicker.setIs24HourView(true);
		Calendar calendar = Calendar.getInstance();
		mYear  = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour =calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		// Seconds come only from this reading because no picker changes them, so the seconds sent
		// are those at view creation.
		mSecond = calendar.get(Calendar.SECOND);
		
		// The listener is passed to init, so setting the initial date does not raise
		// settingSysTime; only a user change does.
		datePicker.init(mYear, mMonth, mDay, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				settingSysTime = true;
				mYear  = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
			}
		});
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				settingSysTime = true;
				mHour = hourOfDay;
				mMinute = minute;
			}
		});
		
	    // A negative parsed interval is shown and applied as 0.
	    int intervalTm =  StringUtil.toInteger(mDeviceSphy.getIntervalTime());
	    if(intervalTm<0){
	    	intervalTm = 0;
	    }
		intervalTimeTV = (TextView) view.findViewById(R.id.sphy_interval_time_tv);
		intervalTimeTV.setText(intervalTm+"s");
		
		intervalTimeSeekBar = (SeekBar) view.findViewById(R.id.sphy_interval_time);
		// Set before the listener is attached, so seeding the progress does not mark the interval
		// as changed.
		intervalTimeSeekBar.setProgress(intervalTm);
		intervalTimeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The OK handler sends this progress as "2" plus padded digits; for
						// example, 5 gives "205".
						settinIntervalTime = true;
						intervalTimeTV.setText(progress + "s");
					}
				});
		return view;
	}
	
}
