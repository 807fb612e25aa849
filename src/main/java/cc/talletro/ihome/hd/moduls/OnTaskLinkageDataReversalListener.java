package cc.talletro.ihome.hd.moduls;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.ihome.wan.entity.TaskInfo;

/**
 * listener handle linkage data 
 */
public interface OnTaskLinkageDataReversalListener {

	/**
	 * @see 被联动设备
	 */
	public TalletroDevice getCurrentLinkageDevice();
	
	/**
	 * @see 获取自动任务模式中选择的条件对象
	 */
	public TaskInfo getCurrentTaskInfo();
	
	/**
	 * @see 根据指定设备获取所有关联联动状态
	 * @param device 设备对象
	 * @param mode 当前进行的定时模式
	 * @param info 当前进行的任务模式中的条件定时对象
	 * @return 返回TaskInfo对象类型
	 */
	public TaskInfo onLinkageDataReversal(TalletroDevice device, 
			int mode, TaskInfo info);
	
}
