/*
 * A process-wide wrapper over one private SharedPreferences file. getPreferences makes the single
 * instance on its first call, and every getter and setter reads or writes that file. Writes use
 * apply, so a value just put can be read back at once while the disk write finishes later. Auto
 * sign-in flags use one key per gateway, which lets clearAllCustomGwData find and remove them all.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cc.talletro.ihome.hd.entity.UserLocation;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class Preference {

	/**
	 * Followed by the gateway ID: whether that gateway is signed in to automatically.
	 */
	public static final String P_KEY_AUTO_LOGIN = "P_KEY_AUTO_LOGIN_";

	private static final String P_KEY_LAST_SIGNIN_ID = "P_KEY_LAST_SIGNIN_ID";
	private static final String P_KEY_NORMAL_QUIT = "P_KEY_NORMAL_QUIT";
	private static final String P_KEY_THEME_ID = "P_KEY_THEME_ID";
	private static final String P_KEY_APP_VERSION = "P_KEY_APP_VERSION";
	private static final String P_KEY_FIRST_IN = "P_KEY_FIRST_IN";
	private static final String P_KEY_LAST_SAVE_IMAGE_VERSION = "P_KEY_LAST_SAVE_IMAGE_VERSION";
	private static final String P_KEY_LOCATION_AREA_ID = "P_KEY_LOCATION_AREA_ID";

	/**
	 * Created lazily under the class lock in getPreferences.
	 */
	private static Preference instance;

	private final SharedPreferences mPreferences;

	private Preference(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		mPreferences = context.getSharedPreferences("ihome_preferences", Context.MODE_PRIVATE);
	}

	public static synchronized Preference getPreferences(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds on to an activity
			// passed in the first call.
			instance = new Preference(context.getApplicationContext());
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// apply updates the in-memory values now and writes to disk in the background.
		mPreferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public String getLastSigninID() {
		return getString(P_KEY_LAST_SIGNIN_ID, null);
	}

	public void saveLastSigninID(String gwID) {
		putString(P_KEY_LAST_SIGNIN_ID, gwID);
	}

	public boolean isAutoLoginChecked(String gwID) {
		// The key is P_KEY_AUTO_LOGIN_ followed by the gateway ID, and is false when never set.
		return getBoolean(P_KEY_AUTO_LOGIN + gwID, false);
	}

	public boolean isNormalQuit() {
		// Defaults to true, so a fresh install counts as having quit normally.
		return getBoolean(P_KEY_NORMAL_QUIT, true);
	}

	public void saveIsNormalQuit(boolean normalQuit) {
		putBoolean(P_KEY_NORMAL_QUIT, normalQuit);
	}

	/**
	 * Forgets the last gateway signed in to and which gateways sign in automatically.
	 */
	public void clearAllCustomGwData() {
		// All removals go into one editor, so they take effect together.
		SharedPreferences.Editor editor = mPreferences.edit().remove(P_KEY_LAST_SIGNIN_ID);
		// getAll is read before apply, so the keys it returns are not changed while they are being
		// iterated.
		for (String key : mPreferences.getAll().keySet()) {
			if (key.startsWith(P_KEY_AUTO_LOGIN)) {
				editor.remove(key);
			}
		}
		editor.apply();
	}

	public String getThemeID() {
		return getString(P_KEY_THEME_ID, null);
	}

	public void saveThemeID(String themeID) {
		putString(P_KEY_THEME_ID, themeID);
	}

	public int getAppVersion() {
		// Is 0 until a version has been saved.
		return mPreferences.getInt(P_KEY_APP_VERSION, 0);
	}

	public void saveAppVersion(int version) {
		mPreferences.edit().putInt(P_KEY_APP_VERSION, version).apply();
	}

	public boolean isFirstIn() {
		// Is true until saveIsFirstIn(false) is called.
		return getBoolean(P_KEY_FIRST_IN, true);
	}

	public void saveIsFirstIn(boolean firstIn) {
		putBoolean(P_KEY_FIRST_IN, firstIn);
	}

	public int getLastSaveImageVersion() {
		// Is 0 until a version has been saved.
		return mPreferences.getInt(P_KEY_LAST_SAVE_IMAGE_VERSION, 0);
	}

	public void saveLastSaveImageVersion(int version) {
		mPreferences.edit().putInt(P_KEY_LAST_SAVE_IMAGE_VERSION, version).apply();
	}

	/**
	 * The user's area; its ID is null until one is saved.
	 */
	public UserLocation getLocation() {
		UserLocation location = new UserLocation();
		// Only areaID is read from the settings.
		location.areaID = getString(P_KEY_LOCATION_AREA_ID, null);
		return location;
	}
}
