/*
 * Contract for devices that grade their reading with one of three ratio flags and supply
 * scan-animation data.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.graphics.drawable.Drawable;

public interface Scanable {

    /**
     * The three values checkDataRatioFlag is expected to return.
     */
    int FLAG_RATIO_NORMAL = 0;
    int FLAG_RATIO_MID = 1;
    int FLAG_RATIO_ALARM = 2;

    ScanAnimationInfo getScanAnimationInfo();

    int checkDataRatioFlag();

    class ScanAnimationInfo {
        Drawable sensorStateDrawable;
        float scanSpeed;

    }

}
