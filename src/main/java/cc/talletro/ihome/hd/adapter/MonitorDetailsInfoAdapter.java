/*
 * Lists cameras with view, edit and delete controls, including an add placeholder row. An item
 * whose camType is -1 shows the add label and icon with its edit and delete controls hidden, and
 * every other item shows its name. One OnClick class routes taps by view id: the icon adds or
 * views a monitor, edit opens the editor and delete goes to MonitorManager.
 */
package cc.talletro.ihome.hd.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.camera.CameraInfo;
import cc.talletro.ihome.hd.fragment.monitor.AbstractMonitorEditFragment;
import cc.talletro.ihome.hd.moduls.MonitorManager;

import java.util.List;

public class MonitorDetailsInfoAdapter extends WLBaseAdapter<CameraInfo>{

	
	/**
	 * Camera passed to the editor when a new monitor is added from the placeholder row.
	 */
	private final CameraInfo mCurrentCameraInfo;
	
	public MonitorDetailsInfoAdapter(Context context,List<CameraInfo> data,CameraInfo currentInfo) {
		super(context, data);
		mCurrentCameraInfo=currentInfo;
	}

	@Override
	protected View newView(Context context, LayoutInflater inflater,ViewGroup parent, int pos) {
		return inflater.inflate(R.layout.item_monitor_details, parent, false);
	}

	@Override
	protected void bindView(Context context, View view, int pos,final CameraInfo item) {
		final TextView monitorNameTextView = (TextView) view.findViewById(R.id.textView_monitorName);

		final ImageView monitorIconImageView = (ImageView) view.findViewById(R.id.imageView_monitor);
		final ImageView editMonitorImageView = (ImageView) view.findViewById(R.id.imageView_operation_edit);
		final ImageView delMonitorImageView = (ImageView) view.findViewById(R.id.imageView_operation_del);
		if(item.camType==-1){
			monitorNameTextView.setText(R.string.monitor_add);
			monitorIconImageView.setImageResource(R.drawable.monitor_thumb_add);
			editMonitorImageView.setVisibility(View.INVISIBLE);
			delMonitorImageView.setVisibility(View.INVISIBLE);
		}else{
			monitorNameTextView.setText(item.getCamName());
			monitorIconImageView.setImageResource(R.drawable.monitor_thumb);
			editMonitorImageView.setVisibility(View.VISIBLE);
			delMonitorImageView.setVisibility(View.VISIBLE);
		}
		//设置监听
		monitorIconImageView.setOnClickListener(new OnClick(item));
		// Each control gets a fresh listener holding this row's item, so a recycled view does not
		// act on the item it showed before.
		editMonitorImageView.setOnClickListener(new OnClick(item));
		delMonitorImageView.setOnClickListener(new OnClick(item));
	}

	private final class OnClick implements View.OnClickListener {
		private final CameraInfo item;

		public OnClick(CameraInfo item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView_monitor:
				// 判断,添加或者选择,
				if (item.camType == -1) {
					// Placeholder row: the editor opens in add mode.
					showEditDialog(true);
				} else {
					// A real camera is opened for viewing.
					MonitorManager.viewMonitor(item);
				}
				break;
			case R.id.imageView_operation_edit:
				// 修改
				showEditDialog(false);
				break;
			case R.id.imageView_operation_del:
				// 删除
				MonitorManager.deleteMonitorInfo(mContext, item);
				break;
			default:
				break;
			}
		}
		
		//true:添加add,false:编辑edit
		private void showEditDialog(boolean addMode){
			// mContext must be a FragmentActivity, otherwise this cast throws ClassCastException.
			final FragmentActivity activity = (FragmentActivity) mContext;
			final FragmentManager fm = activity.getSupportFragmentManager();
			// Add mode edits mCurrentCameraInfo and edit mode edits the tapped item; for example,
			// tapping the placeholder icon passes mCurrentCameraInfo, while tapping a camera's
			// edit control passes that camera.
			AbstractMonitorEditFragment.showEditDialog(fm, fm.beginTransaction(), addMode?(mCurrentCameraInfo):(item));
		}
	}
}
