/*
 * Shows a device's learned IR keys in a grid and turns a tap into a command string for
 * sendControlOrStudyInfo. The keys arrive through onLoadIRInfoFinished, which swaps them into the
 * adapter and then reveals the content that onViewCreated hid.
 */
package cc.talletro.ihome.hd.fragment.device.ir;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.IRDeviceKeysAdapter;
import cc.talletro.ihome.hd.entity.IRTypeEntity;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;

/**
 * 红外设备 -> 通用控制: a grid of the learned keys; a tap sends the key, or in choose-code mode
 * marks it as the chosen one.
 */
public class IRGeneralControlFragment extends AbstractAllIRFragment {
	private IRDeviceKeysAdapter mKeysAdapter;

	/**
	 * allIRType is true on the universal IR device's general page, whose keys are stored under the
	 * general IR type and sent as "2" + type + "000" + key; a plain IR device sends "2" + key.
	 */
	public static IRGeneralControlFragment newInstance(TalletroDevice device, boolean editMode, boolean allIRType) {
		IRGeneralControlFragment fragment = new IRGeneralControlFragment();
		fragment.attachTalletroDevice(device);
		fragment.mChooseCodeMode = editMode;
		fragment.mAllIRType = allIRType;
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(R.layout.ir_control_keys);
		setContentShown(false);
		// Starts with no data, so the grid stays empty behind the progress view until loading
		// finishes.
		mKeysAdapter = new IRDeviceKeysAdapter(getActivity(), null);
		GridView keysView = (GridView) view.findViewById(R.id.gridView_ir_control_keys);
		keysView.setAdapter(mKeysAdapter);
		keysView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceIRInfo info = mKeysAdapter.getItem(position);
				// Example: key code "05" gives "20000005" with allIRType set and "205" without it.
				String prefix = mAllIRType ? "2" + IRTypeEntity.TYPE_GENERAL + "000" : "2";
				sendControlOrStudyInfo(view, prefix + info.getCode());
			}
		});
	}

	@Override
	protected String getAllIrType() {
		// This page works under the general IR type "00".
		return IRTypeEntity.TYPE_GENERAL;
	}

	@Override
	protected void updateChoosedViewState() {
		// Clears the previous choice, if any, to a transparent background before highlighting the
		// current one.
		if (mLastChoosedView != null)
			mLastChoosedView.setBackgroundColor(0);
		mCurrentChoosedView.setBackgroundResource(R.color.holo_blue_dark);
	}

	@Override
	protected void onLoadIRInfoFinished() {
		mKeysAdapter.swapData(getDeviceIRInfos());
		// The reveal is animated only when the page is resumed; otherwise the content switches in
		// without animation.
		if (isResumed()) {
			setContentShown(true);
		} else {
			setContentShownNoAnimation(true);
		}
	}
}
