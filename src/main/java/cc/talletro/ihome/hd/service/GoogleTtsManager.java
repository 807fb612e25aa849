package cc.talletro.ihome.hd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import cc.talletro.ihome.hd.event.TtsEvent;
import cc.talletro.ihome.wan.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Text-to-speech service: phrases arrive as TtsEvent on the default EventBus, are cached as mp3
 * files under /talletro/msc/ on external storage, and are played from that file.
 */
public class GoogleTtsManager extends Service {
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private EventBus mEventBus;
	private Context mContext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mEventBus = EventBus.getDefault();
		mContext = this;
	}

	/**
	 * Returns "" for null or empty text, which download treats as nothing to fetch. Locale country
	 * CN or TW selects a zh-CN voice; every other country selects English, with "+" rewritten to
	 * "%20", so "hi there" becomes "hi%20there".
	 */
	private String getMp3URLByCountry(String strRead)
	        throws UnsupportedEncodingException {
		String strMp3URL = "";
		if (StringUtil.isNullOrEmpty(strRead)) {
			return strMp3URL;
		}
		String country = mContext.getResources().getConfiguration().locale
		        .getCountry();
		if (country.equals("CN") || country.equals("TW")) {
			strMp3URL = System.getProperty("tts.url.zh", "http://translate.google.com/translate_tts") + "?ie=UTF-8"
			        + "&q=" + URLEncoder.encode(strRead, "UTF-8") + "&tl="
			        + "zh-CN";
		} else {
			strMp3URL = System.getProperty("tts.url.en", "http://translate.google.cn/translate_tts") + "?tl=en&q="
			        + URLEncoder.encode(strRead, "UTF-8").replaceAll("\\+",
			                "%20");
		}
		return strMp3URL;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// Unregistering first keeps repeated start commands from registering this service twice
		// with the bus.
		mEventBus.unregister(this);
		mEventBus.register(this);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		mEventBus.unregister(this);
		super.onDestroy();
	}

	/**
	 * The spoken text is the file name, so the same phrase is fetched once and then played from
	 * disk.
	 */
	private void readTts(final String strRead) {
		final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talletro/msc/"
		        + strRead + ".mp3";
		File file = new File(filePath);
		File filedir = new File(Environment.getExternalStorageDirectory()
		        .getAbsolutePath() + "/talletro/msc/");
		// Text containing "../" or separators could resolve outside the cache directory; such text
		// is dropped without playing.
		if (!isInsideDir(file, filedir)) {
			return;
		}
		if (filedir.exists()) {
			if (file.exists()) {
				readLocal(filePath);
			} else {
				readOnline(strRead, filePath);
			}
		} else {
			filedir.mkdirs();
			readOnline(strRead, filePath);
		}
	}

	/**
	 * The trailing separator stops a sibling such as "/talletro/mscX" from matching the
	 * "/talletro/msc" prefix. Unresolvable paths count as outside.
	 */
	private static boolean isInsideDir(File file, File dir) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Synchronized because the download thread and the main-thread event handler can both call
	 * this on the one shared player. Any failure is only logged.
	 */
	synchronized private void readLocal(final String strPath) {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(strPath);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The network fetch runs on a new thread because the event handler calls this on the main
	 * thread. An IOException from a failed fetch or from closing the streams skips playback.
	 */
	public void readOnline(final String strRead, final String strPath) {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					download(strRead, strPath);
					readLocal(strPath);
				} catch (IOException e) {
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * On any failure during the fetch, the partly written file at strPath is deleted and an
	 * IOException is thrown, so later requests for the same text fetch it again.
	 */
	public void download(String strRead, String strPath) throws IOException {
		String strMp3URL = getMp3URLByCountry(strRead);
		if (StringUtil.isNullOrEmpty(strMp3URL)) {
			return;
		}

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(strMp3URL);
			URLConnection u = url.openConnection();
			u.connect();
			is = u.getInputStream();
			if (is == null)
				Log.e(getClass().getName(),
				        "Unable to create InputStream for mediaUrl:"
				                + strMp3URL);
			fos = new FileOutputStream(strPath);
			byte[] buf = new byte[20000];
			int numread;
			// Copies until read returns -1 at end of stream; a read of 0 also ends the loop.
			while ((numread = is.read(buf)) > 0)
				fos.write(buf, 0, numread);
		} catch (Exception e) {
			e.printStackTrace();
			new File(strPath).delete();
			throw new IOException(e.toString());
		} finally {
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Clears the phrase cache. Only the result of the last delete is returned; the directory
	 * delete fails if any child was left behind.
	 */
	public static boolean deletePcm() {
		boolean result = true;
		try {
			File file = new File(Environment.getExternalStorageDirectory()
			        .getAbsolutePath() + "/talletro/msc");
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				result = file.delete();
				return result;
			}
			for (int i = 0; i < childFiles.length; i++) {
				result = childFiles[i].delete();
			}
			result = file.delete();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * onEventMainThread runs on the UI thread, so readTts must not block; network work goes to
	 * readOnline's thread.
	 */
	public void onEventMainThread(TtsEvent ttsEvent) {
		readTts(ttsEvent.ttsStr);
	}
}
