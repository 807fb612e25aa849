/*
 * Builds and posts status-bar notifications through NotificationManager: an ongoing app
 * notification, message alerts, plain notifications, download progress and completion, and app
 * errors. Most methods replace a null or empty ticker, title or content with string resources, and
 * replace iconId 0 with app_icon_on. Each kind is posted under a fixed ID, so a new post replaces
 * the last one of the same kind; showNormalNotification is the exception and takes its ID from the
 * caller. A static counter shared by all instances sets the number shown on message and normal
 * notifications. Sound and vibration choices come from application preferences, with keys and
 * sound files resolved by CustomFrontNotification.
 */
package cc.talletro.ihome.hd.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.wan.util.StringUtil;

public class CustomBackNotification {
	
	private final MainApplication app;
	
	private final Context context;

	public Context getContext() {
		return this.context;
	}
	
	/**
	 * Only showNormalNotification reads this. The one-argument constructor leaves it null, so that
	 * method needs an instance made with the two-argument constructor.
	 */
	private final Intent intent;

	/**
	 * Static, so one count is shared by all instances. It is post-incremented, so the first
	 * notification after a reset shows 0.
	 */
	private static int notificationNum = 0;

	public NotificationManager notificationManager;

	public RemoteViews contentViews;

	/**
	 * Holds the last notification built by the ongoing, download, download-done and error methods.
	 * The message and normal methods use a local variable and leave this field unchanged.
	 */
	public Notification notification;

	public CustomBackNotification(Context context) {
		this(context, null);
	}
	
	public CustomBackNotification(Context context, Intent intent) {
		this.context = context;
		this.app = (MainApplication) context.getApplicationContext();
		this.intent = intent;
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * from is a drawable resource ID, and 0 selects the default icon. The notification is posted
	 * under ID R.string.app_name, so repeated calls replace it, and setOngoing keeps the user from
	 * swiping it away.
	 */
	public Notification showOnGoingNotification(int from) {

		int iconId = from;
		if (iconId == 0) {
			iconId = R.drawable.app_icon_on;
		}

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, MainHomeActivity.class);
		// SINGLE_TOP reuses MainHomeActivity if it is already on top instead of starting another
		// copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The request code is the current time in milliseconds cast to int. Calls made in
		// different milliseconds therefore get separate PendingIntents rather than updating one
		// shared PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(context,
				(int) (System.currentTimeMillis()), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(iconId);
		builder.setContentTitle(context.getText(R.string.app_name));
		builder.setContentText(context.getText(R.string.notification_content));
		builder.setOngoing(true);
		builder.setContentIntent(pIntent);
		notification = builder.build();
		notificationManager.notify(R.string.app_name, notification);
		return notification;
	}

	public static void resetNotificationNum() {
		notificationNum = 0;
	}

	/**
	 * messageType selects which preference key holds the sound on/off switch and which sound file
	 * to play, both looked up through CustomFrontNotification.
	 */
	public void showMessageNotification(int iconId, String ticker,
			String title, String content,String messageType) {
		if (iconId == 0) {
			iconId = R.drawable.app_icon_on;
		}
		
		if (StringUtil.isNullOrEmpty(ticker)) {
			ticker = context.getString(R.string.notification_ticker);
		}
		if (StringUtil.isNullOrEmpty(title)) {
			title = context.getString(R.string.app_name);
		}
		if (StringUtil.isNullOrEmpty(content)) {
			content = context.getString(R.string.notification_content);
		}

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, MainHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(context,
				(int) (System.currentTimeMillis()), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(iconId, ticker,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		
		// Both switches default to true when unset. The vibrate key is the same for every message
		// type.
		boolean soundNotify = app.mPreference.getBoolean(CustomFrontNotification.messageNotifyType2Preferencekey(messageType,true), true);
		boolean vibrateNotify = app.mPreference.getBoolean("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE", true);
		
		// Each branch replaces the DEFAULT_ALL set above. Sound only gives lights plus the custom
		// sound; vibrate only gives vibration; neither gives lights; both gives vibration plus the
		// custom sound. For example, soundNotify true and vibrateNotify false give defaults =
		// DEFAULT_LIGHTS with sound set from getSoundUri.
		if(soundNotify&&!vibrateNotify){
			notification.defaults = Notification.DEFAULT_LIGHTS;
			
			notification.sound = CustomFrontNotification.getSoundUri(messageType, app);
		}else if(!soundNotify&&vibrateNotify){
			notification.defaults = Notification.DEFAULT_VIBRATE;
			
		}else if(!soundNotify&&!vibrateNotify){
			notification.defaults = Notification.DEFAULT_LIGHTS;
			
		}else{
			notification.defaults = Notification.DEFAULT_VIBRATE;
			
			notification.sound = CustomFrontNotification.getSoundUri(messageType, app);
		}
		
		notification.number = notificationNum++;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, title, content, pIntent);
		// Every message uses ID R.drawable.app_icon_on, so each one replaces the previous message
		// notification, while number carries the running count.
		notificationManager.notify(R.drawable.app_icon_on, notification);
	}

	public void showNormalNotification(int notifyID, int iconId, String ticker,
			String title, String content) {
		if (iconId == 0) {
			iconId = R.drawable.app_icon_on;
		}
		
		if (StringUtil.isNullOrEmpty(ticker)) {
			ticker = context.getString(R.string.notification_ticker);
		}
		if (StringUtil.isNullOrEmpty(title)) {
			title = context.getString(R.string.app_name);
		}
		if (StringUtil.isNullOrEmpty(content)) {
			content = context.getString(R.string.notification_content);
		}

		// This changes the intent held by this instance. setFlags replaces any flags it already
		// had, and REORDER_TO_FRONT brings an existing instance of the target activity forward.
		this.intent
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pIntent = PendingIntent.getActivity(context,
				(int) (System.currentTimeMillis()), this.intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(iconId, ticker,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		boolean vibrateNotify = app.mPreference.getBoolean("P_KEY_ALARM_NOTE_TYPE_VIBRATE_ENABLE", true);
		
		// If vibration is enabled the notification vibrates, and otherwise it only uses lights.
		// Sound is not set in either case, so no sound plays.
		if(!vibrateNotify){
			notification.defaults = Notification.DEFAULT_LIGHTS;
			
		}else if(vibrateNotify){
			notification.defaults = Notification.DEFAULT_VIBRATE;
			
		}
		
		notification.number = notificationNum++;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, title, content, pIntent);
		notificationManager.notify(notifyID, notification);
	}

	/**
	 * Any earlier progress notification is cancelled first, then a new one is posted under the
	 * same ID, using a custom RemoteViews layout with the system download icon. FLAG_NO_CLEAR
	 * stops a clear-all from removing it, and its content intent wraps an empty Intent.
	 */
	public void showDownloadNotification() {
		notificationManager
				.cancel(R.string.notification_content_download_progress);

		Intent intent = new Intent();
		PendingIntent pIntent = PendingIntent.getActivity(context,
				(int) (System.currentTimeMillis()), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentViews = new RemoteViews(
				context.getPackageName(),
				R.layout.common_splash_remote_layout);
		contentViews.setImageViewResource(R.id.imageView_logo,
				android.R.drawable.stat_sys_download);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.when = System.currentTimeMillis();
		notification.contentView = contentViews;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.contentIntent = pIntent;
		notificationManager.notify(
				R.string.notification_content_download_progress, notification);
	}

	/**
	 * Posted under ID R.drawable.app_icon_off. The caller's intent is what opens when the
	 * notification is tapped.
	 */
	public void showDowloadOkNotificaton(Intent intent, int iconId,
			String ticker, String title, String content) {
		if (iconId == 0) {
			iconId = R.drawable.app_icon_on;
		}

		if (StringUtil.isNullOrEmpty(ticker)) {
			ticker = context.getString(R.string.notification_ticker);
		}
		if (StringUtil.isNullOrEmpty(title)) {
			title = context.getString(R.string.app_name);
		}
		if (StringUtil.isNullOrEmpty(content)) {
			content = context.getString(R.string.notification_content);
		}

		PendingIntent pIntent = PendingIntent.getActivity(context,
				(int) (System.currentTimeMillis()), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification = new Notification(iconId, ticker,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后消失
		notification.setLatestEventInfo(context, title, content, pIntent);
		notificationManager.notify(R.drawable.app_icon_off, notification);
	}

	/**
	 * Posted under ID R.string.hint_connect_fail, so a new error replaces the previous one.
	 */
	public void showAppErrNotification(Intent intent, int iconId,
			String ticker, String title, String content) {
		if (iconId == 0) {
			iconId = R.drawable.app_icon_on;
		}

		if (StringUtil.isNullOrEmpty(ticker)) {
			ticker = context.getString(R.string.notification_ticker);
		}
		if (StringUtil.isNullOrEmpty(title)) {
			title = context.getString(R.string.app_name);
		}
		if (StringUtil.isNullOrEmpty(content)) {
			content = context.getString(R.string.notification_content);
		}

		PendingIntent pIntent = PendingIntent.getActivity(context,
				(int) (System.currentTimeMillis()), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification = new Notification(iconId, ticker,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后消失

		notification.setLatestEventInfo(context, title, content, pIntent);
		notificationManager.notify(R.string.hint_connect_fail, notification);
	}

	/**
	 * The ID must match the one used when posting, for example R.string.app_name for the ongoing
	 * notification.
	 */
	public void cancelNotification(int ID) {
		notificationManager.cancel(ID);
	}

	public void cancelAllNotification() {
		notificationManager.cancelAll();
	}

}
