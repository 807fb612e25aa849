/*
 * Lists social message events with sender, time and content, and supports an editing mode for
 * deletion. In editing mode the delete icon takes the place of the publish time in each row.
 * Clicking it runs the entity's own delete and, on success, removes the row.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.MessageEventEntity;
import cc.talletro.ihome.hd.utils.DateUtil;

import java.util.List;

public class HomeSocialAdapter extends EditableBaseAdapter<MessageEventEntity>{

	public HomeSocialAdapter(Context context, List<MessageEventEntity> data) {
		super(context, data);
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_msg_social, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,final MessageEventEntity item) {
		ImageView iconDel = (ImageView) view.findViewById(R.id.hidden_del);
		TextView userName = (TextView) view.findViewById(R.id.user_name);
		TextView publishTime = (TextView) view.findViewById(R.id.publish_time);
		TextView socialContent = (TextView) view.findViewById(R.id.social_content);
		
		// The listener comes from setEditableClickListener, which wraps the item in a
		// DeleteListener.
		iconDel.setOnClickListener(setEditableClickListener(pos, item));
		
		userName.setText(item.epName);
		// item.time must hold a decimal long, otherwise Long.parseLong throws
		// NumberFormatException during binding.
		publishTime.setText(DateUtil.getTime(mContext, Long.parseLong(item.time)));
		socialContent.setText(item.epData);
		
		if(this.mIsEditingMode){
			iconDel.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden view's space, so the row layout does not
			// shift when the mode changes.
			publishTime.setVisibility(View.INVISIBLE);
		}else{
			iconDel.setVisibility(View.INVISIBLE);
			publishTime.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View.OnClickListener setEditableClickListener(int pos, MessageEventEntity item) {
		return new DeleteListener(item);
	}

	@Override
	public void onDeleteClick(MessageEventEntity item) {
        // The row stays in the list if the delete reports failure.
        boolean isSuccess=item.runDelete(item);
        if (isSuccess) {
            getData().remove(item);
            notifyDataSetChanged();
        }
	}

}
