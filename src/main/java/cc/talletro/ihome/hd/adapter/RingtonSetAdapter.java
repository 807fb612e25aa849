/*
 * Lets the user pick one ringtone from a list of audio entries shown as radio rows. The single
 * selection is an index into the current data. swapData marks the entry whose path equals the
 * previously saved URI, setSelectedPosition changes the index and redraws, and
 * getSelectedRingtonUri turns it back into a Uri.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.AudioEntity;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.List;

public class RingtonSetAdapter extends AbstractIconTextSimpleAdapter<AudioEntity> {

	private final String existUri;
	/**
	 * -1 means nothing is selected.
	 */
	private int selectedPosition=-1;
	
	public RingtonSetAdapter(Context context,List<AudioEntity> data,String existUri) {
		super(context, data);
		this.existUri=existUri;
	}

	
	@Override
	public void swapData(List<AudioEntity> newData) {
		super.swapData(newData);
		// Runs after the base swap so the index matches the new list; for example, paths [a, b, c]
		// with existUri b select index 1. If no path matches, the previous selection is kept.
		checkExist(newData);
	}

	/**以前的uri*/
	private void checkExist(List<AudioEntity> list) {
		if (list != null && !StringUtil.isNullOrEmpty(existUri)) {
			int indext=0;
			for (AudioEntity ringtoneEntity : list) {
				String entityUrl = ringtoneEntity.mAudioPath;
				if(TextUtils.equals(entityUrl, existUri)){
					selectedPosition=indext;
					break;
				}
				indext++;
			}
		}
	}
	public Uri getSelectedRingtonUri(){
		// An index outside 0 to count-1, including -1, yields null.
		final boolean validation=(selectedPosition>=0&&selectedPosition<getCount());
		return (validation)?Uri.parse(getItem(selectedPosition).mAudioPath):(null);
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		// Relies on the base adapter's row view being a CheckedTextView.
		CheckedTextView checkedTextView = (CheckedTextView) super.newView(context, inflater, parent, pos);
		checkedTextView.setCheckMarkDrawable(R.drawable.btn_radio_holo_dark);
		return checkedTextView;
	}
	
	@Override
	protected void bindView(Context context, View view, int pos, AudioEntity item) {
		CheckedTextView checkedTextView = (CheckedTextView) view;
		checkedTextView.setText(item.mAudioName);
		// Only the row at selectedPosition is checked, which gives radio behaviour across recycled
		// views.
		checkedTextView.setChecked(selectedPosition==pos);
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos,AudioEntity item) {
		return null;
	}
}
