/*
 * Builds the dialog form used to add or edit an IP camera or DVR, and saves it through
 * MonitorManager. getCustomView inflates the form, fills it from mCameraInfo, and shows a
 * 4/8-channel chooser only for DVR types. On the positive button, getValueFromView copies the
 * trimmed text into the m* fields, whetherAllEditTextFilled checks them, and only then is the
 * record inserted or updated and the dialog dismissed. The DVR choice is not a separate field: it
 * is whichever of the two DVR image views is visible, toggled by OnClick and read back in onClick.
 * getCustomView must run before onClick, since it assigns every view field.
 */
package cc.talletro.ihome.hd.fragment.monitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.moduls.MonitorManager;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.wan.util.StringUtil;

public class IpMonitorEditFragment extends AbstractMonitorEditFragment {

    /**
     * Assigned in getCustomView; read by getValueFromView and by the validator, which marks errors
     * on them.
     */
    private EditText monitorNameEditText;
    private EditText monitorUserEditText;
    private EditText monitorHostEditText;
    private EditText monitorPwdEditText;
    private EditText monitorPortEditText;

    /**
     * Assigned only when the camera type is 4 or 8; otherwise they stay null, and onClick treats a
     * null mDVR4ImageView as meaning a non-DVR camera.
     */
    private LinearLayout mChooseDVRLinearLayout;
    private LinearLayout mDVR4LinearLayout;
    private LinearLayout mDVR8LinearLayout;
    private ImageView mDVR4ImageView;
    private ImageView mDVR8ImageView;

    /**
     * Filled from the form by getValueFromView on each positive click, so they hold the values
     * being saved rather than the stored ones.
     */
    private String mCamName;
    private String mUserName;
    private String mPassWord;
    private String mHost;
    private int mPort;
    private String mLinkageDevice;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an empty host is replaced with the current gateway's IP, so an existing camera
        // keeps its own host; mCameraInfo is dereferenced here, so it must already be set when
        // super.onAttach returns.
        if (StringUtil.isNullOrEmpty(mCameraInfo.host)) mCameraInfo.host = AccountManager.getAccountManger().mCurrentInfo.getGwIP();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
            break;
        case DialogInterface.BUTTON_POSITIVE:
            // Values must be copied before validation, because the validator checks these fields,
            // not the views.
            getValueFromView();
            // dismiss is only called when every checked field is filled, so a failed check leaves
            // the error mark visible.
            if (whetherAllEditTextFilled()) {
                int ID;
                // Either ID being -1 marks a new record, such as an entry with camType -1, so a
                // fresh key ID is taken instead of reusing getCamId.
                if (mCameraInfo.camType == -1 || mCameraInfo.camId == -1) {
                    ID = MonitorManager.addMonitorKeyId();//添加摄像头
                } else {
                    ID = mCameraInfo.getCamId();//修改摄像头
                }
                //判断DVR是4路还是8路
                int camType;
                // Type is derived from the views: DVR chooser present and the 4-channel image
                // visible gives 4, otherwise 8, and no chooser gives 1; for example, opening an
                // 8-channel DVR hides the 4-channel image, so saving without tapping keeps 8.
                if (null != mDVR4ImageView) {
                    if (mDVR4ImageView.getVisibility() == View.VISIBLE) {
                        camType = 4;
                    } else {
                        camType = 8;
                    }
                } else {
                    camType = 1;
                }
                // The ID is passed as a decimal string, and the record is tied to the gateway ID
                // of the account's current gateway.
                MonitorManager.insertOrUpdateMonitor(ID + "", AccountManager.getAccountManger().mCurrentInfo.getGwID(), mCamName, camType, "", mHost, mPort, mUserName, mPassWord, mLinkageDevice, true);
                dialog.dismiss();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected View getCustomView() {
        // Inflated without a parent because the view is handed to the dialog, not to a container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.monitor_ip_backview, null);
        monitorNameEditText = (EditText) view.findViewById(R.id.monitorNameEditText);
        monitorUserEditText = (EditText) view.findViewById(R.id.monitorUserEditText);
        monitorHostEditText = (EditText) view.findViewById(R.id.monitorHostEditText);
        monitorPwdEditText = (EditText) view.findViewById(R.id.monitorPwdEditText);
        monitorPortEditText = (EditText) view.findViewById(R.id.monitorPortEditText);
        // Only for camType 8 are the images flipped here; for 4 the layout's initial visibility is
        // kept.
        if (mCameraInfo.camType == 4 || mCameraInfo.camType == 8) {
            mChooseDVRLinearLayout = (LinearLayout) view.findViewById(R.id.camera_type_choose);
            mDVR4LinearLayout = (LinearLayout) view.findViewById(R.id.camera_type_dvr_4);
            mDVR8LinearLayout = (LinearLayout) view.findViewById(R.id.camera_type_dvr_8);
            mDVR4ImageView = (ImageView) view.findViewById(R.id.dvr_4_imageView);
            mDVR8ImageView = (ImageView) view.findViewById(R.id.dvr_8_imageView);
            if (mCameraInfo.camType == 8) {
                mDVR4ImageView.setVisibility(View.INVISIBLE);
                mDVR8ImageView.setVisibility(View.VISIBLE);
            }
            mChooseDVRLinearLayout.setVisibility(View.VISIBLE);
            // Both layouts get their own listener instance, and each instance dispatches on the
            // clicked view's ID.
            mDVR4LinearLayout.setOnClickListener(new OnClick());
            mDVR8LinearLayout.setOnClickListener(new OnClick());
        }
        if (!StringUtil.isNullOrEmpty(mCameraInfo.getCamName()))
            monitorNameEditText.setText(mCameraInfo.getCamName());
        if (!StringUtil.isNullOrEmpty(mCameraInfo.getUsername()))
            monitorUserEditText.setText(mCameraInfo.getUsername());
        if (!StringUtil.isNullOrEmpty(mCameraInfo.getHost()))
            monitorHostEditText.setText(mCameraInfo.getHost());
        if (!StringUtil.isNullOrEmpty(mCameraInfo.getPassword()))
            monitorPwdEditText.setText(mCameraInfo.getPassword());
        // Port 0 and -1 are both treated as unset, so the port field is left empty.
        if (mCameraInfo.getPort() != 0 && mCameraInfo.getPort() != -1)
            monitorPortEditText.setText(mCameraInfo.getPort() + "");
        return view;
    }

    private void getValueFromView() {
        mCamName = monitorNameEditText.getText().toString().trim();
        mUserName = monitorUserEditText.getText().toString().trim();
        mHost = monitorHostEditText.getText().toString().trim();
        mPassWord = monitorPwdEditText.getText().toString().trim();
        // A port that StringUtil.toInteger yields as -1 is reported by the validator as missing.
        mPort = StringUtil.toInteger(monitorPortEditText.getText().toString().trim());
    }

    /**
     * Keeps exactly one of the two DVR images visible, and that visibility is the stored channel
     * choice.
     */
    public class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.camera_type_dvr_4:
                mDVR4ImageView.setVisibility(View.VISIBLE);
                mDVR8ImageView.setVisibility(View.INVISIBLE);
                break;
            case R.id.camera_type_dvr_8:
                mDVR8ImageView.setVisibility(View.VISIBLE);
                mDVR4ImageView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;

            }
        }
    }

    /**
     * Previous error marks are cleared first so a corrected field loses its mark; the checks run
     * in order name, user, password, port, and only the first failing one gets focus and the
     * error, e.g. an empty name and empty user flag only the name.
     */
    private boolean whetherAllEditTextFilled() {
        boolean canSave = true;
        TextView errorEditText = null;

        TextView nameText = monitorNameEditText;
        TextView userText = monitorUserEditText;
        TextView pwdText = monitorPwdEditText;
        TextView portText = monitorPortEditText;

        nameText.setError(null);
        userText.setError(null);
        pwdText.setError(null);
        portText.setError(null);

        if (StringUtil.isNullOrEmpty(mCamName)) {
            canSave = false;
            errorEditText = nameText;
        } else if (StringUtil.isNullOrEmpty(mUserName)) {
            canSave = false;
            errorEditText = userText;
        } else if (StringUtil.isNullOrEmpty(mPassWord)) {
            canSave = false;
            errorEditText = pwdText;
        } else if (mPort == -1) {
            canSave = false;
            errorEditText = portText;
        }

        if (null != errorEditText) {
            errorEditText.requestFocus();
            errorEditText.setError(getResources().getString(R.string.hint_not_null));
        }

        return canSave;
    }
}
