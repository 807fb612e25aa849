/*
 * Edits the infrared key list of one device in a non-cancelable, retained dialog. A loader reads
 * the stored keys, and the loader callback appends a trailing "add" placeholder whose code is
 * "-1". A grid click on that placeholder makes addKey insert a new key with a free code. A click
 * on a real key loads its name into the edit field, and the text watcher renames the checked key
 * if the new name is unique. The study and delete buttons act on the item at keyPositon. Bus
 * events mark keys as learned or reload the list, and OK turns the list into JSON and saves it in
 * one batch.
 */
package cc.talletro.ihome.hd.fragment.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.configureable.Configureable;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.adapter.AllIRTypeAdapter;
import cc.talletro.ihome.hd.adapter.IRDeviceKeysAdapter;
import cc.talletro.ihome.hd.adapter.WLBaseAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.DeviceIR;
import cc.talletro.ihome.hd.entity.IRTypeEntity;
import cc.talletro.ihome.hd.event.DeviceAllIREvent;
import cc.talletro.ihome.hd.event.DeviceIREvent;
import cc.talletro.ihome.hd.event.DeviceIrRefreshEvent;
import cc.talletro.ihome.hd.loader.IRDeviceKeysLoader;
import cc.talletro.ihome.hd.tools.DeviceTool;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.utils.IRJasonObjectUtil;
import cc.talletro.ihome.hd.view.CheckedGridView;
import cc.talletro.ihome.hd.view.TaskDropChooseView;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;
import com.ixlerio.customview.ui.CustomToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Create it through showEditDialog so that attachTalletroDevice sets mDevice before
 * onCreateDialog, the loader and the event handlers read it.
 */
public class IRDeviceKeysFragment extends DialogFragment {

	private final EventBus mEventBus = EventBus.getDefault();

	private TalletroDevice mDevice;
	/**
	 * True when the device is not configurable or its configure type is 0. It picks the study-code
	 * prefix, the JSON keyset format, the loader's type filter and whether the type chooser is
	 * hidden.
	 */
	private boolean mGeneralIRDevice;

	private IRDeviceKeysAdapter mInfraredDeviceKeysAdapter;

	private static final String TAG = IRDeviceKeysFragment.class
			.getSimpleName();
	private static final String IR_AIR_CONDITIONER = "0104";
	private static final int LOADER_ID_IRDEVICE_KEYS = 1;
	/**
	 * Index of the last clicked grid item, -1 before any click. The text watcher and
	 * viewClickListener read it only after they check that the grid has a checked position.
	 */
	private int keyPositon = -1;
	private EditText keyNameEditText;
	private ImageView delKeyImageView, studyKeyImageView;
	private CheckedGridView deviceKeysGridView;
	/**
	 * Last name read from the edit field while a key was checked. OK refuses to save while it is
	 * null or empty.
	 */
	private String keyName;
	/**
	 * Set by addKey and by delete. When nothing is checked and this is false, OK just dismisses
	 * without saving.
	 */
	private boolean mIsChanged = false;
    private IRJasonObjectUtil irJasonObjectUtil;
    private LinearLayout functionViewsLinearLayout;

	/**
	 * Three type entries in a fixed order: air conditioner, set-top box, general.
	 * mTypeSelectedListener relies on index 2 being the general entry.
	 */
	private final static List<IRTypeEntity> IR_TYPE_ENTITIES = Lists
			.newArrayList();
	private TaskDropChooseView mTypeChooseView;
    /**
     * First code given to user-added keys (511). addKey counts up from it and stops once the
     * previous key's code is 610.
     */
    private int initNum;

	static {
		IR_TYPE_ENTITIES.add(IRTypeEntity.createAirCondition());
		IR_TYPE_ENTITIES.add(IRTypeEntity.createSTBCondition());
		IR_TYPE_ENTITIES.add(IRTypeEntity.createGeneralCondition());
	}

	/**
	 * Does nothing when a dialog under TAG is already showing. Otherwise it removes any stale
	 * instance and shows a new one, added to the back stack under TAG.
	 */
	public static void showEditDialog(final FragmentManager fm,
			final FragmentTransaction ft, final TalletroDevice device) {
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);
		if (df != null) {
			if (df.getDialog().isShowing()) {
				return;
			}
			ft.remove(df);
		}
		final DialogFragment f = new IRDeviceKeysFragment();
		((IRDeviceKeysFragment) f).attachTalletroDevice(device);
		f.setRetainInstance(true);
		f.setCancelable(false);
		f.show(ft.addToBackStack(TAG), TAG);
	}

	/**
	 * Example: a configurable device whose configure type is 0 gives a general device, and type 1
	 * gives a non-general one. Any device that is not configurable counts as general.
	 */
	public void attachTalletroDevice(TalletroDevice device) {
		mDevice = device;
        initNum = 511;
        if (DeviceUtil.isDeviceConfigable(device)) {
		    Configureable configureable = (Configureable) device;
		    int type = configureable.getConfigureType();
		    mGeneralIRDevice = (type == 0) ? true
				: false;
        } else {
            mGeneralIRDevice = true;
        }
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.ir_key_set));
		builder.setContentView(createView());
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // With nothing checked and nothing changed, OK just closes. Otherwise a
                        // non-empty name is required. keyName stays null if the field was never
                        // edited while a key was checked.
                        if (deviceKeysGridView.getCheckedItemPosition() == -1
                                && !mIsChanged) {
                            dialog.dismiss();
                        } else {
                            if (keyName == null || keyName.equals("")) {
                                keyNameEditText.requestFocus();
                                keyNameEditText.setError(getActivity().getResources()
                                        .getString(R.string.hint_not_null));
                            } else {
                                // Passes a null type for general devices and TYPE_GENERAL
                                // otherwise, the same filter the loader applies when reading.
                                irJasonObjectUtil.saveIrInfoBath(getJSONObjectList(),
                                        mGeneralIRDevice ? null : IRTypeEntity.TYPE_GENERAL);
                                dialog.dismiss();
                            }
                        }
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create(true, false);
	}

    private View createView() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_modify_key, null);
        irJasonObjectUtil = new IRJasonObjectUtil(getActivity(), mDevice);
        functionViewsLinearLayout = (LinearLayout) v.findViewById(R.id.linearLayout_function_views);
		// INVISIBLE hides the type chooser but keeps its layout space.
		if (mGeneralIRDevice) {
			v.findViewById(R.id.linearLayout_choose_type).setVisibility(
					View.INVISIBLE);
		}
		keyNameEditText = (EditText) v.findViewById(R.id.editText_keyName);
		keyNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText calls from an item click or after a
                // delete. After a delete the choices were cleared first, so this branch is
                // skipped. Example: with keys "511Key" and "512Key", renaming 512 to "511Key"
                // shows the duplicate error and leaves the name unchanged.
                if (deviceKeysGridView.getCheckedItemPosition() != -1) { // 判断是否有按键被选中
                    DeviceIRInfo deviceIRInfo = mInfraredDeviceKeysAdapter.getItem(keyPositon);
                    keyName = keyNameEditText.getText().toString();
                    boolean isSame = false;
                    for (int i = 0; i < mInfraredDeviceKeysAdapter.getCount(); i++) {
                        if (i != keyPositon) {
                            String name = mInfraredDeviceKeysAdapter
                                    .getItem(i).getName();
                            // The comparison also covers the trailing "add" placeholder's name.
                            // Because the loop breaks on the first match, isSame ends true only
                            // when some other item has the same name.
                            isSame = keyName.equals(name);
                            if (isSame) break; // isSame==true说明输入key名已存在则直接退出循环
                        }
                    }
                    if (keyName == null || keyName.equals("")) {
                        // 如果key名为空或者空字符串则提示输入key名为空
                        keyNameEditText.requestFocus();
                        keyNameEditText.setError(getActivity().getResources().getString(R.string.hint_not_null));
                    } else {
                        if (isSame) {
                            // 前面已经判断输入key名已存在，给予提示
                            keyNameEditText.requestFocus();
                            keyNameEditText.setError(getActivity().getResources().getString(R.string.hint_not_same_name));
                        } else {
                            // key名可以使用
                            deviceIRInfo.setName(keyNameEditText.getText().toString());
                            mInfraredDeviceKeysAdapter.notifyDataSetChanged();
                        }
                    }
                }
			}
		});
		AllIRTypeAdapter typeAdapter = new AllIRTypeAdapter(getActivity(),
				IR_TYPE_ENTITIES);
		mTypeChooseView = (TaskDropChooseView) v
				.findViewById(R.id.ir_type_choose_dropview);
		// Shows the general type by default. Picking any entry other than index 2 hands off to a
		// different dialog.
		mTypeChooseView.setDefaultValueShow(R.string.ir_type_general);
		mTypeChooseView.reset2DefaultValue();
		mTypeChooseView.setOnDropItemSelectedListener(mTypeSelectedListener);
		mTypeChooseView.setSelection(0);
		mTypeChooseView.setAdapter(typeAdapter);
		studyKeyImageView = (ImageView) v
				.findViewById(R.id.imageView_study_key);
		delKeyImageView = (ImageView) v.findViewById(R.id.imageView_del_key);
		deviceKeysGridView = (CheckedGridView) v
				.findViewById(R.id.gridView_infrared_device_keys);
        deviceKeysGridView.setChoiceMode(CheckedGridView.CHOICE_MODE_SINGLE);
		// Starts with no data. onLoadFinished fills it with the loaded keys plus the placeholder.
		mInfraredDeviceKeysAdapter = new IRDeviceKeysAdapter(getActivity(),
				null);
		deviceKeysGridView.setAdapter(mInfraredDeviceKeysAdapter);
        deviceKeysGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        functionViewsLinearLayout.setVisibility(View.VISIBLE);
                        keyPositon = position;
                        // 判断目前位置codeState的情况，做出对应操作的响应并再单击或添加后调用addKey()方法
                        WLBaseAdapter<DeviceIRInfo> adapter = mInfraredDeviceKeysAdapter;
                        DeviceIRInfo deviceIRInfo = adapter.getItem(position);
                        // The placeholder was clicked. The loop looks for the first gap in the
                        // codes, which arrive sorted ascending from the loader. Example: with
                        // codes 511, 512, 514 and "-1", index 2 holds 514, which is above 511+2,
                        // so addKey(2) creates 513. If the first code is already above 511,
                        // addKey(0) creates 511. The placeholder's -1 never exceeds the bound, so
                        // with no gap the key is added at the placeholder's position, just before
                        // it.
                        if (deviceIRInfo.getCode().equals("-1")) {
                            // 添加操作
                            int count = adapter.getCount();
                            if (count != 1) { // 不等于1即大于1个，>1个过程中按键数目可能是一段连续数组，也可能存在断点
                                boolean isContinuousArray = true;
                                for (int i = 0; i < count; i++) {
                                    int code = StringUtil.toInteger(adapter.getItem(i).getCode());
                                    if (code > initNum + i) {
                                        if (i - 1 < 0) {
                                            addKey(0);
                                        } else {
                                            addKey(i);
                                        }
                                        isContinuousArray = false;
                                        break;
                                    }
                                }
                                if (isContinuousArray) {
                                    // 当前为一段连续数组，向其尾部添加即可
                                    addKey(position);
                                }
                            } else {
                                // 只有添加键，则添加位置为第一位
                                addKey(0);
                            }
                        } else {
                            // keyNameEditText（键盘即输入框）默认值即为选中按键名称，且将光标位置置为最后
                            keyNameEditText.setText(deviceIRInfo.getName());
                            keyNameEditText.setSelection(deviceIRInfo
                                    .getName().length());
                            keyNameEditText.setError(null);
                        }
                        functionViewsLinearLayout.setVisibility(View.VISIBLE);
                    }
                });
        delKeyImageView.setOnClickListener(viewClickListener);
        studyKeyImageView.setOnClickListener(viewClickListener);
		return v;
	}

	public View.OnClickListener viewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons act only while a grid item is checked.
			if (deviceKeysGridView.getCheckedItemPosition() != -1) {
                DeviceIRInfo deviceIRInfo = mInfraredDeviceKeysAdapter.getItem(keyPositon);
				switch (v.getId()) {
				case R.id.imageView_study_key:
					String cmdCode = mInfraredDeviceKeysAdapter.getData()
							.get(keyPositon).getCode();
					String studyCode;
					if (mGeneralIRDevice) {
						// Example: key code "513" sends "1513" for a general device and
						// "100000513" otherwise. The command goes to the device's gateway, ID and
						// default endpoint.
						studyCode = "1"
								+ cmdCode;
					} else {
						studyCode = "100000"
								+ cmdCode;
					}
					SendMessage.sendControlDevMsg(getActivity(), mDevice.getDeviceGwID(), mDevice
							.getDeviceID(), mDevice.getDefaultEndPoint(), mDevice
							.getDeviceType(), studyCode, true, getActivity().getResources().getString(R.string.ir_studying));
					break;
				case R.id.imageView_del_key:
                    // The placeholder cannot be deleted. Removing the key edits the adapter's own
                    // list. Clearing the choices first means the following setText(null) does not
                    // trigger a rename.
                    if (!deviceIRInfo.getCode().equals("-1")) {
                        List<DeviceIRInfo> keyList = mInfraredDeviceKeysAdapter.getData();
                        keyList.remove(deviceIRInfo);
                        deviceKeysGridView.clearChoices();
                        mInfraredDeviceKeysAdapter.notifyDataSetChanged();
                        keyNameEditText.setText(null);
                        mIsChanged = true;
                    }
					break;
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		mEventBus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mEventBus.unregister(this);
	}

	@Override
	public void onDestroyView() {
		// For a retained instance, clearing the dismiss message stops the dialog from telling the
		// fragment it was dismissed when only the view is being torn down, as on a configuration
		// change.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	/**
	 * Selects rows by gateway ID and device ID, and for non-general devices also by type
	 * TYPE_GENERAL. Rows are sorted by code ascending, which the gap search in onItemClick depends
	 * on.
	 */
	private final LoaderManager.LoaderCallbacks<List<DeviceIRInfo>> mInfraredDeviceKeysLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<DeviceIRInfo>>() {
		@Override
		public Loader<List<DeviceIRInfo>> onCreateLoader(int id, Bundle args) {
			final IRDeviceKeysLoader loader = new IRDeviceKeysLoader(
					getActivity());
			loader.setDistinct(true);
			loader.setProjection(DeviceIR.PROJECTION);
			final List<String> selectionArgs = Lists.newArrayList();
			String selection = DatabaseUtilsCompat.concatenateWhere(
					"T_DEVICE_IR_GW_ID=?", "T_DEVICE_IR_ID=?");
			selectionArgs.add(mDevice.getDeviceGwID());
			selectionArgs.add(mDevice.getDeviceID());
			if (!mGeneralIRDevice) {
				selection = DatabaseUtilsCompat.concatenateWhere(selection,
						"T_DEVICE_IR_TYPE=?");
				selectionArgs.add(IRTypeEntity.TYPE_GENERAL);
			}
			final String[] selectionArgsArray = new String[selectionArgs.size()];
			selectionArgs.toArray(selectionArgsArray);
			loader.setSelection(selection);
			loader.setSelectionArgs(selectionArgsArray);
			loader.setSortOrder("T_DEVICE_IR_CODE ASC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<DeviceIRInfo>> loader,
				List<DeviceIRInfo> data) {
			// Appends the placeholder to the loaded list itself, so the adapter's list always ends
			// with it. getJSONObjectList drops the last element on that basis.
			DeviceIRInfo dirInfo = new DeviceIRInfo();
			dirInfo.setKeyset("-1");
			dirInfo.setCode("-1");
			dirInfo.setName(getActivity().getResources().getString(R.string.hint_add));
			data.add(dirInfo);
			mInfraredDeviceKeysAdapter.swapData(data);
		}

		@Override
		public void onLoaderReset(Loader<List<DeviceIRInfo>> loader) {
			mInfraredDeviceKeysAdapter.swapData(null);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// restartLoader rather than initLoader, so the query runs again each time the activity is
		// created.
		getLoaderManager().restartLoader(LOADER_ID_IRDEVICE_KEYS, null,
				mInfraredDeviceKeysLoaderCallbacks);
	}

    /**
     * A position below 1 gets code initNum, formatted with at least three digits. Otherwise the
     * new code is the previous item's code plus one, or 511 if that code is below 511. Example:
     * previous "512" gives "513", named "513" plus the ir_key string. If the previous code is 610,
     * a no-space toast is shown and nothing is inserted.
     */
    private void addKey(int position) {
        mIsChanged = true;
        List<DeviceIRInfo> keyList = mInfraredDeviceKeysAdapter.getData();
        String key = getActivity().getResources().getString(R.string.ir_key);
        DeviceIRInfo dirInfo = new DeviceIRInfo();
        if (position < 1) {
            String codeStr = String.format("%03d", initNum);
            dirInfo.setKeyset(codeStr);
            dirInfo.setCode(codeStr);
            dirInfo.setName(codeStr + key);
            dirInfo.setStatus("0");
        } else {
            DeviceIRInfo lastPosIrInfo = keyList.get(position - 1);
            if (StringUtil.toInteger(lastPosIrInfo.getCode()) == 610) {
                CustomToast.showToast(getActivity(), getString(R.string.ir_conf_no_space), Toast.LENGTH_SHORT, false);
                deviceKeysGridView.clearChoices();
                return;
            }
            int lastCode = StringUtil.toInteger(lastPosIrInfo.getCode());
            int newCode = 511;
            if (lastCode >= 511) {
                newCode = lastCode + 1;
            }
            String codeStr = String.format("%03d", newCode);
            dirInfo.setKeyset(codeStr);
            dirInfo.setCode(codeStr);
            dirInfo.setName(codeStr + key);
            dirInfo.setStatus("0");
        }
        keyList.add(position, dirInfo);
        deviceKeysGridView.clearChoices();
        mInfraredDeviceKeysAdapter.notifyDataSetChanged();
        deviceKeysGridView.setSoundEffectsEnabled(false);
        // A silent simulated click selects the new key and runs onItemClick's real-key branch,
        // which loads its name into the edit field.
        deviceKeysGridView.performItemClick(deviceKeysGridView, position,
                position);
        deviceKeysGridView.setSoundEffectsEnabled(true);
	}

	// 将按键列表（去掉末尾的添加键）转换为JSONObject列表
	private List<JSONObject> getJSONObjectList() {
		WLBaseAdapter<DeviceIRInfo> adapter = mInfraredDeviceKeysAdapter;
		List<JSONObject> jsonLists = new ArrayList<JSONObject>();
        // With only the placeholder left, null is returned instead of an empty list. Otherwise the
        // placeholder is removed from the adapter's own list before conversion. For non-general
        // devices, keyset is "00" plus the code, so "513" becomes "00513". A key whose put throws
        // JSONException is left out.
        if (adapter.getCount() == 1) {
            jsonLists = null;
        } else {
            List<DeviceIRInfo> keyList = adapter.getData();
            keyList.remove(keyList.size() - 1);
            Iterator<DeviceIRInfo> iterator = keyList.iterator();
            while (iterator != null && iterator.hasNext()) {
                try {
                    JSONObject object = new JSONObject();
                    DeviceIRInfo deviceIRInfo = iterator.next();
                    if (mGeneralIRDevice) {
                        object.put("keyset", deviceIRInfo.getKeyset());
                    } else {
                        object.put("keyset", "00" + deviceIRInfo.getCode());
                        object.put("irType", IRTypeEntity.TYPE_GENERAL);
                    }
                    object.put("code", deviceIRInfo.getCode());
                    object.put("name", deviceIRInfo.getName());
                    object.put("status", deviceIRInfo.getStatus());
                    jsonLists.add(object);
                } catch (JSONException e) {
                }
            }
        }
		return jsonLists;
	}

	private final TaskDropChooseView.OnDropItemSelectedListener mTypeSelectedListener = new TaskDropChooseView.OnDropItemSelectedListener() {
		@Override
		public void onDropItemSelected(TaskDropChooseView dropView, int pos) {
			// Index 2, the general entry, keeps this dialog. Any other index dismisses it and
			// opens IRAllDeviceKeysFragment for the same device with that index.
			if (pos != 2) {
				dismiss();
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				IRAllDeviceKeysFragment.showEditDialog(fm, ft, mDevice, pos);
			}
		}
	};

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		mEventBus.unregister(this);
	}

	public void onEventMainThread(DeviceIREvent event) {
		// This event has no separate payload, so its action is passed as both the action and the
		// data.
		makeKeyStudyed(event.action, event.gwID, event.devID, event.isFromMe,
				event.action);
	}

	public void onEventMainThread(DeviceAllIREvent event) {
		makeKeyStudyed(event.action, event.gwID, event.devID, event.isFromMe,
				event.epData);
	}

	public void onEventMainThread(DeviceIrRefreshEvent event) {
		// Reloads the list only for events about this fragment's gateway and device.
		if (StringUtil.equals(mDevice.getDeviceGwID(), event.gwID)
				&& StringUtil.equals(mDevice.getDeviceID(), event.devID)) {
			getLoaderManager().restartLoader(LOADER_ID_IRDEVICE_KEYS, null,
					mInfraredDeviceKeysLoaderCallbacks);
		}
	}

	/**
	 * Ignores events not marked isFromMe or meant for another device. A general device treats data
	 * as the key code itself. Otherwise the action must be "1" and data must be 12 characters. Its
	 * last four hex digits become a decimal code of at least three digits; for example, "0201"
	 * gives "513". The first key with that code gets status "1".
	 */
	private void makeKeyStudyed(String action, String gwID, String devID,
			boolean isFromMe, String data) {
		final TalletroDevice device = mDevice;
		if (!isFromMe || !DeviceTool.isSameDeviceInstance(device, gwID, devID)) {
			return;
		}
		String studyedKey = null;
		if (mGeneralIRDevice) {
			studyedKey = data;
		} else {
			if ("1".equals(action)
					&& !StringUtil.isNullOrEmpty(data)
					&& (data.length() == 12)) {
				studyedKey = String.format("%03d",
						StringUtil.toInteger(data.substring(8), 16));
			}
		}
		if (StringUtil.isNullOrEmpty(studyedKey)) {
			return;
		}
		int size = mInfraredDeviceKeysAdapter.getData().size();
		for (int i = 0; i < size; i++) {
			DeviceIRInfo irInfo = mInfraredDeviceKeysAdapter.getItem(i);
			if (StringUtil.equals(studyedKey, irInfo.getCode())) {
				irInfo.setStatus("1");
				mInfraredDeviceKeysAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
