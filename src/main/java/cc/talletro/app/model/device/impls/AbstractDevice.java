/*
 * Holds one gateway device's state and routes it to the UI and back. Gateway callbacks merge
 * endpoint data into a single DeviceInfo, copy the current endpoint's type, data and status into
 * the protected ep fields, run the subclass's refreshDevice, then post a state notification to the
 * main thread. Display and view calls go to a proxy chosen once, a registered plugin's before the
 * subclass's own. Views send requests through createControlOrSetDeviceSendData, which lets the
 * subclass shape the data, sends it over NetSDK and then tells the request listeners.
 */
package cc.talletro.app.model.device.impls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.interfaces.IProperties;
import cc.talletro.app.model.device.interfaces.IViewResource;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceRequestListener;
import cc.talletro.app.model.device.interfaces.OnTalletroDeviceStateChangeListener;
import cc.talletro.app.model.device.plugins.DevicePluginManager;
import cc.talletro.app.model.device.plugins.IDevicePlugin;
import cc.talletro.app.model.device.utils.DeviceResource;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import com.ixlerio.customview.util.StaticContent;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of every device: keeps the gateway's state of the device, forwards the display and view
 * calls to the proxies its subclass creates (or to a registered plugin's), and sends the control
 * and arm/disarm requests of its views to the gateway.
 */
public abstract class AbstractDevice implements TalletroDevice {

	/** Views and listeners are touched on the main thread; gateway data arrives on others. */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private final Context mContext;
	/**
	 * The device's own copy of the gateway data; its endpoint map is what getDefaultEndPoint and
	 * mergeEpInfo work on, and incoming DeviceInfo objects are copied into it field by field.
	 */
	private final DeviceInfo mDeviceInfo = new DeviceInfo();
	/**
	 * Set only by onDeviceUp; null until then, so requests sent earlier carry null IDs.
	 */
	protected String gwID;
	protected String devID;
	protected String type;
	/**
	 * Copies of the current endpoint's values, refreshed by updateDevice just before refreshDevice
	 * runs; subclasses decide their state from epData.
	 */
	protected String epType;
	protected String epData;
	protected String epStatus;
	/**
	 * The stored endpoint the ep fields were last copied from; it stays when an update carries no
	 * endpoint.
	 */
	protected DeviceEPInfo mCurrentEpInfo;

	/**
	 * Becomes true in onDeviceUp and is never reset here, not even by onDeviceDestory.
	 */
	private boolean mCreated;
	private boolean mOnLine;
	/**
	 * True from onViewCreated (when a view proxy exists) until onDetachView; state notifications
	 * redraw the view only while it is set.
	 */
	private boolean mViewCreated;
	private TalletroDevice mParent;
	private IProperties mProperties;
	private IViewResource mViewResource;
	/**
	 * Copy-on-write lists let a listener register or unregister during a notification loop without
	 * disturbing that loop.
	 */
	private final List<OnTalletroDeviceStateChangeListener> mStateListeners = new CopyOnWriteArrayList<OnTalletroDeviceStateChangeListener>();
	private final List<OnTalletroDeviceRequestListener> mRequestListeners = new CopyOnWriteArrayList<OnTalletroDeviceRequestListener>();

	public AbstractDevice(Context context, String type) {
		mContext = context;
		this.type = type;
		mDeviceInfo.setType(type);
	}

	/**
	 * Used only when no plugin supplies a proxy; in the shown subclasses each call builds a new
	 * object, so the getLocal methods hand out a fresh proxy every time.
	 */
	protected abstract IProperties createPropertiesProxy();

	protected abstract IViewResource createViewResourceProxy();

	public IProperties getLocalPropertiesProxy() {
		return createPropertiesProxy();
	}

	public IViewResource getLocalViewResourceProxy() {
		return createViewResourceProxy();
	}

	/** A plugin registered for the type takes the place of the device's own proxies. */
	private IProperties properties() {
		// Resolved lazily and cached: the plugin's proxy wins, else the local one. If both give
		// null nothing is cached, so the lookup repeats on every call and the callers fall back to
		// defaults.
		if (mProperties == null) {
			IDevicePlugin<TalletroDevice> plugin = DevicePluginManager.getInstance().getDevicePlugin(type);
			mProperties = plugin == null ? null : plugin.createPropertiesProxy(this);
			if (mProperties == null) {
				mProperties = getLocalPropertiesProxy();
			}
		}
		return mProperties;
	}

	private IViewResource viewResource() {
		if (mViewResource == null) {
			IDevicePlugin<TalletroDevice> plugin = DevicePluginManager.getInstance().getDevicePlugin(type);
			mViewResource = plugin == null ? null : plugin.createViewResourceProxy(this);
			if (mViewResource == null) {
				mViewResource = getLocalViewResourceProxy();
			}
		}
		return mViewResource;
	}

	// ---------------------------------------------------------------- IProperties

	@Override
	public Drawable getDefaultStateSmallIcon() {
		IProperties p = properties();
		// Without a proxy the type's small icon from DeviceResource is shown.
		return p == null ? getDrawable(DeviceResource.getResourceInfo(type).smallIcon) : p.getDefaultStateSmallIcon();
	}

	@Override
	public Drawable getStateSmallIcon() {
		IProperties p = properties();
		// Without a proxy the state icon is just the default icon, so such a device never shows
		// its state.
		return p == null ? getDefaultStateSmallIcon() : p.getStateSmallIcon();
	}

	@Override
	public Drawable[] getStateBigPictureArray() {
		IProperties p = properties();
		return p == null ? null : p.getStateBigPictureArray();
	}

	@Override
	public CharSequence parseDataWithProtocol(boolean simple) {
		IProperties p = properties();
		return p == null ? null : p.parseDataWithProtocol(simple);
	}

	// ---------------------------------------------------------------- IViewResource

	@Override
	public void onAttachView(Context context) {
		IViewResource v = viewResource();
		if (v != null) {
			v.onAttachView(context);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		IViewResource v = viewResource();
		return v == null ? null : v.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		IViewResource v = viewResource();
		if (v != null) {
			v.onViewCreated(view, savedInstanceState);
			// Set only after the proxy has built its view, so later notifications know
			// initViewStatus has something to draw on.
			mViewCreated = true;
		}
	}

	@Override
	public void initViewStatus() {
		IViewResource v = viewResource();
		if (v != null) {
			v.initViewStatus();
		}
	}

	@Override
	public void onDetachView() {
		// Cleared before the proxy detaches, so a notification already posted but not yet run does
		// not redraw a detached view.
		mViewCreated = false;
		IViewResource v = viewResource();
		if (v != null) {
			v.onDetachView();
		}
	}

	@Override
	public boolean createdDeviceViewResource() {
		return viewResource() != null;
	}

	// ---------------------------------------------------------------- state

	@Override
	public void onDeviceUp(DeviceInfo devInfo) {
		// Only this callback takes the IDs; onDeviceData and onDeviceSet ignore the ones they are
		// given.
		gwID = devInfo.getGwID();
		devID = devInfo.getDevID();
		mDeviceInfo.setGwID(gwID);
		mDeviceInfo.setDevID(devID);
		mDeviceInfo.setName(devInfo.getName());
		mDeviceInfo.setRoomID(devInfo.getRoomID());
		mDeviceInfo.setCategory(devInfo.getCategory());
		// Each reported endpoint is merged, not replaced, so fields the report leaves null keep
		// their earlier values.
		for (DeviceEPInfo info : devInfo.getDeviceEPInfoMap().values()) {
			mergeEpInfo(info);
		}
		mCreated = true;
		// State follows the lowest endpoint; with no endpoints current is null, so the previous ep
		// fields stay, but refreshDevice and the notification still run.
		DeviceEPInfo current = mDeviceInfo.getDevEPInfoByEP(getDefaultEndPoint());
		updateDevice(current);
	}

	@Override
	public void onDeviceData(String gwID, String devID, DeviceEPInfo devEPInfo) {
		// The merged endpoint becomes current whatever its key, so a report for a second endpoint
		// replaces the ep fields taken from the default one.
		updateDevice(mergeEpInfo(devEPInfo));
	}

	@Override
	public void onDeviceSet(DeviceInfo devInfo, DeviceEPInfo devEPInfo) {
		// A child's own name is its endpoint name.
		String name = mParent == null ? devInfo.getName() : devEPInfo.getEpName();
		// Null values in the request leave the stored name, room and category as they were.
		if (name != null) {
			mDeviceInfo.setName(name);
		}
		if (devInfo.getRoomID() != null) {
			mDeviceInfo.setRoomID(devInfo.getRoomID());
		}
		if (devInfo.getCategory() != null) {
			mDeviceInfo.setCategory(devInfo.getCategory());
		}
		updateDevice(mergeEpInfo(devEPInfo));
	}

	@Override
	public void onDeviceDestory(String gwID, String devID) {
		// Only the online flag changes and listeners are told; the stored data and the created
		// flag stay.
		setDeviceOnLineState(false);
	}

	/** Copies what the gateway sent into the endpoint kept for that ep (what is given). */
	private DeviceEPInfo mergeEpInfo(DeviceEPInfo info) {
		// On first sight of an endpoint the given object itself is stored. Later reports copy
		// their non-null fields into the stored one: kept data "0" and name "A", plus a report
		// with data "1" and no name, give data "1" and name "A". When the report is the stored
		// object itself, nothing is copied.
		DeviceEPInfo kept = mDeviceInfo.getDevEPInfoByEP(info.getEp());
		if (kept == null) {
			mDeviceInfo.setDevEPInfo(info);
			return info;
		}
		if (kept != info) {
			if (info.getEpData() != null) {
				kept.setEpData(info.getEpData());
			}
			if (info.getEpType() != null) {
				kept.setEpType(info.getEpType());
			}
			if (info.getEpName() != null) {
				kept.setEpName(info.getEpName());
			}
			if (info.getEpStatus() != null) {
				kept.setEpStatus(info.getEpStatus());
			}
		}
		// The kept object is stored again under its endpoint and becomes the current one.
		mDeviceInfo.setDevEPInfo(kept);
		return kept;
	}

	private void updateDevice(DeviceEPInfo current) {
		if (current != null) {
			mCurrentEpInfo = current;
			epType = current.getEpType();
			epData = current.getEpData();
			epStatus = current.getEpStatus();
		}
		// refreshDevice runs on the caller's thread before the notification is posted, so the
		// posted redraw reads state the subclass has already derived.
		refreshDevice();
		notifyStateChanged();
	}

	/** Tells the state listeners and redraws an attached view, on the main thread. */
	private void notifyStateChanged() {
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// mOnLine is read when the runnable runs, not when it was posted; listeners get
				// only the online flag, even for data updates.
				for (OnTalletroDeviceStateChangeListener listener : mStateListeners) {
					listener.onDeviceOnLineStateChange(mOnLine);
				}
				if (mViewCreated) {
					initViewStatus();
				}
			}
		});
	}

	// ---------------------------------------------------------------- identity

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	/** The lowest endpoint of the device. */
	@Override
	public String getDefaultEndPoint() {
		Map<String, DeviceEPInfo> eps = mDeviceInfo.getDeviceEPInfoMap();
		// Keys sort as strings, so for keys "2" and "14" the default is "14"; null when the map is
		// empty.
		return eps.isEmpty() ? null : new TreeSet<String>(eps.keySet()).first();
	}

	@Override
	public String getDeviceGwID() {
		return gwID;
	}

	@Override
	public String getDeviceID() {
		return devID;
	}

	@Override
	public String getDeviceType() {
		return type;
	}

	/** The name given by the user, else the type's default name. */
	@Override
	public String getDeviceName() {
		String name = mDeviceInfo.getName();
		// An empty name counts as none, so the type's name resource is shown instead.
		return isNull(name) ? getString(DeviceResource.getResourceInfo(type).name) : name;
	}

	@Override
	public String getDeviceRoomID() {
		return mDeviceInfo.getRoomID();
	}

	@Override
	public boolean isDeviceOnLine() {
		return mOnLine;
	}

	@Override
	public void setDeviceOnLineState(boolean isOnLine) {
		mOnLine = isOnLine;
		notifyStateChanged();
	}

	@Override
	public boolean isDeviceCreated() {
		return mCreated;
	}

	@Override
	public void setDeviceParent(TalletroDevice parent) {
		mParent = parent;
	}

	@Override
	public TalletroDevice getDeviceParent() {
		return mParent;
	}

	@Override
	public List<TalletroDevice> getChildDevices() {
		return Collections.emptyList();
	}

	@Override
	public void registerStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		// Registering the same listener twice keeps one entry; the check uses equals.
		if (!mStateListeners.contains(listener)) {
			mStateListeners.add(listener);
		}
	}

	@Override
	public void unregisterStateChangeListener(OnTalletroDeviceStateChangeListener listener) {
		mStateListeners.remove(listener);
	}

	@Override
	public void registerControlRequestListener(OnTalletroDeviceRequestListener listener) {
		if (!mRequestListeners.contains(listener)) {
			mRequestListeners.add(listener);
		}
	}

	@Override
	public void unregisterControlRequestListener(OnTalletroDeviceRequestListener listener) {
		mRequestListeners.remove(listener);
	}

	@Override
	public void setResourceByCategory(int category) {
	}

	@Override
	public String getDeviceDefaultCategory() {
		return null;
	}

	/** By type, then by ID. */
	@Override
	public int compareTo(TalletroDevice another) {
		// String.valueOf turns a null type or ID into the text "null", which then sorts as that
		// word instead of throwing.
		int result = String.valueOf(type).compareTo(String.valueOf(another.getDeviceType()));
		return result != 0 ? result : String.valueOf(devID).compareTo(String.valueOf(another.getDeviceID()));
	}

	// ---------------------------------------------------------------- requests

	public void createControlOrSetDeviceSendData(int kind, String data, boolean expectResp) {
		createControlOrSetDeviceSendData(kind, data, expectResp, -1);
	}

	/**
	 * Sends a request of this device's view to the gateway and tells the request listeners.
	 * 
	 * @param kind
	 *            0: arm/disarm (set endpoint status), 1: control
	 * @param data
	 *            what to send; null lets the device choose (toggle)
	 * @param type
	 *            the request type handed to the listeners (-1: by device)
	 */
	public void createControlOrSetDeviceSendData(int kind, String data, boolean expectResp, int type) {
		// Requests always go to the default endpoint; with no endpoint known, ep is null and the
		// device type is sent as the endpoint type.
		String ep = getDefaultEndPoint();
		DeviceEPInfo epInfo = mDeviceInfo.getDevEPInfoByEP(ep);
		// The parameter type hides the field, so the device type is read as this.type here and
		// below.
		String sendEpType = epInfo == null ? this.type : epInfo.getEpType();
		String sendData;
		// Any kind other than 0 is handled as control.
		if (kind == 0) {
			// A device that is not Defenseable sends the given data unchanged, which may be null.
			sendData = this instanceof Defenseable ? ((Defenseable) this).setDefenseState(data) : data;
			if (expectResp) {
				// Only requests expecting a response are recorded in StaticContent, keyed by the
				// gateway ID and device ID joined with no separator.
				StaticContent.getInstance().add("Set Dev: " + gwID + devID);
			}
			NetSDK.sendSetDevMsg(gwID, "0", devID, ep, this.type, null, null, null, sendEpType, null, sendData);
		} else {
			sendData = this instanceof Controlable ? ((Controlable) this).controlDevice(data) : data;
			if (expectResp) {
				StaticContent.getInstance().add("Control Dev: " + gwID + devID);
			}
			NetSDK.sendControlDevMsg(gwID, devID, ep, sendEpType, sendData);
		}
		// Listeners are told synchronously on the caller's thread, after the message is handed to
		// NetSDK, and they receive the data actually sent.
		for (OnTalletroDeviceRequestListener listener : mRequestListeners) {
			listener.onDeviceRequestControlSelf(this, ep, sendData, expectResp, type);
		}
	}

	// ---------------------------------------------------------------- helpers

	public static String createCompoundCmd(String prefix, String cmd) {
		// Plain concatenation; a null part becomes the text "null".
		return prefix + cmd;
	}

	protected boolean isNull(String s) {
		return s == null || s.length() == 0;
	}

	protected boolean isSameAs(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/** The part of s from range[0] to range[1] (exclusive); null when s is too short. */
	protected String substring(String s, int[] range) {
		// Only the end is checked against the length: "12345" with {1, 3} gives "23", and "12"
		// with {0, 3} gives null.
		return s == null || s.length() < range[1] ? null : s.substring(range[0], range[1]);
	}

	protected String substring(String s, int from) {
		// A start equal to the length gives an empty string, not null.
		return s == null || s.length() < from ? null : s.substring(from);
	}

	public Resources getResources() {
		return mContext.getResources();
	}

	@SuppressWarnings("deprecation")
	public Drawable getDrawable(int id) {
		return getResources().getDrawable(id);
	}

	@SuppressWarnings("deprecation")
	public int getColor(int id) {
		return getResources().getColor(id);
	}

	public String getString(int id) {
		return mContext.getString(id);
	}

	/** A looping animation of the frames, half a second each. */
	protected AnimationDrawable createAnimationFrame(int[] frames, boolean skipFirst) {
		AnimationDrawable animation = new AnimationDrawable();
		// skipFirst starts at index 1, so a one-frame array then gives an animation with no
		// frames.
		for (int i = skipFirst ? 1 : 0; i < frames.length; i++) {
			animation.addFrame(getDrawable(frames[i]), 500);
		}
		// Repeats from the first frame instead of stopping on the last.
		animation.setOneShot(false);
		return animation;
	}

	/** Properties read from the device's state; subclasses override what they show. */
	public class SimplePropeties implements IProperties {

		@Override
		public Drawable getDefaultStateSmallIcon() {
			// An inner class, so this reads the type and resources of the enclosing device.
			return getDrawable(DeviceResource.getResourceInfo(type).smallIcon);
		}

		@Override
		public Drawable getStateSmallIcon() {
			return getDefaultStateSmallIcon();
		}

		@Override
		public Drawable[] getStateBigPictureArray() {
			return null;
		}

		@Override
		public CharSequence parseDataWithProtocol(boolean simple) {
			return null;
		}
	}

	/** A view resource that shows nothing until a subclass builds its view. */
	public class SimpleViewResource implements IViewResource {

		@Override
		public void onAttachView(Context context) {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return null;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
		}

		@Override
		public void initViewStatus() {
		}

		@Override
		public void onDetachView() {
		}
	}
}
