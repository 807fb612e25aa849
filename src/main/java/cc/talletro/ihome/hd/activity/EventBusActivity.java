/*
 * Receives events from the default EventBus only while resumed. It registers in onResume and
 * unregisters in onPause, so only the foreground activity gets them. Handlers resolve alarm and
 * sensor events, open camera screens and show the sign-in dialog.
 */
package cc.talletro.ihome.hd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cc.talletro.ihome.hd.event.AlarmEvent;
import cc.talletro.ihome.hd.event.CameraViewEvent;
import cc.talletro.ihome.hd.event.GatewayEvent;
import cc.talletro.ihome.hd.event.NetworkEvent;
import cc.talletro.ihome.hd.event.SensorEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.SigninFragment;
import cc.talletro.ihome.hd.utils.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 接管事件共享给fragment handle
 */
public abstract class EventBusActivity extends BaseActivity {
	private final EventBus mEventBus = EventBus.getDefault();

	public EventBus getEventBus() {
		return mEventBus;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BaseGroupChildActivity posts its sign-in request after this runs, so the activity is
		// already registered and receives its own request.
		mEventBus.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEventBus.unregister(this);
	}

	public void onEventMainThread(AlarmEvent event) {
		event.resolveEvent(this);
		// The alarm flag is set after the event has been resolved.
		app.isAlarming = true;
	}

	public void onEvent(CameraViewEvent event) {
		final Bundle bundle = new Bundle();
		bundle.putSerializable("extra_camera", event.cameraInfo);
		// The event's action is used as an intent action through JumpTo(String).
		this.JumpTo(event.action, bundle);
	}

	public void onEventMainThread(NetworkEvent event) {
		LogUtil.logWarn("onEventMainThread.NetworkEvent" + this.toString());
		boolean isConnected = getAccountManager().isConnectedGW;
	}

	public void onEventMainThread(SensorEvent event) {
		event.resolveEvent(this);
	}

	public void onEvent(SigninEvent event) {
		if (SigninEvent.ACTION_SIGNIN_REQUEST.equals(event.action)) {
			final FragmentManager fm = this.getSupportFragmentManager();
			// With the EventBus onEvent convention, this runs on the thread that posted the event.
			SigninFragment.showSigninDialog(fm, fm.beginTransaction(), event.autoSignin, event.backNoQuit);
		}
	}

	public void onEventMainThread(GatewayEvent event) {
		if (GatewayEvent.ACTION_CONNECTED.equals(event.action)) {

		}
	}

}
