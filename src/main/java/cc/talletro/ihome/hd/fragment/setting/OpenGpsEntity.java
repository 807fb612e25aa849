/*
 * Settings entry with a check mark that turns the app's GPS use on or off. The check state is
 * reloaded from P_KEY_OPEN_GPS, default off, each time the view is fetched. Turning it on is
 * refused while LocationClient reports it cannot locate; a toast then appears and the system
 * location settings screen opens. Otherwise the toggle is saved, applied to the client option and
 * posted as a LocationEvent on the default EventBus.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.event.LocationEvent;
import cc.talletro.ihome.hd.location.LocationClient;
import cc.talletro.ihome.hd.location.LocationClientOption;

import com.ixlerio.customview.ui.CustomToast;

import de.greenrobot.event.EventBus;

public class OpenGpsEntity extends AbstractSystemEntity {

	private static final long serialVersionUID = 1L;

	private final Context context;
	private final CheckedTextView mCheckedTextView;

	public OpenGpsEntity(Context context) {
		super(context, -1, R.string.open_gps);
		this.context = context;
        mCheckedTextView = new CheckedTextView(context);
        mCheckedTextView.setCheckMarkDrawable(R.drawable.btn_check_holo_dark);
	}

	@Override
	public View getShowView() {
        // Syncs the check mark with the stored preference before returning the view.
        initSystemState(context);
        return mCheckedTextView;
	}

	@Override
	public void doSomethingAboutSystem(Context context) {
        boolean lastCheck = mCheckedTextView.isChecked();
        LocationClient client = LocationClient.getInstance();
        // Only the off-to-on direction is guarded; turning off always proceeds.
        if (!lastCheck && !client.canLocation()) {
            CustomToast.showToast(context, context.getString(R.string.hint_get_location_can_not_get), Toast.LENGTH_SHORT, false);
            try {
                // Failures when starting the settings screen, such as no activity to handle it,
                // are ignored.
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (Exception ignored) {
            }
        } else {
            mCheckedTextView.toggle();
            LocationClientOption option = client.getClientOption();
            boolean checked = mCheckedTextView.isChecked();
            // The new state goes to the preference, the live client option and the event
            // subscribers, keeping all three in step.
            putBoolean("P_KEY_OPEN_GPS", checked);
            option.setOpenGps(checked);
            EventBus.getDefault().post(new LocationEvent(checked));
        }
	}

	@Override
	public void initSystemState(Context context) {
		mCheckedTextView.setChecked(getBoolean("P_KEY_OPEN_GPS", false));
	}

}
