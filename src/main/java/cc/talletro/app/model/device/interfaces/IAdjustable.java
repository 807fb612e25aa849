package cc.talletro.app.model.device.interfaces;

/**
 * <pre>
 * 调节接口
 * 如果该设备实现该接口 <br>
 * 视图层可以根据需求选择合适的视图显示方式呈现调节效果
 * </pre>
 */
public interface IAdjustable {

	/**
	 * 获取最小的调节值
	 * @return
	 */
    int getMinLimit();

    /**
	 * 获取最大的调节值
     * @return
     */
    int getMaxLimit();

    /**
	 * 获取当前的调节值
     * @param data
     * @return
     */
    int getCurrentPercent(String data);

}
