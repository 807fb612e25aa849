/*
 * Declares a static traceEvent hook that takes any arguments; its body is empty, so calls have no
 * effect.
 */
package cc.talletro.app.model.device.utils;

public final class Logging {
	
    private static final String TAG = Logging.class.getSimpleName();
    
    private final static boolean DEBUG = false;

    public static void traceEvent(Object... log) {
    }

}
