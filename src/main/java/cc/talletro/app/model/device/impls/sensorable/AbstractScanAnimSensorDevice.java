/*
 * Turns a sensor's state flag into the picture and rotation shown on its detail view.
 * getScanAnimationInfo maps checkDataRatioFlag to one of three picture resources and a speed, and
 * both proxies read that same info: the properties proxy for the big picture, the view proxy for
 * the image and the rotation. Subclasses supply the normal picture and the three text lines, and
 * override the flag and the medium and alarm pictures when their data has such levels. The view
 * proxy's callbacks must run in order: onCreateView, onViewCreated, initViewStatus, and
 * onDetachView last.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.view.AnimationUtil;

/**
 * A sensor shown as a picture under a turning scan, in the colour of its
 * {@link #checkDataRatioFlag()} (normal, mid, alarm), with three lines of text below.
 */
public abstract class AbstractScanAnimSensorDevice extends SensorableDeviceImpl implements Scanable {

	public AbstractScanAnimSensorDevice(Context context, String type) {
		super(context, type);
	}

	public abstract int getScanStateNormalRes();

	public int getScanStateMediumRes() {
		// Unless overridden, mid and alarm reuse the normal picture, so the only visible change
		// between flags is the speed.
		return getScanStateNormalRes();
	}

	public int getScanStateAlarmRes() {
		return getScanStateNormalRes();
	}

	public abstract void onInitViewState(TextView tv1, TextView tv2, TextView tv3);

	public Drawable getSensorStateSmallIcon() {
		return getDefaultStateSmallIcon();
	}

	@Override
	public int checkDataRatioFlag() {
		// Always normal here, so a subclass that does not override this only ever shows the normal
		// picture.
		return FLAG_RATIO_NORMAL;
	}

	@Override
	public void refreshDevice() {
		super.refreshDevice();
	}

	/** The picture of the current flag; the scan turns faster the worse the flag. */
	@Override
	public ScanAnimationInfo getScanAnimationInfo() {
		ScanAnimationInfo info = new ScanAnimationInfo();
		int flag = checkDataRatioFlag();
		// Any flag other than alarm or mid, including one this code does not know, falls to the
		// normal picture.
		int res = flag == FLAG_RATIO_ALARM ? getScanStateAlarmRes() : flag == FLAG_RATIO_MID ? getScanStateMediumRes() : getScanStateNormalRes();
		info.sensorStateDrawable = getDrawable(res);
		// The speed is the flag's numeric value plus one; for a flag value of 2 it is 3, and
		// initViewStatus then asks for a 1080-degree rotation.
		info.scanSpeed = 1 + flag;
		return info;
	}

	@Override
	protected IProperties createPropertiesProxy() {
		// Replaces the parent's properties proxy entirely, so the data parsing the parent's proxy
		// did has to be repeated here.
		return new SimplePropeties() {
			@Override
			public Drawable getStateSmallIcon() {
				return getSensorStateSmallIcon();
			}

			@Override
			public Drawable[] getStateBigPictureArray() {
				return new Drawable[] { getScanAnimationInfo().sensorStateDrawable };
			}

			@Override
			public CharSequence parseDataWithProtocol(boolean simple) {
				return parseSensorData(simple);
			}
		};
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new SimpleViewResource() {
			private ImageView mPictureView;
			private ImageView mScanView;
			private TextView mTextView0, mTextView1, mTextView2;

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return inflater.inflate(R.layout.device_scan_sensor, container, false);
			}

			@Override
			public void onViewCreated(View view, Bundle savedInstanceState) {
				mPictureView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
				mScanView = (ImageView) view.findViewById(R.id.dev_state_imageview_1);
				mTextView0 = (TextView) view.findViewById(R.id.dev_state_textview_0);
				mTextView1 = (TextView) view.findViewById(R.id.dev_state_textview_1);
				mTextView2 = (TextView) view.findViewById(R.id.dev_state_textview_2);
			}

			@Override
			public void initViewStatus() {
				// The views stay null until onViewCreated has run, so this must be called after
				// it.
				ScanAnimationInfo info = getScanAnimationInfo();
				mPictureView.setImageDrawable(info.sensorStateDrawable);
				mScanView.startAnimation(AnimationUtil.getRotateAnimation(360 * info.scanSpeed));
				onInitViewState(mTextView0, mTextView1, mTextView2);
			}

			@Override
			public void onDetachView() {
				mScanView.clearAnimation();
			}
		};
	}
}
