// Stand-in for the app's servers, all on this machine (stubs/hosts maps their names to 127.0.0.1):
// the service server (BoCommand JSON posted to http://api.provider.example:80/service, and the same
// over XML-RPC "execBoCommand" on port 8180), the picture/page/download host on port 80, the smart
// server (forms to http://hub.provider.example:81/elterix/app/...), the push server (UDP 9000), the
// SMS gateway (codes printed and kept) and the devices (lines on stdin or /control requests).
package com.welrarix.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrarix.transnms.server.bo.base.BoCommand;
import com.welrarix.transnms.server.bo.base.SeviceException;

import org.apache.xmlrpc.WebServer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Every handler shares the static HomeStore and locks on it while reading or changing it, so the
 * HTTP, XML-RPC, push and stdin threads see one state. execute looks up the command's bo name as a
 * class under com.elterix.home.boco that the store must implement, and finds the method by its
 * parameter classes. For JSON calls, it converts the arguments to the method's generic parameter
 * types by writing them out as JSON and parsing them back. It then calls the method on the store
 * with the calling user held in a thread-local, and stores the result or a SeviceException in the
 * command. Ports 80 and 81 share a small HTTP reader that takes one request per connection and
 * routes it by path.
 */
public class ServerStub {
    public static final int HTTP_PORT = 80, SMART_PORT = 81, RPC_PORT = 8180, PUSH_PORT = 9000;
    static final String DOWNLOAD_URL = "http://app.example:80/download/shome.apk";
    static HomeStore store;
    private static boolean started;

    /**
     * Starts every server once. Robolectric loads this class again in each sandbox's class loader:
     * if port 80 is taken, the stub is taken to be running already and nothing is started.
     */
    public static synchronized void start() throws IOException {
        if (started) return;
        InetAddress lo = InetAddress.getByName("api.provider.example"); // this machine, as stubs/hosts says
        ServerSocket http;
        try {
            http = new ServerSocket(HTTP_PORT, 50, lo);
        } catch (BindException e) {
            started = true;
            return;
        }
        HomeStore s = new HomeStore(PUSH_PORT, DOWNLOAD_URL);
        s.udpHost = lo.getHostAddress();
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(lo, PUSH_PORT));
        s.push = new PushServer(udp, s);
        ServerSocket smart = new ServerSocket(SMART_PORT, 50, lo);
        WebServer rpc = new WebServer(RPC_PORT, lo);
        rpc.addHandler("$default", new Rpc());
        store = s;
        daemon(s.push, "push-stub");
        serve(http, r -> r.path.equals("/service") ? service(r) : r.path.startsWith("/control/") ? control(r) : page(r));
        serve(smart, r -> r.path.startsWith("/elterix/app/") ? smart(r) : r.path.startsWith("/control/") ? control(r)
                : reply(404, "text/plain", "not found"));
        rpc.start();
        started = true;
        System.out.println("server stub: http " + HTTP_PORT + ", smart " + SMART_PORT + ", xml-rpc " + RPC_PORT + ", push udp " + PUSH_PORT);
    }

    /** Starts the servers, then reads device lines: "gateway SERIAL", "sensor SERIAL TYPE [GATEWAY]", "reading SENSOR VALUE". */
    public static void main(String[] args) throws IOException {
        start();
        if (store == null) throw new IllegalStateException("port " + HTTP_PORT + " is in use");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            Map<String, String> p = new HashMap<>();
            if (w[0].equals("gateway") && w.length == 2) p.put("serial", w[1]);
            else if (w[0].equals("sensor") && (w.length == 3 || w.length == 4)) {
                p.put("serial", w[1]); p.put("type", w[2]); if (w.length == 4) p.put("gateway", w[3]);
            } else if (w[0].equals("reading") && w.length == 3) { p.put("sensor", w[1]); p.put("value", w[2]); }
            else { System.out.println("usage: gateway SERIAL | sensor SERIAL TYPE [GATEWAYSERIAL] | reading SENSOR VALUE"); continue; }
            try {
                System.out.println(device(w[0], p));
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /** The device stand-in: announce a gateway or sensor, or give a sensor a reading. */
    static String device(String cmd, Map<String, String> p) {
        HomeStore s = store;
        synchronized (s) {
            switch (cmd) {
                case "gateway":
                    return "gateway " + s.announceGateway(need(p, "serial")).id;
                case "sensor": {
                    String type = need(p, "type");
                    return "sensor " + s.announceSensor(need(p, "serial"), type, p.get("gateway")).id + " (" + HomeStore.type(type)[1] + ")";
                }
                case "reading": {
                    HomeStore.Device d = s.device(need(p, "sensor"));
                    if (d == null) throw new IllegalArgumentException("unknown sensor " + p.get("sensor"));
                    s.reading(d, need(p, "value"));
                    return "sensor " + d.id + " = " + HomeStore.html(d);
                }
                default:
                    throw new IllegalArgumentException("unknown device command " + cmd);
            }
        }
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new IllegalArgumentException("missing " + key);
        return v.trim();
    }

    // ---------------------------------------------------------------- service calls
    /** Runs one BoCommand on the store and returns it carrying the result or a SeviceException. */
    static BoCommand execute(BoCommand cmd, boolean fromJson, String session) {
        HomeStore s = store;
        try {
            Class<?> bo = Class.forName("com.elterix.home.boco." + cmd.getBoName());
            if (!bo.isInstance(s)) throw new SeviceException("未知的服务: " + cmd.getBoName());
            Method m = bo.getMethod(cmd.getMethodName(), cmd.getParaClassTypes() == null ? new Class[0] : cmd.getParaClassTypes());
            Object[] args = cmd.getArgs();
            Type[] types = m.getGenericParameterTypes();
            if (fromJson && args != null)
                for (int i = 0; i < args.length; i++)
                    if (args[i] != null && !(types[i] instanceof Class && ((Class<?>) types[i]).isInstance(args[i])))
                        args[i] = JSON.parseObject(JSON.toJSONString(args[i]), types[i]);
            synchronized (s) {
                HomeStore.User u = s.userBySession(session);
                s.caller.set(u != null ? u : s.users.get(cmd.getUserId()));
                try {
                    cmd.setResult(m.invoke(s, args));
                } finally {
                    s.caller.remove();
                }
            }
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            cmd.setException(c instanceof SeviceException ? c : new SeviceException("服务器处理失败: " + c));
        } catch (SeviceException e) {
            cmd.setException(e);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            cmd.setException(new SeviceException("没有这个服务方法: " + cmd.getBoName() + "." + cmd.getMethodName()));
        } catch (Exception e) {
            cmd.setException(new SeviceException("请求无效: " + e));
        }
        cmd.setArgs(null);
        return cmd;
    }

    private static Reply service(Req r) {
        if (!"POST".equals(r.method)) return reply(405, "text/plain", "POST only");
        BoCommand cmd;
        try {
            cmd = BoCommand.fromJSON(r.body);
        } catch (Exception e) {
            cmd = new BoCommand();
            cmd.setException(new SeviceException("无法解析请求: " + e.getMessage()));
            return new Reply(200, "application/json;charset=utf-8", BoCommand.toJSON(cmd));
        }
        String session = query(r.query).get("JSESSIONID");
        return new Reply(200, "application/json;charset=utf-8", BoCommand.toJSON(execute(cmd, true, session)));
    }

    /** XML-RPC handler: "execBoCommand" with the Java-serialized BoCommand. */
    public static class Rpc {
        public byte[] execBoCommand(byte[] bytes) throws Exception {
            BoCommand cmd = BoCommand.fromBytes(bytes);
            return BoCommand.toBytes(execute(cmd, false, null));
        }
    }

    // ---------------------------------------------------------------- control, smart server, pages
    /**
     * Test/operator requests: /control/gateway?serial=, /control/sensor?serial=&type=[&gateway=],
     * /control/reading?sensor=&value=, /control/code?phone= (last code sent), /control/version?v=,
     * /control/online?user= (whether the phone of that user is logged in to the push server),
     * POST /control/markServiceValid?no= (the only way a service number passes the billing check).
     */
    private static Reply control(Req r) {
        String name = r.path.substring("/control/".length());
        Map<String, String> p = r.params();
        String out;
        try {
            switch (name) {
                case "code": {
                    String code;
                    synchronized (store) { code = store.codes.get(need(p, "phone")); }
                    if (code == null) return reply(404, "text/plain", "no code");
                    out = code;
                    break;
                }
                case "online":
                    out = store.push.online(need(p, "user")) ? "online" : "offline";
                    break;
                case "version":
                    synchronized (store) { store.version = need(p, "v"); }
                    out = "version " + p.get("v").trim();
                    break;
                case "markServiceValid":
                    if (!"POST".equals(r.method)) return reply(405, "text/plain", "POST only");
                    synchronized (store) { store.validServiceNos.add(need(p, "no")); }
                    out = "valid " + p.get("no").trim();
                    break;
                default:
                    out = device(name, p);
            }
        } catch (IllegalArgumentException e) {
            return reply(400, "text/plain;charset=utf-8", e.getMessage());
        }
        return reply(200, "text/plain;charset=utf-8", out);
    }

    /** elterix/app/my, sms, phone and check: form posts answered with {"status":..}. */
    private static Reply smart(Req r) {
        String name = r.path.substring("/elterix/app/".length());
        Map<String, String> p = r.params();
        JSONObject j;
        synchronized (store) {
            switch (name) {
                case "my": j = store.smsSettings(p.get("account")); break;
                case "sms": j = store.setSms(p.get("account"), p.get("send")); break;
                case "phone": j = store.setPhone(p.get("account"), p.get("phone")); break;
                case "check": j = new JSONObject(); j.put("status", store.checkServiceNo(p.get("account"), p.get("woid"))); break;
                default: return reply(404, "text/plain", "not found");
            }
        }
        return reply(200, "application/json;charset=utf-8", j.toJSONString());
    }

    /** Pictures (a small PNG), the update download, the socket page and other pages. */
    private static Reply page(Req r) throws IOException {
        String lower = r.path.toLowerCase();
        if (lower.matches(".*\\.(png|jpg|jpeg|gif)$") || lower.startsWith("/images/")) return new Reply(200, "image/png", png(r.path.hashCode()));
        if (lower.startsWith("/download/")) {
            String v;
            synchronized (store) { v = store.version; }
            return reply(200, "application/vnd.android.package-archive", "SHOME-APK version=" + v + "\n");
        }
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(r.path)).append("</title></head><body>");
        String id = query(r.query).get("sensorid");
        if (lower.endsWith("socket-main.jsp") && id != null) {
            synchronized (store) {
                HomeStore.Device d = store.device(id);
                if (d == null) h.append("<p>无此设备</p>");
                else {
                    h.append("<h3>").append(esc(d.alias == null ? d.serial : d.alias)).append("</h3><p>当前: ").append(esc(HomeStore.html(d))).append("</p><ul>");
                    for (int i = d.history.size() - 1, n = 0; i >= 0 && n < 10; i--, n++)
                        h.append("<li>").append(d.history.get(i)[1]).append(" ").append(esc(d.history.get(i)[3])).append("</li>");
                    h.append("</ul>");
                }
            }
        } else {
            h.append("<p>").append(esc(r.host)).append(esc(r.path)).append("</p>");
        }
        return reply(200, "text/html;charset=utf-8", h.append("</body></html>").toString());
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 16x16 PNG in one colour taken from seed. */
    static byte[] png(int seed) throws IOException {
        int w = 16;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++)
            for (int i = 0; i < w; i++) {
                int o = y * (1 + w * 3) + 1 + i * 3;
                raw[o] = (byte) (seed >> 16); raw[o + 1] = (byte) (seed >> 8); raw[o + 2] = (byte) seed;
            }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        byte[] buf = new byte[4096];
        int n = z.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
    }

    // ---------------------------------------------------------------- a small HTTP/1.1 server
    // (com.sun.net.httpserver rejects the request line of the app's login call, whose query holds
    // literal quotes: JSESSIONID=""&SYSID="", so requests are read leniently here.)
    static final class Req {
        String method, path, query, host;
        byte[] body;

        /** Query parameters plus a form-encoded body. */
        Map<String, String> params() {
            Map<String, String> m = query(query);
            m.putAll(query(new String(body, StandardCharsets.UTF_8).trim()));
            return m;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    interface Handler { Reply handle(Req r) throws IOException; }

    static Reply reply(int status, String type, String text) { return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8)); }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void serve(ServerSocket ss, Handler h) {
        ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "http-stub"); t.setDaemon(true); return t; });
        daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    pool.execute(() -> exchange(c, h));
                } catch (IOException e) {
                    if (!ss.isClosed()) System.err.println("http: " + e);
                }
            }
        }, "http-stub-" + ss.getLocalPort());
    }

    /** One request per connection: request line, headers, body (Content-Length or chunked), reply. */
    private static void exchange(Socket c, Handler h) {
        try (Socket s = c) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = line(in);
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            if (a <= 0 || b <= a) return;
            Req r = new Req();
            r.method = line.substring(0, a);
            String target = line.substring(a + 1, b).trim();
            if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7) < 0 ? target.length() : target.indexOf('/', 7));
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            r.query = q < 0 ? null : target.substring(q + 1);
            int length = 0;
            boolean chunked = false;
            for (String hd; !(hd = line(in)).isEmpty();) {
                int i = hd.indexOf(':');
                if (i < 0) continue;
                String k = hd.substring(0, i).trim().toLowerCase(), v = hd.substring(i + 1).trim();
                if (k.equals("content-length")) length = Integer.parseInt(v);
                else if (k.equals("transfer-encoding")) chunked = v.toLowerCase().contains("chunked");
                else if (k.equals("host")) r.host = v;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (chunked) {
                for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) body.write(in.readNBytes(n));
                while (!line(in).isEmpty()) { }
            } else {
                body.write(in.readNBytes(length));
            }
            r.body = body.toByteArray();
            Reply out;
            try {
                out = h.handle(r);
            } catch (RuntimeException e) {
                out = reply(500, "text/plain;charset=utf-8", "error: " + e);
            }
            OutputStream o = s.getOutputStream();
            o.write(("HTTP/1.1 " + out.status + (out.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + out.type
                    + "\r\nContent-Length: " + out.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(r.method)) o.write(out.body);
            o.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("http: " + e);
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; (ch = in.read()) != '\n';) {
            if (ch < 0) { if (b.size() == 0) throw new IOException("connection closed"); break; }
            if (ch != '\r') b.write(ch);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            try {
                m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                m.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        return m;
    }
}
