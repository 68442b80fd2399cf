/*
 * Keeps a UDP push channel to the server at the session's UDP address and port. login sends the
 * URL-encoded session JSON once the shared socket is open, starting restart threads to open it,
 * and after 30 seconds starts the heartbeat. restart loops on receive and passes on only packets
 * from that server. Sensor data updates a per-sensor map in the session; alarm messages are stored
 * in the session, cached, and shown as a notification unless the sensor is muted in the database.
 * "login" or "error" replies and event 1001 start a new login on the receiving thread.
 */
package com.welrarix.uc.shome.UDPClient;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welrarix.uc.shome.view.MainActivity;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.cache.CacheManager;
import com.welrarix.uc.shome.service.Notify;
import com.welrarix.uc.shome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.uc.shome.utils.JSONUtil;
import com.welrarix.uc.shome.view.util.DBManager;
import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.app.DBInfo;
import com.elterix.home.app.SensorDataInfo;
import com.elterix.home.app.UserInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class UDPClient {

	/**
	 * Created once by getInstance; the context and session from that first call are kept, though
	 * setSession can replace the session.
	 */
	private static UDPClient instance;
	/**
	 * Static, so the socket is shared by every caller, by the heartbeat thread and by close();
	 * restart opens it.
	 */
	private static DatagramSocket clientSocket;
	private HeartThread hearttask;
	private Session session;
	private Context context;
	/**
	 * Maps each alarming sensor id to itself and is handed to the session as the alarm icon set.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Latest sensor data per sensor id; newer data for the same id replaces the old entry.
	 */
	private Map<String, SensorDataInfo> sensormap = new HashMap<String, SensorDataInfo>();
    public static String sensorId ;
    public static  boolean scanSensor = false;
    public static final String THREAD_LOCK = "Thread Lock";

	private UDPClient(Context context, Session session) {
		this.context = context;
		this.session = session;
	}

    public static UDPClient getInstance(Context context,Session session) {
        if (null == instance) {
            synchronized (THREAD_LOCK) {
                if (null == instance) {
                	instance = new UDPClient(context,session);
                }
            }
        }
        return instance;
    }

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public static String getSensorId() {
		return sensorId;
	}

	public static void setSensorId(String sensorId) {
		UDPClient.sensorId = sensorId;
	}

	public static void setScanSensor(boolean scanSensor) {
		UDPClient.scanSensor = scanSensor;
	}

	public void login() {
		// 已退出登录（session未登录）时不再连接推送；失败时在本线程再试，直到成功或退出登录
		while (session.isLogin()) {
		try {
			URL url = new URL("http://" + session.getUdpIP());
			UDPData dataUser = new UDPData();
			UserInfo userInfo = new UserInfo();
			userInfo.setSystemCode(session.getSysId());
			userInfo.setSessionId(session.getJSessionId());
			dataUser.setUserinfo(userInfo);
			dataUser.setSystemCode(session.getSysId());
			dataUser.setSessionId(session.getJSessionId());
			String loginStr = JSONUtil.toJson(dataUser);
			// URL-encoded text is ASCII only, so its character count equals its byte count and
			// works as the packet length.
			DatagramPacket hp = new DatagramPacket(
					URLEncoder.encode(loginStr).getBytes(),URLEncoder.encode(loginStr).length(),
					InetAddress.getByName(url.getHost()),session.getUdpPort());
			// Polls in 5-second steps; every pass that still finds no open socket starts one more
			// restart thread, which opens the socket and then blocks receiving on it.
			while(true){
                if (clientSocket == null || clientSocket.isClosed()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            restart();
                        }
                    }).start();
                    Thread.sleep(1000 * 5);
                }else{
                    break ;
                }
			}
			clientSocket.send(hp);
			// The 30-second wait comes before the first heartbeat; the return then ends the retry
			// loop.
			Thread.sleep(1000 * 30);
			startHeart();
			return;
		} catch (Exception e) {
			// Any failure waits 60 seconds, starts a receive loop when no socket is open, then
			// tries again on this same thread.
			try {
				Thread.sleep(1000 * 60);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (clientSocket == null || clientSocket.isClosed()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
					restart();
				}
			}).start();
			}
		}
		}
	}

	public void startHeart() {
		// A heartbeat whose socket is still open is kept and only pointed at the current socket
		// instead of starting another thread.
		if (hearttask == null || hearttask.getClientSocket() == null
				|| hearttask.getClientSocket().isClosed()) {
				hearttask = new HeartThread(clientSocket, this);
				new Thread(hearttask).start();
		} else {
			hearttask.setClientSocket(clientSocket);
		}
	}

	/**
	 * Opens the socket if needed, then blocks receiving until the socket is closed, so it must run
	 * off the main thread. After logout (session not logged in) it opens none and ends the loop.
	 */
	public void restart() {
		if (!session.isLogin()) {
			return;
		}
		if (clientSocket == null || clientSocket.isClosed()) {
				try {
					// If creation fails the socket stays null or closed, so no receive loop runs.
					clientSocket = new DatagramSocket();
				} catch (SocketException e) {
					e.printStackTrace();
				}
		}

		if (clientSocket != null) {
                // One 1024-byte buffer is reused for every packet, so longer datagrams are cut to
                // 1024 bytes; getLength gives the size of the latest one.
                byte[] buf = new byte[1024];
                DatagramPacket rp = new DatagramPacket(buf, buf.length);
				while (!clientSocket.isClosed()) {
						try {
							clientSocket.receive(rp);
						} catch (IOException e) {
                            try {
                                Thread.sleep(1000 * 5);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            // 新的接收循环接手（已退出登录时它不再打开socket），本循环结束
                            restart();
                            return;
						}
						String content = new String(rp.getData(), 0, rp.getLength());
						String rip = rp.getAddress().getHostAddress();
						int rport = rp.getPort();
						System.out.println(rip + ":" + rport + " >>>> " + content);
						Log.e("rip + \":\" + rport + \" >>>> \" + content", rip + ":" + rport + " >>>> " + content);
						// Packets not from the configured server address and port are dropped
						// before any parsing.
						if (!isFromServer(rp)) {
							continue;
						}
                        // login runs on this receive thread and returns only once the heartbeat is
                        // started or the session is logged out, so no packets are read meanwhile.
                        if(content.startsWith("login") || content.startsWith("error")){
                            login();
                            continue;
                        }

						if(content.startsWith("success") || content.equals("{}")){
							continue;
						}
				try {
					content= URLDecoder.decode(content,"utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				};
						try{
							JSONObject jsonOBJ = JSONUtil.getJsonObject(content);
							UDPData data = (UDPData) JSONUtil.getObject(jsonOBJ, UDPData.class);
							if(data.getEvent()!= null && data.getEvent().equals(1001)){
								login();
								continue;
							}
							String jsonObjStr = jsonOBJ.toString();
							JSONObject json =null;
							// Tested on the serialized text: alarm info wins when both are
							// non-null, and sensor info is read only when the alarm field is null.
							if(!jsonObjStr.contains("\"alarmMessageInfo\":null")){
								json = jsonOBJ.getJSONObject("alarmMessageInfo");
								AlarmMessageInfo alarmInfo = (AlarmMessageInfo) JSONUtil.getObject(json, AlarmMessageInfo.class);
								data.setAlarmMessageInfo(alarmInfo);
							}else if(!jsonObjStr.contains("\"sensorinfo\":null")){
								json = jsonOBJ.getJSONObject("sensorinfo");
								SensorDataInfo sensorInfo = (SensorDataInfo) JSONUtil.getObject(json, SensorDataInfo.class);
								data.setSensorinfo(sensorInfo);
							}
							Log.e("data--------------", JSON.toJSON(data).toString());
							// Sensor data is stored and nothing else happens; alarm handling
							// applies only to packets without user info.
							if (data.getSensorinfo() != null) {
								sensormap.put(data.getSensorinfo().getSensorId(), data.getSensorinfo());
								session.setSensorMap(sensormap);
							} else {
								if(data.getUserinfo() == null){
									if(data.getAlarmMessageInfo() != null){
										String alarmMessage = data.getAlarmMessageInfo().getMessage();
										//跳过内容含有"null"的报警消息，不写缓存
										if(!alarmMessage.contains("null")){
											session.setAlarmMessageInfo(alarmMessage);
											//查询该传感器的报警消息是否被用户屏蔽
											DBInfo dbInfo =DBManager.getInstancet(context).selectsenserId(data.getAlarmMessageInfo().getSensorId());
											// An empty status or "1" lets the notification show;
											// any other stored status mutes it, but the alarm is
											// still recorded below.
											if("".equals(dbInfo.getMsgstatus())||"1".equals(dbInfo.getMsgstatus())){
												showNotification(data.getAlarmMessageInfo().getMessage());
											}
											map.put(data.getAlarmMessageInfo().getSensorId(), data.getAlarmMessageInfo().getSensorId());
											session.setAlarmIco(map);
											session.setAlarmId(data.getAlarmMessageInfo().getId());
											
											CacheManager manager = CacheManager.getInstance(context);
											SHomeAlarmMessageInfo messageInfo = new SHomeAlarmMessageInfo(session.getUserId(),data.getAlarmMessageInfo());
											Log.e("MessageInfo", JSON.toJSON(messageInfo).toString());
											manager.insertAlarmCache(messageInfo);
										}
									}
								}
							}
						}catch(Exception e){
							// A failure while parsing or handling drops only this packet; the
							// receive loop goes on.
							e.printStackTrace();
						}
				}
		}
	}
	
	private boolean isFromServer(DatagramPacket rp) {
		// The cheap port test runs first; the host is then resolved on every packet and the sender
		// must equal one of its addresses. A lookup failure rejects the packet.
		if (rp.getAddress() == null || rp.getPort() != session.getUdpPort()) {
			return false;
		}
		try {
			URL url = new URL("http://" + session.getUdpIP());
			for (InetAddress server : InetAddress.getAllByName(url.getHost())) {
				if (server.equals(rp.getAddress())) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public DatagramSocket getClientSocket() {
		return clientSocket;
	}

	public void setClientSocket(DatagramSocket clientSocket) {
		this.clientSocket = clientSocket;
	}
	
	  public void showMsg(DatagramSocket ds, DatagramPacket rp, String content) {
			String send = "success";
			// Replies "success" to the packet's sender through the given socket; content is not
			// used.
			DatagramPacket p = new DatagramPacket(send.getBytes(), send.getBytes().length, rp.getAddress(), rp.getPort());
			try {
				ds.send(p);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	  
	  private void showNotification(String message) {
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("handle", "");
			Notify.notifcation(context, message, intent,
					R.string.shome_app_name_notify);
		}

	/**
	 * StringTokenizer treats each character of splitor as a delimiter and skips empty tokens, so
	 * splitString("a,,b", ",") returns ["a", "b"].
	 */
	public static String[] splitString(String src, String splitor) {
		StringTokenizer s = new StringTokenizer(src, splitor);
		String[] strs = new String[s.countTokens()];
		int i = 0;
		while (s.hasMoreTokens()) {
			strs[i] = s.nextToken();
			i++;
		}
		return strs;
	}
	
	public static void main(String[] args) {
		// Prints the time one week ago: 3600*24*7*1000 is 604,800,000 milliseconds, which still
		// fits in an int.
		System.out.println(System.currentTimeMillis() - 3600 * 24 * 7 * 1000);
	}
	
    /**
     * Closing also ends HeartThread's loop, which then waits 5 seconds and calls login(); after
     * logout (session not logged in) that login() does nothing.
     */
    public static void close() {
        // Does nothing when no socket was opened or it is already closed.
        if (clientSocket != null && !clientSocket.isClosed()) {
            clientSocket.close();
            Log.e("UDP:","已断开。。。。。。。。。。。。。");
        }
    }
}
