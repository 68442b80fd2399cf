// Stand-in for the push server UDPClient talks to (udpIP/udpPort from the login reply): answers the
// login packet and the "0" heartbeats, remembers each logged-in user's address, and pushes alarm
// messages and sensor readings as URL-encoded JSON (UDPData: userinfo/alarmMessageInfo/sensorinfo)
// from its own port, as UDPClient.isFromServer expects.
package com.welrarix.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PushServer implements Runnable {
    private final DatagramSocket socket;
    private final HomeStore store;
    /** user id -> last address the user's client sent from */
    private final Map<String, SocketAddress> clients = new ConcurrentHashMap<>();

    PushServer(DatagramSocket socket, HomeStore store) {
        this.socket = socket;
        this.store = store;
    }

    public void run() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                String content = URLDecoder.decode(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8), "UTF-8").trim();
                if (content.equals("0")) {
                    // 心跳：认识的地址回success，不认识的让客户端重新登录
                    reply(p.getSocketAddress(), clients.containsValue(p.getSocketAddress()) ? "success" : "login");
                } else if (content.startsWith("{")) {
                    JSONObject j = JSON.parseObject(content);
                    String session = j.getString("sessionId");
                    if (session == null && j.getJSONObject("userinfo") != null) session = j.getJSONObject("userinfo").getString("sessionId");
                    HomeStore.User u;
                    synchronized (store) { u = store.userBySession(session); }
                    if (u != null) clients.put(u.id, p.getSocketAddress());
                    reply(p.getSocketAddress(), u != null ? "success" : "error");
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) System.err.println("push: " + e);
            }
        }
    }

    private void reply(SocketAddress to, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(b, b.length, to));
    }

    void forget(String userId) { clients.remove(userId); }

    boolean online(String userId) { return clients.containsKey(userId); }

    /** Nulls are written out: UDPClient tells alarm and reading packets apart by "alarmMessageInfo":null. */
    void send(Collection<String> userIds, JSONObject data) {
        String text = JSON.toJSONString(data, SerializerFeature.WriteMapNullValue);
        for (String id : userIds) {
            SocketAddress to = id == null ? null : clients.get(id);
            if (to == null) continue;
            try {
                reply(to, URLEncoder.encode(text, "UTF-8"));
            } catch (IOException e) {
                System.err.println("push to " + to + ": " + e);
            }
        }
    }
}
