/*
 * Contract for views that can switch a reflection mode and build a reflection bitmap from an
 * image.
 */
package cc.talletro.app.model.device.view;

import android.graphics.Bitmap;

/**
 * @ClassName: IReflection
 */
public interface IReflection {

	public void setReflectionMode(boolean reflection);

	public boolean isReflectionMode();

	public ReflectionUtil.ReflectionBitmap drawReflection(Bitmap originalImage);
}
