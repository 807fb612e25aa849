package cc.talletro.ihome.hd.event;

/**
 * The stored cameras changed.
 */
public class CameraEvent {
}
