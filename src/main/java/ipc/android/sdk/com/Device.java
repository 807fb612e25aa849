/*
 * Holds one device's descriptive and status fields, which are the only values written to or read
 * from XML through the inherited XStream machinery, plus client-side state that XStream skips: a
 * live-video state, a map of notification entries and a current key. Field names are capitalized
 * so they match the XML element names directly. getNotifyStr reads the notification map with a
 * fallback text, and toString prints the nine XML fields.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@XStreamAlias("Device")
public class Device extends AbstractDataSerialBase implements Serializable{

	@XStreamOmitField
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static and marked omitted, so it never appears in a device's XML.
	 */
	@XStreamOmitField
	public static final int ONLINE_NO = 2;
	private String DevGroupName;//设备所属组名
	private String DevId;
	private String DevName;
	private int    DevType;//设备类型
	private int    DoubleStream;//是否支持双码流
	private int    OnLine;//在线情况
	private int    RecStatus;//是否在录像
	private int    VisitStreamOption;//该设备的访问方式
	private int    WithPTZ;//是否支持云台
	
	@XStreamOmitField
	private int mVideoLiveState = -1;//播放状态,默认-1
	@XStreamOmitField
	public Map<String, TPS_NotifyInfo> mNotifyInfoMap = new HashMap<String, TPS_NotifyInfo>();//设备对应的通知消息
	@XStreamOmitField
	public String mCurKey = "";//通知消息列表当前key值
	
	/**
	 * Reassigns the map and key to fresh values that match their field initializers.
	 */
	public Device(){
		mNotifyInfoMap = new HashMap<String, TPS_NotifyInfo>();
		mCurKey = "";
	}
	
	public String getDevGroupName() {
		return DevGroupName;
	}

	public String getDevId() {
		return DevId;
	}

	public String getDevName() {
		return DevName;
	}

	public int getDevType() {
		return DevType;
	}

	public int getDoubleStream() {
		return DoubleStream;
	}
	
	/**
	 * Looks the key up twice; a missing key or a null entry yields the fixed text "未知消息" instead
	 * of null.
	 */
	public String getNotifyStr(String key) {//获取key值对应的通知消息
		return mNotifyInfoMap.get(key) != null ? 
				(mNotifyInfoMap.get(key)).getNotifyStr() : "未知消息";
	}

	public int getOnLine() {
		return OnLine;
	}

	public int getRecStatus() {
		return RecStatus;
	}
	
	public int getVideoLiveState() {
		return mVideoLiveState;
	}

	public int getVisitStreamOption() {
		return VisitStreamOption;
	}

	public int getWithPTZ() {
		return WithPTZ;
	}

	public void setDevGroupName(String devGroupName) {
		DevGroupName = devGroupName;
	}

	public void setDevId(String devId) {
		DevId = devId;
	}

	public void setDevName(String devName) {
		DevName = devName;
	}

	public void setDevType(int devType) {
		DevType = devType;
	}

	public void setDoubleStream(int doubleStream) {
		DoubleStream = doubleStream;
	}

	public void setOnLine(int onLine) {
		OnLine = onLine;
	}

	public void setRecStatus(int recStatus) {
		RecStatus = recStatus;
	}
	
	public void setVideoLiveState(int videoLiveState) {
		mVideoLiveState = videoLiveState;
	}

	public void setVisitStreamOption(int visitStreamOption) {
		VisitStreamOption = visitStreamOption;
	}

	public void setWithPTZ(int withPTZ) {
		WithPTZ = withPTZ;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();				
		sb.append("{Device:[");
		sb.append("DevId=").append(DevId).append(",");
		sb.append("DevName=").append(DevName).append(",");
		sb.append("DevGroupName=").append(DevGroupName).append(",\n");
		sb.append("OnLine=").append(OnLine).append(",");
		sb.append("WithPTZ=").append(WithPTZ).append(",");
		sb.append("DoubleStream=").append(DoubleStream).append(",");
		sb.append("RecStatus=").append(RecStatus).append(",");
		sb.append("VisitStreamOption=").append(VisitStreamOption).append(",");
		sb.append("DevType=").append(DevType).append("]}");
		return sb.toString();
	}
}
