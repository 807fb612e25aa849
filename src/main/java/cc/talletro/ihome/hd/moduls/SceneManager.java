/*
 * Supplies scene icons and the dialogs that add, edit, delete and switch scenes. When the class
 * loads, it builds five icon lists, one per style. In each list, position i holds the drawable id
 * found by the name prefix + i, plus "_small" for the small sets. The getSceneIconDrawable_*
 * methods pick a list by style and return the drawable for a string index. The dialogs collect the
 * user's choice and send a scene command through SendMessage.sendSetSceneMsg with an operation
 * code: "1" add, "2" edit, "3" delete, "0" switch.
 */
package cc.talletro.ihome.hd.moduls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.hd.entity.IconResourceEntity;
import cc.talletro.ihome.hd.tools.AccountManager;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.hd.view.IconChooseView;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;

import java.util.List;

/**
 * 场景相关信息管理,
 * @see 1.添加场景、  2. 编辑场景、 3.启用停用场景、  4.删除场景
 */
public class SceneManager {
	
    private static final String DEF_TYPE_DRAWABLE = "drawable";

	private static final String ICON_TYPE_PREFIX_BLACK = "scene_black_";

	private static final String ICON_TYPE_PREFIX_BRIGHT = "scene_bright_";

    private static final String ICON_TYPE_PREFIX_DARK = "scene_dark_";

    private static final String ICON_TYPE_PREFIX_LIGHT = "scene_light_";

    private static final String ICON_TYPE_SUFFIX_SMALL = "_small";

	private static List<IconResourceEntity> mSceneIconBlackList = Lists.newArrayList();
	
	private static List<IconResourceEntity> mSceneIconBrightList = Lists.newArrayList();
	
	private static List<IconResourceEntity> mSceneIconDarkList = Lists.newArrayList();
	
    private static List<IconResourceEntity> mSceneIconDarkSmallList = Lists.newArrayList();

    private static List<IconResourceEntity> mSceneIconLightSmallList = Lists.newArrayList();
	
	static {
		// This static block runs the first time the class is used, so the application object and
		// its resources must be available by then.
		MainApplication application = MainApplication.getApplication();
		// All five lists get this same length, so a key valid in one style is valid in every
		// style.
		Integer iconSupportSize = application.getResources().getInteger(R.integer.scene_icon_support_count);
		inflaterSceneIcon(mSceneIconBlackList, ICON_TYPE_PREFIX_BLACK, null, iconSupportSize, application);
		inflaterSceneIcon(mSceneIconBrightList, ICON_TYPE_PREFIX_BRIGHT, null, iconSupportSize, application);
		inflaterSceneIcon(mSceneIconDarkList, ICON_TYPE_PREFIX_DARK, null, iconSupportSize, application);
        inflaterSceneIcon(mSceneIconDarkSmallList, ICON_TYPE_PREFIX_DARK, ICON_TYPE_SUFFIX_SMALL, iconSupportSize, application);
        inflaterSceneIcon(mSceneIconLightSmallList, ICON_TYPE_PREFIX_LIGHT, ICON_TYPE_SUFFIX_SMALL, iconSupportSize, application);
	}
	
	/**
	 * Appends one entry per index from 0 to supportCount - 1. For example, prefix "scene_dark_", i
	 * = 3 and suffix "_small" give the name "scene_dark_3_small".
	 */
	private static void inflaterSceneIcon(List<IconResourceEntity> listData, String prefix, String suffix,
			int supportCount, Context context) {
		Resources resources = context.getResources();
		int brightIconRes;
		IconResourceEntity entity;
		for (int i = 0; i < supportCount; i ++) {
            StringBuilder sb = new StringBuilder();
            sb.append(prefix).append(i);
            if (suffix != null) {
                sb.append(suffix);
            }
            // getIdentifier returns 0 when no drawable has that name. The entry is still added, so
            // each entry's position keeps matching its key.
            brightIconRes = resources.getIdentifier(sb.toString(), DEF_TYPE_DRAWABLE, context.getPackageName());
			entity = new IconResourceEntity();
			// The key equals the position, so it is the number stored as a scene's icon string.
			entity.iconkey = i;  // iconkey is key for icon list...
			entity.iconRes = brightIconRes;
			listData.add(entity);
		}
	}
	
	private SceneManager() {}
	
	/**
	 * 场景是否在用
	 */
	public static boolean isSceneInUse(String status) {
		// Only the exact string "2" counts as in use. TextUtils.equals accepts a null status and
		// returns false for it.
		return TextUtils.equals("2", status);
	}
	
	/**
	 * 根据场景图标索引.获取对应的场景图标(场景点亮状态图标)
	 * @param context
	 * @param iconIndex
	 * @return
	 */
	public static Drawable getSceneIconDrawable_Black(Context context, String iconIndex) {
		return getSceneIconDrawable(context, iconIndex, ICON_TYPE_PREFIX_BLACK, false);
	}
	
	/**
	 * 根据场景图标索引.获取对应的场景图标(场景高亮状态图标) 
	 * @param context
	 * @param iconIndex
	 * @return
	 */
	public static Drawable getSceneIconDrawable_Bright(Context context, String iconIndex) {
		return getSceneIconDrawable(context, iconIndex, ICON_TYPE_PREFIX_BRIGHT, false);
	}
	
	/**
	 * 根据场景图标索引.获取对应的场景图标(场景暗淡状态图标 - 大图)
	 * @param context
	 * @param iconIndex
	 * @return
	 */
	public static Drawable getSceneIconDrawable_Dark(Context context, String iconIndex) {
		return getSceneIconDrawable(context, iconIndex, ICON_TYPE_PREFIX_DARK, false);
	}
	
	/**
	 * 根据场景图标索引.获取对应的场景图标(场景暗淡状态图标 - 小图)
	 * @param context Context对象
	 * @param iconIndex 图标对应的索引
	 * @return 返回对应的Drawable对象
	 */
	public static Drawable getSceneIconDrawable_Dark_Small(Context context, String iconIndex) {
		return getSceneIconDrawable(context, iconIndex, ICON_TYPE_PREFIX_DARK, true);
	}

    /**
     * 根据场景图标索引.获取对应的场景图标(场景点亮状态图标 - 小图)
     * @param context Context对象
     * @param iconIndex 图标对应的索引
     * @return 返回对应的Drawable对象
     */
    public static Drawable getSceneIconDrawable_Light_Small(Context context, String iconIndex) {
        return getSceneIconDrawable(context, iconIndex, ICON_TYPE_PREFIX_LIGHT, true);
    }

	/**
	 * Parses iconIndex into a probe entity, picks the list for the style, and resolves the probe's
	 * key to a resource id in that list.
	 */
	private static Drawable getSceneIconDrawable(Context context, String iconIndex, String type, boolean smallType) {
		IconResourceEntity entity = new IconResourceEntity();
		entity.iconkey = StringUtil.toInteger(iconIndex);
        // An unrecognised style falls through to the large dark list. The light style always uses
        // the small list, whatever smallType says.
        List<IconResourceEntity> rList = mSceneIconDarkList;
        if (ICON_TYPE_PREFIX_BLACK.equals(type)) {
            rList = mSceneIconBlackList;
        } else if (ICON_TYPE_PREFIX_BRIGHT.equals(type)) {
            rList = mSceneIconBrightList;
        } else if (ICON_TYPE_PREFIX_DARK.equals(type)) {
            if (smallType) {
                rList = mSceneIconDarkSmallList;
            } else {
                rList = mSceneIconDarkList;
            }
        } else if (ICON_TYPE_PREFIX_LIGHT.equals(type)) {
            rList = mSceneIconLightSmallList;
        }

        // The probe carries only the parsed key, so the match depends on IconResourceEntity's
        // equality. When nothing matches, the first entry's resource is used instead, so an
        // unmatched index still yields icon 0.
        int index = rList.indexOf(entity);
		if (index != -1) {
            entity.iconRes = rList.get(index).iconRes;
        } else {
            entity.iconRes = rList.get(0).iconRes;
        }
		Drawable icon = context.getResources().getDrawable(entity.iconRes);
		return icon;
	}
	
	/**
	 * 删除对应的场景设备
	 * @param context
	 * @param info
	 */
	public static void deleteSceneInfo(final Context context, final SceneInfo info) {
		// After confirmation, sends operation "3" with only the gateway and scene id. Auto-dismiss
		// closes the dialog after either button.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.hint_del).setMessage(R.string.hint_sure_del).
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null info makes OK close the dialog without sending anything.
				if(info != null) 
					SendMessage.sendSetSceneMsg(context, info.getGwID(), "3", info.getSceneID(), null, null, null, true);
			}
		}).setNegativeButton(android.R.string.cancel, null).setAutoDismiss(true).create(true, false).show();
	}
	
	/**
	 * 编辑场景信息, 进行添加场景  编辑场景 的判断
	 * @param context
	 * @param createNew	创建新元素
	 * @param editInfo	编辑元素无需创建新元素
	 */
	public static void editSceneInfo(final Context context, final boolean createNew, final SceneInfo editInfo) {
        // Editing always offers the large dark icon set. The stored key is the position in this
        // list.
        final List<IconResourceEntity> iconList = mSceneIconDarkList;
		final IconChooseView chooseView = new IconChooseView(context);
		chooseView.swapData(iconList);
		String id = null;
		if(!createNew && editInfo != null) {
			// An index of -1 or beyond the list is reset to 0, so the chooser always starts on an
			// existing icon.
			int index = StringUtil.toInteger(editInfo.getIcon());
			if (index == -1 || index >= iconList.size()) {
				index = 0;
			}
			chooseView.setCheckedIndex(index);
			chooseView.setInputTextContent(editInfo.getName());
			id = editInfo.getSceneID();
		}
		// Stays null when creating a scene. It is copied into a final local so the click listener
		// can capture it.
		final String	sceneID = id;
		final CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// Auto-dismiss is off, so the dialog stays open until the listener calls dismiss. This
		// keeps it on screen after an empty name.
		builder.setTitle(createNew ? R.string.hint_add : R.string.hint_scene_edit_title).setContentView(chooseView)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = chooseView.getInputTextContent().trim();
				// A blank or whitespace-only name shows an error and keeps the dialog open.
				// Nothing is sent.
				if (name.isEmpty()) {
					chooseView.requestFocus();
					chooseView.setError(context.getText(R.string.hint_not_null));
				}else {
					dialog.dismiss();
					SceneInfo info = new SceneInfo();
					// The gateway comes from the current account, not from editInfo.
					info.setGwID(AccountManager.getAccountManger().mCurrentInfo.getGwID());
					info.setSceneID(sceneID);
					info.setIcon(String.valueOf(chooseView.getCheckedItem().iconkey));
					info.setName(name);
					// New scenes start with status "1", and edits keep the existing status. The
					// operation code is "1" for add and "2" for edit.
					info.setStatus(createNew ? "1" : editInfo.getStatus());
					String s = createNew ? "1" : "2";
					SendMessage.sendSetSceneMsg(context, info.getGwID(), s, info.getSceneID(), info.getName(),
							info.getIcon(), info.getStatus(), true);
				}
			}
		}).
		setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setAutoDismiss(false).create(true, false).show();
		
	}
	
	/**
	 * 切换场景状态
	 * @param context
	 * @param editInfo		
	 */
	public static void switchSceneInfo(final Context context, final SceneInfo editInfo, boolean progressDialogShow) {
		// Operation "0" carries the scene's current status as given. Name and icon are sent as
		// null.
		SendMessage.sendSetSceneMsg(context, editInfo.getGwID(), "0", 
				editInfo.getSceneID(), null, null, editInfo.getStatus(), progressDialogShow);
	}
	
	
	/**
	 * Auto-dismiss is off here too, so only the cancel listener dismisses this dialog.
	 */
	public static void showSceneList(final Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.modul_scene).
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setAutoDismiss(false).create(true, false).show();
	}

}
