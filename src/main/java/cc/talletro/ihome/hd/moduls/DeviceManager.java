/*
 * Static helpers that turn device actions into gateway messages sent through SendMessage: deleting
 * after the user confirms a dialog, editing a device or endpoint, and controlling an online
 * device. controlDevice picks the endpoint, endpoint type and payload depending on whether the
 * device is defenseable, or controlable with same-type endpoints, compound or plain.
 * DEVICE_HAS_TASK_TYPES serves as a type filter in AddTask2Scene's query, and isIRByType and
 * isBindSceneByType decide which extra messages go out before a delete.
 */
package cc.talletro.ihome.hd.moduls;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cc.talletro.app.model.device.TalletroDevice;
import cc.talletro.app.model.device.impls.alarmable.Defenseable;
import cc.talletro.app.model.device.impls.controlable.Controlable;
import cc.talletro.app.model.device.interfaces.IMultiEpDevice;
import cc.talletro.app.model.device.utils.DeviceUtil;
import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.tools.SendMessage;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import com.ixlerio.customview.ui.CustomDialog;
import com.ixlerio.customview.ui.CustomToast;

import java.util.List;

public class DeviceManager {
    // 有可触发任务设备type
    public static final String[] DEVICE_HAS_TASK_TYPES = {
            "01",
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "11",
            "12",
            "13",
            "15",
            "16",
            "22",
            "26",
            "27",
            "28",
            "29",
            "40",
            "50",
            "51",
            "53",
            "57",
            "58",
            "59",
            "61",
            "62",
            "63",
            "64",
            "65",
            "66",
            "80",
            "81",
            "24",
            "77",
            "78",
            "43",
            "A5",
            "90",
            "91",
            "92",
            "B0",
            "E4",
            "A1"
    };
    // 传感设备
    public static final String[] DEVICE_SENSOR_TYPES = {
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "17",
            "18",
            "20",
            "40",
            "42",
            "19",
            "10",
            "44",
            "A5",
            "43",
            "B0"
    };
    
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private DeviceManager() {
    }
    
    public static void deleteDeviceInfo(Context context, final DeviceInfo info) {
        CustomDialog customDialog = new CustomDialog.Builder(context)
                .setTitle(R.string.hint_del).setMessage(R.string.hint_sure_del)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null info makes OK do nothing. Otherwise up to two extra messages go
                        // out first, depending on type, and the device message with code "3" is
                        // always sent last.
                        if (info != null) {
                            // The IR message needs the endpoint, so it is skipped when the device
                            // has no endpoint info.
                            if (isIRByType(info.getType()) && info.getDevEPInfo() != null) {
                                SendMessage.sendSetDevIRMsg(context, info.getGwID(),
                                        "3", info.getDevID(),
                                        info.getDevEPInfo().getEp(), null, null);
                            }
                            if (isBindSceneByType(info.getType())) {
                                SendMessage.sendSetBindSceneMsg(context, info.getGwID(),
                                        "3", info.getDevID(),
                                        null, null);
                            }
                            SendMessage.sendSetDevMsg(context, info.getGwID(),
                                    "3", info.getDevID(),
                                    null, null, null, null, null, null, null, null, true, false);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setAutoDismiss(true).create(true, false);
        customDialog.show();
    }
    
    public static void editDeviceInfo(Context context, DeviceInfo info,
            String ep, String epName, String epType) {
        // Sends code "2" with the device's current type, name, category and room plus the given
        // endpoint fields. The last flag is true only when an endpoint name is given.
        SendMessage.sendSetDevMsg(context, info.getGwID(),
                "2", info.getDevID(),
                ep, info.getType(), info.getName(), info.getCategory(), info.getRoomID(),
                epType, epName, null, true, epName != null);
    }
    
    public static void controlDevice(Context context, TalletroDevice device, String ep, String epType, String ctrlData) {
        // An offline device only gets a toast, and no message is sent.
        if (!device.isDeviceOnLine()) {
            CustomToast.showToast(context, context.getString(R.string.device_offline), Toast.LENGTH_SHORT, false);
        } else {
            boolean isNullEp;
            String gwID = device.getDeviceGwID();
            String devID = device.getDeviceID();
            String epStatus = null;
            // True when any of ep, epType or ctrlData is null or empty. For example, ep "14",
            // epType "x" and ctrlData "" gives true.
            isNullEp = !(!StringUtil.isNullOrEmpty(ep) && !StringUtil.isNullOrEmpty(epType) && !StringUtil.isNullOrEmpty(ctrlData));
            // Defenseable devices ignore the passed ep and epType. The state returned by
            // setDefenseState(ctrlData) is sent with code "0" on the default endpoint, using that
            // endpoint's stored type.
            if (DeviceUtil.isDeviceDefenseable(device)) {
                epStatus = ctrlData;
                epStatus = ((Defenseable) device).setDefenseState(epStatus);
                ep = device.getDefaultEndPoint();
                DeviceEPInfo epInfo = device.getDeviceInfo().getDevEPInfoByEP(ep);
                epType = epInfo.getEpType();
                SendMessage.sendSetDevMsg(context,
                        gwID, "0", devID,
                        ep, epType, null, null, null, epType, null, epStatus, true, false);
            } else if (DeviceUtil.isDeviceControlable(device)) {
                String epData = ctrlData;
                epData = ((Controlable) device).controlDevice(epData);
                // With several endpoints of one type, the given endpoint is used, or "0" when none
                // is given, and the device type serves as the endpoint type.
                if (DeviceUtil.isDeviceMultiEpSameType(device)) {
                    ep = StringUtil.isNullOrEmpty(ep) ? "0" : ep;
                    epType = device.getDeviceType();
                } else if (DeviceUtil.isDeviceCompound(device)){
                    // When an argument is missing, compound devices send one control message per
                    // child to consecutive endpoints starting at the default one. For example,
                    // default "1" with three children targets 1, 2 and 3, each with that child's
                    // type. The message after the branch still follows, using the values of ep and
                    // epType at that point.
                    if(isNullEp){
                        String subDeviceEp = device.getDefaultEndPoint();
                        IMultiEpDevice multiEpDevice = (IMultiEpDevice) device;
                        List<TalletroDevice> devices = multiEpDevice.getCreateDeviceInterface().getChildDevices();
                        if(devices != null){
                            for (int i = 0; i < devices.size(); i++) {
                                epType = devices.get(i).getDeviceType();
                                SendMessage.sendControlDevMsg(
                                        context,
                                        gwID, 
                                        devID, 
                                        subDeviceEp,
                                        epType, 
                                        epData, 
                                        true,
                                        null);
                                subDeviceEp=new StringBuilder(StringUtil.toInteger(subDeviceEp)+1+"").toString();
                            }
                        }
                    }
                } else {
                 // 查找默认EpType
                    if(isNullEp){
                        ep = device.getDefaultEndPoint();
                        DeviceEPInfo epInfo = device.getDeviceInfo().getDevEPInfoByEP(ep);
                        if(epInfo != null)
                            epType = epInfo.getEpType();
                    }
                }
                // Every controlable device reaches this call, with the payload returned by
                // controlDevice(ctrlData). Devices that are neither defenseable nor controlable
                // send nothing.
                SendMessage.sendControlDevMsg(
                        context, gwID, devID, ep, epType,
                        epData, true,
                        null
                );
            }
            
        }
    }
    
    /**
     * Matches only the exact strings "32" through "38", and a null type gives false.
     */
    public static boolean isBindSceneByType(String devType) {
        return "32".equals(devType) || "33".equals(devType) || "34".equals(devType) || "35".equals(devType) || "36".equals(devType) || "37".equals(devType) || "38".equals(devType);
    }
    
    /**
     * deleteDeviceInfo uses this to decide on the extra IR message, and a null type gives false.
     */
    public static boolean isIRByType(String devType) {
        return "24".equals(devType) || "22".equals(devType);
    }
    
}
