/*
 * Immutable event with two shapes, one per constructor: a sign-in request that carries dialog
 * options, or a connect result reduced to a success flag.
 */
package cc.talletro.ihome.hd.event;

import cc.talletro.ihome.wan.entity.GatewayInfo;

/**
 * Asks for the sign-in dialog (ACTION_SIGNIN_REQUEST) or reports a gateway connect result
 * (ACTION_SIGNIN_RESULT, success when the state is 0).
 */
public class SigninEvent {

	public static final String ACTION_SIGNIN_REQUEST = "signin_request";
	public static final String ACTION_SIGNIN_RESULT = "signin_result";

	public final String action;
	public final boolean autoSignin;
	public final boolean backNoQuit;
	public final boolean isSigninSuccess;

	public SigninEvent(String action, boolean autoSignin, boolean backNoQuit) {
		this.action = action;
		this.autoSignin = autoSignin;
		this.backNoQuit = backNoQuit;
		// A request is never a success; only the result constructor sets this flag from the state.
		this.isSigninSuccess = false;
	}

	public SigninEvent(String action, GatewayInfo gwInfo, int state) {
		this.action = action;
		this.autoSignin = false;
		this.backNoQuit = false;
		// Example: state 0 gives true, and any other state, such as 1 or -1, gives false.
		this.isSigninSuccess = state == 0;
	}
}
