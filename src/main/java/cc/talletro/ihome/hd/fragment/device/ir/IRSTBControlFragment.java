/*
 * Builds a fixed grid of set-top-box key names and, on a tap, combines the device's first stored
 * IR code with the tapped key into one command. The key list comes from IRSupportKeyCode, not from
 * the device, so onLoadIRInfoFinished only reveals the content; the stored codes are read when a
 * key is tapped.
 */
package cc.talletro.ihome.hd.fragment.device.ir;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.app.model.device.uirc.parse.KeyCodeParse;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.IRTypeEntity;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;

import com.ixlerio.customview.ui.CustomToast;

import java.util.List;

/**
 * 全局红外设备 -> 机顶盒控制: a grid of the set-top-box keys; a tap sends "2", the IR type, the
 * configured box code and the key code.
 */
public class IRSTBControlFragment extends AbstractAllIRFragment {
	/** The key codes, "001" on, in the order of the grid. */
	private final List<String> mKeyCodes = Lists.newArrayList();

	public static IRSTBControlFragment newInstance(TalletroDevice device, boolean editMode) {
		IRSTBControlFragment fragment = new IRSTBControlFragment();
		fragment.attachTalletroDevice(device);
		fragment.mChooseCodeMode = editMode;
		// Always true here, because these commands carry the IR type.
		fragment.mAllIRType = true;
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(R.layout.ir_control_keys);
		setContentShown(false);
		List<String> names = Lists.newArrayList();
		IRSupportKeyCode support = IRSupportKeyCode.getInstance(getActivity());
		KeyCodeParse.KeyCode key;
		// Asks for "001", "002" and so on until a code is missing, so the first gap ends the list;
		// names and mKeyCodes grow together, which keeps them aligned with grid positions.
		for (int i = 1; (key = support.getSupportKeyCodeByCode(String.format("%03d", i))) != null; i++) {
			mKeyCodes.add(String.format("%03d", i));
			names.add(key.getName());
		}
		GridView keysView = (GridView) view.findViewById(R.id.gridView_ir_control_keys);
		keysView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		keysView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<DeviceIRInfo> deviceIRs = getDeviceIRInfos();
				// Without a configured box there is no code to send.
				if (deviceIRs.isEmpty()) {
					CustomToast.showToast(getActivity(),
							getString(R.string.ir_no_conf_prefix, getString(IRTypeEntity.createSTBCondition().showName)),
							Toast.LENGTH_SHORT, false);
					return;
				}
				// Only the first stored code is used. Example: box code "123" with the fifth key
				// gives "2" + "02" + "123" + "005" = "202123005".
				sendControlOrStudyInfo(view, "2" + getAllIrType() + deviceIRs.get(0).getCode() + mKeyCodes.get(position));
			}
		});
	}

	@Override
	protected String getAllIrType() {
		return IRTypeEntity.TYPE_STB;
	}

	@Override
	protected void updateChoosedViewState() {
		// The same highlight swap as on the general page: the previous choice goes transparent and
		// the current one is highlighted.
		if (mLastChoosedView != null)
			mLastChoosedView.setBackgroundColor(0);
		mCurrentChoosedView.setBackgroundResource(R.color.holo_blue_dark);
	}

	@Override
	protected void onLoadIRInfoFinished() {
		// The reveal is animated only when the page is resumed.
		if (isResumed()) {
			setContentShown(true);
		} else {
			setContentShownNoAnimation(true);
		}
	}
}
