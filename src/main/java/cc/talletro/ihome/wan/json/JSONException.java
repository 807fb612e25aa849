/*
 * Checked exception raised by the package's JSON classes, carrying only a message.
 */
package cc.talletro.ihome.wan.json;

public class JSONException extends Exception {

	public JSONException(String msg) {
		super(msg);
	}
}
