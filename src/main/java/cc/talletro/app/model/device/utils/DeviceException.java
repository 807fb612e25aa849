/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package cc.talletro.app.model.device.utils;

/**
 * A misuse of the device library.
 */
public class DeviceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DeviceException(String message) {
		super(message);
	}
}
