/*
 * Shows a non-cancelable dialog for pairing a device with an IR code set. The user picks a type,
 * picks a brand from an autocomplete list that a loader fills, steps through that brand's
 * candidate codes while sending test commands to the device, and then confirms to save one code.
 * An IRTypeView object (ACIRView or STBBoxIRView) is swapped into mCurrentIRTypeView on each type
 * change, and both share the same brand field, match label and buttons. Choosing the third type
 * closes this dialog and opens IRDeviceKeysFragment instead. showEditDialog must attach the device
 * and the type index before the dialog is shown, because createCustomView reads both.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.uirc.IRSupportACBrand;
import cc.talletro.app.model.device.uirc.IRSupportSTB;
import cc.talletro.app.model.device.uirc.parse.BrandParse;
import cc.talletro.app.model.device.uirc.parse.BrandParse.ACBrand;
import cc.talletro.app.model.device.uirc.parse.STBParse;
import cc.talletro.app.model.device.uirc.parse.STBParse.Box;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.adapter.AllIRACBrandAdapter;
import cc.talletro.ihome.hd.adapter.AllIRBoxAdapter;
import cc.talletro.ihome.hd.adapter.AllIRTypeAdapter;
import cc.talletro.ihome.hd.adapter.WLBaseAdapterWrapper;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.databases.entitys.DeviceIR;
import cc.talletro.ihome.hd.entity.IRTypeEntity;
import cc.talletro.ihome.hd.event.DeviceAllIREvent;
import cc.talletro.ihome.hd.interfaces.AttchTalletroDevice;
import cc.talletro.ihome.hd.loader.IRDeviceKeysLoader;
import cc.talletro.ihome.hd.loader.SimpleStaticEntityLoader;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.utils.IRJasonObjectUtil;
import cc.talletro.ihome.hd.view.TaskDropChooseView;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;
import com.ixlerio.customview.ui.CustomToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IRAllDeviceKeysFragment extends DialogFragment implements
		AttchTalletroDevice {

	/**
	 * Used both as the fragment tag and as the back-stack entry name, so showEditDialog can find
	 * an existing instance.
	 */
	private static final String TAG = IRAllDeviceKeysFragment.class
			.getSimpleName();

	private final MainApplication mApplication = MainApplication
			.getApplication();
	private final EventBus mEventBus = EventBus.getDefault();

	/**
	 * The list order defines the positions used everywhere else: 0 selects the AC view, 1 the STB
	 * view, 2 the hand-off to IRDeviceKeysFragment.
	 */
	private static final List<IRTypeEntity> IR_TYPE_ENTITIES = Lists
			.newArrayList();
	static {
		IR_TYPE_ENTITIES.add(IRTypeEntity.createAirCondition());
		IR_TYPE_ENTITIES.add(IRTypeEntity.createSTBCondition());
		IR_TYPE_ENTITIES.add(IRTypeEntity.createGeneralCondition());
	}

	/**
	 * Holds the three key codes appended to a test command; each type view returns one fixed
	 * instance from getTestControlKey.
	 */
	public static class TestKey {
		/**
		 * 开关键测试码
		 */
		public String mPowerKeyCode;
		/**
		 * 升高键码
		 */
		public String mUpKeyCode;
		/**
		 * 降低键码
		 */
		public String mDownKeyCode;

		public TestKey(String powerKeyCode, String upKeyCode, String downKeyCode) {
			this.mPowerKeyCode = powerKeyCode;
			this.mUpKeyCode = upKeyCode;
			this.mDownKeyCode = downKeyCode;
		}
	}

	/**
	 * Key codes sent by the power, up and down test buttons while the AC type is active.
	 */
	private static final TestKey TEST_KEY_AIR_CONDITION = new TestKey("402",
			"625", "626");

	/**
	 * Key codes sent by the same three test buttons while the STB type is active.
	 */
	private static final TestKey TEST_KEY_STB = new TestKey("013", "014", "015");

	private TalletroDevice mDevice;
	private TaskDropChooseView mTypeChooseView;
	private AutoCompleteTextView mBrandChooseView;
	private View mMatchPreviousView;
	private View mMatchNextView;
	private View mTestKeyPowerView;
	private View mTestKeyUpView;
	private View mTestKeyDownView;
	private TextView mMatchingBrandTV;
	private View mShowBrandChooseResultView;

	/**
	 * Read from preferences when the view is built and passed in the loader bundle, where only the
	 * STB loader uses it to pick an area.
	 */
	private String mUserLocationID;

	/**
	 * Type position requested by the caller and applied once in createCustomView.
	 */
	private int mIRTypeChoosedIndex;

	private IRTypeView mACTypeView;
	private IRTypeView mSTBTypeView;
	/**
	 * The active strategy; null until the first type change and left unchanged when position 2 is
	 * chosen.
	 */
	private IRTypeView mCurrentIRTypeView;

	/**
	 * Each type has its own loader ID in this fragment's LoaderManager, so restarting one type's
	 * loader does not touch the other's.
	 */
	private static final int LOADER_ID_AC_BRAND = 2;
	private static final int LOADER_ID_STB = 3;

	public static void showEditDialog(FragmentManager fm,
			FragmentTransaction ft, TalletroDevice device, int chooseIRTypeIndex) {

		// If an instance is already on screen, nothing happens. A leftover instance whose dialog
		// is hidden is removed in the same transaction that adds the new one.
		DialogFragment df = (DialogFragment) fm.findFragmentByTag(TAG);

		if (df != null) {
			if (df.getDialog().isShowing())
				return;
			else
				ft.remove(df);
		}

		IRAllDeviceKeysFragment fragment = new IRAllDeviceKeysFragment();
		fragment.attachTalletroDevice(device);
		fragment.setIRTypeChooseIndex(chooseIRTypeIndex);

		// Back press and outside touches do not close the dialog, so it only ends through its OK
		// or Cancel buttons.
		fragment.setCancelable(false);
		fragment.show(ft.addToBackStack(TAG), TAG);
	}

	private void setIRTypeChooseIndex(int irTypeChooseIndex) {
		this.mIRTypeChoosedIndex = irTypeChooseIndex;
	}

	/**
	 * Registers this fragment as a state listener on the device; onDetach removes that
	 * registration.
	 */
	@Override
	public void attachTalletroDevice(TalletroDevice device) {
		this.mDevice = device;
		device.registerStateChangeListener(this);
	}

	@Override
	public void onDeviceOnLineStateChange(boolean online) {

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final CustomDialog.Builder builder = new CustomDialog.Builder(
				getActivity());
		builder.setTitle(getString(R.string.ir_key_set));

		builder.setContentView(createCustomView());
		// OK saves only when a brand is chosen and it has codes; otherwise the brand list opens
		// with a prompt and the dialog stays open.
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCurrentIRTypeView != null
								&& mCurrentIRTypeView.isChoosedBrand()) {

							List<String> brandList = mCurrentIRTypeView
									.getBrandCodeList();
							String brandName = mCurrentIRTypeView
									.getBrandName();
							String irType = mCurrentIRTypeView.getCurrentType().irType;
							if (brandList == null || brandList.isEmpty()) {
								mBrandChooseView.showDropDown();
								CustomToast.showToast(getActivity(),
										getString(R.string.ir_choose_brand),
										Toast.LENGTH_SHORT, false);
							} else {
								int currentIndex = mCurrentIRTypeView
										.getCurrentMatchIndex();
								// If no code was tried yet (index -1) or the index is stale, the
								// brand's first code is saved. For a brand with 4 codes, index -1
								// or 4 saves code 0.
								if (checkOverRange(brandList, currentIndex)) {
									currentIndex = 0;
								}
								String brandCode = brandList.get(currentIndex);
								// The keyset is the type's irType followed by the brand code,
								// saved as a single JSON object for that irType.
								String keySet = mCurrentIRTypeView
										.getCurrentType().irType + brandCode;
								String status = "1";
								List<JSONObject> irInfoList = Lists
										.newArrayList();
								JSONObject object = new JSONObject();
								try {
									object.put("keyset", keySet);
									object.put("code", brandCode);
									object.put("name", brandName);
									object.put("status", status);
									object.put("irType",
											mCurrentIRTypeView.getCurrentType().irType);
									irInfoList.add(object);

									IRJasonObjectUtil iRJasonObjectUtil = new IRJasonObjectUtil(
											getActivity(), mDevice);
									iRJasonObjectUtil.saveIrInfoBath(
											irInfoList, irType);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Dismisses even when building the JSON threw, because this call
								// is outside the try block.
								dialog.dismiss();
							}
						} else {
							mBrandChooseView.showDropDown();
							CustomToast.showToast(getActivity(),
									getString(R.string.ir_choose_brand),
									Toast.LENGTH_SHORT, false);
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
		return builder.create(false, false);
	}

	/**
	 * Finds every view before calling onIRTypeChanged, since the type views write into these
	 * fields as soon as a type is applied.
	 */
	private View createCustomView() {
		AllIRTypeAdapter allTypeAdapter = new AllIRTypeAdapter(getActivity(),
				IR_TYPE_ENTITIES);

		View view = View.inflate(getActivity(), R.layout.common_all_ir_frame,
				null);
		mTypeChooseView = (TaskDropChooseView) view
				.findViewById(R.id.ir_type_choose_dropview);
		mTypeChooseView
				.setOnDropItemSelectedListener(mTypeSelectedListener);
		mTypeChooseView.setAdapter(allTypeAdapter);

		mBrandChooseView = (AutoCompleteTextView) view
				.findViewById(R.id.autoComplete_drop_brand);
		mBrandChooseView.setDropDownBackgroundResource(R.drawable.scene_task_dropdown_background);
		mBrandChooseView.setOnItemClickListener(this.mItemClickListener);
			
		mShowBrandChooseResultView = view
				.findViewById(R.id.imageView_drop_brand);
		mShowBrandChooseResultView.setOnClickListener(mShowBrandCodeListListener);

		mMatchingBrandTV = (TextView) view
				.findViewById(R.id.textView_show_matching_brand);
		mMatchPreviousView = view
				.findViewById(R.id.button_match_previous);
		mMatchNextView = view.findViewById(R.id.button_match_next);
		mMatchPreviousView.setOnClickListener(this.mMatchBrandCodeListener);
		mMatchNextView.setOnClickListener(this.mMatchBrandCodeListener);

		mTestKeyPowerView = view
				.findViewById(R.id.imageView_test_key_power);
		mTestKeyUpView = view.findViewById(R.id.imageView_test_key_up);
		mTestKeyDownView = view
				.findViewById(R.id.imageView_test_key_down);
		// All five buttons share one listener, which tells them apart by view identity.
		mTestKeyPowerView.setOnClickListener(this.mMatchBrandCodeListener);
		mTestKeyUpView.setOnClickListener(this.mMatchBrandCodeListener);
		mTestKeyDownView.setOnClickListener(this.mMatchBrandCodeListener);

		this.mUserLocationID = mApplication.mPreference.getLocation().areaID;
		// Both type views are recreated with a fresh view hierarchy, so no brand or match index
		// survives a rebuilt dialog.
		this.mCurrentIRTypeView = null;
		this.mACTypeView = new ACIRView();
		this.mSTBTypeView = new STBBoxIRView();
		
		onIRTypeChanged(mIRTypeChoosedIndex);
		return view;
	}
	
	/**
	 * Maps a position in IR_TYPE_ENTITIES to a type view and then lets that view rebind the shared
	 * widgets and restart its loader.
	 */
	private void onIRTypeChanged(int position) {
		switch (position) {
		case 0:
			mCurrentIRTypeView = mACTypeView;
			break;
		case 1:
			mCurrentIRTypeView = mSTBTypeView;
			break;
		case 2:
			// Position 2 closes this dialog and opens a different dialog for the same device,
			// using a new transaction from the activity's fragment manager.
			dismiss();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			IRDeviceKeysFragment.showEditDialog(fm, ft, mDevice);
			break;
		}

		if (mCurrentIRTypeView != null)
			mCurrentIRTypeView.onIRTypeChanged(position);
	}

	/**
	 * The EventBus registration here is paired with the one removed in onPause. A fragment made
	 * without showEditDialog has no device and closes at once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.mEventBus.register(this);
		if (mDevice == null) {
			dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		this.mEventBus.unregister(this);
	}

	/**
	 * Removes the listener that attachTalletroDevice added, so the device keeps no reference to a
	 * detached fragment.
	 */
	@Override
	public void onDetach() {
		if (this.mDevice != null) {
			this.mDevice.unregisterStateChangeListener(this);
		}
		super.onDetach();
	}

	private final TaskDropChooseView.OnDropItemSelectedListener mTypeSelectedListener = new TaskDropChooseView.OnDropItemSelectedListener() {

		@Override
		public void onDropItemSelected(TaskDropChooseView parentView,
				int position) {
			onIRTypeChanged(position);
		}
	};

	/**
	 * Clears the other type's brand state (position -1 resets it) before applying the tapped row.
	 * This way only one view ever holds a chosen brand.
	 */
	private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mCurrentIRTypeView != null) {
				if (mCurrentIRTypeView instanceof ACIRView) {
					mSTBTypeView.onIRBrandChanged(-1);
				} else if (mCurrentIRTypeView instanceof STBBoxIRView) {
					mACTypeView.onIRBrandChanged(-1);
				}
				mCurrentIRTypeView.onIRBrandChanged(position);
			}
		}
	};

	/**
	 * Previous and next move through the brand's code list and send a command with prefix "3" and
	 * no key code. The three test buttons keep the current code and send prefix "2" plus the
	 * type's matching TestKey code.
	 */
	private final View.OnClickListener mMatchBrandCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mCurrentIRTypeView == null
					|| !mCurrentIRTypeView.isChoosedBrand()) {
				mBrandChooseView.showDropDown();
				CustomToast.showToast(getActivity(),
						getString(R.string.ir_choose_brand), Toast.LENGTH_SHORT,
						false);
			} else {
				TestKey TestKey = mCurrentIRTypeView.getTestControlKey();
				if (v == mMatchPreviousView) {
					mCurrentIRTypeView.matchPreviousCode("3");
				} else if (v == mMatchNextView) {
					mCurrentIRTypeView.matchNextCode("3");
				} else if (v == mTestKeyPowerView) {
					mCurrentIRTypeView.matchSpecialCode(TestKey.mPowerKeyCode,
							"2");
				} else if (v == mTestKeyUpView) {
					mCurrentIRTypeView.matchSpecialCode(TestKey.mUpKeyCode,
							"2");
				} else if (v == mTestKeyDownView) {
					mCurrentIRTypeView.matchSpecialCode(TestKey.mDownKeyCode,
							"2");
				}
			}
		}
	};

	private final View.OnClickListener mShowBrandCodeListListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mBrandChooseView.showDropDown();
		}
	};

	/**
	 * Called on the main thread for DeviceAllIREvent only while the fragment is registered,
	 * between onResume and onPause.
	 */
	public void onEventMainThread(DeviceAllIREvent msg) {
		if (msg.isFromMe) {
			if ("2".equals(msg.action)) {

			} else if ("3".equals(msg.action)) {

			}
		}
	}

	/**
	 * The fragment calls this strategy without knowing the type: type and brand changes, stepping
	 * through codes, and the values OK needs to save.
	 */
	public interface IRTypeView {
		public void initDataWhenFirstIn();

		public void onIRTypeChanged(int position);
		
		public IRTypeEntity getCurrentType();

		public void onIRBrandChanged(int position);

		public void onIRTestKeyChanged(int position, String code);

		public boolean isFirstSetCode();

		public boolean isChoosedBrand();

		public void matchNextCode(String preCmd);

		public void matchPreviousCode(String preCmd);

		public void matchSpecialCode(String keyCode, String preCmd);

		public int getCurrentMatchIndex();
		
		public List<String> getBrandCodeList();

		public String getBrandName();

		public TestKey getTestControlKey();
	}

	/**
	 * An inner class, so every implementation reads and writes the fragment's shared widgets,
	 * device and LoaderManager directly.
	 */
	public abstract class AbstractIRTypeView implements IRTypeView {
		protected IRTypeEntity mCurrentType;
		/**
		 * 是否第一次进入
		 */
		protected boolean mFirstSet;
		/**
		 * 是否选择了品牌
		 */
		protected boolean mChoosedBrand;

		/**
		 * 当前选择的位置
		 */
		protected int mCurrentMatchIndex = -1;

		protected DeviceIRInfo mIRBrandInfo;

		protected LoaderManager.LoaderCallbacks<?> mLoaderCallbacks;
		/**
		 * -1 means no loader to restart; each subclass sets its own loader ID in
		 * onResetLoaderParams.
		 */
		protected int mNeedSyncLoaderID = -1;

		/**
		 * 是否第一次进碼
		 */
		public boolean isFirstSetCode() {
			return mFirstSet;
		}

		public boolean isChoosedBrand() {
			return mChoosedBrand;
		}

		/**
		 * Order matters: mCurrentType is set first because setIRTypeChooseViewState reads its
		 * showName. The loader restart comes last, after the adapter has been swapped for this
		 * type.
		 */
		public void onIRTypeChanged(int position) {
			mCurrentType = IR_TYPE_ENTITIES.get(position);

			setIRTypeChooseViewState(position);
			resetBrandChooseViewState();
			resetValues();
			resetLoaderParams();
		}

		@Override
		public void matchNextCode(String preCmd) {
			// Wraps forward: from the last index the value passes the end and matchCode resets it
			// to 0. From -1 the first step lands on 0.
			mCurrentMatchIndex++;// 当前索引
			matchCode(null, preCmd);
		}

		@Override
		public void matchPreviousCode(String preCmd) {
			// Does not wrap backward: from 0 the value becomes -1 and matchCode resets it to 0.
			// From -1 it becomes -2, which also resets to 0.
			mCurrentMatchIndex--;// 不能低于 0
			matchCode(null, preCmd);
		}

		@Override
		public void matchSpecialCode(String keyCode, String preCmd) {
			matchCode(keyCode, preCmd);
		}

		/**
		 * Expects a chosen brand. The click listener checks isChoosedBrand before any match call,
		 * so the code list is not null here.
		 */
		private void matchCode(String keyCode, String preCmd) {
			List<String> currentBrandCode = getBrandCodeList();
			if (checkOverRange(currentBrandCode, mCurrentMatchIndex)) {
				mCurrentMatchIndex = 0;
			}

			String currentBrandCodeStr = currentBrandCode
					.get(mCurrentMatchIndex);

			// The command is a plain concatenation: for a test power press on the AC type it is
			// "2" + irType + code + "402". The next and previous buttons omit the key code.
			String msg = createCompoundCmd(preCmd, mCurrentType.irType,
					currentBrandCodeStr, keyCode);
			
			// The label is updated before the command is sent, so it shows the code just tried.
			onIRTestKeyChanged(mCurrentMatchIndex, currentBrandCodeStr);
			SendMessage.sendControlDevMsg(getActivity(),
					mDevice.getDeviceGwID(), mDevice.getDeviceID(),
					mDevice.getDefaultEndPoint(), mDevice.getDeviceType(), msg, true, null);
		}

		private String createCompoundCmd(String preCmd, String irType,
				String code, String keyCode) {
			StringBuilder builder = new StringBuilder();
			builder.append(preCmd);
			builder.append(irType);
			builder.append(code);
			if (keyCode != null) {
				builder.append(keyCode);
			}
			return builder.toString();
		}

		private void setIRTypeChooseViewState(int position) {
			mTypeChooseView.setSelection(position);
			mTypeChooseView
					.setSelectedValueShow(getText(mCurrentType.showName));
		}

		protected abstract void onResetValues();

		/**
		 * Clears the subclass's brand first, then the shared flag, index and match label. The
		 * label is shared, so resetting either view blanks it.
		 */
		protected void resetValues() {
			onResetValues();
			this.mChoosedBrand = false;
			this.mCurrentMatchIndex = -1;
			mMatchingBrandTV.setText(null);
		}

		protected abstract void onResetLoaderParams();

		private void resetLoaderParams() {
			onResetLoaderParams();
			if (mNeedSyncLoaderID != -1) {
				reloadData(mNeedSyncLoaderID);
			}
		}

		/**
		 * restartLoader drops any earlier loader with this ID, so choosing a type again always
		 * reloads its brand list with the current area ID.
		 */
		private void reloadData(int id) {
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_STB_AREA_ID, mUserLocationID);
			getLoaderManager().restartLoader(id, bundle, mLoaderCallbacks);
		}

		public abstract void onResetBrandChooseViewState();

		public void resetBrandChooseViewState() {

			// Clears any highlighted row; the subclass then fills the text with the saved brand
			// name, or with null.
			mBrandChooseView.clearListSelection();

			onResetBrandChooseViewState();
		}

		/**
		 * Only moves the drop-down highlight; subclasses read the tapped item and set the brand
		 * state.
		 */
		public void onIRBrandChanged(int position) {
			mBrandChooseView.setListSelection(position);
		}

		@Override
		public int getCurrentMatchIndex() {
			return this.mCurrentMatchIndex;
		}
		
		@Override
		public IRTypeEntity getCurrentType() {
			return mCurrentType;
		}

		/**
		 * concatenateWhere wraps each part in parentheses and joins them with AND, giving ((gw=?)
		 * AND (id=?)) AND (type=?). The arguments bind in that order. The loader runs
		 * synchronously on the calling thread and returns distinct rows.
		 */
		protected List<DeviceIRInfo> loadSettedIRInfoByType(String irType) {
			String selection;
			selection = "T_DEVICE_IR_GW_ID=?";
			selection = DatabaseUtilsCompat.concatenateWhere(selection,
					"T_DEVICE_IR_ID=?");

			selection = DatabaseUtilsCompat.concatenateWhere(selection,
					"T_DEVICE_IR_TYPE=?");

			IRDeviceKeysLoader loader = new IRDeviceKeysLoader(getActivity());
			loader.setDistinct(true);
			loader.setProjection(DeviceIR.PROJECTION);
			loader.setSelection(selection);
			loader.setSelectionArgs(new String[] { mDevice.getDeviceGwID(),
					mDevice.getDeviceID(), irType });

			return loader.loadInBackground();
		}
	}

	/**
	 * Bundle key that reloadData uses to carry mUserLocationID to the loaders.
	 */
	private static final String EXTRA_STB_AREA_ID = "STB_AREA_ID";

	private class ACIRView extends AbstractIRTypeView {

		private AllIRACBrandAdapter mACBrandAdapter;
		private BrandParse.ACBrand mCurrentACBrand;

		@Override
		public void initDataWhenFirstIn() {
			List<DeviceIRInfo> list = loadSettedIRInfoByType(IRTypeEntity.TYPE_AIR_CONDITION);
			if (list != null && !list.isEmpty()) {
				mIRBrandInfo = list.get(0);
			}

			mFirstSet |= false;
		}

		/**
		 * The label shows the brand name directly followed by the code. It is empty when no brand
		 * is chosen.
		 */
		@Override
		public void onIRTestKeyChanged(int position, String code) {
			StringBuilder builder = new StringBuilder();
			if (mCurrentACBrand != null) {
				builder.append(getBrandName());
				builder.append(code);
			}
			mMatchingBrandTV.setText(builder);
		}

		@Override
		public List<String> getBrandCodeList() {
			// Null until a brand row is tapped; the OK handler and matchCode both depend on this
			// to detect a missing choice.
			return mCurrentACBrand == null ? null : mCurrentACBrand.getCodes();
		}

		@Override
		public String getBrandName() {
			return mCurrentACBrand == null ? null : mCurrentACBrand.getName();
		}

		@Override
		public TestKey getTestControlKey() {
			return TEST_KEY_AIR_CONDITION;
		}

		@Override
		protected void onResetValues() {
			this.mCurrentACBrand = null;
		}

		/**
		 * Keeps one adapter for the view's lifetime but wraps it anew on each type change, so the
		 * shared brand field switches to AC brands.
		 */
		@Override
		protected void onResetLoaderParams() {
			if (mACBrandAdapter == null) {
				mACBrandAdapter = new AllIRACBrandAdapter(getActivity(), null);
			}

			mBrandChooseView
					.setAdapter(new WLBaseAdapterWrapper<BrandParse.ACBrand>(
							mACBrandAdapter));
			mNeedSyncLoaderID = LOADER_ID_AC_BRAND;
			mLoaderCallbacks = mACBrandCallbacks;
		}

		/**
		 * Prefills the brand field from saved info; when the saved name is empty, the brand is
		 * looked up by its saved code, and an unknown code leaves the field empty.
		 */
		@Override
		public void onResetBrandChooseViewState() {
			String defaultBrand = null;
			if (mIRBrandInfo != null) {
				defaultBrand = mIRBrandInfo.getName();
				if (StringUtil.isNullOrEmpty(defaultBrand)) {
					IRSupportACBrand support = IRSupportACBrand
							.getInstance(getActivity());
					BrandParse.ACBrand brand = support
							.getSupportBrandByCode(mIRBrandInfo.getCode());

					defaultBrand = brand == null ? null : brand.getName();
				}
			}

			mBrandChooseView.setText(defaultBrand);
		}

		private final LoaderManager.LoaderCallbacks<List<BrandParse.ACBrand>> mACBrandCallbacks = new LoaderManager.LoaderCallbacks<List<BrandParse.ACBrand>>() {

			@Override
			public Loader<List<ACBrand>> onCreateLoader(int id, Bundle args) {
				// Ignores the area bundle: the AC brand list is the same everywhere and is copied
				// into a new list.
				return new SimpleStaticEntityLoader<List<BrandParse.ACBrand>>(
						getActivity()) {
					@Override
					public List<BrandParse.ACBrand> loadInBackground() {
						IRSupportACBrand support = IRSupportACBrand
								.getInstance(getContext());
						return new ArrayList<BrandParse.ACBrand>(
								support.getSupportBrandList());
					}
				};
			}

			@Override
			public void onLoadFinished(Loader<List<ACBrand>> loader,
					List<ACBrand> data) {
				WLBaseAdapterWrapper<BrandParse.ACBrand> adapterWrapper = (WLBaseAdapterWrapper<BrandParse.ACBrand>) mBrandChooseView
						.getAdapter();
				// Both types share one brand field, so a result that arrives after the user
				// switched types is dropped instead of filling the other type's adapter.
				if (adapterWrapper.getWrappedAdapter() instanceof AllIRACBrandAdapter) {
					adapterWrapper.swapData(data);
				}
			}

			@Override
			public void onLoaderReset(Loader<List<ACBrand>> loader) {
				WLBaseAdapterWrapper<BrandParse.ACBrand> adapterWrapper = (WLBaseAdapterWrapper<BrandParse.ACBrand>) mBrandChooseView
						.getAdapter();
				adapterWrapper.swapData(null);
			}
		};

		/**
		 * Position -1 comes from the item-click listener when the other type is active. It only
		 * resets state and does not touch the drop-down selection.
		 */
		@Override
		public void onIRBrandChanged(int position) {
			if (position == -1) {
				super.resetValues();
			} else {
				super.onIRBrandChanged(position);
				WLBaseAdapterWrapper<BrandParse.ACBrand> adapterWrapper = (WLBaseAdapterWrapper<BrandParse.ACBrand>) mBrandChooseView
						.getAdapter();
				if (adapterWrapper.getWrappedAdapter() instanceof AllIRACBrandAdapter) {
					this.mCurrentACBrand = adapterWrapper.getItem(position);
					mBrandChooseView.setText(mCurrentACBrand.getName());

					// A fresh brand starts with no code tried, so the first next press sends code
					// 0.
					this.mChoosedBrand = true;
					this.mCurrentMatchIndex = -1;
				}
			}
		}
	}

	private class STBBoxIRView extends AbstractIRTypeView {
		private STBParse.Box mCurrentBox;
		private AllIRBoxAdapter mBoxAdapter;

		@Override
		public void initDataWhenFirstIn() {
			List<DeviceIRInfo> list = loadSettedIRInfoByType(IRTypeEntity.TYPE_STB);
			if (list != null && !list.isEmpty()) {
				mIRBrandInfo = list.get(0);
			}
			mFirstSet |= false;
		}

		@Override
		public void onIRTestKeyChanged(int position, String code) {
			StringBuilder builder = new StringBuilder();
			if (mCurrentBox != null) {
				builder.append(getBrandName());
				builder.append(code);
			}
			mMatchingBrandTV.setText(builder);
		}

		@Override
		public List<String> getBrandCodeList() {
			return mCurrentBox == null ? null : mCurrentBox.getCodes();
		}

		@Override
		public String getBrandName() {
			return mCurrentBox == null ? null : mCurrentBox.getName();
		}

		@Override
		public TestKey getTestControlKey() {
			return TEST_KEY_STB;
		}

		@Override
		protected void onResetValues() {
			this.mCurrentBox = null;
		}

		/**
		 * Like the AC version, but binds the box adapter and the STB loader.
		 */
		@Override
		protected void onResetLoaderParams() {
			if (mBoxAdapter == null) {
				mBoxAdapter = new AllIRBoxAdapter(getActivity(), null);
			}

			mBrandChooseView
					.setAdapter(new WLBaseAdapterWrapper<STBParse.Box>(
							mBoxAdapter));

			mNeedSyncLoaderID = LOADER_ID_STB;
			mLoaderCallbacks = mSTBBoxCallbacks;
		}

		/**
		 * Prefills the brand field from saved info, falling back to a lookup by saved code when
		 * the name is empty.
		 */
		@Override
		public void onResetBrandChooseViewState() {
			String defaultBrand = null;
			if (mIRBrandInfo != null) {
				defaultBrand = mIRBrandInfo.getName();
				if (StringUtil.isNullOrEmpty(defaultBrand)) {
					IRSupportSTB support = IRSupportSTB.getInstance(getActivity());
					STBParse.Box box = support
							.getSupportBoxByCode(mIRBrandInfo.getCode());

					defaultBrand = box == null ? null : box.getName();
				}
			}

			mBrandChooseView.setText(defaultBrand);
		}

		private final LoaderManager.LoaderCallbacks<List<STBParse.Box>> mSTBBoxCallbacks = new LoaderManager.LoaderCallbacks<List<STBParse.Box>>() {

			@Override
			public Loader<List<Box>> onCreateLoader(int id, Bundle args) {
				// Uses a default area ID when the bundle or its key is missing. For that ID the
				// full box list is loaded; any other ID goes through the area lookup.
				String areaID = "35";
				if (args != null) {
					areaID = args.getString(EXTRA_STB_AREA_ID);
					if (areaID == null) {
						areaID = "35";
					}
				}

				SimpleStaticEntityLoader<List<STBParse.Box>> loader = null;
				if ("35".equals(areaID)) {
					loader = new SimpleStaticEntityLoader<List<Box>>(
							getActivity()) {
						@Override
						public List<Box> loadInBackground() {
							IRSupportSTB support = IRSupportSTB
									.getInstance(getContext());
							return new ArrayList<STBParse.Box>(
									support.getSupportSTBBoxs());
						}
					};
				} else {
					loader = new SimpleStaticEntityLoader<List<Box>>(
							getActivity()) {
						@Override
						public List<Box> loadInBackground() {
							IRSupportSTB support = IRSupportSTB
									.getInstance(getContext());
							STBParse.STB stb = support
									.getSupportSTBsInArea(getSelection());
							// An area with no boxes falls back to the full supported box list, so
							// the drop-down is never left empty for that reason.
							List<STBParse.Box> boxList = stb.getBoxs();
							if (boxList == null || boxList.isEmpty()) {
								boxList = support.getSupportSTBBoxs();
							}
							return boxList;
						}
					};

					// The area ID travels to loadInBackground through the loader's selection,
					// which reads it back with getSelection.
					loader.setSelection(areaID);
				}

				return loader;
			}

			@Override
			public void onLoadFinished(Loader<List<Box>> loader,
					List<Box> data) {
				WLBaseAdapterWrapper<STBParse.Box> adapterWrapper = (WLBaseAdapterWrapper<STBParse.Box>) mBrandChooseView
						.getAdapter();
				// Drops results whose target adapter has changed to the other type, for the same
				// reason as in the AC callbacks.
				if (adapterWrapper.getWrappedAdapter() instanceof AllIRBoxAdapter) {
					adapterWrapper.swapData(data);
				}
			}

			@Override
			public void onLoaderReset(Loader<List<Box>> loader) {
				WLBaseAdapterWrapper<STBParse.Box> adapterWrapper = (WLBaseAdapterWrapper<STBParse.Box>) mBrandChooseView
						.getAdapter();
				adapterWrapper.swapData(null);
			}
		};

		@Override
		public void onIRBrandChanged(int position) {
			if (position == -1) {
				super.resetValues();
			} else {
				super.onIRBrandChanged(position);
				WLBaseAdapterWrapper<STBParse.Box> adapterWrapper = (WLBaseAdapterWrapper<STBParse.Box>) mBrandChooseView
						.getAdapter();
				if (adapterWrapper.getWrappedAdapter() instanceof AllIRBoxAdapter) {
					this.mCurrentBox = adapterWrapper.getItem(position);
					mBrandChooseView.setText(mCurrentBox.getName());

					// Marks the brand chosen and restarts code matching from before the first
					// code.
					this.mChoosedBrand = true;
					this.mCurrentMatchIndex = -1;
				}
			}
		}
	}

	/**
	 * True when the list is null or empty, or when the index falls outside it. For 5 items, -1 and
	 * 5 give true and 0 to 4 give false. Callers then use index 0.
	 */
	private static boolean checkOverRange(List<?> data, int currentPosition) {
		return data == null || data.isEmpty() || currentPosition < 0
				|| currentPosition >= data.size();
	}

}
