/*
 * Lists speaker play records, with one highlighted selected row and a delete button on each row.
 * The selection is stored only as a list position in mCurrentPos, where -1 means none. It is set
 * directly or by matching a song ID. Deleting a row removes it from the database and the backing
 * list, then refreshes the view.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.entity.SpeakerRecordEntity;

import java.util.List;

public class SpeakerRecordsAdapter extends WLBaseAdapter<SpeakerRecordEntity> {
	private static final int INVALID_POS = -1;
	private int mCurrentPos = INVALID_POS;
	private final MainApplication app = MainApplication.getApplication();

	public SpeakerRecordsAdapter(Context context, List<SpeakerRecordEntity> data) {
		super(context, data);
	}

	/**
	 * Stores the position and redraws every row so the highlight moves. The stored value is
	 * returned to the caller.
	 */
	public int setSelectionPos(int position) {
		mCurrentPos = position;
		notifyDataSetChanged();
		return mCurrentPos;
	}

	/**
	 * Selects the first entry whose songID equals the given ID; TextUtils.equals treats two nulls
	 * as equal. No match, or an empty list, selects INVALID_POS, which clears the highlight.
	 */
	public int setSelectionPosBySongID(String songID) {
		int position = INVALID_POS;

		final List<SpeakerRecordEntity> entities = getData();
		if (getCount() != 0) {
			for (int i = 0, size = entities.size(); i < size; i++) {
				SpeakerRecordEntity entity = entities.get(i);
				if (TextUtils.equals(entity.songID, songID)) {
					position = i;
					break;
				}
			}
			return setSelectionPos(position);
		}

		return setSelectionPos(position);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater, ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.speaker_records_listitem, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos, SpeakerRecordEntity item) {
		// The selected row is drawn white in the regular typeface, and all other rows gray in
		// bold.
		boolean isSelectedPosition = mCurrentPos == pos;

		TextView nameTextView = (TextView) view.findViewById(R.id.textView_name);
		TextView delTextView = (TextView) view.findViewById(R.id.textView_del);

		nameTextView.setTextColor(isSelectedPosition ? Color.WHITE : Color.GRAY);
		nameTextView.setTypeface(isSelectedPosition ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);

		// The number is the zero-based position padded to two digits, so row 0 reads "00.Title"
		// and row 12 reads "12.Title".
		String number = String.format("%02d", pos);
		nameTextView.setText(new StringBuilder(number).append(".").append(item.songName).toString());
		// A new listener is made on each bind and keeps the item and position from that bind.
		delTextView.setOnClickListener(new DeleteListener(item, pos));
	}

	private class DeleteListener implements View.OnClickListener {
		final SpeakerRecordEntity records;
		final int pos;

		public DeleteListener(SpeakerRecordEntity records, int pos) {
			this.records = records;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// DEL From DB
			app.mDataBaseHelper.deleteFromSpeakerRecords(records.gwID, records.devID, records.ep, records.songID);
			// The database row is deleted first; the record is then removed from the backing list
			// by object equality.
			getData().remove(records);
			// The selection is cleared only when the position captured at bind time equals the
			// selected position.
			if(mCurrentPos == pos){
				mCurrentPos = INVALID_POS;
			}
			notifyDataSetChanged();
		}
	}

}
