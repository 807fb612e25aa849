/*
 * Turns the lock's epData status string into open, secure-mode and lock-state queries, and from
 * those builds icons and a three-part coloured status text. Each query cuts one fixed slice of
 * epData with an index pair below and compares it with a protocol code. The inner properties proxy
 * only reads those queries, so its results follow whatever epData currently holds. The class is
 * registered for device types 67 and 70 in the security category.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.impls.alarmable.Alarmable;
import cc.talletro.app.model.device.interfaces.Animationable;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.SpannableUtil;

/**
 * 门锁(3S自动上锁)
 */
@DeviceClassify(category = Category.C_SECURITY, devTypes = { "67", "70" })
public class WL_67_DoorLock_1 extends AbstractDoorLock {
    /*
	 epData 状态位（按字符截取）:
	 0		门锁开关状态：1 为开，3 为开（3S自动上锁），F 为设备错误
	 1-3	安全模式状态：10 / 11
	 3-5	门锁状态：21 开锁，22 关锁，23 报警，FF 为设备错误
	*/
    private static final int[] DEVICE_STATE_SPLIT_ARR_0_1 = new int[]{0, 1};
    // Start and end index pairs handed to substring; each pair selects one of the status fields
    // described above.
    private static final int[] DEVICE_STATE_SPLIT_ARR_1_3 = new int[]{1, 3};
    private static final int[] DEVICE_STATE_SPLIT_ARR_3_5 = new int[]{3, 5};

    // Two frames for the alarm animation; their order in the array is the order handed to
    // createAnimationFrame.
    protected static final int BIG_OPEN_ALARM_D = R.drawable.device_door_lock_ids_big;
    protected static final int BIG_OPEN_ALARM_D_2 = R.drawable.device_door_lock_ids_2_big;
    protected static final int[] DEVICE_ALARM_ARRAY_BIG = new int[]{BIG_OPEN_ALARM_D, BIG_OPEN_ALARM_D_2};

    public WL_67_DoorLock_1(Context context, String type) {
        super(context, type);
    }

    @Override
    public boolean isAlarming() {
        // With no epData there is no lock-state field to compare, so no alarm is reported.
        if (isNull(epData)) {
            return false;
        }
        final String lockState = substring(epData, DEVICE_STATE_SPLIT_ARR_3_5);
        return isSameAs(getAlarmProtocol(), lockState);
    }

    @Override
    public boolean isNormal() {
        if (isNull(epData)) {
            return false;
        }
        final String lockState = substring(epData, DEVICE_STATE_SPLIT_ARR_3_5);
        // A lock-state field of "FF" (device error) or the alarm code "23" both make the lock
        // abnormal. Any other value, including unknown ones, counts as normal.
        return !isSameAs("FF", lockState) && !isAlarming();
    }

    @Override
    public String getAlarmProtocol() {
        return "23";
    }

    @Override
    public String getNormalProtocol() {
        // No single normal code exists; normality is derived in isNormal instead.
        return null;
    }

    @Override
    public boolean isOpened() {
        if (isNull(epData)) {
            return false;
        }
        final String openState = substring(epData, DEVICE_STATE_SPLIT_ARR_0_1);
        // Open covers both plain open ("1") and open with 3S auto-lock ("3").
        return isSameAs("1", openState) || isOpend3S();
    }

    private boolean isOpend3S() {
        if (isNull(epData)) {
            return false;
        }
        final String openState = substring(epData, DEVICE_STATE_SPLIT_ARR_0_1);
        return isSameAs("3", openState);
    }

    @Override
    public boolean isClosed() {
        if (isNull(epData)) {
            // Unlike isOpened, missing epData reports the lock as closed.
            return true;
        }
        final String openState = substring(epData, DEVICE_STATE_SPLIT_ARR_0_1);
        // "FF".substring(0, 1) yields "F", since the open field is one character wide. The lock is
        // closed only when that field is neither "F" nor an open code.
        return !isSameAs("FF".substring(0, 1), openState) && !isOpened();
    }

    @Override
    public boolean isStateUnknow() {
        if (isNull(epData)) {
            return true;
        }
        final String openState = substring(epData, DEVICE_STATE_SPLIT_ARR_0_1);
        return isSameAs("FF".substring(0, 1), openState);
    }

    @Override
    public boolean isSecureLocked() {
        if (isNull(epData)) {
            // Missing epData makes both isSecureLocked and isSecureUnLocked return true. The same
            // holds for isLocked and isUnLocked.
            return true;
        }
        final String secureState = substring(epData, DEVICE_STATE_SPLIT_ARR_1_3);
        return isSameAs("10", secureState);
    }

    @Override
    public boolean isSecureUnLocked() {
        if (isNull(epData)) {
            return true;
        }
        final String secureState = substring(epData, DEVICE_STATE_SPLIT_ARR_1_3);
        return isSameAs("11", secureState);
    }

    @Override
    public boolean isLocked() {
        if (isNull(epData)) {
            return true;
        }
        final String lockState = substring(epData, DEVICE_STATE_SPLIT_ARR_3_5);
        return isSameAs("22", lockState);
    }

    @Override
    public boolean isUnLocked() {
        if (isNull(epData)) {
            return true;
        }
        final String lockState = substring(epData, DEVICE_STATE_SPLIT_ARR_3_5);
        return isSameAs("21", lockState);
    }

    @Override
    protected IProperties createPropertiesProxy() {
        return new PropertiesProxy();
    }

    @Override
    protected IViewResource createViewResourceProxy() {
        return new ConfirmPwdViewResourceProxy();
    }

    // Supplies the drawables, animation and status text for this lock, all computed from the outer
    // class's epData queries.
    private class PropertiesProxy extends AbstractDevice.SimplePropeties implements Animationable, Alarmable.AlarmableResource {

        @Override
        public Drawable getStateSmallIcon() {
            // Every state other than open, including the error state, shows the closed icon.
            return isOpened() ? getDrawable(R.drawable.device_door_lock_open) : isClosed() ? getDrawable(R.drawable.device_door_lock_close) : getDrawable(R.drawable.device_door_lock_close);
        }

        @Override
        public Drawable[] getStateBigPictureArray() {
            Drawable drawable;
            if (isOpened()) {
                drawable = getDrawable(R.drawable.device_door_lock_open_big);
            } else if (isStateUnknow()) {
                drawable = getDrawable(R.drawable.device_door_lock_close_big);
            } else drawable = getDrawable(R.drawable.device_door_lock_close_big);
            // Alarm overrides any open or closed picture with the animated alarm frames.
            if (isAlarming()) {
                drawable = animationAlarm(false);
            }
            return new Drawable[]{drawable};
        }

        @Override
        public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
            // Builds three coloured segments in order: open state, secure mode, lock state. Each
            // segment starts as device_exception in orange and keeps that text when none of its
            // checks match.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String state = getString(R.string.device_exception);
            int color = R.color.orange;
            // The 3S check must come first, because isOpened is also true for "3". Example: epData
            // "31021" gives lock_3s (green), then lock_save (secure "10"), then device_state_open
            // (green, lock "21").
            if (isOpened() && isOpend3S()) {
                state = getString(R.string.device_state_lock_3s);
                color = R.color.green;
            } else if (isOpened()) {
                state = getString(R.string.device_state_unlock);
                color = R.color.green;
            } else if (isClosed()) {
                state = getString(R.string.device_state_lock);
                color = R.color.orange;
            }
            ssb.append(SpannableUtil.makeSpannable(state, new ForegroundColorSpan(getColor(color))));
            state = getString(R.string.device_exception);
            color = R.color.orange;
            if (isSecureLocked()) {
                state = getString(R.string.device_state_lock_save);
                color = R.color.orange;
            } else if (isSecureUnLocked()) {
                state = getString(R.string.device_state_unlock_save);
                color = R.color.orange;
            }
            ssb.append(SpannableUtil.makeSpannable(state, new ForegroundColorSpan(getColor(color))));
            state = getString(R.string.device_exception);
            color = R.color.orange;
            // The alarm branch is reached only when the lock field is neither "22" nor "21". When
            // epData is missing, isLocked is true, so this segment reads device_state_close.
            if (isLocked()) {
                state = getString(R.string.device_state_close);
                color = R.color.orange;
            } else if (isUnLocked()) {
                state = getString(R.string.device_state_open);
                color = R.color.green;
            } else if (isAlarming()) {
                state = getString(R.string.device_state_alarm_inbreak);
                color = R.color.red_orange;
            }
            ssb.append(SpannableUtil.makeSpannable(state, new ForegroundColorSpan(getColor(color))));
            return ssb;
        }

        @Override
        public AnimationDrawable createAnimation() {
            // Returns no animation; the alarm animation comes from animationAlarm instead.
            return null;
        }

        @Override
        public int[] getAlarmBigDrawableArray() {
            return DEVICE_ALARM_ARRAY_BIG;
        }

        @Override
        public AnimationDrawable animationAlarm(boolean isFullScreen) {
            // Ignores isFullScreen and always builds the same animation from the two big alarm
            // frames.
            return createAnimationFrame(getAlarmBigDrawableArray(), false);
        }

    }
}
