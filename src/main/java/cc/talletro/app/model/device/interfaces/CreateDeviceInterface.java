/*
 * Declares what a parent device with several endpoints needs in order to manage its children. The
 * parent iterates the children and can also reach them as a list or by endpoint. It hands them its
 * lifecycle calls, its refresh and online state, and its state-change and control-request
 * listeners. The merged view is built in three steps: onCreateMergeWrappedView, then
 * onMergeWrappedViewCreated, then initMergeWrappedView. These are the merged counterparts of a
 * single device view proxy's onCreateView, onViewCreated and initViewStatus.
 */
package cc.talletro.app.model.device.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.List;
import java.util.Map;

/**
 * The children of a multi-endpoint device, one per endpoint: creates them from the parent's
 * endpoints, passes the parent's state and listeners on to them and merges their icons, texts and
 * views for the parent.
 */
public interface CreateDeviceInterface extends Iterable<TalletroDevice> {

	/** The children by endpoint. */
	Map<String, TalletroDevice> getDeviceMap();

	/**
	 * @param removeTargetEp
	 *            endpoints of the parent's own type get no child
	 */
	void onDeviceUp(DeviceInfo devInfo, boolean removeTargetEp);

	TalletroDevice createDeviceByEp(Context context, DeviceEPInfo devEp, Map<String, TalletroDevice> dualEpMap);

	TalletroDevice getChildDeviceByEp(CharSequence ep);

	void onDeviceData(String gwID, String devID, DeviceEPInfo devEp);

	void onDeviceSet(DeviceInfo devInfo, DeviceEPInfo devEp);

	void onDeviceDestory(String gwID, String devID);

	void refreshDevice();

	void registerStateChangeListener(OnTalletroDeviceStateChangeListener listener);

	void unregisterStateChangeListener(OnTalletroDeviceStateChangeListener listener);

	void registerControlRequestListener(OnTalletroDeviceRequestListener listener);

	void unregisterControlRequestListener(OnTalletroDeviceRequestListener listener);

	List<TalletroDevice> getChildDevices();

	void setDeviceOnLineState(boolean isOnLine);

	/** The children's icons side by side, over the background when one is given. */
	Drawable getMergeWrappedStateSmallIcon(Drawable[] drawables, Drawable mergeBackground);

	CharSequence getMergeWrappedParseDataWithProtocol(boolean simpleShow);

	/**
	 * Returns a list of views rather than one, unlike the single-device onCreateView.
	 */
	List<View> onCreateMergeWrappedView(LayoutInflater inflater, ViewGroup parent);

	void onMergeWrappedViewCreated(ViewGroup viewParent, Bundle savedInstanceState);

	void initMergeWrappedView();
}
