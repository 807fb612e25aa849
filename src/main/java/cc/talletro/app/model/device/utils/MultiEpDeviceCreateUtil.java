/*
 * Collects the endpoints of one multi-endpoint device and keeps one child TalletroDevice for each
 * endpoint. onDeviceUp merges incoming endpoints into mAttachedInfo and passes each one to
 * IMultiEpDevice.createDeviceByEp, together with mDualEpMap, to create or refresh a child.
 * createDeviceByEp reads mAttachedInfo, so onDeviceUp must run first. Data and set events go to
 * the child with the matching endpoint id. Listener, refresh, online-state and view calls fan out
 * to every child, and the icon and text methods merge the children's outputs into one result.
 */
package cc.talletro.app.model.device.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.CreateDeviceInterface;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Splits one attached DeviceInfo into one child TalletroDevice per endpoint, keyed by endpoint id in
 * a TreeMap, so every iteration below walks the children in ascending endpoint-string order.
 */
public class MultiEpDeviceCreateUtil implements CreateDeviceInterface {

	/**
	 * Maps endpoint id to child device; entries are added only in createDeviceByEp and are never
	 * removed here.
	 */
	protected final Map<String, TalletroDevice> mDualEpMap;

	protected final Context mContext;

	protected final DeviceCache mCache;

	protected final TalletroDevice mTalletroDevice;

	private final IMultiEpDevice mIMultiEpDevice;

	/**
	 * Last text each child produced in getMergeWrappedParseDataWithProtocol; each call overwrites
	 * the entry for that child.
	 */
	private Map<TalletroDevice, CharSequence> eachDeviceParseDataWithProtocolMap = new HashMap<TalletroDevice, CharSequence>();

	/**
	 * Accumulated device info: the first DeviceInfo received, with the endpoints of later
	 * onDeviceUp calls merged into it.
	 */
	protected DeviceInfo mAttachedInfo;

	/**
	 * 上次获取数据（微页面更新）的设备
	 */
	private TalletroDevice lastGetDataDevice;

	/**
	 * The cache comes from DeviceCache.getInstance and is the factory createDeviceByEp uses for
	 * new children.
	 */
	public MultiEpDeviceCreateUtil(Context context, TalletroDevice talletroDevice, IMultiEpDevice iMultiEpDevice) {
		super();
		mContext = context;
		mCache = DeviceCache.getInstance(context);
		mTalletroDevice = talletroDevice;
		mIMultiEpDevice = iMultiEpDevice;
		mDualEpMap = new TreeMap<String, TalletroDevice>();
	}

	@Override
	public Map<String, TalletroDevice> getDeviceMap() {
		return mDualEpMap;
	}

	@Override
	public Iterator<TalletroDevice> iterator() {
		return getDeviceMap().values().iterator();
	}

	@Override
	public void onDeviceUp(DeviceInfo devInfo, boolean removeTargetEp) {
		// On the first call the incoming info itself becomes the accumulator; later calls only
		// copy its endpoints in through setDevEPInfo.
		if (mAttachedInfo == null) {
			mAttachedInfo = devInfo;
		} else {
			Iterator<DeviceEPInfo> beAddIte = devInfo.getDeviceEPInfoMap().values().iterator();
			while (beAddIte.hasNext()) {
				DeviceEPInfo beAddDeviceEPInfo = beAddIte.next();
				mAttachedInfo.setDevEPInfo(beAddDeviceEPInfo);
			}
		}
		Context context = mContext;
		Map<String, TalletroDevice> dualEpMap = mDualEpMap;
		String targetType = devInfo.getType();
		IMultiEpDevice multiEpDevice = mIMultiEpDevice;

		// Walks every accumulated endpoint, not only the new ones, so existing children also
		// receive a fresh onDeviceUp.
		Map<String, DeviceEPInfo> attachedEpMap = mAttachedInfo.getDeviceEPInfoMap();
		Iterator<DeviceEPInfo> ite = attachedEpMap.values().iterator();
		while (ite.hasNext()) {
			DeviceEPInfo info = ite.next();
			// With removeTargetEp set, endpoints whose type matches the incoming device type
			// (DeviceUtil.isSameAs) get no child.
			if (removeTargetEp && DeviceUtil.isSameAs(targetType, info.getEpType())) {
				continue;
			}
			multiEpDevice.createDeviceByEp(context, info, dualEpMap);
		}
	}

	@Override
	public TalletroDevice createDeviceByEp(Context context, DeviceEPInfo devEp, Map<String, TalletroDevice> dualEpMap) {
		TalletroDevice parent = mTalletroDevice;
		DeviceInfo attached = mAttachedInfo;
		DeviceCache devCache = mCache;

		String ep = devEp.getEp();
		String epType = devEp.getEpType();
		TalletroDevice iDev = dualEpMap.get(ep);

		// Builds a per-endpoint view of the device: a cleared clone that keeps gateway, device and
		// room ids, takes type and name from the endpoint, and carries only this endpoint.
		DeviceInfo newDev = attached.clone();
		newDev.clear();
		newDev.setGwID(attached.getGwID());
		newDev.setDevID(attached.getDevID());
		newDev.setType(epType);
		newDev.setName(devEp.getEpName());
		newDev.setRoomID(attached.getRoomID());
		newDev.setDevEPInfo(devEp);
		// A child is created only once per endpoint id; later calls reuse it and just deliver the
		// new info.
		if (iDev == null) {
			iDev = devCache.createDeviceWithType(context, epType);
			iDev.setDeviceParent(parent);
			dualEpMap.put(ep, iDev);
		}
		iDev.onDeviceUp(newDev);
		return iDev;
	}

	@Override
	public TalletroDevice getChildDeviceByEp(CharSequence ep) {
		return mDualEpMap.get(ep);
	}

	@Override
	public void onDeviceData(String gwID, String devID, DeviceEPInfo devEp) {
		String ep = devEp.getEp();
		// Records the lookup result even when it is null, so getDeviceWhichAcceptLastData returns
		// null after data for an unknown endpoint.
		TalletroDevice iDev = mDualEpMap.get(ep);
		lastGetDataDevice = iDev;
		if (iDev != null)
			iDev.onDeviceData(gwID, devID, devEp);
	}

	public TalletroDevice getDeviceWhichAcceptLastData() {
		return lastGetDataDevice;
	}

	@Override
	public void onDeviceSet(DeviceInfo devInfo, DeviceEPInfo devEp) {
		String ep = devEp.getEp();
		TalletroDevice iDev = mDualEpMap.get(ep);
		if (iDev != null)
			iDev.onDeviceSet(devInfo, devEp);
	}

	@Override
	public void onDeviceDestory(String gwID, String devID) {
		// Marks every child offline but keeps them in the map, so a later onDeviceUp reuses them.
		changeAchieveEpDeviceOnLineState(false);
	}

	private void changeAchieveEpDeviceOnLineState(boolean isOnLine) {
		for (Iterator<TalletroDevice> iterator = iterator(); iterator.hasNext();) {
			TalletroDevice device = iterator.next();
			device.setDeviceOnLineState(isOnLine);
		}
	}

	@Override
	public void refreshDevice() {
		for (Iterator<TalletroDevice> iterator = iterator(); iterator.hasNext();) {
			TalletroDevice device = iterator.next();
			device.refreshDevice();
		}
	}

	@Override
	public void registerStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		for (Iterator<TalletroDevice> iterator = iterator(); iterator.hasNext();) {
			TalletroDevice device = iterator.next();
			device.registerStateChangeListener(listener);
		}
	}

	@Override
	public void unregisterStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		for (Iterator<TalletroDevice> iterator = iterator(); iterator.hasNext();) {
			TalletroDevice device = iterator.next();
			device.unregisterStateChangeListener(listener);
		}
	}

	@Override
	public void registerControlRequestListener(OnTalletroDeviceRequestListener listener) {
		for (Iterator<TalletroDevice> iterator = iterator(); iterator.hasNext();) {
			TalletroDevice device = iterator.next();
			device.registerControlRequestListener(listener);
		}
	}

	@Override
	public void unregisterControlRequestListener(OnTalletroDeviceRequestListener listener) {
		for (Iterator<TalletroDevice> iterator = iterator(); iterator.hasNext();) {
			TalletroDevice device = iterator.next();
			device.unregisterControlRequestListener(listener);
		}
	}

	@Override
	public List<TalletroDevice> getChildDevices() {
		// Returns a new list, so changing it does not change the map.
		List<TalletroDevice> childDevices = new ArrayList<TalletroDevice>();
		for (Iterator<TalletroDevice> itr = iterator(); itr.hasNext();) {
			TalletroDevice device = itr.next();
			childDevices.add(device);
		}
		return childDevices;
	}

	@Override
	public void setDeviceOnLineState(boolean isOnLine) {
		changeAchieveEpDeviceOnLineState(isOnLine);
	}

	@Override
	public Drawable getMergeWrappedStateSmallIcon(Drawable[] drawables, Drawable mergeBackground) {
		// Fills the caller's array with child icons in map order, stopping when the array is full.
		// Example: with 3 children and length 2, only the first two icons are used; with 1 child
		// and length 2, slot 1 keeps the caller's value. An empty array returns null.
		Iterator<TalletroDevice> iterator = iterator();
		int drawableSize = drawables.length;
		int index = 0;
		if (drawableSize != 0) {
			while (iterator.hasNext()) {
				TalletroDevice device = iterator.next();
				drawables[index] = device.getStateSmallIcon();
				if (index == drawableSize - 1) {
					break;
				}
				index++;
			}
			// 有背景时，背景放在图层第0位，其余图标依次后移
			boolean hadLayerBackground = mergeBackground != null;

			// The background is placed at layer 0 so it is drawn beneath the icons.
			if (hadLayerBackground) {
				Drawable[] drawables_temp = new Drawable[drawableSize + 1];
				drawables_temp[0] = mergeBackground;
				System.arraycopy(drawables, 0, drawables_temp, 1, drawableSize);
				drawables = drawables_temp;
			}
			LayerDrawable layerDrawable = new LayerDrawable(drawables);
			resolveDrawGap(layerDrawable, drawables, hadLayerBackground, mergeBackground);
			return layerDrawable;
		}
		return null;
	}

	/**
	 * Lays the icons side by side. Each layer's left inset is the sum of the widths of the layers
	 * before it, and its right inset is its own width times the number of layers after it.
	 * Example, no background, three 20px icons: layer 0 gets left 0 and right 40, layer 1 gets
	 * left 20 and right 20, layer 2 gets left 40 and right 0.
	 */
	private void resolveDrawGap(LayerDrawable mutilIcon, Drawable[] drawables, boolean isBlue,
			Drawable background) {
		int length = drawables.length;
		Rect rect = new Rect(); // 背景填充区域
		// Top and bottom insets come from the background's padding; without a background the rect
		// stays all zero.
		if (isBlue) {
			background.getPadding(rect);
		}
		int padLeft, padTop, PadButtom;
		padLeft = padTop = PadButtom = 0;
		padTop = rect.top;
		PadButtom = rect.bottom;
		for (int i = 0; i < length; i++) {
			// The background layer keeps zero insets and fills the whole drawable.
			if (isBlue && i == 0) {
				continue;
			}
			Drawable t = drawables[i];
			int leftOffset = t.getIntrinsicWidth();
			int rightOffset = (length - 1 - i) * leftOffset;
			if (isBlue) {
				// With a background, the first icon starts after the left padding and the last
				// icon also leaves room for the right padding.
				if (i == 1) {
					padLeft = padLeft + rect.left;
				}
				if (i == length - 1) {
					rightOffset = rightOffset + rect.right;
				}
			}
			// 设置第i层图标的位置
			mutilIcon.setLayerInset(i, padLeft, padTop, rightOffset, PadButtom);
			// 初始化 为0，什么都不动，根据drawable的图标的长度 其他的向右
			padLeft = padLeft + leftOffset;
		}
	}

	@Override
	public CharSequence getMergeWrappedParseDataWithProtocol(boolean simpleShow) {
		// Concatenates each child's text in map order and records each piece for
		// getEachDeviceParseDataWithProtocol.
		SpannableStringBuilder finalStringBuilder = new SpannableStringBuilder();
		for (Iterator<TalletroDevice> iterator = iterator(); iterator.hasNext();) {
			TalletroDevice device = iterator.next();
			CharSequence sequence = device.parseDataWithProtocol(simpleShow);
			finalStringBuilder.append(sequence);
			eachDeviceParseDataWithProtocolMap.put(device, sequence);
		}
		return finalStringBuilder;
	}

	@Override
	public List<View> onCreateMergeWrappedView(LayoutInflater inflater, ViewGroup parent) {
		Iterator<TalletroDevice> iterator = iterator();
		List<View> views = new ArrayList<View>();
		for (; iterator.hasNext();) {
			TalletroDevice device = iterator.next();
			View view = device.onCreateView(inflater, parent, null);
			// Children that return no view are left out, so the list can be shorter than the
			// number of children.
			if (view != null) {
				views.add(view);// TODO 若某个实现方法需要 绑定到父布局上 则这里需要处理
			}
		}
		return views;
	}

	@Override
	public void onMergeWrappedViewCreated(ViewGroup viewParent, Bundle savedInstanceState) {
		// Matches children to views by position: the i-th child gets viewParent's i-th child view,
		// so viewParent must hold the views in the order they were created.
		Iterator<TalletroDevice> iterator = iterator();
		int i = 0;
		for (; iterator.hasNext();) {
			TalletroDevice dualEPDevice = iterator.next();
			dualEPDevice.onViewCreated(viewParent.getChildAt(i), savedInstanceState);
			i++;
		}

	}

	@Override
	public void initMergeWrappedView() {
		Iterator<TalletroDevice> iterator = iterator();
		for (; iterator.hasNext();) {
			TalletroDevice dualEPDevice = iterator.next();
			dualEPDevice.initViewStatus();
			Logging.traceEvent("initMergeWrappedView", "device class name:: "+dualEPDevice.getClass().getSimpleName());
		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<TalletroDevice, CharSequence> getEachDeviceParseDataWithProtocol() {
		return eachDeviceParseDataWithProtocolMap;
	}

}
