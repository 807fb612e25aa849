package cc.talletro.app.model.device.interfaces;

/**
 * <pre>
 * 如果该设备实现该接口 <br>
 * 这说明 它包含了 名称、位置等信息可供供用户操作调整
 * </pre>
 */
public interface IInfomationable {
}
