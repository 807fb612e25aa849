/*
 * Delegates each IViewResource callback to a wrapped base. While no base is set, the void
 * callbacks do nothing and onCreateView returns null, so subclasses can override some callbacks
 * and leave the rest to the base.
 */
package cc.talletro.app.model.device.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.utils.DeviceException;

public class IViewResourceWrapper implements IViewResource {
	private IViewResource mBase;

	public IViewResourceWrapper(IViewResource base) {
		mBase = base;
	}

	/**
	 * Sets the base only when none exists; a non-null base from the constructor or from an earlier
	 * call makes this throw DeviceException.
	 */
	protected void attachViewResource(IViewResource base) {
		if (mBase != null) {
			throw new DeviceException("Base Device already set");
		}
		mBase = base;
	}

	public IViewResource getBaseViewResource() {
		return mBase;
	}

	@Override
	public void onAttachView(Context context) {
		if (mBase != null) {
			mBase.onAttachView(context);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mBase == null ? null : mBase.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (mBase != null) {
			mBase.onViewCreated(view, savedInstanceState);
		}
	}

	@Override
	public void initViewStatus() {
		if (mBase != null) {
			mBase.initViewStatus();
		}
	}

	@Override
	public void onDetachView() {
		if (mBase != null) {
			mBase.onDetachView();
		}
	}
}
