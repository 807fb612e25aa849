package cc.talletro.app.model.device.interfaces;

import android.content.Context;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;

import java.util.Map;

/**
 * A device whose endpoints map to child devices created on demand.
 */
public interface IMultiEpDevice {
	//--------------------------------------------
	// 子设备接口
	//--------------------------------------------
	/**
	 * @return NULL:没有子设备,包括子设备数量为0
	 */
	CreateDeviceInterface getCreateDeviceInterface();

	/**
	 * 创建本地设备
	 *
	 * @param context
	 * @param info    端点
	 * @param deps    特殊用途
	 * @return
	 */
	TalletroDevice createDeviceByEp(Context context, DeviceEPInfo info, Map<String, TalletroDevice> deps);
	/**
	 * @param ep
	 * @return NULL:不存在子设备
	 */
	TalletroDevice getChildDeviceByEp(CharSequence ep);

}
