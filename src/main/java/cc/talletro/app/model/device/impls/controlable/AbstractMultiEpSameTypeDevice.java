/*
 * Device made of several endpoints of the same type, whose children are built and tracked by a
 * MultiEpSameTypeCreateUtil created in the constructor. Each lifecycle event, listener
 * registration and online change first runs the superclass handling and is then forwarded to the
 * util. Control commands and the open state are derived from the children in the util's iteration
 * order. The properties proxy and view proxy merge per-child icons, text and views into one, while
 * subclasses supply the icon resources and the container group that holds the merged child views.
 */
package cc.talletro.app.model.device.impls.controlable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.AbstractDevice;
import cc.talletro.app.model.device.interfaces.CreateDeviceInterface;
import cc.talletro.app.model.device.interfaces.IMultiEpSameTypeDevice;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.app.model.device.utils.MultiEpSameTypeCreateUtil;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractMultiEpSameTypeDevice extends ControlableDeviceImpl implements IMultiEpSameTypeDevice{

	/**
	 * Created once in the constructor; its device map and iterator supply the children that the
	 * methods below read.
	 */
	protected final MultiEpSameTypeCreateUtil mEpSameTypeCreateUtil;
	
	public AbstractMultiEpSameTypeDevice(Context context, String type) {
		super(context, type);
		mEpSameTypeCreateUtil = new MultiEpSameTypeCreateUtil(context, this, this);
	}

	@Override
	public void onDeviceUp(DeviceInfo devInfo) {
		super.onDeviceUp(devInfo);
		// Passes false as the second argument after the superclass has processed the same
		// DeviceInfo.
		mEpSameTypeCreateUtil.onDeviceUp(devInfo, false);
	}

	@Override
	public TalletroDevice createDeviceByEp(final Context context, final DeviceEPInfo deviceEPInfo, final Map<String, TalletroDevice> dualEpMap) {
		return mEpSameTypeCreateUtil.createDeviceByEp(context, deviceEPInfo, dualEpMap);
	}

	@Override
	public TalletroDevice getChildDeviceByEp(CharSequence ep) {
		return mEpSameTypeCreateUtil.getChildDeviceByEp(ep);
	}

	@Override
	public CreateDeviceInterface getCreateDeviceInterface() {
		return mEpSameTypeCreateUtil;
	}
	
	@Override
	public void onDeviceData(String gwID, String devID, DeviceEPInfo devEPInfo) {
		super.onDeviceData(gwID, devID, devEPInfo);
		mEpSameTypeCreateUtil.onDeviceData(gwID, devID, devEPInfo);
	}

	@Override
	public void onDeviceSet(DeviceInfo devInfo, DeviceEPInfo devEPInfo) {
		super.onDeviceSet(devInfo, devEPInfo);
		mEpSameTypeCreateUtil.onDeviceSet(devInfo, devEPInfo);
	}

	@Override
	public void onDeviceDestory(String gwID, String devID) {
		super.onDeviceDestory(gwID, devID);
		mEpSameTypeCreateUtil.onDeviceDestory(gwID, devID);
	}
	
	@Override
	public void refreshDevice() {
		// Only the util is refreshed; the superclass refresh is not called.
		mEpSameTypeCreateUtil.refreshDevice();
	}

	@Override
	public void registerStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		super.registerStateChangeListener(listener);
		// The same listener is handed to both the superclass and the util.
		mEpSameTypeCreateUtil.registerStateChangeListener(listener);
	}

	@Override
	public void unregisterStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		super.unregisterStateChangeListener(listener);
		mEpSameTypeCreateUtil.unregisterStateChangeListener(listener);
	}

	@Override
	public void registerControlRequestListener(OnTalletroDeviceRequestListener listener) {
		super.registerControlRequestListener(listener);
		mEpSameTypeCreateUtil.registerControlRequestListener(listener);
	}

	@Override
	public void unregisterControlRequestListener(OnTalletroDeviceRequestListener listener) {
		super.unregisterControlRequestListener(listener);
		mEpSameTypeCreateUtil.unregisterControlRequestListener(listener);
	}

	@Override
	public List<TalletroDevice> getChildDevices() {
		return mEpSameTypeCreateUtil.getChildDevices();
	}

	@Override
	public void setDeviceOnLineState(boolean isOnLine) {
		super.setDeviceOnLineState(isOnLine);
		mEpSameTypeCreateUtil.setDeviceOnLineState(isOnLine);
	}

	/**
	 * One small icon slot per entry in the util's device map, so the count is zero when no
	 * children exist.
	 */
	public int getStateSmallIconCount() {
		return mEpSameTypeCreateUtil.getDeviceMap().size();
	}
	
	/*
	 * 返回一个StateSmallIcon Item资源ID
	 */
	public abstract int getOpenSmallIcon();

	/*
	 * 返回一个StateSmallIcon Item资源ID
	 */
	public abstract int getCloseSmallIcon();

	/*
	 * 返回一个StateSmallIcon资源ID
	 */
	public abstract int getStateSmallIconBackground();

	/*
	 * 创建一个StateBigPicture资源View
	 */
	public abstract ViewGroup onCreateViewGroup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	@Override
	public String getOpenSendCmd() {
		// Concatenates each child's open command without separators, so two children returning "1"
		// give "11". Every child must implement Controlable or the cast throws ClassCastException.
		// With no children the result is an empty string.
		StringBuilder sb = new StringBuilder();
		Iterator<TalletroDevice> iterator = mEpSameTypeCreateUtil.iterator();
		while (iterator.hasNext()) {
			Controlable controlable = (Controlable)iterator.next();
			sb.append(controlable.getOpenSendCmd());
		}
		return sb.toString();
	}

	@Override
	public String getCloseSendCmd() {
		StringBuilder sb = new StringBuilder();
		Iterator<TalletroDevice> iterator = mEpSameTypeCreateUtil.iterator();
		while (iterator.hasNext()) {
			Controlable controlable = (Controlable)iterator.next();
			sb.append(controlable.getCloseSendCmd());
		}
		return sb.toString();
	}

	@Override
	public boolean isOpened() {
		// True as soon as any child reports opened, and the loop stops at the first match.
		boolean isOpened = false;
		Iterator<TalletroDevice> iterator = mEpSameTypeCreateUtil.iterator();
		while (iterator.hasNext()) {
			Controlable controlable = (Controlable)iterator.next();
			if(controlable.isOpened()) {
				isOpened = true;
				break;
			}
		}
		return isOpened;
	}

	@Override
	public boolean isClosed() {
		// Closed means that no child is opened, so a device with no children counts as closed.
		return !isOpened();
	}

	@Override
	protected IProperties createPropertiesProxy() {
		return new PropertiesProxy();
	}

	@Override
	protected IViewResource createViewResourceProxy() {
		return new ViewResourceProxy();
	}

	
	private class PropertiesProxy extends AbstractDevice.SimplePropeties {

		@Override
		public Drawable getStateSmallIcon() {
			Drawable mergeDrawableBackground = null;
			// A background resource of 0 means no background, and the util then receives null for
			// it.
			int backgroundRes = getStateSmallIconBackground();
			if(backgroundRes != 0) {
				mergeDrawableBackground = getDrawable(backgroundRes);
			}
			int length = getStateSmallIconCount();
			// Each slot gets the drawable from getCloseSmallIcon, and the util merges the array
			// with the background into one icon.
			Drawable [] drawables = new Drawable[length];
			for (int i = 0; i < length; i++) {
				drawables[i] = getDrawable(getCloseSmallIcon());
			}
			return mEpSameTypeCreateUtil.getMergeWrappedStateSmallIcon(drawables, mergeDrawableBackground);
		}

		@Override
		public Drawable[] getStateBigPictureArray() {
			// The parent returns no big picture array of its own; the per-endpoint views read
			// their own device's array instead.
			return null;
		}
		
		@Override
		public CharSequence parseDataWithProtocol(boolean isSimpleShow) {
			return mEpSameTypeCreateUtil.getMergeWrappedParseDataWithProtocol(isSimpleShow);
		}
	}
	
	private class ViewResourceProxy extends AbstractDevice.SimpleViewResource {

		private ViewGroup mMergeGroup;
		
		private ViewResourceProxy() { }

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The subclass group is wrapped in a centered LinearLayout that fills its parent.
			super.onCreateView(inflater, container, savedInstanceState);
			LinearLayout returnLayout = new LinearLayout(getContext());
			returnLayout.setGravity(Gravity.CENTER);
			returnLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Kept in a field because onViewCreated hands the same group to the util, so
			// onCreateView must run first.
			mMergeGroup = onCreateViewGroup(inflater, container, savedInstanceState);
			ViewGroup mergeGroup = mMergeGroup;
			List<View> viewList = mEpSameTypeCreateUtil.onCreateMergeWrappedView(inflater, mergeGroup);
			int size = viewList.size();
			for (int i = 0; i < size; i++) {
				View v = viewList.get(i);
				// Inserting at index i places the util's views, in list order, ahead of any
				// children the subclass group already holds.
				mergeGroup.addView(v, i);
			}
			returnLayout.addView(mergeGroup);
			return returnLayout;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			mEpSameTypeCreateUtil.onMergeWrappedViewCreated(mMergeGroup, savedInstanceState);
		}

		@Override
		public void initViewStatus() {
			super.initViewStatus();
			mEpSameTypeCreateUtil.initMergeWrappedView();
		}
		
	}

	/**
	 * Per-endpoint view: a bare ImageView that shows the endpoint device's first big picture and,
	 * when tapped, sends control data for that endpoint device rather than for the parent.
	 */
	protected class Simple_EP_Achieve_ViewResourceProxy extends AbstractDevice.SimpleViewResource implements View.OnClickListener {
		
		private ImageView mBottomView;
		
		private final AbstractDevice mEachEpDevice;

		public Simple_EP_Achieve_ViewResourceProxy(AbstractDevice mEachEpDevice) {
			this.mEachEpDevice = mEachEpDevice;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new ImageView(getContext());
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			mBottomView = (ImageView) view;
			mBottomView.setOnClickListener(this);
		}

		@Override
		public void initViewStatus() {
			super.initViewStatus();
			// Needs onViewCreated to have set the view first, and needs the endpoint device's big
			// picture array to be non-null with at least one entry.
			mBottomView.setImageDrawable(mEachEpDevice.getStateBigPictureArray()[0]);
		}
		
		@Override
		public void onClick(View v) {
			mEachEpDevice.createControlOrSetDeviceSendData(1, null, true);
		}
	}
}
