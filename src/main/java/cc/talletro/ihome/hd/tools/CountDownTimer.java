/*
 * A countdown that needs no Looper. start creates a daemon Timer with two tasks: a fixed-rate tick
 * and a one-shot finish. Both run on that Timer's single thread, so a tick and the finish never
 * overlap. cancel and start are synchronized on the instance, and the finish task checks mTimer
 * under the same lock. A cancel or restart therefore suppresses onFinish.
 */
package cc.talletro.ihome.hd.tools;

import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Like android.os.CountDownTimer, but runs on its own timer thread, so it can be started from a
 * thread without a Looper. onTick and onFinish are called on that thread.
 */
public abstract class CountDownTimer {

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private Timer mTimer;

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * Stops both tasks, and does nothing if the timer is not running.
	 */
	public synchronized final void cancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public synchronized final CountDownTimer start() {
		// A restart drops the running countdown first, so only one timer is ever live.
		cancel();
		// A daemon thread does not keep the process alive on its own.
		final Timer timer = mTimer = new Timer(true);
		// elapsedRealtime is not moved by changes to the wall clock, so the deadline holds.
		final long stopTime = SystemClock.elapsedRealtime() + mMillisInFuture;
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				long left = stopTime - SystemClock.elapsedRealtime();
				// For example, with 3000 and 1000, ticks report about 3000, 2000 and 1000 left.
				// The finish task runs at 3000, and any late tick with nothing left is dropped.
				if (left > 0) {
					onTick(left);
				}
			}
		}, 0, mCountdownInterval);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A cancel that came first wins: onFinish is not called after it.
				synchronized (CountDownTimer.this) {
					if (mTimer != timer) {
						return;
					}
					mTimer = null;
				}
				// Cancelling the timer stops the tick task before onFinish runs.
				timer.cancel();
				onFinish();
			}
		}, mMillisInFuture);
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
