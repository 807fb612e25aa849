/*
 * Checks a remote version descriptor in the background, then either offers an app update in a
 * dialog or starts a splash-skin download directly. checkUpdate queues a job on a two-thread pool.
 * The job starts a 3-second countdown, fetches server info for the current language, compares
 * versions, and posts numbered messages to an UpdateHandler on the main looper. Message 79 or 80
 * leads to 81, which passes an UpdateTask to DownLoadService; 83 reports a declined update.
 * Results reach the caller through OnUpdateListener, keyed by update type. versionName and
 * versionTxts are written by the background job and read later, when the dialog is built.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.service.DownLoadService;
import cc.talletro.ihome.hd.utils.CmdUtil;
import cc.talletro.ihome.hd.utils.FileUtil;
import cc.talletro.ihome.hd.utils.LanguageUtil;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.hd.utils.VersionUtil;
import cc.talletro.ihome.hd.utils.XmlUtil;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 软件更新管理类
 */
public class UpdateManger {
	
	/**
	 * Base for every remote address below; the system property "update.url" overrides the default
	 * and is read once, when the class loads.
	 */
	private static final String BASE_URL = System.getProperty("update.url", "http://update.example/down/dw/");
	
	private static final String TAG = UpdateManger.class.getSimpleName();

	/** 版本检测地址(中文) --- HD */
	private static final String LOAD_FILE_URL_VER_ZH = BASE_URL + "ehome_hd_ver_zh.xml";  
	/** 版本检测地址(英文) --- HD */
	private static final String LOAD_FILE_URL_VER_EN = BASE_URL + "ehome_hd_ver_en.xml";  

	/** 下载地址(包含完整的路径和文件名) --- HD */
	private static final String LOAD_PATH = BASE_URL + "ehome_hd.apk";
	/** 下载文件名 --- HD */
	private static final String FILE_NAME = "ehome_hd.apk";
	
	/** 版本号 */
	private String versionName;
	/** 版本描述(每条内容用";"分割) */
	private String[] versionTxts = null;

	private final Context mContext;
	private final OnUpdateListener mUpdateListener;
	private final Preference mPreference;

	/**
	 * Two worker threads, so a version check and a skin check can run at the same time.
	 */
	private final ThreadPoolExecutor mPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
	/**
	 * Per update type, this becomes true once the timeout has already sent onUpdateFail, so the
	 * job's catch block won't report a second failure.
	 */
	private final HashMap<Integer, Boolean> mUpdateConsumed = new HashMap<Integer, Boolean>();

	public UpdateManger(Context context, final OnUpdateListener updateListener) {
		this.mContext = context;
		this.mUpdateListener = updateListener;
		mPreference = Preference.getPreferences(context);
	}

	public class UpdateException extends Exception {
		private static final long serialVersionUID = 1L;

		public UpdateException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * Every callback receives the update type, either TYPE_NEW_VERSION or TYPE_NEW_SKIN.
	 */
	public interface OnUpdateListener {
		public static final int TYPE_NEW_VERSION = 513;
		public static final int TYPE_NEW_SKIN = 514;

		public void onUpdateStart(int i);

		public void onUpdateFail(int i);

		public void onNoUpdate(int i);

		public void onUpdateComplete(int i);
	}

	/**
	 * Parcelable so it can travel as an intent extra; the Parcel constructor reads int, string,
	 * string, int in exactly the order writeToParcel writes them, so the two must change together.
	 */
	public static class UpdateTask implements Parcelable {

		public int mUpdateType = -1;
		public String mUpdateUrl;
		public String mUpdateFileName;
		public int mUpdateVersion = -1;
		public static UpdateTask EMPTY_NEW_VERSION = new UpdateTask(OnUpdateListener.TYPE_NEW_VERSION, LOAD_PATH, FILE_NAME, -1);

		public UpdateTask(int updateType, String updateUrl, String fileName, int version) {
			this.mUpdateType = updateType;
			this.mUpdateUrl = updateUrl;
			this.mUpdateFileName = fileName;
			this.mUpdateVersion = version;
		}

		public UpdateTask(Parcel in) {
			this.mUpdateType = in.readInt();
			this.mUpdateUrl = in.readString();
			this.mUpdateFileName = in.readString();
			this.mUpdateVersion = in.readInt();
		}

		/**
		 * Sets only the type; url and file name stay null and version stays -1 until the caller
		 * fills them in, as the skin branch does.
		 */
		public UpdateTask(int mUpdateType) {
			this(mUpdateType, null, null,-1);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.mUpdateType);
			dest.writeString(this.mUpdateUrl);
			dest.writeString(this.mUpdateFileName);
			dest.writeInt(mUpdateVersion);
		}

		public static final Parcelable.Creator<UpdateTask> CREATOR = new Parcelable.Creator<UpdateTask>() {
			public UpdateTask createFromParcel(Parcel source) {
				return new UpdateTask(source);
			}

			public UpdateTask[] newArray(int size) {
				return new UpdateTask[size];
			}
		};
	}

	/**
	 * Fails the check if the countdown ends before the job cancels it; ticks come every 1000 ms
	 * and are ignored.
	 */
	private final class ConnectionTimeCountDown extends CountDownTimer {

		private final Runnable mConnection;
		private final int updateType;

		public ConnectionTimeCountDown(Runnable connectionThread, int updateType, long millisInFuture) {
			super(millisInFuture, 1000);
			this.mConnection = connectionThread;
			this.updateType = updateType;
		}

		@Override
		public void onFinish() {
			// remove only drops the runnable if it is still queued; a running job carries on,
			// which is why the flag below is set.
			mPoolExecutor.remove(mConnection);
			mUpdateListener.onUpdateFail(updateType);
			mUpdateConsumed.put(updateType, true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// do nothing
		}
	}

	/**
	 * Bound to the main looper, so the dialog and the service start run on the UI thread; each
	 * task gets its own handler.
	 */
	private class UpdateHandler extends Handler {

		UpdateTask mUpdateTask;

		public UpdateHandler(Looper looper, UpdateTask updateTask) {
			super(looper);
			mUpdateTask = updateTask;
		}

		@Override
		public void handleMessage(Message msg) {

			// 直接开始下载(皮肤图片)
			if (79 == msg.what) {
				// Skin updates skip the prompt and go straight to the download step.
				sendEmptyMessage(81);
			}
			// 提示有新版本
			else if (80 == msg.what) {
				// The check is done: its wait ends as the offer shows.
				mUpdateListener.onUpdateComplete(mUpdateTask.mUpdateType);
				// Auto-dismiss closes the dialog on either button; "yes" posts 81 to download and
				// "no" posts 83.
				new CustomDialog.Builder(mContext)
					.setIcon(R.drawable.ic_menu_alarm)
					.setTitle(R.string.version_has_update)
					// 确定按钮
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendEmptyMessage(81);
						}
					})
					// 取消按钮
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendEmptyMessage(83);
						}
					})
					// 更新内容
					.setContentView(addUpdateDetailViewsInToContainer())
					.setAutoDismiss(true)
					.create(false, false)
					.show();
					
			}
			// 启动下载服务
			else if (81 == msg.what) {
				// The listener hears that the update started before the service receives the task
				// under "EXTRA_DOWNLOAD".
				mUpdateListener.onUpdateStart(mUpdateTask.mUpdateType);
				final Intent dlIntent = new Intent(mContext, DownLoadService.class);
				dlIntent.putExtra("EXTRA_DOWNLOAD", mUpdateTask);
				mContext.startService(dlIntent);
			}
			// 用户取消更新
			else if (83 == msg.what) {
				// Always reports TYPE_NEW_VERSION, the only type that reaches the dialog.
				mUpdateListener.onUpdateFail(OnUpdateListener.TYPE_NEW_VERSION);
			}
		}

	}

	/**
	 * 在后台查询是否有新版本
	 */
	public void checkUpdate(final int updateType) {

		// Reset before queuing, so a timeout from an earlier call of the same type cannot hide
		// this call's failure.
		mUpdateConsumed.put(updateType, false);
		mPoolExecutor.execute(new Runnable() {

			@Override
			public void run() {
				ConnectionTimeCountDown connectionTimeCountDown = null;
				try {
					// The 3000 ms window covers reading the local version and fetching server
					// info, and is cancelled as soon as the fetch returns.
					connectionTimeCountDown = new ConnectionTimeCountDown(this, updateType, 3000L);
					connectionTimeCountDown.start(); // 超时倒计时

					// 获取当前版本信息
					final int versionCode = VersionUtil.getVersionCode(mContext);
					// 获取服务端软件版本信息
					final XmlUtil.ServerAppInfo vi = XmlUtil.getServerAppInfo(getLocaleLanguage());
					// 取消超时退出
					connectionTimeCountDown.cancel();
					
					if (vi == null) {
						throw new UpdateException("can not get server info");
					}
					
					versionName = vi.getVersionName();
					// The description is split on ";", so "Fix A;Fix B" becomes two lines in the
					// dialog; empty pieces are skipped there.
					versionTxts = vi.getVersionTxts().split(";");
					String versionImg = vi.getVersionImgs();
					int newVersion = vi.getImgVersion();

					// 比较版本号，是否有更新
					if (OnUpdateListener.TYPE_NEW_VERSION == updateType) {
						// 进行版本升级
						final UpdateTask task = new UpdateTask(updateType, LOAD_PATH, FILE_NAME, -1);
						// Only a strictly higher server code offers an update, e.g. server 12
						// against installed 11 shows the prompt after 500 ms; an equal or lower
						// code calls onNoUpdate.
						if (vi.getVersionCode() > versionCode) {
							final UpdateHandler updateHandler = new UpdateHandler(mContext.getMainLooper(), task);
							updateHandler.sendEmptyMessageDelayed(80, 500);// 等待500毫秒
						}
						else {
							mUpdateListener.onNoUpdate(task.mUpdateType);
						}
					}
					else if (OnUpdateListener.TYPE_NEW_SKIN == updateType) {
						final boolean isAvailable = FileUtil.checkFileExistedAndAvailable(CmdUtil.NEW_SKIN_VERSION_PATH);
						int lastSaveVersion = mPreference.getLastSaveImageVersion();
						// A negative image version removes the skin: the saved file is deleted if
						// it is writable, and the stored version is reset to 0. Otherwise the skin
						// downloads when the local file is missing or unusable, or when the server
						// version is newer, e.g. 5 against a saved 4.
						if (newVersion < 0) {
							File old = new File(CmdUtil.NEW_SKIN_VERSION_PATH);
							if (old.exists()) {// 如果文件存在
								if (old.canWrite()) {// 如果文件可写
									old.delete();
									mPreference.saveLastSaveImageVersion(0);
								}
							}
						}
						else if (!isAvailable || newVersion > lastSaveVersion) {
							if (StringUtil.isNullOrEmpty(versionImg)) {
								throw new UpdateException("versionImg=null");
							}
							// The skin task saves to "Splash.png" and carries the new version
							// number.
							final UpdateTask task = new UpdateTask(updateType);
							task.mUpdateUrl = versionImg;
							task.mUpdateFileName = "Splash.png";
							task.mUpdateVersion = newVersion;
							final UpdateHandler updateHandler = new UpdateHandler(mContext.getMainLooper(), task);
							updateHandler.sendEmptyMessage(79);
						}
					}

				}
				catch (FileNotFoundException fne) {
					// A missing server file counts as no update rather than a failure.
					if (connectionTimeCountDown != null) {
						connectionTimeCountDown.cancel();
					}
					mUpdateListener.onNoUpdate(updateType);
					LogUtil.logException("UpdateException--->", fne);
				}
				catch (Exception e) {
					if (connectionTimeCountDown != null) {
						connectionTimeCountDown.cancel();
					}
					// Null server info and an empty image address also arrive here as
					// UpdateException; the failure is reported only if the timeout has not already
					// done so.
					if (!mUpdateConsumed.get(updateType)) {
						mUpdateListener.onUpdateFail(updateType);
					}
					LogUtil.logException("UpdateException--->", e);
				}
			}
		});

	}

	/**
	 * 关闭更新线程池
	 */
	public void cancelUpdate(int updateType) {
		// Shuts down the pool for every type, whatever the argument; jobs already queued still
		// run, but later checkUpdate calls are rejected by the executor.
		mPoolExecutor.shutdown();
	}

	/**
	 * 获取当前语言环境下更新地址
	 * */
	private String getLocaleLanguage() {
		// Only "zh" picks the Chinese descriptor; "en" and every other language use the English
		// one.
		final String language = LanguageUtil.getLanguage();
		String verAddress;
		if ("en".equals(language)) {
			verAddress = LOAD_FILE_URL_VER_EN;
		} else if ("zh".equals(language)) {
			verAddress = LOAD_FILE_URL_VER_ZH;
		} else { // 默认为English
			verAddress = LOAD_FILE_URL_VER_EN;
		}
		return verAddress;
	}
	
	/**
	 * 添加版本更新详细描述 View
	 * */
	private View addUpdateDetailViewsInToContainer(){
		final View contentView = View.inflate(mContext, R.layout.common_update_content, null);
		final TextView textViewVersion = (TextView) contentView.findViewById(R.id.textView_version);
		// INVISIBLE hides the version label but keeps its space in the layout.
		if (StringUtil.isNullOrEmpty(versionName)) {
			textViewVersion.setVisibility(View.INVISIBLE);
		} else {
			textViewVersion.setText(String.format(mContext.getString(R.string.hint_update_kuohao), versionName));
		}
		final LinearLayout tvContainer = (LinearLayout) contentView.findViewById(R.id.textViewContainer);
		tvContainer.removeAllViews();
		// Uses versionTxts from a check that reached the server, adding one TextView per non-empty
		// entry with pixel margins of 10 on the left and 5 on top.
		for (int i = 0; i < versionTxts.length; i++) {
			final String text = versionTxts[i];
			if (!StringUtil.isNullOrEmpty(text)) {
				TextView textView = new TextView(mContext, null, R.style.CMWidget_TextView_Normal);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 10;
				params.topMargin = 5;
				textView.setLayoutParams(params);
				textView.setText(text);
				tvContainer.addView(textView);
			}
		}
		return contentView;
	}

}
