/*
 * Collects the phone's identity and network details for the register message. Only deviceId is
 * fixed at construction; every other field is filled through its setter and reads null, or 0 for
 * netType, until it is set. Unlike the gateway entities, it is not Serializable.
 */
package cc.talletro.ihome.wan.entity;

/**
 * What the app tells the server of itself in the register message ("01"). The device id also
 * keys the line cipher.
 */
public class RegisterInfo {

	/**
	 * Final, and the only value the constructor asks for; all other fields are optional.
	 */
	private final String deviceId;
	private String simId;
	/**
	 * A primitive, so an unset network type reads as 0, never null.
	 */
	private int netType;
	private String netCountryIso;
	private String netOperator;
	private String netOperatorName;
	private String simSerialNo;
	private String simCountryIso;
	private String simOperator;
	private String simOperatorName;

	/**
	 * The id is stored exactly as given, null included; nothing here checks it.
	 */
	public RegisterInfo(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSimId() {
		return simId;
	}

	public void setSimId(String simId) {
		this.simId = simId;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public String getNetCountryIso() {
		return netCountryIso;
	}

	public void setNetCountryIso(String netCountryIso) {
		this.netCountryIso = netCountryIso;
	}

	public String getNetOperator() {
		return netOperator;
	}

	public void setNetOperator(String netOperator) {
		this.netOperator = netOperator;
	}

	public String getNetOperatorName() {
		return netOperatorName;
	}

	public void setNetOperatorName(String netOperatorName) {
		this.netOperatorName = netOperatorName;
	}

	public String getSimSerialNo() {
		return simSerialNo;
	}

	public void setSimSerialNo(String simSerialNo) {
		this.simSerialNo = simSerialNo;
	}

	public String getSimCountryIso() {
		return simCountryIso;
	}

	public void setSimCountryIso(String simCountryIso) {
		this.simCountryIso = simCountryIso;
	}

	public String getSimOperator() {
		return simOperator;
	}

	public void setSimOperator(String simOperator) {
		this.simOperator = simOperator;
	}

	public String getSimOperatorName() {
		return simOperatorName;
	}

	public void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}
}
