/*
 * Lists devices to add to a scene and tracks per-row selection and task settings. Each bound row's
 * view gets the scene ID and a back-reference to this adapter. The view can call onSelection to
 * flip the row's selected bit and redraw. bindView also refreshes a per-position record of the
 * row's task entity and its on/off task info. Callers read these records and bit sets through the
 * getters.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.fragment.task.AddDeviceToSceneFragment;
import cc.talletro.ihome.hd.fragment.task.AddDeviceToSceneFragment.OneKeyTasksInfo;
import cc.talletro.ihome.hd.view.AddDeviceToSceneView;
import cc.talletro.ihome.wan.entity.DeviceInfo;

import java.util.BitSet;
import java.util.List;

public class AddDeviceToSceneAdapter extends WLBaseAdapter<DeviceInfo> {

	private CheckBox mCheckBox;
	private SparseArrayCompat<OneKeyTasksInfo> mOneKeyTaskArray = new SparseArrayCompat<OneKeyTasksInfo>();
	/**
	 * Bit n is set when row n is selected; onSelection toggles it and bindView copies it into the
	 * row's checkbox.
	 */
	private BitSet mBitSetSelected = new BitSet();
	private BitSet mBitSetChecked = new BitSet();
	/**
	 * The initializer calls the getter while the field still holds its default, so the scene ID
	 * starts null until setSceneID.
	 */
	private String mSceneID = getSceneID();

	public AddDeviceToSceneAdapter(Context context, List<DeviceInfo> data) {
		super(context, data);
	}

	public BitSet getBitSetChecked() {
		return mBitSetChecked;
	}

	public BitSet getBitSetSelected() {
		return mBitSetSelected;
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,
			ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_add_device_to_scene_view, parent,
				false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,
			DeviceInfo item) {
		AddDeviceToSceneView adDeviceToSceneView = (AddDeviceToSceneView) view
				.findViewById(R.id.add_device_view);
		adDeviceToSceneView.setAdapter(this);
		adDeviceToSceneView.setCurrentPos(pos);
		adDeviceToSceneView.setDeviceInfo(item);
		mCheckBox = adDeviceToSceneView.getCheckBox();
		mCheckBox.setChecked(mBitSetSelected.get(pos));

		TaskEntity taskEntity = adDeviceToSceneView.getTaskEntity();
		taskEntity.sceneID = mSceneID;

		// Records are keyed by list position and created on a row's first bind, so rows never
		// bound yet have no entry. Rebinding replaces the record's contents with the current
		// view's values.
		OneKeyTasksInfo oti = mOneKeyTaskArray.get(pos);
		if (oti == null) {
			oti = new OneKeyTasksInfo();
			mOneKeyTaskArray.put(pos, oti);
		}
		oti.setTaskEntity(taskEntity);
		oti.setTaskOn(adDeviceToSceneView.getONTaskInfo());
		oti.setTaskOff(adDeviceToSceneView.getOFFTaskInfo());
	}

	public void onSelection(int pos) {
		// Flips the bit, so calling it twice on a row restores its state. The data-set change
		// rebinds the rows, and each checkbox is then set from the bit set.
		mBitSetSelected.set(pos, !mBitSetSelected.get(pos));
		notifyDataSetChanged();
	}

	public void setSceneID(String sceneID) {
		mSceneID = sceneID;
	}

	public String getSceneID() {
		return mSceneID;
	}

	public SparseArrayCompat<AddDeviceToSceneFragment.OneKeyTasksInfo> getTaskInfoArray() {
		return mOneKeyTaskArray;
	}
}
