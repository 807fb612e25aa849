/*
 * Turns the epData of a type-47 human traffic sensor into an in, out or busy state, with an
 * unknown state as the fallback, and shows that state as icons, colored text and a detail view.
 * The state checks compare epData as a whole value against three fixed state values. The
 * properties proxy picks icons and colored text from those checks. The view proxy fills an image
 * and a text view. The text in human_state is shared by both proxies and is set in two ways:
 * refreshDevice parses it from the hex code in the data, and initViewStatus sets it from the
 * whole-value checks.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.impls.controlable.OnOFFState;
import cc.talletro.app.model.device.impls.controlable.Stopable;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.SpannableUtil;
import cc.talletro.ihome.wan.util.StringUtil;

/**
 * Registers this class for device type "47" under the environment category through DeviceClassify.
 */
@DeviceClassify(category = Category.C_ENVIRONMENT, devTypes = {"47"})
public class WL_47_Human_Traffic extends SensorableDeviceImpl implements
        OnOFFState, Stopable {

    // Small icons for the in, out, busy and unknown states, chosen in getStateSmallIcon.
    private static final int SMALL_OPEN_D = R.drawable.device_human_traffic_in;
    private static final int SMALL_CLOSE_D = R.drawable.device_human_traffic_out;
    private static final int SMALL_STOP_D = R.drawable.device_human_traffic_busy;
    private static final int SMALL_N_A_D = R.drawable.device_human_traffic_n_a;

    // Big variants of the same four states, used for the state picture and the detail view's
    // image.
    private static final int BIG_OPEN_D = R.drawable.device_human_traffic_in_big;
    private static final int BIG_CLOSE_D = R.drawable.device_human_traffic_out_big;
    private static final int BIG_STOP_D = R.drawable.device_human_traffic_busy_big;
    private static final int BIG_N_A_D = R.drawable.device_human_traffic_n_a_big;

    private static final String DATA_STATE_PREFIX = "01";
    private static final String DATA_STATE_IN_01 = "01";
    private static final String DATA_STATE_OUT_02 = "02";
    private static final String DATA_STATE_BUSY_03 = "03";

    // Each state value is built once from the shared "01" prefix and its own code; isSameAs
    // compares epData against the whole value.
    private static final String DATA_STATE_IN = createCompoundCmd(DATA_STATE_PREFIX, DATA_STATE_IN_01);
    private static final String DATA_STATE_OUT = createCompoundCmd(DATA_STATE_PREFIX, DATA_STATE_OUT_02);
    private static final String DATA_STATE_BUSY = createCompoundCmd(DATA_STATE_PREFIX, DATA_STATE_BUSY_03);

    // Starts as the exception text and keeps it until refreshDevice or initViewStatus matches a
    // known state.
    private String human_state = getString(R.string.device_exception);

    public WL_47_Human_Traffic(Context context, String gwID) {
        super(context, gwID);
    }

    @Override
    public CharSequence parseSensorData(boolean simpleShow) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Ignores simpleShow and returns whatever text the last refresh or view init stored.
        builder.append(human_state);
        return builder;
    }

    @Override
    public void refreshDevice() {
        // The superclass runs first so that epData holds the new report before it is parsed.
        super.refreshDevice();
        disassembleCompoundCmd(this, epData);
    }

    @Override
    public boolean isStoped() {
        // Busy counts as stopped, because the stop protocol and the stop command are the same
        // value.
        return isSameAs(getStopProtocol(), epData);
    }

    @Override
    public String getStopSendCmd() {
        return DATA_STATE_BUSY;
    }

    @Override
    public String getStopProtocol() {
        return getStopSendCmd();
    }

    @Override
    public boolean isOpened() {
        return isSameAs(getOpenProtocol(), epData);
    }

    @Override
    public boolean isClosed() {
        return isSameAs(getCloseProtocol(), epData);
    }

    @Override
    public String getOpenProtocol() {
        return DATA_STATE_IN;
    }

    @Override
    public String getCloseProtocol() {
        return DATA_STATE_OUT;
    }

    @Override
    protected IProperties createPropertiesProxy() {
        return new PropertiesProxy();
    }

    @Override
    protected IViewResource createViewResourceProxy() {
        return new ViewResourceProxy();
    }

    private class PropertiesProxy extends AbstractDevice.SimplePropeties {
        @Override
        public Drawable getStateSmallIcon() {
            // Busy is checked first, then in, then out; any other epData, including empty data,
            // gets the unknown icon.
            return isStoped() ? getDrawable(SMALL_STOP_D) : isOpened() ? getDrawable(SMALL_OPEN_D) : isClosed() ? getDrawable(SMALL_CLOSE_D) : getDrawable(SMALL_N_A_D);
        }

        @Override
        public Drawable[] getStateBigPictureArray() {
            return new Drawable[]{isStoped() ? getDrawable(BIG_STOP_D) : isOpened() ? getDrawable(BIG_OPEN_D) : isClosed() ? getDrawable(BIG_CLOSE_D) : getDrawable(BIG_N_A_D)};
        }

        @Override
        public CharSequence parseDataWithProtocol(boolean simpleShow) {
            // These defaults stay when no state matches, so unknown data shows a literal N/A in
            // orange.
            String data = "N/A";
            int colorId = R.color.orange;
            if (isStoped()) {
                data = getString(R.string.device_state_busy);
                colorId = R.color.red_orange;
            } else if (isOpened()) {
                data = getString(R.string.device_state_in);
                colorId = R.color.green;
            } else if (isClosed()) {
                data = getString(R.string.device_state_out);
                colorId = R.color.orange;
            }
            return SpannableUtil.makeSpannable(data, new ForegroundColorSpan(getColor(colorId)));
        }
    }

    private class ViewResourceProxy extends AbstractDevice.SimpleViewResource {
        /**
         * Both views are assigned in onViewCreated, and initViewStatus dereferences them, so it
         * must run after onViewCreated.
         */
        private ImageView mBottomView;
        private TextView mView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // The view is inflated without being attached to the container; the superclass's
            // return value is discarded.
            return inflater.inflate(R.layout.device_ems, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mBottomView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
            mView = (TextView) view.findViewById(R.id.dev_state_textview_0);
        }

        @Override
        public void initViewStatus() {
            super.initViewStatus();
            // Matches epData as a whole value, independently of the hex parse in refreshDevice,
            // and falls back to the exception text when nothing matches.
            human_state = isStoped() ? getString(R.string.device_state_busy) : isOpened() ? getString(R.string.device_state_in) : isClosed() ? getString(R.string.device_state_out) : getString(R.string.device_exception);
            // The picture array has exactly one element, so index 0 is the current state's big
            // icon.
            mBottomView.setImageDrawable(WL_47_Human_Traffic.this.getStateBigPictureArray()[0]);
            mView.setText(human_state);
        }
    }

    // Reads the hex state value from the data starting at offset 2 and updates the state text
    private void disassembleCompoundCmd(WL_47_Human_Traffic device, String cmdC) {
        // Data that is null, empty or shorter than four characters returns early and leaves the
        // previous text in place.
        if (StringUtil.isNullOrEmpty(cmdC) || cmdC.length() < 4) return;
        int dataState = StringUtil.toInteger(device.substring(cmdC, 2), 16);
        // For example, an extracted part of "02" parses to 2 and selects the out text; any value
        // other than 1, 2 or 3 leaves human_state unchanged.
        switch (dataState) {
            case 0x03:
                device.human_state = getString(R.string.device_state_busy);
                break;
            case 0x01:
                device.human_state = getString(R.string.device_state_in);
                break;
            case 0x02:
                device.human_state = getString(R.string.device_state_out);
                break;
        }
    }

}
