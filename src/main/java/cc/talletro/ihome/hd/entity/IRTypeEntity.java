/*
 * Describes the three IR appliance kinds through factory methods, each pairing a two-digit type
 * code with the string resource shown for it; because the constructor is private, the factories
 * are the only way to get an instance.
 */
package cc.talletro.ihome.hd.entity;

import cc.talletro.ihome.hd.R;

/**
 * A kind of IR appliance. irType starts the keyset of its keys ("00" + code for general keys).
 */
public class IRTypeEntity {
	public static final String TYPE_GENERAL = "00";
	public static final String TYPE_AIR_CONDITION = "01";
	public static final String TYPE_STB = "02";

	public final String irType;
	/**
	 * A string resource ID, passed to getString wherever the name is shown.
	 */
	public final int showName;

	private IRTypeEntity(String irType, int showName) {
		this.irType = irType;
		this.showName = showName;
	}

	public static IRTypeEntity createAirCondition() {
		return new IRTypeEntity(TYPE_AIR_CONDITION, R.string.ir_type_air_condition);
	}

	public static IRTypeEntity createSTBCondition() {
		return new IRTypeEntity(TYPE_STB, R.string.ir_type_stb);
	}

	public static IRTypeEntity createGeneralCondition() {
		return new IRTypeEntity(TYPE_GENERAL, R.string.ir_type_general);
	}
}
