/*
 * Provides a settings entry that opens a dialog for four audio reminder kinds: alarm, offline, low
 * power and destroy. Each kind has an on/off switch and a chosen sound. The entity holds the view
 * fields, and the inner dialog fragment inflates its layout, binds those fields in createView and
 * then calls initSystemState, which loads the enable flags and audio paths from the application
 * preferences. Tapping a switch flips it and stores its flag at once. Tapping a sound label opens
 * an audio picker seeded with the stored path, and the pick callback updates the label and saves
 * the full path. The four kinds use the same order, index 0 to 3, in titleInt, contentStrings and
 * the switch statements.
 */
package cc.talletro.ihome.hd.fragment.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.fragment.system.AudioPickFragment;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import java.io.File;

/**
 * Settings row whose view is a plain image and whose action shows the reminder dialog; the dialog
 * fragment is created once in the constructor and reused on every show.
 */
public class AudioReminderEntity extends AbstractSystemEntity {

    private static final long serialVersionUID = 1L;

    private final Context mContext;
    private final Resources resources;

    /**
     * 获取MainApplication对象
     */
    private final MainApplication mApplication = MainApplication.getApplication();

    private final ImageView voiceImageView;

    /**
     * Single dialog instance, retained across configuration changes; its dialog is rebuilt each
     * time, and that rebinds the view fields below.
     */
    private AudioReminderFragment audioReminderFragment;

    /**
     * Switches bound by the dialog in createView; they stay null until the dialog has built its
     * view, so initSystemState can only run after that.
     */
    private CheckedTextView alarmCheckedTextView;
    private CheckedTextView offLineCheckedTextView;
    private CheckedTextView noPowerCheckedTextView;
    private CheckedTextView destroyAlarmCheckedTextView;

    /**
     * Labels that show the file name of each picked audio and open the picker when tapped.
     */
    private TextView alarmTextView;
    private TextView offLineTextView;
    private TextView noPowerTextView;
    private TextView destroyAlarmTextView;

    /**
     * Picker titles, indexed 0 alarm, 1 offline, 2 low power, 3 destroy.
     */
    private final int[] titleInt = {R.string.audio_alarm, R.string.audio_offline, R.string.audio_low_power, R.string.audio_destroy};
    /**
     * Full stored audio path per reminder kind, filled by initSystemState and passed to the picker
     * as the current selection. onAudioPicked does not update it, so it holds the values read when
     * the dialog view was last built.
     */
    private final String[] contentStrings = new String[4];

    public AudioReminderEntity(Context mContext) {
        super(mContext, -1, R.string.audio_reminder);
        this.mContext = mContext;
        voiceImageView = new ImageView(mContext);

        audioReminderFragment = new AudioReminderFragment();
        // Keeps the same fragment object when the activity is recreated, so the entity's reference
        // stays valid.
        audioReminderFragment.setRetainInstance(true);

        resources = mContext.getResources();
    }

    @Override
    public View getShowView() {
        voiceImageView.setBackgroundDrawable(resources.getDrawable(R.drawable.submenu_normal));
        return voiceImageView;
    }

    @Override
    public void doSomethingAboutSystem(Context mContext) {
        // The context must be a FragmentActivity; any other context fails this cast.
        FragmentActivity activity = (FragmentActivity) mContext;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        audioReminderFragment.setCancelable(true);
        // Added to the back stack with no name and shown with no tag, so Back pops the dialog.
        audioReminderFragment.show(ft.addToBackStack(null), null);
    }

    @Override
    public void initSystemState(Context mContext) {
        // Each switch defaults to on when its key has never been stored.
        alarmCheckedTextView.setChecked(getBoolean("P_KEY_ALARM_NOTE_TYPE_AUDIO_ENABLE", true));
        offLineCheckedTextView.setChecked(getBoolean("P_KEY_OFFLINE_ALARM_NOTE_TYPE_AUDIO_ENABLE", true));
        noPowerCheckedTextView.setChecked(getBoolean("P_KEY_LOW_POWER_ALARM_NOTE_TYPE_AUDIO_ENABLE", true));
        destroyAlarmCheckedTextView.setChecked(getBoolean("P_KEY_DESTORY_ALARM_NOTE_TYPE_AUDIO_ENABLE", true));

        // A missing path falls back to the preference_default string, which is also what
        // splitString shows for empty values.
        String pick_alarm_audio = getString("P_KEY_ALARM_NOTE_TYPE_AUDIO", resources.getString(R.string.preference_default));
        String pick_offline_alarm_audio = getString("P_KEY_OFFLINE_ALARM_NOTE_TYPE_AUDIO", resources.getString(R.string.preference_default));
        String pick_no_power_alarm_audio = getString("P_KEY_LOW_POWER_ALARM_NOTE_TYPE_AUDIO", resources.getString(R.string.preference_default));
        String pick_destory_alarm_audio = getString("P_KEY_DESTORY_ALARM_NOTE_TYPE_AUDIO", resources.getString(R.string.preference_default));

        alarmTextView.setText(splitString(pick_alarm_audio));
        offLineTextView.setText(splitString(pick_offline_alarm_audio));
        noPowerTextView.setText(splitString(pick_no_power_alarm_audio));
        destroyAlarmTextView.setText(splitString(pick_destory_alarm_audio));

        // Full paths are kept for the picker, while the labels above show only the short name.
        contentStrings[0] = pick_alarm_audio;
        contentStrings[1] = pick_offline_alarm_audio;
        contentStrings[2] = pick_no_power_alarm_audio;
        contentStrings[3] = pick_destory_alarm_audio;

    }

    /**
     * Turns a stored path into a display name, the text between the last file separator and the
     * last dot: "/sdcard/ring/bell.mp3" gives "bell". Null or empty input becomes the
     * preference_default string. If there is no separator, or the last dot comes before it, as in
     * "/a.b/file", the input is returned unchanged.
     */
    private String splitString(String dsc) {

        if (StringUtil.isNullOrEmpty(dsc)) {
            dsc = resources.getString(R.string.preference_default);
        } else {
            int start = dsc.lastIndexOf(File.separator);
            int end = dsc.lastIndexOf(".");
            if (start >= 0 && end > start && end <= dsc.length()) {
                dsc = dsc.substring(start + 1, end);
            }
        }

        return dsc;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mApplication.mPreference.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String newValue) {
        mApplication.mPreference.putString(key, newValue);
    }

    /**
     * Non-static inner fragment so it can set the outer entity's view fields and call its
     * preference methods; the lint suppression covers a fragment the framework cannot re-create by
     * itself.
     */
    @SuppressLint("ValidFragment")
    class AudioReminderFragment extends DialogFragment {

        @SuppressWarnings("unused")
        private final String TAG = AudioReminderFragment.class.getSimpleName();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_audio_reminder, null);
            createView(view, savedInstanceState);
            builder.setContentView(view);
            return builder.create(true, false);
        }

        @Override
        public void onDestroyView() {
            // For a retained fragment, clearing the dismiss message keeps the teardown of the view
            // during a configuration change from dismissing the fragment.
            if (getDialog() != null && getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
        }

        /**
         * Binds the outer entity's fields to the newly inflated views and wires their listeners.
         * Stored state is loaded only after that, because initSystemState writes to those fields.
         */
        public void createView(View view, Bundle savedInstanceBundle) {
            alarmCheckedTextView = (CheckedTextView) view.findViewById(R.id.preference_alarm_audio);
            offLineCheckedTextView = (CheckedTextView) view.findViewById(R.id.preference_offline_alarm_audio);
            noPowerCheckedTextView = (CheckedTextView) view.findViewById(R.id.preference_no_power_alarm_audio);
            destroyAlarmCheckedTextView = (CheckedTextView) view.findViewById(R.id.preference_destory_alarm_audio);

            alarmCheckedTextView.setOnClickListener(new CheckedTextViewClick());
            offLineCheckedTextView.setOnClickListener(new CheckedTextViewClick());
            noPowerCheckedTextView.setOnClickListener(new CheckedTextViewClick());
            destroyAlarmCheckedTextView.setOnClickListener(new CheckedTextViewClick());

            alarmTextView = (TextView) view.findViewById(R.id.pick_alarm_audio);
            offLineTextView = (TextView) view.findViewById(R.id.pick_offline_alarm_audio);
            noPowerTextView = (TextView) view.findViewById(R.id.pick_no_power_alarm_audio);
            destroyAlarmTextView = (TextView) view.findViewById(R.id.pick_destory_alarm_audio);

            // One OnClick per label, because each instance remembers which label opened the
            // picker.
            alarmTextView.setOnClickListener(new OnClick());
            offLineTextView.setOnClickListener(new OnClick());
            noPowerTextView.setOnClickListener(new OnClick());
            destroyAlarmTextView.setOnClickListener(new OnClick());

            initSystemState(mContext);
        }

        /**
         * Listener for one sound label that also receives the picker's result. The activity and
         * fragment manager are captured when the listener is built in createView, so the fragment
         * must already be attached at that point.
         */
        class OnClick implements View.OnClickListener, AudioPickFragment.OnAudioPickedListener {

            /**
             * Label last clicked; onAudioPicked uses its id to choose the key to save, so a result
             * is only valid after onClick has set it.
             */
            View view;

            FragmentActivity activity = getActivity();
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            @Override
            public void onClick(View v) {
                view = v;

                Bundle args = new Bundle();

                // Every request asks for the internal ringtone source.
                args.putString("AUDIO_TYPE", "RINGTON_TYPE_INTERNAL");

                // An id outside the four cases leaves the title and existing path unset.
                switch (v.getId()) {
                    case R.id.pick_alarm_audio:
                        args.putString("PICK_TITLE", resources.getString(titleInt[0]));
                        args.putString("EXIST_PATH", contentStrings[0]);
                        break;
                    case R.id.pick_offline_alarm_audio:
                        args.putString("PICK_TITLE", resources.getString(titleInt[1]));
                        args.putString("EXIST_PATH", contentStrings[1]);
                        break;
                    case R.id.pick_no_power_alarm_audio:
                        args.putString("PICK_TITLE", resources.getString(titleInt[2]));
                        args.putString("EXIST_PATH", contentStrings[2]);
                        break;
                    case R.id.pick_destory_alarm_audio:
                        args.putString("PICK_TITLE", resources.getString(titleInt[3]));
                        args.putString("EXIST_PATH", contentStrings[3]);
                        break;
                }

                // Starts a new transaction for each show and passes this listener to receive the
                // selection.
                AudioPickFragment.showPickDialog(fm, fm.beginTransaction(), args, this);
            }

            @Override
            public void onAudioPicked(String shortPath, String audioPath) {
                switch (view.getId()) {
                    case R.id.pick_alarm_audio:
                        alarmTextView.setText(shortPath);
                        putString("P_KEY_ALARM_NOTE_TYPE_AUDIO", audioPath);
                        break;
                    case R.id.pick_offline_alarm_audio:
                        offLineTextView.setText(shortPath);
                        putString("P_KEY_OFFLINE_ALARM_NOTE_TYPE_AUDIO", audioPath);
                        break;
                    case R.id.pick_no_power_alarm_audio:
                        noPowerTextView.setText(shortPath);
                        putString("P_KEY_LOW_POWER_ALARM_NOTE_TYPE_AUDIO", audioPath);
                        break;
                    case R.id.pick_destory_alarm_audio:
                        destroyAlarmTextView.setText(shortPath);
                        putString("P_KEY_DESTORY_ALARM_NOTE_TYPE_AUDIO", audioPath);
                        break;
                }
            }
        }

        /**
         * Switch listener that toggles first and then stores the new checked state, so the saved
         * flag matches what the switch shows.
         */
        class CheckedTextViewClick implements View.OnClickListener {

            @Override
            public void onClick(View v) {

                CheckedTextView checkedTextView = (CheckedTextView) v;
                checkedTextView.toggle();
                switch (v.getId()) {
                    case R.id.preference_alarm_audio:
                        putBoolean("P_KEY_ALARM_NOTE_TYPE_AUDIO_ENABLE", checkedTextView.isChecked());
                        break;
                    case R.id.preference_offline_alarm_audio:
                        putBoolean("P_KEY_OFFLINE_ALARM_NOTE_TYPE_AUDIO_ENABLE", checkedTextView.isChecked());
                        break;
                    case R.id.preference_no_power_alarm_audio:
                        putBoolean("P_KEY_LOW_POWER_ALARM_NOTE_TYPE_AUDIO_ENABLE", checkedTextView.isChecked());
                        break;
                    case R.id.preference_destory_alarm_audio:
                        putBoolean("P_KEY_DESTORY_ALARM_NOTE_TYPE_AUDIO_ENABLE", checkedTextView.isChecked());
                        break;
                }

            }
        }


    }
}
