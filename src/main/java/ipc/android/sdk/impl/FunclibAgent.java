/*
 * Bridges Java to two native libraries: most methods are native calls, and a few private methods
 * receive events from the native side and forward them to listener interfaces. getInstance lazily
 * creates one shared instance. initAgent or initExAgent hands that instance to native init and
 * then registers the message and media callbacks, while setDirectConnectCallbackFunc registers the
 * search, status and auxiliary callbacks. Each incoming event goes to IFunclibAgentCB or
 * IDirectConnectCB depending on its kind, and a missing listener makes the callback return an
 * error code instead of throwing. free releases the native side and clears the shared instance.
 */
package ipc.android.sdk.impl;

import android.util.Log;

import ipc.android.sdk.com.FRAME_EXTDATA;
import ipc.android.sdk.com.NetSDK_IPC_ENTRY;
import ipc.android.sdk.com.NetSDK_USER_VIDEOINFO;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FunclibAgent
{
	/**
	 * Runs once when the class is initialised, so both libraries are loaded before any native
	 * method here can be called; a missing library fails class loading with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("Funclib"); 
		System.loadLibrary("FunclibAgent");
	}
	
	/**
	 * Shared instance; null until the first getInstance call and null again after free.
	 */
	private static FunclibAgent sFunclibAgent = null;

	/**
	 * Receives media frames and message responses; when null, those callbacks return -100.
	 */
	private IFunclibAgentCB mFunclibAgentCB = null;
	/**
	 * Receives the direct-connection events; when null, those callbacks return -1. Of this
	 * interface, only RealData, AUXResponse, SearchIPC and StatusEvent are invoked in this class.
	 */
	private IDirectConnectCB m_directConnectCB = null;
	
	/**
	 * Returns the same object until free clears the shared reference; after free, the next call
	 * builds a fresh object whose listeners start out null.
	 */
	public static FunclibAgent getInstance()
	{
		if (sFunclibAgent == null)
		{
			sFunclibAgent = new FunclibAgent();
			
		}
		return sFunclibAgent;
	}
	
	public interface IFunclibAgentCB
	{
		public int mediaRecvCB(byte[] head, int head_len, byte[] buffer,
				int buff_len, int chann_no, double frame_index);
		
		public int msgRspCB(int cmd, byte[] data, int data_len);
	}
	public interface IDirectConnectCB
	{  
		public int AUXResponse(int hdl, int type, String data);
	    public int Exception(int hdl, int type, int errorCode);
	    public int RealData(int hdl,int frameType,byte[] pDataBuf,int nDataLen,FRAME_EXTDATA dataInfo);
	    public int SearchIPC(int hdl,int pEntryCount,NetSDK_IPC_ENTRY pIPCEntry);
	    public int SerialData(int hdl,byte[] pSerialBuf,int nSerialLen);
	    public int StatusEvent(int hdl,int type,String data);
	    public int VoiceData(int hdl, String id, int channel,byte frameType, FRAME_EXTDATA pDataBuf);
	    public int RecFileName(int hdl, byte[] fileName, int fileNameLen);
	    public int EncodeAudio(int hdl, int type, int frameType);
	    public int PlayActionEvent(int hdl, int evenCode, int videoCode, String data);

	}
	

	
	public void setIFunclibAgentCB(IFunclibAgentCB cb)
	{
		mFunclibAgentCB = cb;
	}
	

	public void setIDirectConnectCB(FunclibAgent.IDirectConnectCB dC)
	{
		this.m_directConnectCB = dC;
	}
	
	/**
	 * Private and without a Java caller here; init and initEx pass this object to the native
	 * library, and it is reached from there. Logs each frame at verbose level, then forwards all
	 * arguments unchanged.
	 */
	private int mediaRecvCallBack(byte[] head, int head_len, byte[] buffer,
			int buff_len, int chann_no, double frame_index)
	{
		if (mFunclibAgentCB == null)
		{
			return -100;
		}
		else
		{
			Log.v("MSG","mediaRecvCallBack is call...");
			return mFunclibAgentCB.mediaRecvCB(head, head_len, buffer, buff_len, chann_no, frame_index);
		}
	}
	
	/**
	 * Forwards a command response unchanged and returns the listener's result as is.
	 */
	private int msgRspCallBack(int cmd, byte[] data, int data_len)
	{
		if (mFunclibAgentCB == null)
		{
			return -100;
		}
		else
		{
			return mFunclibAgentCB.msgRspCB(cmd, data, data_len);
		}
	}
	
	/**
	 * Decodes dataInfo into a FRAME_EXTDATA only for frame types 0 and 1; every other type reaches
	 * RealData with a null dataInfo, so listeners must accept null there.
	 */
	private int RealDataCallBackJNI(int hdl, int type, byte[] pDataBuf, int nDataLen, byte[] dataInfo)
	{
		if (m_directConnectCB == null)
		{
			return -1;
		}
		else
		{
			FRAME_EXTDATA frameExtData = null;
			// only frame types 0 and 1 carry the 16-byte extra data block
			if (0 == type || 1 == type)
			{
				// The copy reads exactly FRAME_EXTDATA.SIZE bytes from index 0, so a shorter
				// dataInfo throws IndexOutOfBoundsException. Native byte order makes multi-byte
				// fields decode in the platform's order, and the rewind returns the position to 0
				// so decoding starts at the first byte.
				ByteBuffer buf = ByteBuffer.allocate(FRAME_EXTDATA.SIZE);
				buf.order(ByteOrder.nativeOrder());
				buf.put(dataInfo,0,FRAME_EXTDATA.SIZE);
				((Buffer) buf).rewind();

				frameExtData = (FRAME_EXTDATA)FRAME_EXTDATA.createObjectByByteBuffer(buf);
			}
			
			return m_directConnectCB.RealData(hdl,type,pDataBuf,nDataLen,frameExtData);
		}
	}
	
	private int AuxResponseCallBackJNI(int hdl, int type, String data)
	{
		if (m_directConnectCB == null)
		{
			return -1;
		}
		else
		{   
			return m_directConnectCB.AUXResponse(hdl, type, data);
		}
	}
	
	/**
	 * Decodes only the first NetSDK_IPC_ENTRY.SIZE bytes of pIPCEntry into one entry and passes
	 * pEntryCount through unchanged. It uses the same copy-and-rewind steps as
	 * RealDataCallBackJNI.
	 */
	private int SearchDevStatusCallBackJNI(int hdl, int pEntryCount, byte[] pIPCEntry)
	{
		if (m_directConnectCB == null)
		{
			return -1;
		}
		else
		{   
			ByteBuffer buf = ByteBuffer.allocate(NetSDK_IPC_ENTRY.SIZE);
			buf.order(ByteOrder.nativeOrder());
			buf.put(pIPCEntry,0,NetSDK_IPC_ENTRY.SIZE);
			((Buffer) buf).rewind();
			return m_directConnectCB.SearchIPC(hdl, pEntryCount, (NetSDK_IPC_ENTRY)NetSDK_IPC_ENTRY.createObjectByByteBuffer(buf));
		}
	}
	
	private int StatusEventCallBackJNI(int hdl, int type, String data)
	{
		if (m_directConnectCB == null)
		{
			return -1;
		}
		else
		{   
			return m_directConnectCB.StatusEvent(hdl, type, data);
		}
	}
	/**
	 * Both receive the object whose private callback methods are reached from the native side;
	 * call them through initAgent or initExAgent so the callbacks also get registered.
	 */
	private native int init(FunclibAgent funclibAgent);
	private native int initEx(FunclibAgent funclibAgent, int nType);
	public native int FreeAgent();

	private native int SetMsgRspCallBackAgent();
	private native int SetMediaRecvCallBackAgent();
	public native int SetSearchDevStatusCallBack();
	public native int SetStatusEventCallBack();
	public native int SetAuxResponseCallBack();
	
	public native int StartRecordAgent(String did, String fname, int rectype);
	public native int StopRecordAgent(String did);
	public native int SearchDevAlarm(String did, int startTime, int stopTime, String fname, String type);
	public native int SetAutoRecvAlm(String did, int type);
	public native int GetDevNewAlarm(String did, int type);
	public native int GetAlmPicture(String did, String almID, int type, String fname);
	
	public native int AddDeviceAgent(String did, String username, String usrpwd);
	public native int GetDevPicture(String did, int type, String fname);
	public native int LoginAgent(String did, String usr, String pwd, short type);
	public native int LogoutAgent();
	public native int AddWatchAgent(String did,int type, int channel);
	public native int StopWatchAgent(String did);

	public native int StartSearchDev();
	public native int StopSearchDev();
	public native int GetSearchIPCCount();
	public native int GetIPCInfo(int index, byte[] ipcinfo);
	public native int StartTalkAgent(String did);
	public native int StopTalkAgent(String did);
	public native int InputAudioDataAgent(String did, byte[] audio_buf);
	public native int PTZActionAgent(String did, String action);
	public native int PTZActionEx(String did, int channel, int action, int speed);

	public native int SystemControl(int hdl, int controlType, String outData);
	
	public native int RealPlay(final int lUserID, final NetSDK_USER_VIDEOINFO v);
	public native int StopRealPlay(int g_rHandle);

	public native int PTZControl(int g_rHandle,int iChan,int iSub_window, int nSpeed);
	public native int PTZControlEx(int g_rHandle,String strPTZCmd);
	public native int PTZPreset(int g_rHandle,int preset_num,int cmd_type);
	public native int ControlReplay(String szDeviceId, int Command, int Value);
	public native int ReplayDeviceFile(String szDeviceId,String szRecordFileName);

	
    public native int LoginShareDev(String szDeviceId, String szUserId, String strPwd);
    public native int LoginDev(String szDeviceId, int iDevVideoNum, String strDevUsr, String strDevPwd);
    public native int LogOutDev(int dev);
    public native int StopDevCom(String szDeviceId);

    public native int GetFriendList(int sendMsg, int obj);
    public native int AddFriend(String szUser,String szFriend);
    public native int DelFriend(String szFriend);
    public native int ConfirmAddFriend(String szFriend,int add);

    public native int GetSecurity(String szDeviceId);
    public native int SetSecurity(String szDeviceId, String szOldSecurityCode, int iSecurityCode, int iReSecurityCode);
    
    public native int GetDevConfig(int dev,int msg);
    public native int SetDevConfig(int dev,int iCmd,String strSetValue);
    
    public native int ModifyDevName(String szDeviceId,String szUserId, int iDevVideoNum);
    public native int ModifyDevPassword(String szDeviceId,String szNewPassword,String szOldPassword);

    public native int GetAlertorList(String strDeviceId);

    public native int GetP2PDevConfig(String szDeviceId,int msg);
    public native int SetP2PDevConfig(String szDeviceId,int iCmd,String strSetValue);

    public native int P2PDevSystemControl(String szDeviceId, int contorol_type, String outData);

    public native int ModifyIPC(int dev, byte[] user_net_ipc);
    public native int RestoreIPC(int dev, byte[] user_cloud_ipc);

    public native int RegCSUserAgent(String Account, String Password, String mail, String sRegip, String strServerID);

    public native int GetRegImgAgent(String user);
    public native int SetAlertorPreset(String strAlertorId, String strDeviceId, int iZone);
    public native int SetAlertorAlias(String strAlertor, String strDeviceId, String strNickName);

    public native int DelAlertorBind(String strDeviceId,String strAlertor);
    public native int StartAlertorBind(String strDeviceId);
    public native int StopAlertorBind(String strDeviceId);


    public native long SendOfflineMsg(String recver, String file_name);
    public native int ReadOfflineMsg(String sender, int lastMsgTime, int downCount, String fnpre, String fnext);
    public native int DeleteOfflineMsg(String sender,String file_name);
    public native long PutVideoMsg(String host, String dev, int chn);

    public native int ConfirmAlertorAlm(String dev, String passwd);
    public native int SearchUserDevAlarm(int startTime, int stopTime, String fname, String type);
	
    /**
     * Releases through the shared instance rather than through this, then clears the media and
     * message listener and the shared reference; the direct-connect listener stays set. A second
     * call does nothing because sFunclibAgent is then null.
     */
    public void free()
	{
		if (sFunclibAgent != null)
		{
			sFunclibAgent.FreeAgent();
			
			mFunclibAgentCB = null;
			sFunclibAgent = null;
		}
	}
	
	/**
	 * Returns only init's result; the two registrations run even when init fails, and their
	 * results are discarded.
	 */
	public int initAgent()
	{
		int ret = init(this);
		SetMsgRspCallBackAgent();
		SetMediaRecvCallBackAgent();
		return ret;
	}

	/**
	 * Same sequence as initAgent, with setType passed to initEx as nType.
	 */
	public int initExAgent(int setType)
	{
		int ret = initEx(this, setType);
		SetMsgRspCallBackAgent();
		SetMediaRecvCallBackAgent();
		return ret;
	}
	/**
	 * Goes through the static instance, so getInstance must have been called first or this throws
	 * NullPointerException.
	 */
	public void setDirectConnectCallbackFunc(){
		sFunclibAgent.SetSearchDevStatusCallBack();
		sFunclibAgent.SetStatusEventCallBack();
		sFunclibAgent.SetAuxResponseCallBack();
	}
}
