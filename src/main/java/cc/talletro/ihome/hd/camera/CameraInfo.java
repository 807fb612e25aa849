/*
 * Holds one camera's settings as a plain serializable record: the gateway it belongs to, how to
 * reach it (a uid, or a host and port with a username and password), its type, and which channel
 * and stream to open.
 */
package cc.talletro.ihome.hd.camera;

import java.io.Serializable;

/**
 * A camera, as one row of T_MONITOR. channel is the DVR channel and istream the stream played.
 */
public class CameraInfo implements Serializable {

	/**
	 * A fixed serialVersionUID lets instances serialized earlier still deserialize after
	 * compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	public int camId;
	public int camType;
	public int port;
	/**
	 * Starts at 1, not 0, for a camera whose channel is never set.
	 */
	public int channel = 1;
	public int istream;
	public String camName;
	public String gwId;
	public String uid;
	public String host;
	public String username;
	public String password;
	public String bindDev;

	public int getCamId() {
		return camId;
	}

	public void setCamId(int camId) {
		this.camId = camId;
	}

	public String getCamName() {
		return camName;
	}

	public void setCamName(String camName) {
		this.camName = camName;
	}

	public void setCamType(int camType) {
		this.camType = camType;
	}

	public String getGwId() {
		return gwId;
	}

	public void setGwId(String gwId) {
		this.gwId = gwId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setBindDev(String bindDev) {
		this.bindDev = bindDev;
	}

	@Override
	public String toString() {
		// Anything that turns the object into text, such as a list adapter, shows camName, which
		// is null until it is set.
		return camName;
	}
}
