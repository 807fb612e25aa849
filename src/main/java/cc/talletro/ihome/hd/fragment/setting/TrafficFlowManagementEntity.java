/*
 * Traffic row with no click action. Each time it is shown, its text is rebuilt from the
 * application's current sent-byte count minus the count recorded at app start.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.utils.FileUtil;

public class TrafficFlowManagementEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;
	private final Context context;
	private final MainApplication mApplication;
	private final TextView netFlowTextView;

	public TrafficFlowManagementEntity(Context context) {
		super(context, -1, R.string.net_data_used);
		this.context = context;
		mApplication = MainApplication.getApplication();
		netFlowTextView = new TextView(context);
	}

	@Override
	public void initSystemState(Context context) {
		// do nothing
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
		// do nothing
	}
	
	@Override
	public View getShowView() {
		initTrafficViewState();
		return netFlowTextView;
	}

	private void initTrafficViewState() {
		// The difference counts only bytes sent since appStartedSendData was recorded; for
		// example, 1,500,000 current minus 500,000 at start gives 1,000,000 bytes, which FileUtil
		// then formats as a readable size.
		String todaySendString = FileUtil.byteCountToDisplaySize((mApplication.getSendData()
				- mApplication.appStartedSendData));
		FileUtil.byteCountToDisplaySize((mApplication.getReceData()
				- mApplication.appStartedReceData));
		StringBuilder sb = new StringBuilder();
		sb.append(todaySendString);
		
		// Only the sent-byte figure is put into the text.
		netFlowTextView.setText(sb);
	}

}
