package com.fennolio.Hydrocom;

import android.os.CountDownTimer;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Runs the whole connection in run() on the calling thread. Reads are polled with available()
 * every 100 ms, so stopClient() takes effect within about one tick once connected, but not while
 * the Socket constructor is still connecting.
 */
public class TCPClient 
{
	//---------------------------------------------------------------
	//constants
	//---------------------------------------------------------------
	private static final byte[] KA_MSG = {'A','T','\r','\n' }; //Keep Alive command
	/**
	 * Counts loop passes, not clock time. Each pass sleeps 100 ms plus any read work, so the real
	 * interval can run a little longer than 1200 × 100 ms.
	 */
	private static final int KA_IDLE_100MS = 1200;	//idle * 100 ms = 2 minutes
	private static final int TCP_IDLE_TIME = 2000;	//2 seconds	
	//---------------------------------------------------------------
	//public variables 
	//---------------------------------------------------------------
	public boolean isAuthenticated;
	
	//---------------------------------------------------------------
	//local variables 
	//---------------------------------------------------------------
	private CountDownTimer mAuthenticationTimer;
	private OnMessageReceived m_MessageListener = null;
	private volatile boolean m_Run = false;
	
	volatile DataOutputStream outStream;
	volatile DataInputStream inStream;
	
	//Interface to process messeges from TCP server
	public interface OnMessageReceived {
		public void messageReceived(byte opcode, byte result, String message);
	}
	
	public TCPClient(OnMessageReceived listener) {
		m_MessageListener = listener;
	}
	
	//Send command to TCP
	public void sendMessage(byte[] message, short len){
		if (outStream != null) {
			try {
				outStream.write(message, 0, len);
				outStream.flush();
			} catch (Exception e) {
				// Marks the link down, but the run loop keeps going until its own read throws or sees
				// the end of the stream, or stopClient is called.
				AndroidNavigationTabsActivity.isSaved = false;
				AndroidNavigationTabsActivity.m_TCPConnected = false;
			}
		}
	}
	
	public void sendAuthMessage() {
		if(outStream != null) {
			try {
				// The flag is set as soon as the command is written, not when a reply comes back.
				// It stays true until the 15-minute timer ends or a write throws.
				if (isAuthenticated == false) {
					Log.d(this.getClass().getSimpleName(), "sending authentication command");
					byte[] AuthCommand = new byte[64];
					short NumOfBytes = AndroidNavigationTabsActivity.m_TCPCommand.SendAPAuthentication(AuthCommand);
					outStream.write(AuthCommand, 0, NumOfBytes);
					outStream.flush();
					isAuthenticated = true;
					startAuthenticationTimer();
				}
			}
			catch(Exception e) {
				AndroidNavigationTabsActivity.isSaved = false;
				AndroidNavigationTabsActivity.m_TCPConnected = false;
				isAuthenticated = false;
			}
		}
	}	
	
	public void stopClient(){
		m_Run = false;
	}

	public void run(){
		m_Run = true;
		try {
			Log.d("tcp client ", "server ip:" + AndroidNavigationTabsActivity.m_SERVERIP);
			InetAddress serverAddr = InetAddress.getByName(AndroidNavigationTabsActivity.m_SERVERIP);
			
			// Holds at most one packet. When it fills, in_pos wraps to 0, the partial packet is
			// dropped, and the next byte must be '+'.
			byte[] in_buf = new byte[TCPCommands.AQUA_MAX_MSG_LEN];
			int in_pos = 0;

			int ka_loops = KA_IDLE_100MS;
			long last_ch_ms = 0;

			Socket socket = new Socket(serverAddr, AndroidNavigationTabsActivity.m_SERVERPORT);
			AndroidNavigationTabsActivity.m_TCPConnected = true;
			
			try {
				outStream = new DataOutputStream(socket.getOutputStream());
				PushbackInputStream peek = new PushbackInputStream(socket.getInputStream());
				inStream  = new DataInputStream(peek);
				socket.setSoTimeout(1);

				while (m_Run){
					try { Thread.sleep(100); } catch (InterruptedException ie) { }
					
					if (ka_loops > 0)
						ka_loops--;
					
					if (inStream.available() > 0) {	//data available from Server
						while (inStream.available() > 0) {
							if (in_pos >= in_buf.length)
								in_pos = 0;
							if (in_pos == 0) { //new packet is starting here, so only accept "+" as 1st character
								byte ch = (byte) inStream.read();
								if (ch == '+')
									in_buf[in_pos++] = ch;
							}
							else { //continue receiving without filtering to accumulate fragments
								in_buf[in_pos++] = (byte) inStream.read();
							}
						}
						// Only refreshed when bytes arrive, so the idle timeout is measured from
						// the last burst.
						last_ch_ms = System.currentTimeMillis();
					}//if inStream.available()
					else try { // available() stays 0 once the unit closes the link: only a read sees the end of stream
						int ch = peek.read();
						if (ch < 0)
							break;
						peek.unread(ch);
					} catch (SocketTimeoutException te) { }
					
					//decode the packet once complete or after the idle time since the last received data
					if (in_pos > 0 && (AndroidNavigationTabsActivity.m_TCPCommand.MsgBytesReceived(in_buf, in_pos) || (System.currentTimeMillis() - last_ch_ms) > TCP_IDLE_TIME)) {
						// Reached when MsgBytesReceived reports a complete packet or when 2 s pass
						// with no new bytes, so a truncated packet is still decoded and the buffer
						// is freed.
						AndroidNavigationTabsActivity.m_TCPCommand.DecodeCommand(in_buf, in_pos);
						String serverMessage = AndroidNavigationTabsActivity.m_TCPCommand.m_ReplyStr;
						
						in_pos = 0;
						// Any decoded traffic restarts the keep-alive countdown.
						ka_loops = KA_IDLE_100MS;
						
						if (serverMessage != null && m_MessageListener != null){
							m_MessageListener.messageReceived(AndroidNavigationTabsActivity.m_TCPCommand.m_LastOpcode, 
									AndroidNavigationTabsActivity.m_TCPCommand.m_LastResult, serverMessage);
						}
					}
					else {
						// A keep-alive is sent only on a pass with nothing decoded, about every 2
						// minutes of silence.
						if (ka_loops <= 0) {
							ka_loops = KA_IDLE_100MS; //Send Keep Alive message if no traffic between client and server
							sendMessage(KA_MSG, (short)KA_MSG.length);
						}
					}
				}//while m_run
			}
			catch (Exception e) {
				Log.e("TCP", "S: Error", e);
				AndroidNavigationTabsActivity.m_TCPConnected = false;
			}
			finally {
				Log.d("tcp client:", "closing socket");
				// outStream stays non-null after this, so a later sendMessage write throws and
				// clears the connection flags again.
				socket.close();
			}
		}
		catch (Exception e) {
			AndroidNavigationTabsActivity.m_TCPConnected = false;
			Log.e("TCP", "C: Error", e);
		}
		// Reached on every exit path, including a normal stop. A client already replaced leaves the flags to the new one.
		if (AndroidNavigationTabsActivity.m_TcpClient != this)
			return;
		AndroidNavigationTabsActivity.m_TCPConnected = false;
		AndroidNavigationTabsActivity.m_TCPConnecting = false;
	}
	
	/*
	 * This timer will countDown after 15 minutes and 
	 * set isAuthenticated variable to false;
	 */
	private void startAuthenticationTimer(){
		// 12000 × 75 = 900000 ms (15 min). The tick interval of 12000 × 25 = 300000 ms (5 min)
		// does nothing.
		mAuthenticationTimer = new CountDownTimer(12000 * 75, 12000 * 25) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish(){
				Log.d("Authentication timer: ", "authentication expired");
				isAuthenticated = false;
			}
		}.start();
	}
		
}
