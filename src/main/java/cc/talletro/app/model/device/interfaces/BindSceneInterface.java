package cc.talletro.app.model.device.interfaces;

import android.content.Context;

/**
 * Display and binding contract for a device shown in scene binding, with D as the type of the bind
 * record.
 */
public interface BindSceneInterface<D> {
	/**
	 * @param context
	 * @param schemeMode
	 *            control scheme mode , This information may occur in
	 *            {@link TextView#setText(CharSequence)}.such as:add some subfix
	 * @return
	 */
	public CharSequence getShowNamePrefix(Context context, CharSequence schemeMode);

	/**
	 * @param context
	 * @param schemeMode
	 *            control scheme mode , This information may occur in
	 *            {@link TextView#setText(CharSequence)}.such as:"" or
	 *            "Time trigger" or "Trigger time point"
	 * @return
	 */
	public CharSequence getShowName(Context context, CharSequence schemeMode);

	/**
	 * @param context
	 * @param schemeMode
	 *            control scheme mode , This information may occur in
	 *            {@link View#setBackgroundResource(int)} or
	 *            {@link ImageView#setImageResource(int)}.such as: default icon
	 *            "0" or different icon for different scheme mode "1","2","3".
	 * @return
	 */
	public int getShowIcon(Context context, CharSequence schemeMode);
	
	/**
	 * Stores the bind record so the display methods can reflect it; getAttachedBindInfo returns
	 * what was stored here.
	 */
	public void attachBindInfo(D bindInfo);

	/**
	 * Returns the record last passed to attachBindInfo.
	 */
	public D getAttachedBindInfo();
	
}
