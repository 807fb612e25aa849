/*
 * Forwards every IProperties call to a wrapped base object, and each getter returns null while no
 * base is set. Subclasses override the methods they change and may supply the base later through
 * attachProperties.
 */
package cc.talletro.app.model.device.interfaces;

import android.graphics.drawable.Drawable;

import cc.talletro.app.model.device.utils.DeviceException;

/**
 * <pre>
 * tips:允许恶心的继承~哈哈
 */
public class IPropertiesWrapper implements IProperties {
	private IProperties mBase;

	public IPropertiesWrapper(IProperties base) {
		mBase = base;
	}

	/**
	 * Fills an empty slot only: if a base already exists, this throws DeviceException, so a base
	 * passed to the constructor can never be swapped.
	 */
	protected void attachProperties(IProperties base) {
		if (mBase != null) {
			throw new DeviceException("Base Device already set");
		}
		mBase = base;
	}

	public IProperties getBaseProperties() {
		return mBase;
	}

	@Override
	public Drawable getDefaultStateSmallIcon() {
		return mBase == null ? null : mBase.getDefaultStateSmallIcon();
	}

	@Override
	public Drawable getStateSmallIcon() {
		return mBase == null ? null : mBase.getStateSmallIcon();
	}

	@Override
	public Drawable[] getStateBigPictureArray() {
		return mBase == null ? null : mBase.getStateBigPictureArray();
	}

	@Override
	public CharSequence parseDataWithProtocol(boolean simple) {
		return mBase == null ? null : mBase.parseDataWithProtocol(simple);
	}

}
