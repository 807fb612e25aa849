/*
 * Wraps a native player library: video and audio frames are fed in through native calls, and
 * decoded frames come back through decDataCallBack to an IPlayCtrlAgentCB listener. getInstance
 * creates the single shared object and, whenever the static m_is_free flag is set, also runs
 * native InitAgent on it. free releases the native side and sets the flag again, so the next
 * getInstance re-initialises the same object. While the flag is set, decoded frames are dropped
 * with -100.
 */
package ipc.android.sdk.impl;

 public class PlayCtrlAgent {
	 	static
	 	{
	 		System.loadLibrary("TPlayer");
            System.loadLibrary("PlayCtrlAgent");
	 	}
	 	
	 	/**
	 	 * Static, so it outlives the listener reset in free; true means InitAgent must run before
	 	 * use.
	 	 */
	 	private static boolean m_is_free = true;
	 	
		private static PlayCtrlAgent    sPlayCtrlAgent = null;
		private IPlayCtrlAgentCB        mIPlayCtrlAgentCB    = null;
		
		public native int InitAgent(PlayCtrlAgent video);
		
		
		
		private native int SetDecCallBackAgent(int iUserID, byte[] data);
		public native int OpenStreamAgent(int iPlayID, byte[] pFileHeadBuf, int size, int BufPoolSize, int nMediaInfo);
		
		
		public native int InputVideoDataAgent(int iPlayID, byte[] pData, int iDataSize, 
				int iFrameType, int pts );
		public native int InputAudioDataAgent(int iPlayID, byte[] pData, int iDataSize, int pts );
	
		
		public native int PlayAgent(int iPlayID, int hWnd);
		public native int StopAgent(int iPlayID);
		public native int FreeProtAgent(int iPlayID);
		public native int GetProtAgent();
		public  native int FreeAgent();
		
		
		public native int YUV2IntRGBAgent(int width, int height, byte[] yuv,
				int[] rgb, int nstride);

		public native int YUV2RGBAgent(int width, int height, byte[] yuv,
				byte[] rgb, int nstride);

		public native int G711EncodeAgent(final byte[] g726, short[] g711, short dataSize);

		public native int G711EncodeShortAgent(final short[] g726,
				short[] g711, short dataSize);

		public static PlayCtrlAgent getInstance()
		{
			if (sPlayCtrlAgent == null)
			{
				sPlayCtrlAgent = new PlayCtrlAgent();
				
			}
			if(m_is_free)
			{
				sPlayCtrlAgent.InitAgent(sPlayCtrlAgent);
				m_is_free = false;
			}
			return sPlayCtrlAgent;
		}
		
		public interface IPlayCtrlAgentCB
		{
			
			public int decDataCB(int iPlayID, byte[] pYUVBuffer, 
								 int BufferLen,int width, int height, int iStamp,
								 int nWidthStep, int frameType,int OEMCode,byte[] pUserData);
		}
		
		public void setIPlayCtrlAgentCB(IPlayCtrlAgentCB cb)
		{
			mIPlayCtrlAgentCB = cb;
		}
		
		public void free()
		{
			if (sPlayCtrlAgent != null)
			{
				sPlayCtrlAgent.FreeAgent();
				m_is_free = true;
				mIPlayCtrlAgentCB = null;
			}
		}
		
		/**
		 * Private and without a Java caller here. Returns -100 and skips the listener after free
		 * or while no listener is set; otherwise it returns the listener's result.
		 */
		private int decDataCallBack(int iPlayID, byte[] pYUVBuffer, 
									int BufferLen,
									int width, int height, int iStamp,
									int nWidthStep, int frameType,
									int OEMCode,
									byte[] pUserData)
		{
			if (m_is_free)
			{
				return -100;
			}
			if (mIPlayCtrlAgentCB == null)
			{
				return -100;
			}
			else
			{
				return mIPlayCtrlAgentCB.decDataCB(iPlayID, pYUVBuffer, 
										   BufferLen,
										   width, height, iStamp,
										   nWidthStep, frameType,
										   OEMCode,
										   pUserData);
			}
		}
}
