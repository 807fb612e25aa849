/*
 * Lists the gateway accounts kept by the host activity's account menu. The adapter is built once
 * the activity exists and is refilled on every resume. Taps and long presses hand the chosen
 * GatewayInfo to the AccountManager singleton, either to switch to it or to store a new password.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.SigninRecordsAdapter;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.view.InputDialog;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.MD5Util;

/**
 * The saved gateways: a tap switches to one, its delete button removes it, a long press changes
 * the password saved for it.
 */
public class AccountConfigureFragment extends TalletroListFragment {
	private SigninRecordsAdapter mRecordsAdapter;

	public static MoreSettingModulEntity getModulEntity(Context context, TalletroFragment fragment) {
		return new MoreSettingModulEntity(AccountConfigureFragment.class.getName(), context,
				android.R.drawable.ic_menu_manage, R.string.more_account_configure);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRecordsAdapter = new SigninRecordsAdapter(getActivity(), mActivity.getAccountMenu().getRecordsData());
		mRecordsAdapter.showDeleteButton(true);
		setListAdapter(mRecordsAdapter);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				changePassword(mRecordsAdapter.getItem(position));
				// Returning true consumes the press, so the row's ordinary tap does not also
				// switch account.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// the activity reads the records when it resumes, after this list was made
		mRecordsAdapter.swapData(mActivity.getAccountMenu().getRecordsData());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Switches as soon as the row is tapped; no confirmation is asked.
		getAccountManger().switchAccount(getActivity(), mRecordsAdapter.getItem(position));
	}

	private void changePassword(final GatewayInfo info) {
		// A new dialog is built for each long press, and its listener closes over the pressed
		// row's info.
		InputDialog dialog = new InputDialog(getActivity());
		dialog.setOnInputDialogSubmitListener(new InputDialog.OnInputDialogSubmitListener() {
			@Override
			public void onInputSubmit(DialogInterface dialogInterface, String input, int actionID) {
				// the row keeps the password just set, so a tap switches with it
				info.setGwPwd(MD5Util.encrypt(input));
				// The object passed here carries only the MD5 digest of the typed text.
				getAccountManger().modifyAccount(info);
			}
		});
		dialog.showInputDialog(0, R.string.account_configure_change_pwd, true, 0, null);
	}
}
