/*
 * Acts as the uncaught-exception handler for the application. It writes the throwable's stack
 * trace into a string and appends version and system details. It turns that report into a mail
 * intent and shows an error notification when an activity is current. A crash on thread ID 1 also
 * stops the application and ends the process.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Intent;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.hd.utils.MailUtil;
import cc.talletro.ihome.hd.utils.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class UEHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Report buffer. It is filled by collectApplicationInfo and then read by handleException, so
	 * the two must run in that order.
	 */
	private StringBuffer sb;
	private final MainApplication app;

	public UEHandler(MainApplication app) {
		this.app = app;
	}

	public void uncaughtException(Thread t, Throwable ex) {
		ByteArrayOutputStream baos = null;
		PrintStream printStream = null;
		String data = null;
		try {
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			ex.printStackTrace(printStream);
			LogUtil.logException("", ex);
			// If an exception is thrown before this line, data stays null and the report begins
			// with the text "null".
			data = new String(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (printStream != null) {
					printStream.close();
				}
				if (baos != null) {
					baos.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		collectApplicationInfo(data);
		handleException(t);
	}

	private void collectApplicationInfo(String data) {
		sb = new StringBuffer();
		sb.append(data);
		sb.append("\r\n");
		sb.append("----------------------------------------------");
		sb.append("\r\n");
		sb.append(VersionUtil.getVersionInfo());
		sb.append(VersionUtil.getSystemEdition(app));
	}

	private void handleException(Thread t) {
		String subject = "App Error Info V4[" + app.getPackageName() + "]";
		// The mail intent carries the full report and is attached to the notification rather than
		// sent straight away.
		Intent intent = MailUtil.mailTo(app, subject, sb.toString());
		String tickerText = app.getString(R.string.notification_error_ticker);
		String title = app.getString(R.string.notification_error_title);
		String content = app.getString(R.string.notification_error_content);

		// Without a current activity, no error notification is shown.
		if (app.mCurrentActivity != null) {

			app.mBackNotification.showAppErrNotification(intent, 0, tickerText, title, content);

		}

		// the main thread crashed: shut the whole app down
		if (t.getId() == 1) {
			app.mBackNotification.cancelNotification(R.string.app_name);
			app.stopApplication();
			// Killing the process and calling System.exit leaves no later code to run. Crashes on
			// other threads return from the handler without ending the process.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
