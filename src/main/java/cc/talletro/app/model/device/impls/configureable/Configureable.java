/*
 * Defines the configuration kinds a device reports through getConfigureType. Each constant is one
 * more than the previous, running from 0 (TYPE_IR) to 6 (TYPE_BIND_COMPOUND), so inserting one
 * shifts every later value.
 */
package cc.talletro.app.model.device.impls.configureable;

public interface Configureable {
	
	/**
	 * 红外控制
	 */
	int TYPE_IR = 0;
	
	/**
	 * 上上启动器 24：
	 */
	int TYPE_IR_ALL = TYPE_IR + 1;
	
	int TYPE_BIND_DEV = TYPE_IR_ALL + 1;
	
	/**
	 * 触摸式
	 */
	int TYPE_BIND_SCENE = TYPE_BIND_DEV + 1;
	
	/**
	 * 云摄像头
	 */
	int TYPE_CAMERA = TYPE_BIND_SCENE + 1;
	
	/**
	 * 45:智能公播 （Device complete）
	 */
	int TYPE_PANEL_SPEAKER = TYPE_CAMERA + 1;
	
	/**
	 * 7.15.38 或类似需要混编的触摸式施工（需要同时支持设备和场景）
	 */
	int TYPE_BIND_COMPOUND = TYPE_PANEL_SPEAKER + 1;

	int getConfigureType();
}
