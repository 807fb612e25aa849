/*
 * Downloads one file per start request and reports progress and results through a notification and
 * application state. onStartCommand turns the intent's UpdateTask into a Task, and each Task gets
 * its own DownLoadThread that streams the URL into a file under the update path. The thread posts
 * progress (84), success (82) or failure (83) messages to ServiceHandler, which runs on one
 * HandlerThread and so handles results in order. mTasks holds the tasks still running, and the
 * service stops itself once that list is empty.
 */
package cc.talletro.ihome.hd.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.tools.CustomBackNotification;
import cc.talletro.ihome.hd.tools.UpdateManger;
import cc.talletro.ihome.hd.utils.FileUtil;

import com.ixlerio.customview.ui.CustomToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 仅仅执行更新下载,比写 IntentService更加原始
 * 
 * <p>
 * 参照IntentService
 */
public class DownLoadService extends Service {

	public static final String EXTRA_DOWNLOAD = "EXTRA_DOWNLOAD";

	private static final String TAG = DownLoadService.class.getSimpleName();
	/**
	 * errorCode values set on a failed Task; ServiceHandler turns each one into a toast message.
	 */
	private static final int EXCEPTION_NO_SD = 0;
	private static final int EXCEPTION_NO_SUCH_FILE = 1;
	private static final int EXCEPTION_SERVER_NO_RESPONSE = 2;
	/**
	 * Created only when a type 513 task starts, and ServiceHandler reads it only for type 513
	 * tasks.
	 */
	private CustomBackNotification mBackNotification;
	private MainApplication mApp;
	private ServiceHandler mServiceHandler;
	private final List<Task> mTasks = new ArrayList<Task>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mApp = (MainApplication) getApplication();
		HandlerThread mHandlerThread = new HandlerThread("HandlerThread$" + TAG);
		mHandlerThread.start();
		// Result messages are handled off the main thread, one at a time, on this HandlerThread's
		// looper.
		mServiceHandler = new ServiceHandler(mHandlerThread.getLooper());
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start gets a new thread, so several downloads can run at once.
		DownLoadThread mDownLoadThread = new DownLoadThread(getLoadFileTask(intent));
		mDownLoadThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	private Task getLoadFileTask(Intent intent) {
		Task task = null;
		// A null intent or a missing extra still yields a task, built from
		// UpdateTask.EMPTY_NEW_VERSION.
		if (null == intent) {
			task = new Task(UpdateManger.UpdateTask.EMPTY_NEW_VERSION);
		} else {
			UpdateManger.UpdateTask updateTask = (UpdateManger.UpdateTask) intent.getParcelableExtra(EXTRA_DOWNLOAD);
			if (null == updateTask) {
				task = new Task(UpdateManger.UpdateTask.EMPTY_NEW_VERSION);
			} else {
				task = new Task(updateTask);
			}
		}
		return task;
	}

	private void startUpdateActivity(final Task task) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		// The intent views the downloaded file as an APK and is handed to the finished-download
		// notification.
		intent.setDataAndType(Uri.fromFile(task.taskFile), "application/vnd.android.package-archive");
		mBackNotification.showDowloadOkNotificaton(intent, 0,
				getString(R.string.notification_content_download_ok),
				getString(R.string.notification_content_download_ok),
				getString(R.string.notification_content_download_click));
	}

	public class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Task task = (Task) msg.obj;
			if (84 == msg.what) {
				// Only type 513 tasks show progress. The notification id is a string resource id,
				// and reusing it makes each update replace the last one.
				if (513 == task.taskType) {
					mBackNotification.contentViews.setTextViewText(R.id.textView_progress, task.downProgress + "%");
					mBackNotification.contentViews.setProgressBar(R.id.progress_download, 100, task.downProgress, false);
					mBackNotification.notification.defaults = Notification.DEFAULT_LIGHTS;
					mBackNotification.notificationManager.notify(R.string.notification_content_download_progress,
							mBackNotification.notification);
				}
			} else if (82 == msg.what) {
				// Removed first, so agreeStopService can tell whether other downloads remain.
				mTasks.remove(task);
				if (513 == task.taskType) {
					mApp.isDownloading = false;
					mBackNotification.notificationManager.cancel(R.string.notification_content_download_progress);
					startUpdateActivity(task);
					mTasks.clear();// 防止更新和图片更新两者同时执行,只执行一个
				} else {
					// 更新版本号
					mApp.mPreference.saveLastSaveImageVersion(task.version);
				}
				agreeStopService();

			} else if (83 == msg.what) {
				mTasks.remove(task);
				int errorTip = 0;
				if (513 == task.taskType) {
					mApp.isDownloading = false;
					mBackNotification.notificationManager.cancel(R.string.notification_content_download_progress);

					// 0 is also the value run sets when external storage is not mounted.
					if (task.errorCode  == EXCEPTION_NO_SD) {
						errorTip = R.string.hint_no_sdcard;
					} else if (EXCEPTION_NO_SUCH_FILE == task.errorCode) {
						errorTip = R.string.hint_no_such_file;
					} else {
						errorTip = R.string.hint_ser_no_response;
					}
					CustomToast.showToast(getApplicationContext(), getString(errorTip), Toast.LENGTH_LONG, true);
				}
				agreeStopService();
			}
		}

		void agreeStopService() {
			if (mTasks.isEmpty()) {
				// Quitting the looper ends the HandlerThread, and messages sent after that are not
				// delivered.
				mServiceHandler.getLooper().quit();
				stopSelf();
			}
		}
	}

	public class DownLoadThread extends Thread {

		private final Task mTask;

		public DownLoadThread(Task task) {
			super(TAG + "^" + task.toString());
			this.mTask = task;
			// The constructor runs on the caller's thread, so the task is registered and the
			// notification shown before run starts.
			mTasks.add(task);
			if (513 == task.taskType) {
				mBackNotification = new CustomBackNotification(getApplicationContext());
				mBackNotification.showDownloadNotification();
			}
		}

		@Override
		public void run() {
			// Without mounted external storage nothing is fetched, and the task fails with
			// EXCEPTION_NO_SD.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				mTask.errorCode = 0;
				mServiceHandler.obtainMessage(83, 0, 0, mTask).sendToTarget();
			} else {
				startDonwLoadFile();
			}
		}

		private void startDonwLoadFile() {
			try {
				HttpURLConnection httpUrlCon = (HttpURLConnection) new URL(mTask.taskUrl).openConnection();
				// Connecting waits at most 2.5 s and each read at most 5 s; a timeout raises an
				// IOException, which ends the download.
				httpUrlCon.setConnectTimeout(2500);
				httpUrlCon.setReadTimeout(5000);
				httpUrlCon.setUseCaches(false);
				httpUrlCon.connect();
				InputStream is = httpUrlCon.getInputStream();
				FileOutputStream fos = new FileOutputStream(mTask.taskFile);

				int readCount = 0;
				byte[] buf = new byte[1024];
				// getContentLength gives -1 when the server sends no length. The percent then
				// stays negative, and no progress message is posted.
				TaskProgress taskProgress = new TaskProgress(httpUrlCon.getContentLength());
				while ((readCount = is.read(buf)) != -1) {
					fos.write(buf, 0, readCount);
					if (513 == mTask.taskType) {
						notifyProgress(taskProgress, readCount);
					}
				}
				fos.flush();
				fos.close();
				is.close();
				httpUrlCon.disconnect();
				mServiceHandler.obtainMessage(82, 0, 0, mTask).sendToTarget();

			} catch (FileNotFoundException e) {
				// FileNotFoundException is caught before IOException, its superclass. It comes
				// from a file that cannot be created or from a 404 response in getInputStream.
				mTask.errorCode = EXCEPTION_NO_SUCH_FILE;
				mServiceHandler.obtainMessage(83, 0, 0, mTask).sendToTarget();
				e.printStackTrace();

			} catch (MalformedURLException e) {
				mTask.errorCode = EXCEPTION_SERVER_NO_RESPONSE;
				mServiceHandler.obtainMessage(83, 0, 0, mTask).sendToTarget();
				e.printStackTrace();

			} catch (IOException e) {
				mTask.errorCode = EXCEPTION_SERVER_NO_RESPONSE;
				mServiceHandler.obtainMessage(83, 0, 0, mTask).sendToTarget();
				e.printStackTrace();
			}
		}

		void notifyProgress(TaskProgress taskProgress, int readCount) {
			mApp.isDownloading = true;
			taskProgress.currentSize += readCount;// 当前已下载文件的大小
			// Percent of total bytes received; e.g. 20480 of 1000000 bytes gives 2.
			taskProgress.percent = (int) ((double) taskProgress.currentSize / taskProgress.totalSize * 100.0);
			// A message is sent only after a rise of 2 points or more, so a download triggers at
			// most about 50 notification updates.
			if (taskProgress.percent - mTask.downProgress >= 2) {// 限制进度
				mTask.downProgress = taskProgress.percent;
				mServiceHandler.obtainMessage(84, 0, 0, mTask).sendToTarget();
			}
		}
	}

	private final class TaskProgress {
		final long totalSize;// 总文件的大小
		int currentSize;// 当前已下载文件的大小
		int percent;

		public TaskProgress(long total) {
			totalSize = total;
		}

	}

	/**
	 * One download: where to fetch from, where to save, and the progress and errorCode fields the
	 * download thread writes for ServiceHandler to read.
	 */
	private final class Task {
		private final int taskType;
		private final String taskUrl;
		private final File taskFile;
		private int downProgress;
		private final int version;
		private int errorCode;

		public Task(UpdateManger.UpdateTask updateTask) {
			this.taskType = updateTask.mUpdateType;
			this.taskUrl = updateTask.mUpdateUrl;
			this.taskFile = new File(FileUtil.getUpdatePath(), updateTask.mUpdateFileName);
			this.version = updateTask.mUpdateVersion;
		}

		@Override
		public String toString() {
			return "\t taskType:[ " + taskType + " ], taskUrl:[ " + taskUrl + " ], " + "taskFile:[ "
					+ taskFile.toString() + " ]";
		}

	}
}
