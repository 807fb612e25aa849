/*
 * Shows a no-title dialog with two wheels for picking an LED's automatic color time as whole
 * seconds (0–59) plus hundreds of milliseconds, then sends the result to the device.
 * showPickTimeDialog stores the target in the static led field and shows the fragment.
 * onCreateView seeds both wheels from WL_90_Light_Led.time and wires listeners that keep the s and
 * ms fields in step. The OK button in onViewCreated packs 1000*s+ms into a command. Whenever the
 * seconds wheel rests on 0, the millisecond list drops its "000" entry, so a finished scroll never
 * leaves a total of zero.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.controlable.WL_90_Light_Led;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.ArrayWheelAdapter;
import cc.talletro.ihome.hd.adapter.NumericWheelAdapter;
import cc.talletro.ihome.hd.view.OnWheelChangedListener;
import cc.talletro.ihome.hd.view.OnWheelScrollListener;
import cc.talletro.ihome.hd.view.WheelView;
import cc.talletro.ihome.wan.util.StringUtil;

public class SettingColorTimeFragment extends DialogFragment {

	private static final String TAG = SettingColorTimeFragment.class
			.getSimpleName();

	public interface OnIRDeviceKeyChoosedListener {
		void onIRDeviceKeyChoosed(String keyCode);
	}

	private int s;
	private int ms;
	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	private String countries[];
	/**
	 * Static so the target set by showPickTimeDialog is reachable from the OK handler. It is
	 * shared by every instance and must be set before OK is pressed.
	 */
	public static WL_90_Light_Led led;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	private ArrayWheelAdapter<String> minsAdapter;

	/**
	 * Does nothing if a dialog under the same tag is already showing. A tagged fragment whose
	 * dialog is not showing is removed in the same transaction, and then a fresh, non-cancelable
	 * instance is added to the back stack and shown.
	 */
	public static void showPickTimeDialog(FragmentManager fm,
			FragmentTransaction ft, TalletroDevice device) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			}
			ft.remove(df);
		}
		led=(WL_90_Light_Led)device;
		SettingColorTimeFragment pickKeyFragment = new SettingColorTimeFragment();
		pickKeyFragment.setCancelable(false);
		pickKeyFragment.show(ft.addToBackStack(TAG), TAG);
	}

	// Left-pads the time value with zeros to five digits
	private String add0(int time) {
		String timeStr = String.valueOf(time);
		String zeros = "00000";
		// The largest value the wheels allow, 59*1000+900 = 59900, still fits in five digits; 2300
		// becomes "02300".
		return zeros.substring(0,5-timeStr.length()) + timeStr;

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.fragment_pick_ir_key_framework,
				container, false);
		final View timeView= inflater.inflate(R.layout.time_layout,container,false);
		final WheelView hours = (WheelView) timeView.findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 59));
		hours.setLabel("s");
		// Index i holds i*100, so the wheel position equals ms/100 while this ten-entry list is in
		// place.
		countries=new String[]{"000","100","200","300","400","500","600","700","800","900"};
		final WheelView mins = (WheelView) timeView.findViewById(R.id.mins);
		minsAdapter=new ArrayWheelAdapter<String>(countries);
		mins.setAdapter(minsAdapter);
		mins.setLabel("ms");
		mins.setCyclic(true);
		// Splits the stored millisecond total: 2300 gives s = 2 and ms = 300, which selects
		// seconds item 2 and millisecond item 3.
		int time= WL_90_Light_Led.time;
		 s=time/1000;
		 ms=time-1000*s;
		hours.setCurrentItem(s);
		 mins.setCurrentItem(ms/100);
		addChangingListener(mins, "ms");
		addChangingListener(hours, "s");

		OnWheelChangedListener swheelListener = new OnWheelChangedListener() {

			// Skipped during a user scroll, because onScrollingFinished reads the final positions
			// instead; this only catches changes made outside a scroll.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					s=hours.getCurrentItem();
				}
			}
		};
		OnWheelChangedListener mswheelListener = new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					// Parses the selected label rather than using the index, since the
					// index-to-value mapping shifts by one while the nine-entry list is in use.
					ms=StringUtil.toInteger(countries[ mins.getCurrentItem()]);
				}
			}
		};
		hours.addChangingListener(swheelListener);
		mins.addChangingListener(mswheelListener);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {

				// With seconds at 0, the "000" entry is dropped and the index moves down one so
				// the same label stays selected: item 3 ("300") becomes item 2, and item 0 ("000")
				// clamps to 0, which is "100".
				if(hours.getCurrentItem()==0) {
					int item = countries.length == 10 ? Math.max(mins.getCurrentItem() - 1, 0) : mins.getCurrentItem();
					countries = new String[]{"100", "200", "300", "400", "500", "600", "700", "800", "900"};
					mins.setAdapter(new ArrayWheelAdapter<String>(countries));
					mins.setCurrentItem(item);
				}else{
					// Restores the ten-entry list, moving the index up one when coming from the
					// nine-entry list: item 2 ("300") becomes item 3.
					int item = countries.length == 9 ? mins.getCurrentItem() + 1 : mins.getCurrentItem();
					countries = new String[]{"000","100","200","300","400","500","600","700","800","900"};
					mins.setAdapter(new ArrayWheelAdapter<String>(countries));
					mins.setCurrentItem(item);
				}
				timeScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				// Reapplies the zero-second rule because the seconds wheel may have just landed on
				// 0; without it, ms could read "000" and give a zero total.
				if(hours.getCurrentItem()==0) {
					int item = countries.length == 10 ? Math.max(mins.getCurrentItem() - 1, 0) : mins.getCurrentItem();
					countries = new String[]{"100", "200", "300", "400", "500", "600", "700", "800", "900"};
					mins.setAdapter(new ArrayWheelAdapter<String>(countries));
					mins.setCurrentItem(item);
				}
				s=hours.getCurrentItem();
				ms=StringUtil.toInteger(countries[ mins.getCurrentItem()]);
				timeChanged = false;
			}
		};
		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);

		FrameLayout frameLayout = (FrameLayout) layoutView
				.findViewById(R.id.infrare_framework);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params1.gravity = Gravity.CENTER;
		frameLayout.addView(timeView, params1);
		return layoutView;

	}

	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}



	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.alertTitle))
				.setText(R.string.led_color_auto_time);
		view.findViewById(R.id.negativeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The int 3 joined with the padded string gives six characters: s = 2 and
						// ms = 300 send "302300".
						led.createControlOrSetDeviceSendData(1,3+add0(1000*s+ms),true);
						dismiss();
					}
				});
	}

}
