package com.welrarix.uc.shome.UDPClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a "0" heartbeat every 5 seconds while the socket is open. A send failure closes the socket,
 * calls login() and ends this thread. Leaving the loop otherwise waits 5 seconds, then calls login().
 */
public class HeartThread implements Runnable {
	
	private DatagramSocket clientSocket;
	
	private UDPClient udpClient;

	public HeartThread(DatagramSocket clientSocket, UDPClient udpClient) {
		super();
		this.clientSocket = clientSocket;
		this.udpClient = udpClient;
	}

	@Override
	public void run() {
		try {
		// Only the host part of udpIP is used as the destination; the port comes from the session.
		URL url = new URL("http://" + udpClient.getSession().getUdpIP());
		DatagramPacket hp = null;
		while(clientSocket != null && !clientSocket.isClosed()){
				try{
					String hertStr = "0";
					hp = new DatagramPacket(
							URLEncoder.encode(hertStr).getBytes(), URLEncoder.encode(hertStr).length(),
							InetAddress.getByName(url.getHost()),
							udpClient.getSession().getUdpPort());
					clientSocket.send(hp);
				}catch(Exception e){
		        	clientSocket.close();
		        	udpClient.login();
		        	e.printStackTrace();
		        	return;
				}
				Thread.sleep(1000 * 5);
		}
		System.out.println("close");
		clientSocket.close();
		Thread.sleep(1000 * 5);
		udpClient.login();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public DatagramSocket getClientSocket() {
		return clientSocket;
	}

	public void setClientSocket(DatagramSocket clientSocket) {
		this.clientSocket = clientSocket;
	}

}
