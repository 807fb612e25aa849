/*
 * Builds and sends scene task commands through SendMessage.sendSetTaskMsg, addressed by the
 * entity's gateway, scene, device, type and endpoint. Deleting asks for confirmation and then
 * sends an empty data array. Modifying builds one JSON object from the ON task and one from the
 * OFF task. Each gets default fields and then auto-task or timer-task fields, and both are sent
 * together in one array.
 */
package cc.talletro.ihome.hd.moduls;

import android.content.Context;
import android.content.DialogInterface;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.entity.TaskEntity;
import cc.talletro.ihome.hd.tools.JsonTool;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;

import com.ixlerio.customview.ui.CustomDialog;

public class SceneTaskManager {
	
	private SceneTaskManager() {}
	
	/**
	 * 删除场景对应任务
	 * @param context
	 * @param entity
	 */
	public static void deleteTaskInfo(final Context context, final TaskEntity entity) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.hint_scene_del_title).
		setMessage(R.string.hint_sure_del).
		setPositiveButton(
				android.R.string.ok, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null entity makes OK close the dialog without sending.
						if(entity != null) {
							// The only difference from a modify call is the empty array, which
							// stands for the delete.
							SendMessage.sendSetTaskMsg(
									context, 
									entity.gwID, 
									entity.sceneID, 
									entity.devID,
									entity.type, 
									entity.ep, 
									entity.epType, 
									new JSONArray());
						}
					}
				}).
		setNegativeButton(
				android.R.string.cancel, null).
		setAutoDismiss(true).create(true, false).show();
	}
	
	/**
	 * 根据具体信息来创建场景任务
	 * @param autoTask：是否为自动任务
	 * @param context
	 * @param entity
	 * @param taskON
	 * @param taskOFF
	 * @param addMode
	 */
	public static void modifyTaskInfo(
			final boolean autoTask,
			final Context context,
			final TaskEntity entity,
			final TaskInfo taskON,
			final TaskInfo taskOFF,
			final boolean addMode) {
		String mode;
		JSONArray dataArr = new JSONArray();
		JSONObject contentON = new JSONObject();
		JSONObject contentOFF = new JSONObject();
		// Mode "1" marks an add and "2" an edit. It is written into both objects by
		// makeTaskDefaultJSONObject.
		if (addMode) {
			mode = "1";
		} else {
			mode = "2";
		}
		JsonTool.makeTaskDefaultJSONObject(contentON, taskON, mode);
		JsonTool.makeTaskDefaultJSONObject(contentOFF, taskOFF, mode);
		// The ON and OFF objects always get the same kind of fields, auto or timer, chosen by
		// autoTask.
		if (autoTask) {
			JsonTool.makeAutoTaskJSONObject(contentON, taskON);
			JsonTool.makeAutoTaskJSONObject(contentOFF, taskOFF);
		} else {
			JsonTool.makeTimerTaskJSONObject(contentON, taskON);
			JsonTool.makeTimerTaskJSONObject(contentOFF, taskOFF);
		}
		// The ON content goes first and the OFF content second, so a receiver can tell them apart
		// by position.
		dataArr.put(contentON);
		dataArr.put(contentOFF);
		SendMessage.sendSetTaskMsg(context, entity.gwID,
				entity.sceneID, entity.devID, entity.type,
				entity.ep, entity.epType, dataArr);
	}

}
