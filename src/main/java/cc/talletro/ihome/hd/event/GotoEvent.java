/*
 * Asks for navigation to a TalletroFragment subclass, with optional arguments.
 */
package cc.talletro.ihome.hd.event;

import android.os.Bundle;

import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;

public class GotoEvent {

	/**
	 * Key constant for a Bundle extra; this class does not use it itself.
	 */
	public static final String EXTRA_NEED_BACK = "extra_need_back";
	public final Class<? extends TalletroFragment> fClass;
	public final Bundle bundle;

	/**
	 * Leaves bundle null, so receivers must handle the case where there are no arguments.
	 */
	public GotoEvent(Class<? extends TalletroFragment> fclass) {
		this.fClass = fclass;
		this.bundle = null;
	}

	public GotoEvent(Class<? extends TalletroFragment> fclass, Bundle bundle) {
		this.fClass = fclass;
		this.bundle = bundle;
	}

}
