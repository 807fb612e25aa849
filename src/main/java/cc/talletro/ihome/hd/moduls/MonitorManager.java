package cc.talletro.ihome.hd.moduls;

import android.content.Context;
import android.content.DialogInterface;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.activity.MainApplication;
import cc.talletro.ihome.hd.camera.CameraInfo;
import cc.talletro.ihome.hd.event.CameraEvent;
import cc.talletro.ihome.hd.event.CameraViewEvent;

import com.ixlerio.customview.ui.CustomDialog;

import de.greenrobot.event.EventBus;

/**
 * 摄像头相关信息管理
 * @see 1.添加摄像头、  2. 编辑摄像头、  3.查看摄像头、  4.删除摄像头
 */
public class MonitorManager {
	
	/**
	 * Resolved when the class is first loaded, so MainApplication must be initialised before any
	 * MonitorManager method runs.
	 */
	private static final MainApplication mApplication = MainApplication.getApplication();
	
	private MonitorManager() {}
	/**
	 * 删除对应的摄像头设备
	 * @param context
	 * @param info
	 */
	public static void deleteMonitorInfo(final Context context, final CameraInfo info) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.hint_del).setMessage(R.string.hint_sure_del).
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion happens only after the user confirms; a null info closes the dialog
				// without touching the database.
				if(info != null) 
					deleteMonitor(info.getGwId(), String.valueOf(info.getCamId()));
			}
		}).setNegativeButton(android.R.string.cancel, null).setAutoDismiss(true).create(true, false).show();
		
	}
	/**
	 * 添加摄像头信息时  获取最新的主键id自定义添加
	 * @return
	 */
	public static int addMonitorKeyId() {
		// The next ID is one above the current maximum, so it is not reserved and two adds made
		// before either is stored receive the same ID.
		return mApplication.mDataBaseHelper.selectMaxIDFromMonitor() + 1;
	}
	
	/**
	 * 插入或更新摄像头信息
	 * @param id	添加传入该项自增的id,编辑传入对应的id 
	 * @param gwId  网关id
	 * @param camName	摄像头名称
	 * @param type	摄像头类型
	 * @param uid	摄像头标志
	 * @param host	摄像头IP地址
	 * @param port	摄像头端口号
	 * @param userName	摄像头用户名
	 * @param passWord	摄像头登陆密码
	 * @param linkageDevice	摄像头联动设备
	 * @param nullInsert
	 * @return 	插入或更新成功或失败
	 */
	public static boolean insertOrUpdateMonitor(String id, String gwId, String camName, int type, String uid, String host,int port, 
			String userName, String passWord, String linkageDevice, boolean nullInsert) {
		// The returned success flag drives both the change event and the return value, so
		// listeners hear only about writes that succeeded.
		boolean sendEventBusMessage = mApplication.mDataBaseHelper.insertOrUpdateMonitor(id, gwId, camName, type, uid, host, port,
				userName, passWord, linkageDevice, nullInsert);
		whetherSendEventBusMessage(sendEventBusMessage);
		return sendEventBusMessage;
	}
	/**
	 * 根据摄像头id删除对应的摄像头
	 */
	public static boolean deleteMonitor(String gwId, String id) {
		boolean sendEventBusMessage = mApplication.mDataBaseHelper.deleteFromMonitor(gwId, id);
		whetherSendEventBusMessage(sendEventBusMessage);
		return sendEventBusMessage;
	}
	/**
	 * 打开摄像头查看
	 * @param info
	 */
	public static void viewMonitor(CameraInfo info) {
		EventBus.getDefault().post(new CameraViewEvent(info));
	}
	/**
	 * 为true时发送摄像头变更事件
	 * @param sendEventBusMessage
	 */
	public static void whetherSendEventBusMessage(
			boolean sendEventBusMessage) {
		if (sendEventBusMessage) {
			// Posted on the default EventBus so camera lists can refresh after an insert, update
			// or delete.
			EventBus.getDefault().post(new CameraEvent());
		}
	}

}
