/*
 * Models the security sensors listed in the annotation as devices that can alarm and can be armed
 * or disarmed, all driven by two status strings: epStatus holds the defense state ("1" set, "0"
 * unset) and epData the alarm state ("1" alarm, "0" or absent normal). The state tests feed the
 * properties proxy, which picks a small icon, a pair of big pictures and a colored status text.
 * They also feed the view proxy, which shows that picture pair and sends a defense command when
 * the cover image is tapped. Static maps keyed by device type supply the drawables, and subclasses
 * reuse the same state logic with their own view proxy.
 */
package cc.talletro.app.model.device.impls.alarmable;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.Logging;
import cc.talletro.app.model.device.utils.SpannableUtil;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Besides the types listed here, the drawable maps also hold entries for 05 and 06, which the
 * subclasses serve, and for 43 and A4.
 */
@DeviceClassify(category = Category.C_SECURITY, devTypes = {"02","03","04","07","08","09","A5","B0"})
public class WL_02_09_Security extends AlarmableDeviceImpl implements Defenseable {

    public WL_02_09_Security(Context context, String ID) {
        super(context, ID);
    }

    @Override
    public boolean isDefenseSetup() {
        // Set only when epStatus equals "1"; any status other than "0" and "1" leaves both defense
        // tests false.
        return isSameAs("1", epStatus);
    }

    @Override
    public boolean isDefenseUnSetup() {
        return isSameAs("0", epStatus);
    }

    @Override
    public String getDefenseSetupCmd() {
        return "1";
    }

    @Override
    public String getDefenseUnSetupCmd() {
        return "0";
    }

    @Override
    public String getDefenseSetupProtocol() {
        // The protocol and the send command share one value, so the armed state and the command
        // that reaches it are both "1", and disarmed is "0" for both.
        return getDefenseSetupCmd();
    }

    @Override
    public String getDefenseUnSetupProtocol() {
        return getDefenseUnSetupCmd();
    }

    @Override
    public String setDefenseState(String unSetUpProtocol) {
        // When isNull holds for the argument, the result flips the current state: epStatus "1"
        // gives "0", "0" gives "1", and any other status falls to "1", the setup command; a given
        // command is returned unchanged.
        if (isNull(unSetUpProtocol)) {
            if (isDefenseSetup()) {
                return "0";
            } else if (isDefenseUnSetup()) {
                return "1";
            } else {
                return "1";
            }
        }
        return unSetUpProtocol;
    }

    @Override
    public boolean isAlarming() {
        // Needs all three: data present, status not 0, and data equal to 1. Example: epStatus "1"
        // with epData "1" is alarming, while epStatus "0" with epData "1" is not, so a disarmed
        // sensor never counts as alarming.
        return !isNull(epData) && StringUtil.toInteger(epStatus) != 0 && StringUtil.toInteger(epData) == 1;
    }

    @Override
    public boolean isNormal() {
        // Normal when data is absent or 0; data such as "2" is neither normal nor alarming, which
        // parseDataWithProtocol shows as the exception text.
        return isNull(epData) || StringUtil.toInteger(epData) == 0;
    }

    @Override
    public String getAlarmProtocol() {
        return "1";
    }

    @Override
    public String getNormalProtocol() {
        return "0";
    }

    @Override
    public int[] getAlarmBigDrawableArray() {
        // Keyed by epType, while the small icons use type; callers index the result directly, so
        // epType must be a key of the map.
        return RES_STATE_ALARM_BIG.get(epType);
    }


    ///////////////////////////////////////////////////////////////////////////
    //////// implements DeviceImpl
    ///////////////////////////////////////////////////////////////////////////

    static final Map<String, int[]> RES_STATE_ALARM_BIG = new HashMap<String, int[]>();
    // Each big array holds at index 0 the still picture read by getStateBigPictureArray, followed
    // by two further images. Each small array holds the alarm icon at index 0 and the disarmed
    // icon at index 1, matching how getStateSmallIcon indexes it.
    static final Map<String, int[]> RES_STATE_NOT_NORMAL_SMALL = new HashMap<String, int[]>();

    static {
        // 红外传感器02
        RES_STATE_ALARM_BIG.put("02", new int[]{
                R.drawable.device_pir_sensor_normal_big,
                R.drawable.device_pir_sensor_alarm_big_1,
                R.drawable.device_pir_sensor_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("02", new int[]{
                R.drawable.device_pir_sensor_alarm,
                R.drawable.device_pir_sensor_disarm});
        // 门磁03
        RES_STATE_ALARM_BIG.put("03", new int[]{
                R.drawable.device_doorwin_normal_big,
                R.drawable.device_doorwin_alarm_big_1,
                R.drawable.device_doorwin_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("03", new int[]{
                R.drawable.device_doorwin_alarm,
                R.drawable.device_doorwin_disarm});
        // 紧急按钮04
        RES_STATE_ALARM_BIG.put("04", new int[]{
                R.drawable.device_dangerbutton_normal_big,
                R.drawable.device_dangerbutton_alarm_big_1,
                R.drawable.device_dangerbutton_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("04", new int[]{
                R.drawable.device_dangerbutton_alarm,
                R.drawable.device_dangerbutton_disarm});
        // 动移栅05
        RES_STATE_ALARM_BIG.put("05", new int[]{
                R.drawable.device_motion_fence_normal_big,
                R.drawable.device_motion_fence_alarm_big_1,
                R.drawable.device_motion_fence_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("05", new int[]{
                R.drawable.device_motion_fence_alarm,
                R.drawable.device_motion_fence_disarm});
        // 水浸06
        RES_STATE_ALARM_BIG.put("06", new int[]{
                R.drawable.device_water_normal_big,
                R.drawable.device_water_alarm_big_1,
                R.drawable.device_water_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("06", new int[]{
                R.drawable.device_water_alarm,
                R.drawable.device_water_disarm});
        // 烟雾07
        RES_STATE_ALARM_BIG.put("07", new int[]{
                R.drawable.device_smoke_normal_big,
                R.drawable.device_smoke_alarm_big_1,
                R.drawable.device_smoke_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("07", new int[]{
                R.drawable.device_smoke_alarm,
                R.drawable.device_smoke_disarm});
        // 氨气08
        RES_STATE_ALARM_BIG.put("08", new int[]{
                R.drawable.device_nh3_normal_big,
                R.drawable.device_nh3_alarm_big_1,
                R.drawable.device_nh3_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("08", new int[]{
                R.drawable.device_nh3_alarm,
                R.drawable.device_nh3_disarm});
        // 燃气09
        RES_STATE_ALARM_BIG.put("09", new int[]{
                R.drawable.device_gas_normal_big,
                R.drawable.device_gas_alarm_big_1,
                R.drawable.device_gas_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("09", new int[]{
                R.drawable.device_gas_alarm,
                R.drawable.device_gas_disarm});
        // 烟感43
        RES_STATE_ALARM_BIG.put("43", new int[]{
                R.drawable.device_smoke_normal_big,
                R.drawable.device_smoke_alarm_big_1,
                R.drawable.device_smoke_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("43", new int[]{
                R.drawable.device_smoke_alarm,
                R.drawable.device_smoke_disarm});
        // 门铃A5
        RES_STATE_ALARM_BIG.put("A5", new int[]{
                R.drawable.device_doorbell_c_normal_big,
                R.drawable.device_doorbell_c_ringing_big_1,
                R.drawable.device_doorbell_c_ringing_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("A5", new int[]{
                R.drawable.device_doorbell_c_ringing,
                R.drawable.device_doorbell_c_disring});
        // 玻璃打碎A4
        RES_STATE_ALARM_BIG.put("A4", new int[]{
                R.drawable.device_glass_broken_normal_big,
                R.drawable.device_glass_broken_alarm_big_1,
                R.drawable.device_glass_broken_alarm_big_2});
        RES_STATE_NOT_NORMAL_SMALL.put("A4", new int[]{
                R.drawable.device_glass_broken_alarm,
                R.drawable.device_glass_broken_disarm});
        // B0
        RES_STATE_ALARM_BIG.put("B0", new int[]{
                R.drawable.device_warning_ipad_big1,
                R.drawable.device_warning_ipad_big2,
                R.drawable.device_warning_ipad_big3});
        RES_STATE_NOT_NORMAL_SMALL.put("B0", new int[]{
                R.drawable.device_warning_ipad1,
                R.drawable.device_warning_ipad2});
    }

    @Override
    protected IProperties createPropertiesProxy() {
        return new PropertiesProxy();

    }

    @Override
    protected IViewResource createViewResourceProxy() {
        return new ViewResourceProxy();
    }

    // Every call derives the display from the current state tests; nothing is cached between
    // calls.
    protected class PropertiesProxy extends AbstractDevice.SimplePropeties {

        @Override
        public Drawable getStateSmallIcon() {
            // Disarmed wins over alarming: epStatus "0" shows index 1, an armed alarm shows index
            // 0, and anything else shows the default icon. The type must be a key of the map, or
            // resArr is null.
            int[] resArr = RES_STATE_NOT_NORMAL_SMALL.get(type);
            return isDefenseUnSetup() ? getDrawable(resArr[1]) : isAlarming() ? getDrawable(resArr[0]) : getDefaultStateSmallIcon();
        }

        @Override
        public Drawable[] getStateBigPictureArray() {
            // Slot 0 is the device picture and slot 1 the cover image that the view proxy lays
            // over it.
            Drawable[] drawables = new Drawable[2];
            boolean isDefenseUnSetUp = isDefenseUnSetup();
            Drawable drawable = getDrawable(getAlarmBigDrawableArray()[0]);

            // The blinking animation appears only when the device is armed and alarming; a
            // disarmed sensor keeps the still picture even if epData is 1.
            drawables[0] = isDefenseUnSetUp ? drawable : isAlarming() ?
                    animationAlarm(true) : drawable;

            // The cover shows the disabled badge only when disarmed, and the normal badge
            // otherwise, including for an unknown status.
            drawables[1] = getDrawable(isDefenseUnSetUp ? R.drawable.device_status_disable : R.drawable.device_status_normal);

            return drawables;
        }

        @Override
        public CharSequence parseDataWithProtocol(boolean simple) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            // Starts from the exception text, which is replaced only when the data is normal or
            // alarming; the two cannot both hold, since one needs epData absent or 0 and the other
            // needs 1.
            String text = getString(R.string.device_exception);
            int colorId = R.color.orange; // init
            if (isNormal()) {
                text = getString(R.string.device_state_normal);
                colorId = R.color.orange;
            } else if (isAlarming()) {
                text = getString(R.string.device_state_alarm);
                colorId = R.color.red_orange;
            }
            ssb.append(SpannableUtil.makeSpannable(text, new ForegroundColorSpan(getColor(colorId))));

            // A tab separates the condition part from the defense part, for example the normal
            // text, then a tab, then the setup text.
            ssb.append('\t');
            // Any status other than "0", including an unknown one, is reported as set up.
            if (isDefenseUnSetup()) {
                text = getString(R.string.device_state_unsetup);
                colorId = R.color.green;
            } else {
                text = getString(R.string.device_state_setup);
                colorId = R.color.orange;
            }
            ssb.append(SpannableUtil.makeSpannable(text, new ForegroundColorSpan(getColor(colorId))));
            return ssb;
        }
    }

    protected class ViewResourceProxy extends AbstractDevice.SimpleViewResource implements View.OnClickListener {

        /**
         * Bound in onViewCreated and used by initViewStatus, so that binding must happen first.
         */
        protected ImageView mBottomView;
        protected ImageView mCoverView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            // Falls back to the two-image layout when the superclass supplies no view;
            // onViewCreated expects that layout's two image ids.
            if (v == null) {
                v = inflater.inflate(R.layout.device_two_state, container, false);
            }
            return v;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mBottomView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
            mCoverView = (ImageView) view.findViewById(R.id.dev_state_imageview_1);

            // Tapping the cover image is the defense toggle; subclasses that add buttons send
            // their other clicks here too.
            mCoverView.setOnClickListener(this);
        }

        @Override
        public void initViewStatus() {
            super.initViewStatus();
            Drawable[] drawables = getStateBigPictureArray();
            Drawable bottom = drawables[0];
            mBottomView.setImageDrawable(bottom);
            // Reads the drawable back from the view and starts it only after it is set, since an
            // AnimationDrawable stays on its first frame until start is called.
            bottom = mBottomView.getDrawable();
            if (bottom instanceof AnimationDrawable) {
                ((AnimationDrawable) bottom).start();
            }
            mCoverView.setImageDrawable(drawables[1]);
        }

        @Override
        public void onClick(View v) {
            Logging.traceEvent(WL_02_09_Security.this.getClass().getSimpleName(), "onClick()");
            // Sends a null command, the input for which setDefenseState picks the state opposite
            // the current one.
            createControlOrSetDeviceSendData(0, null, true); //设置布防撤防
        }
    }
}
