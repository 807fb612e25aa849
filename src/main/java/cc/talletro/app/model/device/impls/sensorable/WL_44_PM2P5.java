/*
 * Turns a type "44" sensor's hex endpoint data into a PM2.5 reading and an air-quality index. On
 * refreshDevice, the inherited epData is parsed: the reading goes into mPMData, and the index is
 * interpolated from the BP/IAQI breakpoint tables into AQI. checkDataRatioFlag sorts AQI into
 * three levels that choose the small icon. The display text shows the raw reading, and the large
 * scan-animation drawables are fixed.
 */
package cc.talletro.app.model.device.impls.sensorable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.category.Category;
import cc.talletro.app.model.device.category.DeviceClassify;
import cc.talletro.ihome.wan.util.StringUtil;

@DeviceClassify(devTypes = {"44"}, category = Category.C_ENVIRONMENT)
public class WL_44_PM2P5 extends AbstractScanAnimSensorDevice {
	
	private int mPMData;//PM2.5值
	private int AQI;//空气质量指数

	// Null or shorter-than-6 data leaves both fields unchanged. Otherwise it finds the first
	// breakpoint the reading does not exceed and interpolates linearly. For example, 50 stops at
	// BP[2]=75, giving (100-50)/(75-35)*(50-35)+50 = 68.75, truncated to 68. A reading of 0 gives
	// 0, a reading of exactly 35 gives 50, and a reading above 500 never breaks out of the loop,
	// leaving AQI at 500.
	private static void disassembleCompoundCmd(WL_44_PM2P5 device,String cmd){
		if (!StringUtil.isNullOrEmpty(cmd) && cmd.length() >= 6) {
			device.mPMData = StringUtil.toInteger(device.substring(cmd, 2),16);
			int index=0;
			for(int i=0;i<BP.length;i++){
				if(device.mPMData<=BP[i]){
					if (i==0) {
						device.AQI=0;
					}else {
						index = i;
					}
					break;
				}else{
					device.AQI=500;
				}
			}
			if (index>0) {
				device.AQI = (int)((IAQI[index]-IAQI[index-1])/(BP[index]-BP[index-1])*(device.mPMData-BP[index-1])+IAQI[index-1]);
			}
		}
	}
	
	public WL_44_PM2P5(Context context, String devType) {
		super(context, devType);
		
	}

	@Override
	public void refreshDevice() {
		super.refreshDevice();
		// super runs first so that the parsing below reads the epData the superclass has just
		// refreshed.
		disassembleCompoundCmd(this,epData);
	}

	private static final float PPM_PM_100 = 100;
	private static final float PPM_PM_200 = 200;
	private static final float PPM_PM_300 = 300;
	
	private int ratio;

	// Levels use the interpolated AQI, not the raw reading: AQI up to 100 gives 0, up to 300 gives
	// 1, and above 300 gives 2; e.g. AQI 68 gives 0.
	@Override
	public int checkDataRatioFlag() {
		int ratio = AQI;
		int AlarmFlag = 0;
		if (ratio <= PPM_PM_100) {
			AlarmFlag = 0;
		} else if (ratio <= PPM_PM_300) {
			AlarmFlag = 1;
		} else if (ratio > PPM_PM_300) {
			AlarmFlag = 2;
		}
		return AlarmFlag;
	}
	

	private static final int SMALL_NORMAL_D = R.drawable.device_pm2p5_normal;
	private static final int SMALL_MID_D = R.drawable.device_pm2p5_mid;
	private static final int SMALL_ALARM_D = R.drawable.device_pm2p5_alarm;

	private static final int BIG_NORMAL_D = R.drawable.device_pm2p5_normal_big;
	private static final int BIG_MEDIUM_D = R.drawable.device_pm2p5_mid_big;
	private static final int BIG_ALARM_D = R.drawable.device_pm2p5_alarm_big;
	
	private static final float[] BP = new float[]{0,35,75,115,150,250,350,500};
	private static final float[] IAQI = new float[]{0,50,100,150,200,300,400,500};

	// Returns mPMData, the parsed reading; the interpolated index is kept only in the AQI field.
	public int AQI(){
		return mPMData;
	}

	@Override
	public Drawable getSensorStateSmallIcon() {
		int alarmflag = checkDataRatioFlag();
		int resID = SMALL_NORMAL_D;
		if (alarmflag == 0) {
			resID = SMALL_NORMAL_D;
		} else if (1 == alarmflag) {
			resID = SMALL_MID_D;
		} else if (2 == alarmflag) {
			resID = SMALL_ALARM_D;
		}
		return getDrawable(resID);
	}

	@Override
	public int getScanStateNormalRes() {
		return BIG_NORMAL_D;
	}

	@Override
	public int getScanStateMediumRes() {
		return BIG_MEDIUM_D;
	}

	@Override
	public int getScanStateAlarmRes() {
		return BIG_ALARM_D;
	}
	
	@Override
	public void onInitViewState(TextView top, TextView mid, TextView bot) {
		top.setText(parseSensorData(false));	
	}

	@Override
	public CharSequence parseSensorData(boolean isShortStyle) {
		SpannableStringBuilder sBuilder = new SpannableStringBuilder();
		if(!isShortStyle){
			sBuilder.append(getString(R.string.device_pm2p5)).append(": ");
		}
		// The parsed reading is shown with no unit, and the computed AQI does not appear in this
		// text.
		sBuilder.append(String.valueOf(mPMData));
		return sBuilder;
	}
}
