/*
 * Keeps one progress dialog per caller-chosen key in a single shared instance, so repeated show
 * calls with the same key reuse and re-show the same dialog. A dialog is created on its first show
 * and stays in the map until dimissDialog or removeDialog drops its key. The shorter showDialog
 * overloads fill in a null tag and/or a timeout of 10000.
 */
package cc.talletro.ihome.hd.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.collect.Maps;

import com.ixlerio.customview.ui.CustomProgressDialog;

import java.util.Map;

/**
 * 菊花对话框管理器
 *
 */
public class ProgressDialogManager {
	
	/**
	 * Created on the first getDialogManager call and shared by all later callers.
	 */
	private static ProgressDialogManager instance;
	private final Map<String, CustomProgressDialog> mDialog;
	
	private ProgressDialogManager(){
		mDialog = Maps.newHashMap();
	}
	
	public static ProgressDialogManager getDialogManager(){
		if(instance==null){
			instance = new ProgressDialogManager();
		}
		return instance;
	}
	
	public Dialog showDialog(String key,Context context,String messageInfo,CustomProgressDialog.OnDialogDismissListener listener,int timeout){
		return showDialog(key, context, messageInfo,null, listener, timeout);
	}
	
	public Dialog showDialog(String key,Context context,String messageInfo,String dialogTag,CustomProgressDialog.OnDialogDismissListener listener){
		return showDialog(key, context, messageInfo,dialogTag, listener,10000);
	}
	
	public Dialog showDialog(String key,Context context,String messageInfo,CustomProgressDialog.OnDialogDismissListener listener){
		return showDialog(key, context, messageInfo,null, listener,10000);
	}
	
	public Dialog showDialog(String key,Context context,String messageInfo,String dialogTag,CustomProgressDialog.OnDialogDismissListener listener,int timeout){
		//先筛选是否已经有此弹出框,有直接改变,没有生成新的弹出框.
		CustomProgressDialog dialog = mDialog.get(key);
		if(dialog==null){
			// The context must be an Activity or this cast throws ClassCastException; the dialog
			// holds that Activity for as long as its key stays in the map.
			dialog = new CustomProgressDialog((Activity)context);
			dialog.setProgressDrawable(R.drawable.common_loading_icon);
			// The tag is applied only when the dialog is created; a later call with another tag
			// for the same key does not change it.
			if(dialogTag!=null){
				dialog.setCancleDialog(dialogTag);
			}
			mDialog.put(key, dialog);
		}
		
		dialog.showDialog(key,messageInfo,null, timeout);

		if(listener!=null){
			// The listener is set after the dialog is shown, and a null listener leaves any
			// earlier one in place.
			dialog.setOnDialogDismissListener(listener);
		}
		return dialog;
	}
	
	public boolean containsDialog(String key){
		return mDialog.get(key)!=null;
	}
	
	//从当前的调动列表里查询,如果有此弹出框,销毁
	public void dimissDialog(String key,int errorCode){
		CustomProgressDialog dialog = mDialog.get(key);
		if(dialog!=null){
			dialog.dismissProgressDialog(errorCode);
			// Removing the key means the next showDialog with it builds a new dialog.
			mDialog.remove(key);
		}
		
	}
	
	/**
	 * 关闭所有正在显示的弹出框
	 */
	private void checkHadSomeOtherDialogShowing(){
		for(CustomProgressDialog dainDialog : mDialog.values()){
			if(dainDialog.isShowing())
				dainDialog.dismissProgressDialog();
		}
	}
	
	
	public void removeDialog(String key){
		// Unlike dimissDialog this only forgets the dialog and does not dismiss it.
		if(mDialog.containsKey(key))
			mDialog.remove(key);
	}
	
}
