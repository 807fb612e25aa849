/*
 * Dialog that clears locally stored data for the current gateway only after the user enters that
 * gateway's password. The first OK press checks the password, and on a match it sets mCorrectPwd
 * and swaps the hint layouts. The next OK press clears custom gateway preferences, that gateway's
 * database rows and the TTS PCM data, then dismisses the dialog. The static helper avoids stacking
 * a second dialog over one that is already showing.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.databases.CustomDataBaseHelper;
import cc.talletro.ihome.hd.service.GoogleTtsManager;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

public class ClearLocalCacheFragment extends DialogFragment {

    private static final String TAG = ClearLocalCacheFragment.class.getSimpleName();
    private GatewayInfo mGatewayInfo;
    /**
     * Set only by a successful check and never reset, so later OK presses go straight to clearing.
     */
    private boolean mCorrectPwd = false;
    private EditText mPwdEditText;
    private LinearLayout hintLayout1, hintLayout2;


    /**
     * Looks up an earlier instance by TAG. If its dialog is showing, nothing happens; otherwise
     * the stale fragment is removed in the same transaction that adds the new one.
     */
    public static void showClearLocalCacheDialog(FragmentManager fm, FragmentTransaction ft) {
        DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
        if (df != null) {
            if (df.getDialog().isShowing()) {
                return;
            } else {
                ft.remove(df);
            }
        }

        ClearLocalCacheFragment fragment = new ClearLocalCacheFragment();
        fragment.setCancelable(true);
        fragment.show(ft.addToBackStack(TAG), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setContentView(createView());
        builder.setTitle(R.string.clear_local_cache);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current gateway is fetched on every press, so the check and the delete both
                // use the gateway active at that moment.
                mGatewayInfo = AccountManager.getAccountManger().mCurrentInfo;
                // This branch only validates and does not call dismiss.
                if (!mCorrectPwd) {
                    checkPwd();
                } else {
                    clearLocalCache();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        return builder.create(true, false);
    }

    public View createView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_clear_local_cache, null);
        hintLayout1 = (LinearLayout) view.findViewById(R.id.del_hint_1);
        hintLayout2 = (LinearLayout) view.findViewById(R.id.del_hint_2);
        mPwdEditText = (EditText) view.findViewById(R.id.pwd_edittxt);
        return view;
    }

    private void checkPwd() {
        // Concatenating with an empty string turns the Editable into a String.
        String inputPwd = "" + mPwdEditText.getText();
        if (StringUtil.isNullOrEmpty(inputPwd)) {
            mPwdEditText.requestFocus();
            mPwdEditText.setError(getResources().getString(R.string.hint_not_null));
        } else {
            // The input is hashed with MD5Util before comparison, because getGwPwd is compared
            // against the hash and not the plain text.
            String gwPwdMD5 = MD5Util.encrypt(inputPwd);
            String currentPwd = mGatewayInfo.getGwPwd();
            if (StringUtil.equals(gwPwdMD5, currentPwd)) {
                mCorrectPwd = true;
                // Replaces the password prompt hint with the confirmation hint for the second OK
                // press.
                hintLayout1.setVisibility(View.INVISIBLE);
                hintLayout2.setVisibility(View.VISIBLE);
            } else {
                mPwdEditText.requestFocus();
                mPwdEditText.setError(getResources().getString(R.string.hint_pwd_error));
            }
        }
    }

    private void clearLocalCache() {
        MainApplication.getApplication().mPreference.clearAllCustomGwData();
        // Database rows are deleted by the current gateway's ID only.
        CustomDataBaseHelper.getInstance(getActivity()).onDelete(mGatewayInfo.getGwID());
        GoogleTtsManager.deletePcm();
    }

}
