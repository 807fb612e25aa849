/*
 * Shows a sign-in dialog that offers saved gateways, fills in the last one used, and passes the
 * entered ID and password to AccountManager. The outcome comes back as a SigninEvent on the
 * EventBus, so the fragment listens only between onStart and onStop. On success it saves the
 * gateway with the password in the form it was sent, then dismisses itself. mPwdTag, set whenever
 * a saved gateway is filled in, lets signin() tell an untouched saved password from a newly typed
 * one.
 */
package cc.talletro.ihome.hd.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.BaseActivity;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.adapter.SigninRecordsAdapter;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.AccountMenu;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateway sign-in dialog: a gateway ID (saved gateways are offered as you type) and its password.
 * With autoSignin the last gateway signs in with its saved password at once. Back closes the
 * dialog when backNoQuit is set and quits the application otherwise.
 */
public class SigninFragment extends DialogFragment {
	public static final String TAG = SigninFragment.class.getName();
	private static final String ARG_AUTO_SIGNIN = "auto_signin";
	private static final String ARG_BACK_NO_QUIT = "back_no_quit";

	private AutoCompleteTextView mGwIDView;
	private EditText mPwdView;
	/**
	 * The saved (already hashed) password of the chosen gateway; a password equal to it is sent as
	 * it is.
	 */
	private String mPwdTag;
	/**
	 * Kept from the last signin() call so that a later success saves exactly what was sent; null
	 * until then.
	 */
	private String mSigninGwID;
	private String mSigninPwd;

	public static void showSigninDialog(FragmentManager fm, FragmentTransaction ft, boolean autoSignin,
			boolean backNoQuit) {
		// Only one dialog may exist at a time, so a second request while one is attached does
		// nothing.
		if (fm.findFragmentByTag(TAG) != null) {
			return;
		}
		SigninFragment fragment = new SigninFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_AUTO_SIGNIN, autoSignin);
		args.putBoolean(ARG_BACK_NO_QUIT, backNoQuit);
		fragment.setArguments(args);
		ft.add(fragment, TAG);
		// commitAllowingStateLoss lets this run even after the activity has saved its state, at
		// the cost of losing the dialog if that state is later restored.
		ft.commitAllowingStateLoss();
	}

	private List<GatewayInfo> getRecords() {
		List<GatewayInfo> records = new ArrayList<GatewayInfo>();
		AccountMenu menu = ((BaseActivity) getActivity()).getAccountMenu();
		// read again: a sign-in since the activity resumed may have saved a gateway
		menu.onActivityResumed();
		List<GatewayInfo> saved = menu.getRecordsData();
		if (saved != null) {
			for (GatewayInfo info : saved) {
				// Skips entries that have no ID, and the "-1" entry, which is the same ID that
				// onCancel passes to switchAccount.
				if (info.getGwID() != null && !StringUtil.equals("-1", info.getGwID())) {
					records.add(info);
				}
			}
		}
		return records;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_signin, null);
		mGwIDView = (AutoCompleteTextView) view.findViewById(R.id.signin_gw_id);
		mPwdView = (EditText) view.findViewById(R.id.signin_gw_pwd);
		final SigninRecordsAdapter adapter = new SigninRecordsAdapter(getActivity(), getRecords());
		mGwIDView.setAdapter(adapter);
		mGwIDView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				GatewayInfo info = adapter.getItem(position);
				// The stored password goes into the field as it is and is remembered as mPwdTag,
				// so signin() can see that it was left unchanged.
				mPwdTag = info.getGwPwd();
				mPwdView.setText(mPwdTag);
			}
		});
		String lastID = MainApplication.getApplication().mPreference.getLastSigninID();
		for (GatewayInfo info : adapter.getData()) {
			if (StringUtil.equals(lastID, info.getGwID())) {
				mGwIDView.setText(lastID);
				mPwdTag = info.getGwPwd();
				mPwdView.setText(mPwdTag);
			}
		}
		CustomDialog dialog = new CustomDialog.Builder(getActivity()).setTitle(R.string.signin_title)
				.setContentView(view).setPositiveButton(R.string.signin_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signin();
					}
				}).create(true, false);
		// Auto sign-in happens only on first creation, not after a restore, and only when the last
		// gateway was found with a non-empty saved password; otherwise the dialog waits for input.
		if (savedInstanceState == null && getArguments().getBoolean(ARG_AUTO_SIGNIN)
				&& !StringUtil.isNullOrEmpty(mPwdTag)) {
			signin();
		}
		return dialog;
	}

	private void signin() {
		// The ID is trimmed but the password is taken as typed, so any spaces in it count.
		String gwID = mGwIDView.getText().toString().trim();
		String pwd = mPwdView.getText().toString();
		// An empty field gets an error shown on it, and nothing is sent.
		if (gwID.length() == 0) {
			mGwIDView.setError(getString(R.string.hint_not_null));
			return;
		}
		if (pwd.length() == 0) {
			mPwdView.setError(getString(R.string.hint_not_null));
			return;
		}
		mSigninGwID = gwID;
		// hashed the same way SigninTask hashes it, so the saved password matches what was sent
		mSigninPwd = TextUtils.equals(mPwdTag, pwd) ? pwd : MD5Util.encrypt(pwd);
		// Both the raw text and mPwdTag go to AccountManager; the answer arrives later through
		// onEventMainThread.
		AccountManager.getAccountManger().signinAccount(getActivity(), null, gwID, pwd, mPwdTag);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, so a result that arrives while the dialog is stopped is
		// never seen here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * A successful sign-in saves the gateway as the last one signed in and closes the dialog; a
	 * refused one says so at the password.
	 */
	public void onEventMainThread(SigninEvent event) {
		// Events with any other action, such as ACTION_SIGNIN_REQUEST, match neither branch and
		// are ignored.
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action) && !event.isSigninSuccess) {
			mPwdView.setError(getString(R.string.hint_pwd_error));
		} else if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)) {
			// Null when no signin() call has happened in this dialog; then nothing is saved, but
			// the dialog still closes.
			if (mSigninGwID != null) {
				GatewayInfo info = new GatewayInfo();
				info.setGwID(mSigninGwID);
				info.setGwPwd(mSigninPwd);
				AccountManager.getAccountManger().modifyAccount(info);
			}
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (!getArguments().getBoolean(ARG_BACK_NO_QUIT)) {
			GatewayInfo quit = new GatewayInfo();
			// What switchAccount receives for quitting is a GatewayInfo holding only the ID "-1",
			// with no password set.
			quit.setGwID("-1");
			AccountManager.getAccountManger().switchAccount(getActivity(), quit);
		}
	}
}
