/*
 * Empty event class whose type alone is the signal.
 */
package cc.talletro.ihome.hd.event;

public class NetworkEvent {

}
