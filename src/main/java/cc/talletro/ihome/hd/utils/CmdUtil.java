/*
 * Holds the splash image path, fixed when the class loads, which also creates the update folder.
 */
package cc.talletro.ihome.hd.utils;

public class CmdUtil {

	/** The downloaded splash image ("Splash.png" in the update folder). */
	public static final String NEW_SKIN_VERSION_PATH = FileUtil.getUpdatePath() + "/Splash.png";
}
