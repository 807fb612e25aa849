/*
 * Shows a modal popup list, anchored to a given view, describing one device. A bindable device
 * gets one numbered line per key, using the name the device reports for that key. Any other device
 * gets one numbered line per child device name, and a placeholder string fills an empty list. The
 * constructor builds the lines and hands them to the adapter, showMenu toggles the popup, and the
 * two onEventMainThread handlers rebuild the lines into the same adapter when an event names this
 * device.
 */
package cc.talletro.ihome.hd.tools;

import android.graphics.drawable.Drawable;
import android.view.View;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.IBindableDevice;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.adapter.SingleDeviceInfoAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.event.DeviceBindSceneEvent;
import cc.talletro.ihome.hd.event.DeviceEvent;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.ListPopupWindow;
import com.ixlerio.customview.ui.ScreenSize;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceRelativeInfoListMenu {

	private final BaseActivity mActivity;
	private final ListPopupWindow mListPopupWindow;
	private final SingleDeviceInfoAdapter singleDeviceInfoAdapter;
	/**
	 * Read once from resources; showMenu uses it to halve the popup width.
	 */
	private final boolean mUseDualPanel;

	private final TalletroDevice mDevice;

	public DeviceRelativeInfoListMenu(BaseActivity activity, View view, TalletroDevice device) {
		this.mActivity = activity;
		// Assigned before the adapter is created below, because loadSingleDeviceInfos reads
		// mDevice from inside the constructor.
		this.mDevice = device;

		mUseDualPanel = this.mActivity.getResources().getBoolean(R.bool.use_dual_panel);
		Drawable popupBgDrawable = this.mActivity.getDrawable(R.drawable.device_favority_container_background);
		Drawable icSelector = this.mActivity.getDrawable(R.drawable.account_manager_selected_item_selector);

		singleDeviceInfoAdapter = new SingleDeviceInfoAdapter(activity, loadSingleDeviceInfos());
		mListPopupWindow = new ListPopupWindow(activity);
		mListPopupWindow.setModal(true);
		mListPopupWindow.setAnchorView(view);

		mListPopupWindow.setBackgroundDrawable(popupBgDrawable);
		mListPopupWindow.setListSelector(icSelector);
		mListPopupWindow.setAdapter(singleDeviceInfoAdapter);
	}

	public void setBackgroundDrawable(Drawable drawable) {
		mListPopupWindow.setBackgroundDrawable(drawable);
	}

	/**
	 * Toggles the popup: a call while it is showing dismisses it instead of showing it again.
	 */
	public void showMenu() {
		if (mListPopupWindow.isShowing()) {
			mListPopupWindow.dismiss();
		} else {
			// Width is half the screen width, or a quarter on dual-panel layouts; for example, a
			// 1280 px wide screen gives 640 or 320.
			int width = ScreenSize.screenWidth / 2;
			if (mUseDualPanel)
				width = ScreenSize.screenWidth / 4;
			mListPopupWindow.setWidth(width);
			// Shifts the popup left by its own width and up by the anchor's measured height, so
			// the anchor must already have been measured when this runs.
			mListPopupWindow.setHorizontalOffset(-width);
			mListPopupWindow.setVerticalOffset(-mListPopupWindow.getAnchorView().getMeasuredHeight());
			mListPopupWindow.show();
		}
	}

	public void dismissMenu() {
		mListPopupWindow.dismiss();
	}

	public TalletroDevice getTalletroDevice() {
		return mDevice;
	}

	/**
	 * Chooses between the bindable listing and the child-device listing. Either may add nothing
	 * (no keys, or a null or empty child list), and the placeholder line then keeps the list from
	 * being empty.
	 */
	private List<CharSequence> loadSingleDeviceInfos() {
		CharSequence item;
		List<CharSequence> entities = Lists.newArrayList();

		final TalletroDevice device = mDevice;
		final boolean isBindable = DeviceUtil.isDeviceBindable(device);
		if (isBindable) {
			getBindableDeviceInfo(entities, device);
		} else {
			getDeviceChildsInfo(entities, device);
		}
		if (entities.isEmpty()) {
			item = this.mActivity.getResources().getString(R.string.device_no_child_device);
			entities.add(item);
		}
		return entities;
	}

	/**
	 * Precondition: the device has passed DeviceUtil.isDeviceBindable, since it is cast unchecked
	 * to IBindableDevice over scene maps. An empty key array adds no lines.
	 */
	private void getBindableDeviceInfo(List<CharSequence> entities, final TalletroDevice device) {
		IBindableDevice<Map<String, SceneInfo>> bindableDevice = (IBindableDevice<Map<String, SceneInfo>>) device;
		CharSequence[] epCharSequences = bindableDevice.getEpSequences();
		int length = epCharSequences.length;
		// Lines follow the keys in the order the binding dialog shows them (a pocket key's 14, 16,
		// 15); a key is named by its zero-based slot ("14" gives "0"), the lines numbered from one,
		// e.g. "1.\tName".
		for (int i = 0; i < length; i++) {
			String epIndex = String.valueOf(StringUtil.toInteger(DeviceUtil.ep2IndexString(epCharSequences[i].toString())) - 1);
			StringBuilder showNameBuilder = new StringBuilder();
			CharSequence showName = bindableDevice.getShowName(epIndex);
			showNameBuilder.append((i + 1)).append(".").append("\t").append(showName);
			entities.add(showNameBuilder);
		}
	}

	/**
	 * Reads the children of mDevice. A null or empty child list adds nothing; otherwise each child
	 * yields "n.\tName" with n counting from 1, so the third child gives "3.\tName".
	 */
	private void getDeviceChildsInfo(List<CharSequence> entities, final TalletroDevice device) {
		int index = 0;
		List<TalletroDevice> childDevices = mDevice.getChildDevices();
		if (childDevices == null || childDevices.isEmpty()) {
		} else {
			Iterator<TalletroDevice> wlDeviceIterator = childDevices.iterator();
			while (wlDeviceIterator.hasNext()) {
				TalletroDevice childDevice = wlDeviceIterator.next();
				StringBuilder nameStringBuilder = new StringBuilder();
				nameStringBuilder.append((index + 1)).append(".").append("\t").append(childDevice.getDeviceName());
				entities.add(nameStringBuilder);
				index++;
			}
		}
	}

	/**
	 * Rebuilds the list only for a DeviceEvent that matches this device's gateway and device IDs
	 * and whose action is the string "2"; other actions are ignored.
	 */
	public void onEventMainThread(DeviceEvent event) {
		TalletroDevice device = this.mDevice;
		DeviceInfo info = event.deviceInfo;
		if (DeviceTool.isSameDeviceInstance(device, info.getGwID(), info.getDevID())
				&& StringUtil.equals("2", event.action)) {
			singleDeviceInfoAdapter.swapData(loadSingleDeviceInfos());
		}
	}

	/**
	 * Rebuilds the list for any binding event that names this device, whatever changed.
	 */
	public void onEventMainThread(DeviceBindSceneEvent event) {
		TalletroDevice device = this.mDevice;
		if (DeviceTool.isSameDeviceInstance(device, event.gwID, event.devID)) {
			singleDeviceInfoAdapter.swapData(loadSingleDeviceInfos());
		}
	}

}
