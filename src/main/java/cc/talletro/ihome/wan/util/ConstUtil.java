/*
 * Both lists are read once, when the class loads, so the system properties must be set before
 * anything first touches ConstUtil.
 */
package cc.talletro.ihome.wan.util;

/**
 * Addresses of the gateway link. Each is a setting: a system property holding a comma-separated
 * list overrides the default.
 */
public class ConstUtil {

	/** Server hosts dialled on port 7002 after the custom ones; the code gives none by default. */
	public static final String[] SVR_HOST_ARR = hosts("wan.server.hosts", "");

	/** Destinations of the LAN search probe: the first on port 7301, the second on port 1900. */
	public static final String[] SEARCH_HOST_ARR = hosts("wan.search.hosts", "224.0.0.1,239.255.255.250");

	/**
	 * For " a , b " the value is trimmed and split on commas with any surrounding spaces, giving
	 * {"a","b"}. A blank value gives an empty array instead of {""}.
	 */
	private static String[] hosts(String property, String defaults) {
		String value = System.getProperty(property, defaults).trim();
		return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
	}
}
