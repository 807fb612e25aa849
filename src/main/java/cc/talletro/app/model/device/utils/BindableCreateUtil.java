/*
 * Builds the objects that supply icons, label prefixes and bound names for the endpoints of
 * bindable devices. A caller picks a type code and gets a fresh BindSceneInterface from one of the
 * two factory methods. It then passes in a map of binding data through attachBindInfo and asks,
 * per endpoint index, for the icon, prefix and name to display. Touch-panel and door-lock binders
 * share a base holding only SceneInfo values, while the pocket-key binder's base holds values that
 * may be scenes or devices. Each returned object owns its own private map, filled by copying.
 */
package cc.talletro.app.model.device.utils;

import android.content.Context;
import android.content.res.Resources;

import cc.talletro.app.model.device.R;
import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.interfaces.BindSceneInterface;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BindableCreateUtil {
    /**
     * Type codes for the factories: 0 and 1 are accepted only by createBindSceneInterface, and 2
     * only by createBindCompoundInterface.
     */
    public static final int BIND_DEVICE_TYPE_TOUCH = 0;
    public static final int BIND_DEVICE_TYPE_DOOR = 1;
    /**
     * 口袋钥匙
     */
    public static final int BIND_DEVICE_TYPE_COMPOUND = 2;

    /**
     * Returns a new touch (0) or door-lock (1) binder; any other code, including
     * BIND_DEVICE_TYPE_COMPOUND, throws DeviceException instead of returning null.
     */
    public static BindSceneInterface<Map<String, SceneInfo>> createBindSceneInterface(int type) {
        BindSceneInterface<Map<String, SceneInfo>> bindScene = null;
        switch (type) {
            case BIND_DEVICE_TYPE_TOUCH:
                bindScene = new TouchBindScene();
                break;
            case BIND_DEVICE_TYPE_DOOR:
                bindScene = new DoorLockBindScene();
                break;
        }
        if (bindScene == null) {
            throw new DeviceException("not support other bind interface");
        } else {
            return bindScene;
        }
    }

    /**
     * Accepts only BIND_DEVICE_TYPE_COMPOUND and returns a new pocket-key binder; codes 0, 1 and
     * every other value throw DeviceException.
     */
    public static BindSceneInterface<Map<String, Object>> createBindCompoundInterface(int type) {
        BindSceneInterface<Map<String, Object>> bindCompound = null;
        switch (type) {
            case BIND_DEVICE_TYPE_COMPOUND:
                bindCompound = new PocketKeysBindCompound();
                break;
        }
        if (bindCompound == null) {
            throw new DeviceException("not support other bind interface");
        } else {
            return bindCompound;
        }
    }

    /**
     * Door-lock binder: one icon for every endpoint and a label chosen per endpoint index.
     */
    private static final class DoorLockBindScene extends AbstractBindSceneInterface {

        private DoorLockBindScene() {
            super();
        }

        /**
         * Ignores epIndex, so every door-lock endpoint gets the same drawable the touch binder
         * uses.
         */
        @Override
        public int getShowIcon(Context mContext, CharSequence epIndex) {
            return R.drawable.device_bind_scene_touch_indicator;
        }

        @Override
        public CharSequence getShowNamePrefix(Context mContext, CharSequence epIndex) {
            int index = StringUtil.toInteger(epIndex);
            String prefixString = null;
            Resources resource = mContext.getResources();
            // Indexes 0 to 3 pick the device_bind_code, device_bind_fastener,
            // device_bind_fingerprint and device_bind_magcard strings in that order; any other
            // index leaves the prefix null.
            switch (index) {
                case 0:
                    prefixString = resource.getString(R.string.device_bind_code);
                    break;
                case 1:
                    prefixString = resource.getString(R.string.device_bind_fastener);
                    break;
                case 2:
                    prefixString = resource.getString(R.string.device_bind_fingerprint);
                    break;
                case 3:
                    prefixString = resource.getString(R.string.device_bind_magcard);
                    break;
                default:
                    break;
            }
            return prefixString;
        }

    }

    /**
     * Pocket-key binder: endpoints 0 and 1 get the scene icon with left and right labels, and
     * endpoint 2 gets the door-lock icon and door label.
     */
    private static final class PocketKeysBindCompound extends AbstractBindCompoundInterface {

        private PocketKeysBindCompound() {
            super();
        }

        @Override
        public int getShowIcon(Context mContext, CharSequence epIndex) {
            int index = StringUtil.toInteger(epIndex);
            int icon = 0;
            switch (index) {
                case 0:
                case 1:
                    icon = R.drawable.device_bind_scene_touch_indicator;
                    break;
                case 2:
                    icon = R.drawable.device_bind_doorlock_touch_indicator;
                    break;
                // An index outside 0 to 2 returns icon 0, which Android never assigns to a
                // resource.
                default:
                    break;
            }
            return icon;
        }

        @Override
        public CharSequence getShowNamePrefix(Context mContext, CharSequence epIndex) {
            int index = StringUtil.toInteger(epIndex);
            String prefixString = null;
            Resources resource = mContext.getResources();

            switch (index) {
                case 0:
                    prefixString = resource.getString(R.string.device_bind_scene_left);
                    break;
                case 1:
                    prefixString = resource.getString(R.string.device_bind_scene_right);
                    break;
                case 2:
                    prefixString = resource.getString(R.string.device_bind_door);
                    break;
                // Outside 0 to 2 the prefix stays null.
                default:
                    break;
            }
            return prefixString;
        }

    }

    /**
     * Touch-panel binder for up to six keys, all sharing one icon.
     */
    private static final class TouchBindScene extends AbstractBindSceneInterface {

        private TouchBindScene() {
            super();
        }

        @Override
        public int getShowIcon(Context mContext, CharSequence epIndex) {
            return R.drawable.device_bind_scene_touch_indicator;
        }

        @Override
        public CharSequence getShowNamePrefix(Context mContext, CharSequence epIndex) {
            int index = StringUtil.toInteger(epIndex);
            String prefixString = null;
            Resources resource = mContext.getResources();
            // Index 0 to 5 selects key one to key six, so index 3 gives device_bind_key_four; any
            // other index returns null.
            switch (index) {
                case 0:
                    prefixString = resource.getString(R.string.device_bind_key_one);
                    break;
                case 1:
                    prefixString = resource.getString(R.string.device_bind_key_two);
                    break;
                case 2:
                    prefixString = resource.getString(R.string.device_bind_key_three);
                    break;
                case 3:
                    prefixString = resource.getString(R.string.device_bind_key_four);
                    break;
                case 4:
                    prefixString = resource.getString(R.string.device_bind_key_five);
                    break;
                case 5:
                    prefixString = resource.getString(R.string.device_bind_key_six);
                    break;
                default:
                    break;
            }
            return prefixString;
        }

    }

    /**
     * Base for binders whose attached values may be scenes or devices, looked up by the endpoint
     * key that DeviceUtil.index2epString derives from the index.
     */
    private static abstract class AbstractBindCompoundInterface implements BindSceneInterface<Map<String, Object>> {
        private final Map<String, Object> mBindCompoundMap = new HashMap<String, Object>();

        /**
         * Replaces rather than merges: old entries are dropped before the new map is copied in, so
         * endpoints missing from attachedInfo show as unbound afterwards.
         */
        @Override
        public void attachBindInfo(Map<String, Object> attachedInfo) {
            if (!mBindCompoundMap.isEmpty()) {
                mBindCompoundMap.clear();
            }
            mBindCompoundMap.putAll(attachedInfo);
        }

        /**
         * Read-only view over the live map: it reflects later attachBindInfo calls but rejects
         * writes from callers.
         */
        @Override
        public Map<String, Object> getAttachedBindInfo() {
            return Collections.unmodifiableMap(mBindCompoundMap);
        }

        /**
         * A missing entry gives the device_bind_no text, a SceneInfo gives its name, and a
         * DeviceInfo is resolved through DeviceCache by gateway and device id; a value of any
         * other type yields null.
         */
        @Override
        public CharSequence getShowName(Context mContext, CharSequence epIndex) {
            String name = null;
            Object compound = mBindCompoundMap.get(DeviceUtil.index2epString(epIndex, false));
            if (compound == null) {
                name = mContext.getResources().getString(R.string.device_bind_no);
            } else if (compound instanceof SceneInfo) {
                name = ((SceneInfo) compound).getName();
            } else if (compound instanceof DeviceInfo) {
                final DeviceInfo deviceIndo = (DeviceInfo) compound;
                final TalletroDevice device = DeviceCache.getInstance(mContext).getDeviceByID(mContext, deviceIndo.getGwID(), deviceIndo.getDevID());
                // A device absent from the cache, or one with no name, is shown as unbound rather
                // than as null.
                if (device == null || device.getDeviceName() == null) {
                    name = mContext.getResources().getString(R.string.device_bind_no);
                } else {
                    name = device.getDeviceName();
                }
            }
            return name;
        }
    }

    /**
     * Base for scene-only binders, with the same replace-on-attach behaviour and read-only view as
     * the compound base, but its values are typed SceneInfo.
     */
    private static abstract class AbstractBindSceneInterface implements BindSceneInterface<Map<String, SceneInfo>> {
        private final Map<String, SceneInfo> mBindSceneMap = new HashMap<String, SceneInfo>();

        @Override
        public void attachBindInfo(Map<String, SceneInfo> infoMap) {
            if (!mBindSceneMap.isEmpty()) {
                mBindSceneMap.clear();
            }
            mBindSceneMap.putAll(infoMap);
        }

        @Override
        public Map<String, SceneInfo> getAttachedBindInfo() {
            return Collections.unmodifiableMap(mBindSceneMap);
        }

        /**
         * An endpoint with no entry shows the device_bind_no text; a bound scene shows its own
         * name as returned by getName.
         */
        @Override
        public CharSequence getShowName(Context mContext, CharSequence epIndex) {
            final SceneInfo info = mBindSceneMap.get(DeviceUtil.index2epString(epIndex, false));
            final String name;
            if (info == null) {
                name = mContext.getResources().getString(R.string.device_bind_no);
            } else {
                name = info.getName();
            }
            return name;
        }

    }
}
