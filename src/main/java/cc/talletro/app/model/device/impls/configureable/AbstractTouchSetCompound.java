/*
 * Base class for touch panels whose keys may be bound to either scenes or other devices. The bind
 * info is a string-keyed map of Object values held by a compound BindSceneInterface, and endpoint
 * icon and name lookups are forwarded to it with the device context. The properties proxy renders
 * the bound targets as one tab-separated line. A SceneInfo contributes its own name, while a
 * DeviceInfo is looked up in DeviceCache by gateway and device id to get the current device name.
 * The view proxy inflates the two-state layout and shows the single big picture from
 * getStateBigPic.
 */
package cc.talletro.app.model.device.impls.configureable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.BindSceneInterface;
import cc.talletro.app.model.device.interfaces.IBindableDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.utils.BindableCreateUtil;
import cc.talletro.app.model.device.utils.DeviceCache;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;

import java.util.Collection;
import java.util.Map;

/**
 * 7.15.38或类似需要混编（联动添加场景，以及设备） 的触摸式施工
 */
public abstract class AbstractTouchSetCompound extends ConfigureableDeviceImpl
		implements IBindableDevice<Map<String, Object>> {

	private final BindSceneInterface<Map<String, Object>> mBindCompoundInterface;
	
	{
		// This is set after super(context, type) returns. The argument 2 is passed to
		// BindableCreateUtil, which decides what it means.
		mBindCompoundInterface = BindableCreateUtil.createBindCompoundInterface(2);
	}

	public AbstractTouchSetCompound(Context context, String type) {
		super(context, type);
	}

	@Override
	public int getConfigureType() {
		// TYPE_BIND_COMPOUND is 6, which separates these panels from the scene-only ones that
		// report TYPE_BIND_SCENE (3).
		return TYPE_BIND_COMPOUND;
	}

	@Override
	public void attachBindInfo(Map<String, Object> bindInfo) {
		mBindCompoundInterface.attachBindInfo(bindInfo);
	}

	@Override
	public Map<String, Object> getAttachedBindInfo() {
		return mBindCompoundInterface.getAttachedBindInfo();
	}

	@Override
	public int getShowIcon(CharSequence epIndex) {
		// All three display lookups hand over the device context and the endpoint index, so their
		// results come from the compound bind interface.
		return mBindCompoundInterface.getShowIcon(getContext(), epIndex);
	}

	@Override
	public CharSequence getShowNamePrefix(CharSequence epIndex) {
		return mBindCompoundInterface.getShowNamePrefix(getContext(), epIndex);
	}

	@Override
	public CharSequence getShowName(CharSequence epIndex) {
		return mBindCompoundInterface.getShowName(getContext(), epIndex);
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new PropertiesProxy();
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new ViewResourceProxy();
	}

	/**
	 * Resource id of the large picture this device shows.
	 */
	protected abstract int getStateBigPic();

	private class ViewResourceProxy extends AbstractDevice.SimpleViewResource {
		private ImageView mBottomView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle saveState) {
			// The view is inflated unattached (false); the container's owner adds it.
			return inflater.inflate(R.layout.device_two_state, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle saveState) {
			super.onViewCreated(view, saveState);
			// mBottomView is only assigned here, so initViewStatus must follow onViewCreated.
			mBottomView = (ImageView) view.findViewById(R.id.dev_state_imageview_0);
		}

		@Override
		public void initViewStatus() {
			super.initViewStatus();
			// Index 0 is the only element PropertiesProxy puts in the array.
			mBottomView.setImageDrawable(AbstractTouchSetCompound.this.getStateBigPictureArray()[0]);
		}
	}

	private class PropertiesProxy extends AbstractDevice.SimplePropeties {

		@Override
		public Drawable[] getStateBigPictureArray() {
			// A new one-element array is created on each call.
			return new Drawable[] { AbstractTouchSetCompound.this.getDrawable(getStateBigPic()) };
		}

		@Override
		public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
			StringBuilder sb = new StringBuilder();
			// The cache instance is fetched once before the loop and reused for every DeviceInfo
			// lookup.
			DeviceCache deviceCache = DeviceCache.getInstance(AbstractTouchSetCompound.this.getContext());
			Collection<Object> sInfos = AbstractTouchSetCompound.this.getAttachedBindInfo().values();
			int size = sInfos.size();
			int index = 0;
			for (Object compoudInfo : sInfos) {
				// Values are told apart by runtime type. A value of any other type appends no text
				// but still gets a separator, so the slot count matches the map size.
				if (compoudInfo instanceof SceneInfo) {
					sb.append(((SceneInfo)compoudInfo).getName());
				} else if (compoudInfo instanceof DeviceInfo) {
					DeviceInfo deviceInfo = (DeviceInfo) compoudInfo;
					TalletroDevice device = deviceCache.getDeviceByID(AbstractTouchSetCompound.this.getContext(), deviceInfo.getGwID(), deviceInfo.getDevID());
					// A device missing from the cache, or one with no name, leaves an empty slot.
					// For example, scene A, an unknown device and scene B give "A\t\tB".
					if (device == null || device.getDeviceName() == null) {
						sb.append("");
					} else {
						sb.append(device.getDeviceName());
					}
				}
				// A tab goes only between entries: index runs from 0 to size-1, and the last entry
				// gets none.
				if (index != size - 1) {
					sb.append('\t');
				}
				index++;
			}
			return sb.toString();
		}
	}
}
