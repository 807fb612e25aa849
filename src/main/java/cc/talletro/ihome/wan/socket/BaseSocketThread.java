/*
 * Opens and holds one line-based UTF-8 text connection, and queues outgoing messages until it can
 * send them. In server mode it waits for a single incoming connection; otherwise it connects to a
 * host and port within three seconds. Either way it wraps the socket in a buffered reader and
 * writer. Messages added while there is no connection are stored, DES-encrypted when a key has
 * been set, and later sent in order by handleUnSendMsg through sendMsg. waitLock and notifyLock
 * use the object's own monitor so that a thread waiting out a reconnect delay can be woken early.
 */
package cc.talletro.ihome.wan.socket;

import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class BaseSocketThread extends Thread 
{
	protected boolean svrMode = false;
	
	public String host;
	public int port;
	
	public String[] hostArr;
	public int reconnectTimes = 0;
	/**
	 * Reconnect delays in milliseconds: 30000 for the short one and 180500 for the long one.
	 */
	protected final int RECONNECT_TIME_SHORT = 30 * 1000;
	protected final int RECONNECT_TIME_LONG = 3 * 60 * 1000 + 500;
	
	private final int SOCKET_CONNECT_TIMEOUT = 3 * 1000;
	/**
	 * A read that blocks longer than 180500 ms fails with a timeout instead of hanging.
	 */
	private final int SOCKET_SO_TIMEOUT = 3 * 60 * 1000 + 500;
	protected final String E_MSG_SOCKET = "SocketException";
	
	private ServerSocket serverSocket = null;
	private Socket socket = null;
	protected BufferedReader isr = null;
	private BufferedWriter osw = null;
	protected int hostIndex = 0;
	
	public DesUtil desUtil;
	private List<String> unSendMsgList = new ArrayList<String>();
	
	private boolean isLocked = false;
	
	public BaseSocketThread(String threadName){
		super(threadName);
	}
	
	/**
	 * In server mode host is ignored and accept blocks until one client connects. Every
	 * IOException is rethrown with the message E_MSG_SOCKET, so callers can recognise socket
	 * failures by message.
	 */
	protected Socket initSocket(String host, int port, boolean isAdress) throws IOException{
		
		try {
			sysPrintln("initSocket--" + host + ":" + port);
			if(svrMode){
				serverSocket = new ServerSocket(port);
				socket = serverSocket.accept();
			}else{
				socket = new Socket();
				SocketAddress remoteAddr = new InetSocketAddress(host, port);
				socket.connect(remoteAddr, SOCKET_CONNECT_TIMEOUT);
				System.out.println("socket========"+socket);
			}
			
			socket.setSoTimeout(SOCKET_SO_TIMEOUT);
			System.out.println("socket.getInputStream()========"+socket.getInputStream());
			System.out.println("socket.getOutputStream()========"+socket.getOutputStream());
			isr = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
			osw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "utf-8"));
		} catch (IOException ee) {
			ee.printStackTrace();
			throw new IOException(E_MSG_SOCKET);
		} catch(NullPointerException e) {
			throw new IOException(e.getMessage());
		}
		
		return socket;
	}
	
	public boolean isConnected(){
		return socket!=null && socket.isConnected();
	}
	
	/**
	 * Streams are nulled before closing so that sendMsg sees no writer and skips the write. Close
	 * errors are only printed.
	 */
	public void closeSocket(String tag){
		try {
			sysPrintln(tag + "--closeSocket");
			if(socket != null){
				isr = null;
				osw = null;
				socket.close();
				socket = null;
			}
			if(serverSocket!=null){
				serverSocket.close();
				serverSocket = null;
			}
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public void setDesKey(String key){
		// The DES key is the first 8 characters of MD5Util.encrypt(key).
		String desKey = MD5Util.encrypt(key).substring(0, 8);
		desUtil = new DesUtil();
		desUtil.setKey(desKey);
	}
	
	/**
	 * Null or empty messages are dropped. Text is stored already encoded, so handleUnSendMsg sends
	 * it unchanged.
	 */
	public void addUnSendMsg(boolean encrypt, String msg){
		sysPrintln("addUnSendMsg--" + encrypt + ":" + msg);
		
		synchronized (unSendMsgList) {
			if(!StringUtil.isNullOrEmpty(msg)){
				String s = msg;
				if(encrypt && desUtil!=null){
					s = desUtil.Encode(msg);
				}
				unSendMsgList.add(s);
			}
		}
	}
	
	public void clearUnSendMsg(){
		sysPrintln("clearUnSendMsg");
		synchronized (unSendMsgList) {
			unSendMsgList.clear();
		}
	}
	
	/**
	 * Holds the list lock while sendMsg takes this object's lock. The list is cleared even when
	 * sendMsg had no writer, so those messages are lost.
	 */
	protected void handleUnSendMsg(){
		synchronized (unSendMsgList) {
			if(!unSendMsgList.isEmpty()){
				int size = unSendMsgList.size();
				for(int i = 0; i < size; i++){
					String msg = unSendMsgList.get(i);
					sysPrintln("handleUnSendMsg-->" + msg);
					sendMsg(msg);
				}
				unSendMsgList.clear();
			}
		}
	}
	
	/**
	 * Appends CRLF as the line terminator. A write failure is printed, not thrown, so callers
	 * cannot detect it.
	 */
	public synchronized void sendMsg(String outputMsg) 
	{
		try {
			sysPrintln("write-->" + outputMsg);
			if (outputMsg != null && !"".equals(outputMsg)
					&& osw != null) {
				osw.write(outputMsg + "\r\n");
				osw.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void waitLock(long reconTime){
		try {
			sysPrintln("waitLock--isLocked=" + isLocked);
			// A second caller returns at once rather than stacking a wait, but it still resets
			// reconnectTimes below.
			if(isLocked){
				return;
			}
			isLocked = true;
			// wait releases the monitor, so notifyLock can enter and wake this thread before
			// reconTime runs out.
			wait(reconTime);
			isLocked = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		reconnectTimes = getReconnectTimes();
	}
	
	public synchronized void notifyLock() {
		reconnectTimes = getReconnectTimes();
		sysPrintln("notifyLock--isLocked=" + isLocked);
		if(isLocked){
			isLocked = false;
			notify();
		}
	}
	
	protected int getReconnectTimes(){
		// Allows three tries per host minus one, for example 2 hosts give 5. With no host array
		// the result is -1.
		return hostArr!=null?(hostArr.length * 3 - 1):-1;
	}
	
	protected void sysPrintln(String msg) {
	}
}
