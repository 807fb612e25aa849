/*
 * Acts as the process-wide Application. onCreate stores the singleton, relaxes the main-thread
 * StrictMode policy, installs a crash handler, starts background services, opens storage and
 * preferences, registers device plugins and IR tables, builds the client registration record and
 * records traffic baselines. Other code reaches the shared state through getApplication(): room
 * and scene maps, connection flags, the gateway ID and the open activities tracked by pushActivity
 * and removeActivity. childHandler reacts to connection, heartbeat and theme messages.
 * stopApplication shuts the network SDK and services down and records a normal quit.
 */
package cc.talletro.ihome.hd.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import cc.talletro.app.model.device.plugins.DevicePluginManager;
import cc.talletro.app.model.device.uirc.IRSupportACBrand;
import cc.talletro.app.model.device.uirc.IRSupportKeyCode;
import cc.talletro.app.model.device.uirc.IRSupportSTB;
import cc.talletro.ihome.hd.collect.Maps;
import cc.talletro.ihome.hd.databases.CustomDataBaseHelper;
import cc.talletro.ihome.hd.interfaces.IActivityAction;
import cc.talletro.ihome.hd.plugins.DeviceIRPlugin;
import cc.talletro.ihome.hd.plugins.PanelSpeakerControlPlugin;
import cc.talletro.ihome.hd.plugins.UniversalIRControlPlugin;
import cc.talletro.ihome.hd.service.AlarmReceiver;
import cc.talletro.ihome.hd.service.DownLoadService;
import cc.talletro.ihome.hd.service.GoogleTtsManager;
import cc.talletro.ihome.hd.service.LocationService;
import cc.talletro.ihome.hd.service.MainService;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.CustomBackNotification;
import cc.talletro.ihome.hd.tools.CustomFrontNotification;
import cc.talletro.ihome.hd.tools.Preference;
import cc.talletro.ihome.hd.tools.UEHandler;
import cc.talletro.ihome.hd.utils.LogUtil;
import cc.talletro.ihome.hd.utils.ShakeUtil;
import cc.talletro.ihome.hd.utils.SkinUtil;
import cc.talletro.ihome.hd.utils.VersionUtil;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import object.p2pipcam.BridgeService;

public class MainApplication extends Application {
	private static final String TAG = MainApplication.class.getSimpleName();
	/**
	 * Orders room and scene keys by the integer after the first 12 characters instead of as text.
	 * For two keys whose tails are "5" and "12", 5 - 12 = -7 puts the "5" key first, where string
	 * order would put "12" first. The prefix is ignored, so the TreeMap treats keys whose tails
	 * match as the same key.
	 */
	private static final Comparator<String> DEFAULT_TREE_MAP_COMPARABLE = new Comparator<String>() {
		@Override
		public int compare(String string1, String string2) {
			// A TreeMap treats a 0 result as an equal key, so a key shorter than 13 characters
			// compares equal to whatever key it meets.
			if (string1.length() < 13 || string2.length() < 13) {
				return 0;
			}
			// compare by the numeric part after the 12-character prefix
			int i1 = StringUtil.toInteger(string1.substring(12));
			int i2 = StringUtil.toInteger(string2.substring(12));
			return i1 - i2;
		}
	};

	/**
	 * Assigned at the start of onCreate; getApplication() returns null until the framework has
	 * created the application.
	 */
	private static MainApplication mInstance = null;

	public static synchronized MainApplication getApplication() {
		return mInstance;
	}

	/**
	 * 系统当前主题id
	 */
	public int mCurrentThemeChooseID;

	/**
	 * 自定义数据库
	 */
	public CustomDataBaseHelper mDataBaseHelper;

	public Preference mPreference;
	public SkinUtil mSkinUtil;
	public ShakeUtil mShakeUtil;

	/**
	 * 系统当前可用的房间列表
	 */
	public TreeMap<String, RoomInfo> roomInfoMap = Maps.newTreeMap(DEFAULT_TREE_MAP_COMPARABLE);

	/**
	 * 系统当前可用的情景列表
	 */
	public TreeMap<String, SceneInfo> sceneInfoMap = Maps.newTreeMap(DEFAULT_TREE_MAP_COMPARABLE);

	public HashMap<String, Map<String, SceneInfo>> bindSceneInfoMap = Maps.newHashMap();

	public HashMap<String, Map<String, DeviceInfo>> bindDeviceInfoMap = Maps.newHashMap();

	/**
	 * 记录每个设备对应的信号强度
	 */
	public HashMap<String, Integer> queryRssiInfoMap = Maps.newHashMap();

	public RegisterInfo registerInfo;
	/**
	 * 当前界面fragmentActivity
	 */
	public FragmentActivity mCurrentActivity;// 当前Activity

	/**
	 * 通知栏状态实例
	 */
	public CustomFrontNotification mFrontNotification;
	public CustomBackNotification mBackNotification;

	private DevicePluginManager mDevicePluginManager;

	/**
	 * The Handler is built with no Looper argument while the Application is constructed on the
	 * main thread, so handleMessage runs there.
	 */
	public Handler childHandler = new Handler() {
		public void handleMessage(android.os.Message message) {
			if (message.what == 104) {
				// reconnect
				NetSDK.reconnect();
			} else if (message.what == 103) {
				// connection closed
				if (isConnectedServer) {
					isConnectedServer = false;
				}
			} else if (message.what == 117) {
				// heartbeat timer
				if (MainApplication.this.isConnectedServer) {
					// Heartbeats go out only while isConnectedServer is true, so 117 messages do
					// nothing after a 103 message clears it. The send runs in HeartTask, off the
					// main thread.
					new HeartTask().execute();
				}
			} else if (message.what == 114) {
				// theme changed
				for (IActivityAction listener : mActivityActions) {
					listener.onChangeTheme(message.arg1);
				}
				// Listeners are dropped after one notification, so an activity hears a later theme
				// change only after registering again through pushActivity. mActivitys is left as
				// it is.
				mActivityActions.clear();
				return;
			}
		}
	};


	/**
	 * pushActivity fills both lists together and removeActivity empties them per activity.
	 * Duplicates are kept, and remove drops only the first match.
	 */
	private final List<IActivityAction> mActivityActions = new ArrayList<IActivityAction>();
	private final List<Activity> mActivitys = new ArrayList<Activity>();

	public void pushActivity(BaseActivity activity) {
		mActivityActions.add(activity);
		mActivitys.add(activity);
	}

	public void removeActivity(BaseActivity activity) {
		mActivityActions.remove(activity);
		mActivitys.remove(activity);
	}

	public List<Activity> getActivities() {
		// Returns the live list rather than a copy, so later push and remove calls show up in it
		// and callers' changes affect it.
		return mActivitys;
	}

	/***********************
	 * Global variables
	 ********************************/

	/**
	 * 试用模式
	 */
	public boolean isDemo = false;

	/**
	 * 是否需要开启软件升级下载
	 */
	public boolean isDownloading = false;

	/**
	 * 网络连接状况
	 */
	public boolean isNetWorkCanUse = false;
	public boolean isNetWorkWiFi = false;

	/**
	 * 连接服务器的状态
	 */
	public boolean isConnectedServer = false;

	/**
	 * 当前后台活动
	 */
	public boolean isTaskRunBack = false;

	/**
	 * 记录是否需要连续请求报警信息
	 */
	public boolean isAlarming = false;
	/********************** Start Traffic Status *******************************/

	/**
	 * appStarted_receData
	 */
	public long appStartedReceData;
	/**
	 * appStarted_sendData
	 */
	public long appStartedSendData;

	/********************** End Traffic Status *******************************/

	/**
	 * 记录当前GWID
	 */
	public String gwID;

	/**
	 * 是否 隐藏 离线设备
	 */
	public boolean isHideOfflineDevice = false;
	
	/*********************** OverWrite Methods ********************************/

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any init step so helpers called during startup can already use
		// getApplication().
		mInstance = this;
		LogUtil.logWarn(TAG + "\t onCreate");

		initStrictMode();
		// Installed before services, storage and data are set up, so exceptions thrown by those
		// steps reach this handler.
		initUeHandler();
		// startService only queues a request; the services are created on the main thread after
		// onCreate returns, by which time initDB has set mPreference.
		initService();
		initDB();
		initData();
		getSatrtTrafficStus();
	}

	/**
	 * Not called from onCreate, so both notification fields stay null until a caller supplies the
	 * Intent for the background notification.
	 */
	public void initNotification(Intent intent) {
		mFrontNotification = new CustomFrontNotification(this);
		mBackNotification = new CustomBackNotification(this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.logWarn(TAG + "\t onLowMemory");
		// System.gc() only requests a collection; the runtime may ignore it.
		System.gc();
		LogUtil.logWarn(TAG + "\t Call:gc");
	}

	/********************** Private Methods *******************************/

	private void initStrictMode() {
		// StrictMode exists only from API level 9, and permitAll lets disk and network calls run
		// on the main thread without policy violations.
		if (VersionUtil.getSystemSdkInt() > 8) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		}
	}

	private void initUeHandler() {
		UEHandler ueHandler = new UEHandler(this);
		// Covers every thread in the process that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(ueHandler);
	}

	private void initService() {
		startService(new Intent(this, MainService.class));
		startService(new Intent(this, LocationService.class));
		startService(new Intent(this, GoogleTtsManager.class));
	}

	private void initDB() {
		mDataBaseHelper = CustomDataBaseHelper.getInstance(this);
		mPreference = Preference.getPreferences(this);
		mSkinUtil = new SkinUtil(this);
		mShakeUtil = new ShakeUtil(this);
	}

	private void initData() {
		setRegisterInfo();
		// The three plugins are registered in this order on each onCreate. The IR getInstance
		// calls build those singletons with the application context up front.
		mDevicePluginManager = DevicePluginManager.getInstance();
		mDevicePluginManager.registerDevicePlugin(new DeviceIRPlugin());
		mDevicePluginManager.registerDevicePlugin(new UniversalIRControlPlugin());
		mDevicePluginManager.registerDevicePlugin(new PanelSpeakerControlPlugin());
		IRSupportACBrand.getInstance(this);
		IRSupportSTB.getInstance(this);
		IRSupportKeyCode.getInstance(this);
	}

	/********************** Public Methods *******************************/

	/**
	 * 关闭应用-将相关资源释放掉
	 */
	public void stopApplication() {
		// The SDK connection is closed before uninit, then the alarm awaker and the services are
		// stopped.
		NetSDK.disconnect();
		NetSDK.uninit();
		AlarmReceiver.stopAwaker(this);
		stopService(new Intent(this, MainService.class));
		stopService(new Intent(this, DownLoadService.class));
		stopService(new Intent(this, LocationService.class));
		stopService(new Intent(this, BridgeService.class));

		// The TTS service is stopped only when the TTS alarm option is on, which is also the
		// default when the preference was never written.
		if(mPreference.getBoolean("P_KEY_ALARM_NOTE_TYPE_TTS_ENABLE",true)) {
			stopService(new Intent(this, GoogleTtsManager.class));
		}
		String nowTime = String.valueOf(System.currentTimeMillis());
		// The stop time is saved as epoch milliseconds in string form. saveIsNormalQuit(true)
		// marks this exit as normal, and NestGatewayActivity reads that flag when it decides on
		// automatic sign-in.
		mPreference.putString("P_KEY_QUERY_ALARM_LAST_DATE", nowTime);
		mPreference.saveIsNormalQuit(true);

		AccountManager am;
		am = AccountManager.getAccountManger();
		am.isCertifiedGW = false;
		am.isConnectedGW = false;
		// Clearing isConnectedServer also stops the heartbeat branch of childHandler.
		isConnectedServer = false;

	}

	private void setRegisterInfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		String simID = tm.getSubscriberId();
		int networkType = tm.getNetworkType();
		String netCountryIso = tm.getNetworkCountryIso();
		String netOperator = tm.getNetworkOperator();
		String netOperatorName = tm.getNetworkOperatorName();
		String simSerialNumber = tm.getSimSerialNumber();
		String simCountryIso = tm.getSimCountryIso();
		String simOperator = tm.getSimOperator();
		String simOperatorName = tm.getSimOperatorName();

		// When the telephony device ID is null or empty, ANDROID_ID is used instead. Either value
		// gets an "HD" prefix, so an ID of "abc" registers as "HDabc".
		if (StringUtil.isNullOrEmpty(deviceID)) {
			String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			deviceID = androidID;
		}
		registerInfo = new RegisterInfo("HD" + deviceID);
		registerInfo.setSimId(simID);
		registerInfo.setNetType(networkType);
		registerInfo.setNetCountryIso(netCountryIso);
		registerInfo.setNetOperator(netOperator);
		registerInfo.setNetOperatorName(netOperatorName);
		registerInfo.setSimSerialNo(simSerialNumber);
		registerInfo.setSimCountryIso(simCountryIso);
		registerInfo.setSimOperator(simOperator);
		registerInfo.setSimOperatorName(simOperatorName);
	}

	/**
	 * An AsyncTask instance can execute only once, so childHandler creates a new HeartTask for
	 * every heartbeat.
	 */
	private class HeartTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			NetSDK.sendHeartMsg();
			return null;
		}
	}

	/**
	 * Stores the app's UID byte counters at launch. Subtracting these from later getReceData() and
	 * getSendData() readings gives the traffic since startup.
	 */
	public void getSatrtTrafficStus() {
		appStartedReceData = getReceData();
		appStartedSendData = getSendData();
	}

	public long getReceData() {
		return TrafficStats.getUidRxBytes(android.os.Process.myUid());
	}

	public long getSendData() {
		return TrafficStats.getUidTxBytes(android.os.Process.myUid());
	}

}
