package cc.talletro.app.model.device.impls.alarmable;

import android.graphics.drawable.AnimationDrawable;

/**
 * 抽象设备: 带警报功能
 *
 */
public interface Alarmable {

    /**
     * 是否处于报警状态
     *
     * @return
     */
    boolean isAlarming();

    /**
     * 是否是正常状态
     *
     * @return
     */
    boolean isNormal();

    /**
     * 获取报警状态的报文格式
     *
     * @return
     */
    String getAlarmProtocol();

    /**
     * 获取正常状态的报文格式
     *
     * @return
     */
    String getNormalProtocol();


    /**
     * Resource side of an alarmable device: the big state frames and the blinking animation built
     * from them while the device is alarming.
     */
    public interface AlarmableResource {

        /**
         * 获取报警时设备的 设备工作状态图 数组
         *
         * @return
         */
        int[] getAlarmBigDrawableArray();

        /**
         * 获取报警闪烁效果 AnimationList
         *
         * @param big
         * @return
         */
        AnimationDrawable animationAlarm(boolean big);
    }
}
