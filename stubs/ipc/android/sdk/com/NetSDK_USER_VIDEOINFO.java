package ipc.android.sdk.com;

/**
 * Stand-in for the IPC camera SDK's (ipc.android.sdk.com) live-video request that the native
 * RealPlay takes; nothing in the tree reads or fills it.
 */
public class NetSDK_USER_VIDEOINFO extends AbstractDataSerialBase {
}
