/*
 * Gives every measuring device a default detail view of one picture and one text line, and routes
 * the properties' data text to parseSensorData. refreshDevice does nothing here, so a subclass can
 * call super first and then read its own data. The view callbacks run in order: onCreateView
 * inflates, onViewCreated finds the two views, and initViewStatus fills them.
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
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;

/**
 * Base of the measuring devices: what they show is {@link #parseSensorData(boolean)}.
 */
public abstract class SensorableDeviceImpl extends AbstractDevice implements Sensorable {

	public SensorableDeviceImpl(Context context, String type) {
		super(context, type);
	}

	/**
	 * @param simple
	 *            the value alone (lists), else with its label (details)
	 */
	public abstract CharSequence parseSensorData(boolean simple);

	@Override
	public void refreshDevice() {
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new SimplePropeties() {
			@Override
			public CharSequence parseDataWithProtocol(boolean simple) {
				return parseSensorData(simple);
			}
		};
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new SimpleViewResource() {
			private ImageView mIconView;
			private TextView mDataView;

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return inflater.inflate(R.layout.device_ems, container, false);
			}

			@Override
			public void onViewCreated(View view, Bundle savedInstanceState) {
				mIconView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
				mDataView = (TextView) view.findViewById(R.id.dev_state_textview_0);
			}

			@Override
			public void initViewStatus() {
				Drawable[] pictures = getStateBigPictureArray();
				// A null picture array falls back to the small icon; a non-null array must hold at
				// least one picture, as only the first is shown.
				mIconView.setImageDrawable(pictures == null ? getStateSmallIcon() : pictures[0]);
				// The detail view always asks for the labelled form.
				mDataView.setText(parseSensorData(false));
			}
		};
	}
}
