package cc.talletro.app.model.device.interfaces;

import android.graphics.drawable.Drawable;

/**
 * <pre>
 * 属性接口
 * 该接口提供了 {@link #getDefaultStateSmallIcon()}
 */
public interface IProperties {

	/**
	 * 获取默认的状态显示小图片
	 *
	 * @return
	 */
	Drawable getDefaultStateSmallIcon();

	/**
	 * 获取状态显示小图片
	 *
	 * @return
	 */
	Drawable getStateSmallIcon();

	/**
	 * 获取状态显示大图片
	 *
	 * @return
	 */
	Drawable[] getStateBigPictureArray();

	/**
	 * 解析设备控制数据状态的回调
	 *
	 * @param simple 是否为简单的字符串（用于列表界面），否则用于详细界面显示
	 * @return
	 */
	CharSequence parseDataWithProtocol(boolean simple);

}
