/*
 * Empty marker interface that declares no methods or constants.
 */
package cc.talletro.app.model.device.impls.sensorable;

public interface Sensorable {

}
