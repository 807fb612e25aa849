package cc.talletro.app.model.device.category;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设备分类注解<br>
 * 使用方法：在继承{@link cc.talletro.app.model.device.TalletroDevice}的相关类使用，使用在Type上
 * 
 * <pre>
 *  &#064;DeviceClassify(category=Category.C_LIGHT, 
 *  	devTypes = {DeviceInfo.TYPE_EF_LED_A, DeviceInfo.TYPE_EF_LED_B, DeviceInfo.TYPE_EF_LED_C, .,.,.})
 *  public class DimmerLight extends TalletroDeviceImpl {
 *  	.
 *  	.
 *  	.
 *  </pre>
 *  
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DeviceClassify {

	/**设备分类信息，分类标准参考{@link Category} */
	Category category() default Category.C_OTHER;

	/**设备类型list*/
	String[] devTypes() default {};
}
