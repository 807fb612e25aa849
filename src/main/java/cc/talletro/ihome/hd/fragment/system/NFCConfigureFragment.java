/*
 * Edits the entries to be written to a Mifare NFC tag: one scene entry plus a list of device
 * entries. It reads and writes them through the MifareSectorParse owned by the hosting activity.
 * The user picks a scene from SceneList, adds devices through AddDeviceToNFCFragment, and removes
 * entries in an edit mode that a long press turns on. Tapping save shows a dialog whose show and
 * dismiss listeners put the parser into write mode with getAllEntites() and take it out again.
 * onParseStart, onParseStop and onParseFailed open and close a progress dialog keyed "-1".
 * onParseStop also rebuilds the device list and the scene choice from a tag's contents, while
 * event-bus callbacks add, remove or refresh entries.
 */
package cc.talletro.ihome.hd.fragment.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainHomeActivity;
import cc.talletro.ihome.hd.activity.NestGatewayActivity;
import cc.talletro.ihome.hd.adapter.NFCConfigureAdapter;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.MoreSettingModulEntity;
import cc.talletro.ihome.hd.event.DeviceEvent;
import cc.talletro.ihome.hd.event.NFCEvent;
import cc.talletro.ihome.hd.event.SigninEvent;
import cc.talletro.ihome.hd.fragment.internal.TalletroFragment;
import cc.talletro.ihome.hd.fragment.internal.TalletroListFragment;
import cc.talletro.ihome.hd.moduls.SceneList;
import cc.talletro.ihome.hd.moduls.SceneManager;
import cc.talletro.ihome.hd.nfc.MifareSectorInfo;
import cc.talletro.ihome.hd.nfc.MifareSectorParse;
import cc.talletro.ihome.hd.tools.StateDrawableFactory;
import cc.talletro.ihome.hd.view.StickyFooterListView;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.Iterator;
import java.util.List;

public class NFCConfigureFragment extends TalletroListFragment {
	private Dialog mWriteDialog;
	private NFCConfigureAdapter mNFCConfigureAdapter;
	/**
	 * Device entries shown in the list; the scene entry is kept apart in mSceneInfo.
	 */
	private final List<MifareSectorInfo> mMifareInfos = Lists.newArrayList();
	/**
	 * Scene entry with type "00"; its ID is "-1" while no scene is chosen.
	 */
	private MifareSectorInfo mSceneInfo;
	private StickyFooterListView mStickyFooterListView;
	private MifareSectorParse mifareSectorParse;
	private LinearLayout mSceneLayout;
	private LinearLayout mDeviceLayout;
	private FrameLayout mMenuSave;
	private TextView mSceneView;
	private TextView mMenuView;
	private TextView mHintView;
	private SceneList mSceneList;

	public static MoreSettingModulEntity getModulEntity(Context context,
			TalletroFragment parent) {
		return new MoreSettingModulEntity(NFCConfigureFragment.class.getName(),
				context, R.drawable.more_nfc_icon_selector, R.string.more_nfc);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An embedded child activity takes the parser from its MainHomeActivity parent. Otherwise
		// the host itself must be a NestGatewayActivity, and any other host fails the cast.
		if (activity.isChild()) {
			MainHomeActivity parent = (MainHomeActivity) activity.getParent();
			mifareSectorParse = parent.getMifareSectorParse();
		} else {
			NestGatewayActivity nest = (NestGatewayActivity) activity;
			mifareSectorParse = nest.getMifareSectorParse();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shake, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts with no data; entries arrive later through swapData.
		mNFCConfigureAdapter = new NFCConfigureAdapter(getActivity(), null);
		mSceneList = new SceneList(getActivity(), true);
		mSceneList
				.setOnSceneListItemClickListener(mItemClickListener);
		mMenuSave = (FrameLayout) view.findViewById(R.id.common_menu_save);
		mSceneLayout = (LinearLayout) view.findViewById(R.id.select_scene_ll);
		mDeviceLayout = (LinearLayout) view.findViewById(R.id.select_device_ll);
		mSceneView = (TextView) view.findViewById(R.id.select_scene_tv);
		mMenuView = (TextView) view.findViewById(R.id.common_menu_add_textView);
		mMenuView.setText(getResources().getString(R.string.write_nfc_setting));
		mHintView = (TextView) view.findViewById(R.id.hint_view);
		mSceneLayout.setOnClickListener(new OnClick());
		mDeviceLayout.setOnClickListener(new OnClick());
		mMenuSave.setOnClickListener(new OnClick());
		mStickyFooterListView = (StickyFooterListView) view
				.findViewById(android.R.id.list);
		mStickyFooterListView.setAdapter(mNFCConfigureAdapter);
		mStickyFooterListView.setStickyView(mDeviceLayout);
		mStickyFooterListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A long press only enters edit mode; edit mode is left through the save
						// button or the device row. Returning false leaves the long press
						// unconsumed.
						if (!mNFCConfigureAdapter.getEditMode()) {
							mHintView.setText(getResources().getString(
									R.string.hint_complete));
							mNFCConfigureAdapter.toggleEditMode();
							mNFCConfigureAdapter.notifyDataSetChanged();
						}
						return false;
					}
				});
		// Created only once per instance, so a recreated view keeps the chosen scene ID. Type "00"
		// is the marker that onParseStop uses to recognise the scene entry.
		if (mSceneInfo == null) {
			mSceneInfo = new MifareSectorInfo();
			mSceneInfo.setID("-1");// 做为场景的标识
			mSceneInfo.setType("00");
		}
		initWriteDialog();
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// Closes this screen when the gateway in use no longer matches mCurrentUseGwID.
		if (!getAccountManger().checkSameGWInfo(mCurrentUseGwID)) {
			removeOrFinishSelf();
		}
	}

	public List<MifareSectorInfo> getMifareInfos() {
		return mMifareInfos;
	}

	/**
	 * A null info, or one without a scene ID, resets the row to the add hint and sets the ID back
	 * to "-1".
	 */
	public void setSceneInfo(SceneInfo info) {
		//场景添加的信息
		if (info != null && info.getSceneID() != null) {
			mSceneView.setText(info.getName());
			Drawable normalIcon = SceneManager
					.getSceneIconDrawable_Dark_Small(getActivity(),
							info.getIcon());
			Drawable checkedIcon = SceneManager
					.getSceneIconDrawable_Light_Small(getActivity(),
							info.getIcon());
			StateDrawableFactory.Builder builder = StateDrawableFactory.makeSimpleStateDrawable(
					getActivity(), normalIcon, checkedIcon);
			builder.setChecked(checkedIcon);
			mSceneView.setCompoundDrawablesWithIntrinsicBounds(
					builder.create(), null, null, null);
			mSceneInfo.setID(info.getSceneID());
		} else {
			mSceneView.setText(getResources().getString(
					R.string.hint_add_scene));
			mSceneView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.wl_menu_add_selector), null, null,
					null);
			mSceneInfo.setID("-1");
		}
	}
	

	/**
	 * The list handed to the parser holds a blank MifareSectorInfo first, then the scene entry,
	 * then each device entry. Example: two devices give four entries.
	 */
	public List<MifareSectorInfo> getAllEntites() {
		List<MifareSectorInfo> allEntities = Lists.newArrayList();
		allEntities.add(new MifareSectorInfo());
		allEntities.add(mSceneInfo);
		if (mMifareInfos != null)
			allEntities.addAll(mMifareInfos);
		return allEntities;
	}

	private void initWriteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(R.string.tag_touch_to_write);
		builder.setPositiveButton(android.R.string.cancel, null);
		builder.setAutoDismiss(true);
		mWriteDialog = builder.create(false, false);

		// The parser holds the entry list only while the dialog is open. Showing it enables write
		// mode with a new getAllEntites() list, and dismissing it disables write mode and clears
		// the list.
		mWriteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				mifareSectorParse.setWriteMode(true);
				mifareSectorParse.setSecInfoList(getAllEntites());
			}
		});
		mWriteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mifareSectorParse.setWriteMode(false);
				mifareSectorParse.setSecInfoList(null);
			}
		});
	}

	public void onParseStart() {
		getDialogManager().showDialog("-1", getActivity(), null, null);
	}

	/**
	 * In write mode the write dialog is closed first, and its dismiss listener takes the parser
	 * out of write mode. Entries of type "00" become the scene choice and are removed from miList
	 * itself; if there are several, the last one wins. Every other entry is copied into
	 * mMifareInfos. Example: for types 00, 01 and 02, miList keeps two entries and mMifareInfos
	 * gets two copies.
	 */
	public void onParseStop(List<MifareSectorInfo> miList, boolean isWriteMode) {
		if (isWriteMode && mWriteDialog != null)
			mWriteDialog.dismiss();
		mMifareInfos.clear();
		MifareSectorInfo sceneMifareSectorInfo = null;
		Iterator<MifareSectorInfo> iterator = miList.iterator();
		while(iterator.hasNext()) {
			MifareSectorInfo mifareSectorInfo = iterator.next();
			String type = mifareSectorInfo.getType();
			if("00".equals(type)) {
				sceneMifareSectorInfo = mifareSectorInfo;
				iterator.remove();
				continue;
			}
			MifareSectorInfo newInfo = new MifareSectorInfo(mifareSectorInfo);
			mMifareInfos.add(newInfo);
		}
		SceneInfo info = null;
		if(sceneMifareSectorInfo != null) {
			GatewayInfo current = getAccountManger().mCurrentInfo;
			String id = sceneMifareSectorInfo.getID();
			// sceneInfoMap is keyed by the gateway ID joined with the scene ID. When there is no
			// match, info stays null and setSceneInfo shows the add hint.
			info = getApplication().sceneInfoMap.get(current.getGwID() + id);
		}
		setSceneInfo(info);

		mNFCConfigureAdapter.swapData(mMifareInfos);
		// Closes the progress dialog that onParseStart opened.
		getDialogManager().dimissDialog("-1", 0);
	}

	public void onParseFailed() {
		getDialogManager().dimissDialog("-1", 0);
	}

	public void onEventMainThread(NFCEvent event) {
		// Action "1" appends the new entries and scrolls to the end, and "3" removes one entry.
		// Any other action only redraws the list.
		if (String.valueOf(event.action).equals("1")) {
			List<MifareSectorInfo> entities = event.nfcDataList;
			mMifareInfos.addAll(entities);
			mNFCConfigureAdapter.swapData(mMifareInfos);
			mStickyFooterListView.setSelection(mMifareInfos.size());
		} else if (String.valueOf(event.action).equals("3")) {
			MifareSectorInfo mifareSectorInfo = event.mifareSectorInfo;
			// List.remove(Object) finds the entry by equals.
			mNFCConfigureAdapter.getData().remove(mifareSectorInfo);
			mNFCConfigureAdapter.notifyDataSetChanged();
		} else {
			mNFCConfigureAdapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(SigninEvent event) {
		if (SigninEvent.ACTION_SIGNIN_RESULT.equals(event.action)
				&& event.isSigninSuccess) {
			// A successful sign-in that is not the same as this one closes the screen.
			if (!getAccountManger().isLastSigninSameAsThis())
				removeOrFinishSelf();
		}
	}

	public void onEventMainThread(DeviceEvent event) {
		if (StringUtil.equals("3",
				event.action))
			mNFCConfigureAdapter.swapData(mMifareInfos);
	}

	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_menu_save:
				// Saving first leaves edit mode, then opens the write dialog, and the dialog's
				// show listener arms the parser.
				if (mNFCConfigureAdapter.getEditMode()) {
					mNFCConfigureAdapter.toggleEditMode();
					mNFCConfigureAdapter.notifyDataSetChanged();
					mHintView.setText(getResources().getString(
							R.string.hint_add_device));
				}
				mWriteDialog.show();
				break;
			case R.id.select_scene_ll:
				mSceneList.show(v);
				break;
			case R.id.select_device_ll:
				// While editing, a tap on the device row only leaves edit mode; otherwise it opens
				// the device picker with this fragment as the target.
				if (mNFCConfigureAdapter.getEditMode()) {
					mNFCConfigureAdapter.toggleEditMode();
					mNFCConfigureAdapter.notifyDataSetChanged();
					mHintView.setText(getResources().getString(
							R.string.hint_add_device));
				} else {
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					AddDeviceToNFCFragment.showDeviceDialog(fm, ft,
							NFCConfigureFragment.this);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Choosing a scene closes the list and updates both mSceneInfo and the scene row.
	 */
	private final SceneList.OnSceneListItemClickListener mItemClickListener = new SceneList.OnSceneListItemClickListener() {
		@Override
		public void onSceneListItemClicked(SceneList list, int pos,
				SceneInfo info) {
			list.dismiss();
			setSceneInfo(info);
		}
	};

}
