package cc.talletro.app.model.device.interfaces;

/**
 * <pre>
 * 该接口提供给联动等功能选择时使用
 * 如果不提供该接口，则不能在该功能下被选择使用
 * </pre>
 * 
 */
public interface IBindableDevice<D> {
	/**
	 * @param schemeMode
	 *            control scheme mode , This information may occur in
	 *            {@link TextView#setText(CharSequence)}.such as:add some subfix
	 * @return
	 */
	public CharSequence getShowNamePrefix(CharSequence schemeMode);

	/**
	 * @param schemeMode
	 *            control scheme mode , This information may occur in
	 *            {@link TextView#setText(CharSequence)}.such as:"" or
	 *            "Time trigger" or "Trigger time point"
	 * @return
	 */
	public CharSequence getShowName(CharSequence schemeMode);

	/**
	 * @param schemeMode
	 *            control scheme mode , This information may occur in
	 *            {@link View#setBackgroundResource(int)} or
	 *            {@link ImageView#setImageResource(int)}.such as: default icon
	 *            "0" or different icon for different scheme mode "1","2","3".
	 * @return
	 */
	public int getShowIcon(CharSequence schemeMode);

	/**
	 * 设备联动的模式使用到的端点集合<br/>
	 * 以WAN最新的模式为例:
	 * <pre>
	 * R1/R2                  0/1
	 * SocketD1/D2            0/1
	 * MicroLightD1/D2        0/1
	 * </pre>
	 * 
	 * <pre>
	 * Response                        2
	 * PM2.5 Warn                      3
	 * Tempareture warn                4
	 * CO2 warn                        6
	 * HCHO warn                       7
	 * HUM warn                        8
	 * </pre>
	 * 
	 * @return
	 */
	public CharSequence[] getEpSequences();
	
	/**
	 * Stores the bind record for this device; getAttachedBindInfo hands back the same object.
	 */
	public void attachBindInfo(D bindInfo);

	/**
	 * Returns the record last passed to attachBindInfo.
	 */
	public D getAttachedBindInfo();
}
