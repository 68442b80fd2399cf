// Stand-in for the app's cloud service behind BocoAccountService, BocoGatewayService and
// BocoHomeService (http://api.provider.example/service), for the billing and SMS settings of the smart
// server (hub.provider.example) and for the device side: users, places, areas, gateways, sensors,
// scenes, alarm rules, alarm messages, shares and sensor history are kept in memory.
// Each method takes its arguments as the service interfaces name them (the real server's contract).
package com.welrarix.stubs;

import com.alibaba.fastjson.JSONObject;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorDataInfo;
import com.elterix.home.app.SensorDataSetInfo;
import com.elterix.home.app.SensorHistoryDataInfo;
import com.elterix.home.app.SensorInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.app.SensorTypeInfo;
import com.elterix.home.app.ShareUserInfo;
import com.elterix.home.app.UserInfo;
import com.elterix.home.boco.BocoAccountService;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.elterix.home.boco.json.AlarmMessageStatusInfo;
import com.elterix.home.boco.json.AlarmStatusInfo;
import com.elterix.home.boco.json.AreaStatusInfo;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;
import com.elterix.home.boco.json.GatewayStatusInfo;
import com.elterix.home.boco.json.PlaceStatusInfo;
import com.elterix.home.boco.json.SensorDataSetStatusInfo;
import com.elterix.home.boco.json.SensorDataStatusInfo;
import com.elterix.home.boco.json.SensorHistoryDataStatusInfo;
import com.elterix.home.boco.json.SensorSceneStatusInfo;
import com.elterix.home.boco.json.SensorStatusInfo;
import com.elterix.home.boco.json.SensorTypeStatusInfo;
import com.elterix.home.boco.json.ShareUserStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.UserStatusInfo;
import com.elterix.home.boco.json.VersionStatusInfo;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HomeStore implements BocoAccountService, BocoGatewayService, BocoHomeService {
    static final int OK = 1000;
    /** typeno, name, colour; 3/5/6 are measured against thresholds, 1/2/4 are states */
    static final String[][] TYPES = { { "1", "门/窗传感器", "#4FA3E0" }, { "2", "漏水传感器", "#3BB9C6" },
            { "3", "温度传感器", "#F0A030" }, { "4", "红外传感器", "#E06050" }, { "5", "温湿度传感器", "#F07830" },
            { "6", "有害气体传感器", "#8A6FD0" }, { "7", "智能插座", "#60B060" }, { "11", "智能灯", "#E0C040" } };

    static class User { String id, account, pwd, name, email, phone, session, smsPhone; int sms; }
    static class Gateway { String id, serial, alias, placeId, ownerId; }
    static class Device { String id, serial, type, gwHint, gatewayId, alias, areaId, value = "0", battery = "100"; boolean on;
        final List<String[]> history = new ArrayList<>(); }
    static class Share { String id, gatewayId, userId, placeId; int status = 1; }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, PlaceInfo> places = new LinkedHashMap<>();
    final Map<String, AreaInfo> areas = new LinkedHashMap<>();
    final Map<String, String> areaPlace = new LinkedHashMap<>();
    final Map<String, Gateway> gateways = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, SensorSceneInfo> scenes = new LinkedHashMap<>();
    final Map<String, String> sceneSensor = new LinkedHashMap<>();
    final Map<String, AlarmInfo> alarms = new LinkedHashMap<>();
    final List<AlarmMessageInfo> messages = new ArrayList<>();
    final Map<String, Share> shares = new LinkedHashMap<>();
    final Map<String, String> codes = new LinkedHashMap<>();
    final Set<String> validServiceNos = new HashSet<>();
    /** user id -> the service number whose check passed for that user: it pays for the user's next bind alone */
    final Map<String, String> paidChecks = new LinkedHashMap<>();
    final ThreadLocal<User> caller = new ThreadLocal<>();
    final SecureRandom random = new SecureRandom();
    final String downloadUrl;
    final int pushPort;
    /** The push server's address as the login reply names it: the one the stand-in listens on. */
    String udpHost = "127.0.0.1";
    String version = "1.0";
    PushServer push;
    private int seq;

    HomeStore(int pushPort, String downloadUrl) {
        this.pushPort = pushPort;
        this.downloadUrl = downloadUrl;
    }

    private String newId(String prefix) { return prefix + (++seq); }
    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    private static <T> List<T> list(T one) { List<T> l = new ArrayList<>(); l.add(one); return l; }

    private static <T extends StatusInfo> T reply(T s, int code, String des) { s.setCode(code); s.setDes(des); return s; }
    private static <T extends StatusInfo> T ok(T s) { return reply(s, OK, "成功"); }
    private static StatusInfo ok() { return ok(new StatusInfo()); }

    // ---------------------------------------------------------------- users
    User user(String key) {
        if (key == null) return null;
        if (users.containsKey(key)) return users.get(key);
        for (User u : users.values()) if (key.equals(u.account)) return u;
        for (User u : users.values()) if (key.equals(u.phone) || key.equals(u.name)) return u;
        return null;
    }

    User userBySession(String session) {
        if (blank(session)) return null;
        for (User u : users.values()) if (session.equals(u.session)) return u;
        return null;
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    private UserInfo userOut(User u, boolean withSession) {
        UserInfo i = new UserInfo();
        i.setId(u.id); i.setAccount(u.account); i.setName(u.name); i.setEmail(u.email); i.setPhonenum(u.phone);
        if (withSession) {
            i.setSessionId(u.session); i.setSystemCode("SHOME"); i.setUdpIP(udpHost); i.setUdpPort(pushPort);
        }
        return i;
    }

    /** sendSMS carries the verification code sent to the phone; areaId is the app's IMEI, not kept. */
    public StatusInfo register(String phone, String account, String pwd, String areaId, String email, String name, String sendSMS) {
        String vcode = sendSMS;
        if (blank(account) || blank(pwd) || blank(phone)) return reply(new StatusInfo(), 4006, "账号、密码或手机号为空");
        for (User u : users.values()) if (account.equals(u.account)) return reply(new StatusInfo(), 4003, "账号已存在");
        if (userByPhone(phone) != null) return reply(new StatusInfo(), 4004, "该手机号已注册");
        if (vcode == null || !vcode.equals(codes.get(phone))) return reply(new StatusInfo(), 4005, "验证码错误");
        codes.remove(phone);
        User u = new User();
        u.id = newId("U"); u.account = account; u.pwd = pwd; u.phone = phone;
        u.name = blank(name) ? null : name; u.email = blank(email) ? null : email;
        users.put(u.id, u);
        return ok();
    }

    public StringStatusInfo sendCode(String phone, Integer type) {
        if (blank(phone)) return reply(new StringStatusInfo(), 4006, "手机号为空");
        boolean known = userByPhone(phone) != null;
        if (Integer.valueOf(1).equals(type) && known) return reply(new StringStatusInfo(), 4004, "该手机号已注册");
        if (Integer.valueOf(2).equals(type) && !known) return reply(new StringStatusInfo(), 4002, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        StringStatusInfo s = ok(new StringStatusInfo());
        s.setData(list(code)); // the register and forget-password screens compare the typed code with this
        return s;
    }

    public UserStatusInfo login(String account, String pwd, String uuid) {
        User u = user(account);
        if (u == null || !(account.equals(u.account) || account.equals(u.phone))) return reply(new UserStatusInfo(), 4002, "账号不存在");
        if (pwd == null || !pwd.equalsIgnoreCase(u.pwd)) return reply(new UserStatusInfo(), 4001, "密码错误");
        u.session = UUID.randomUUID().toString().replace("-", "");
        UserStatusInfo s = ok(new UserStatusInfo());
        s.setData(list(userOut(u, true)));
        return s;
    }

    public UserStatusInfo logout(String userId) {
        User u = user(userId);
        if (u == null) return reply(new UserStatusInfo(), 4002, "用户不存在");
        u.session = null;
        if (push != null) push.forget(u.id);
        return ok(new UserStatusInfo());
    }

    public StatusInfo updateUserInfo(String account, String phone, String name) {
        User u = user(account);
        if (u == null) return reply(new StatusInfo(), 4002, "用户不存在");
        u.name = blank(name) ? null : name;
        if (!blank(phone)) u.phone = phone;
        return ok();
    }

    /** The user is found by phone (or by the id or account the screens hold). */
    public StatusInfo updatePassword(String phone, String oldPwd, String newPwd) {
        User u = user(phone);
        if (u == null) return reply(new StatusInfo(), 4002, "用户不存在");
        if (oldPwd == null || !oldPwd.equalsIgnoreCase(u.pwd)) return reply(new StatusInfo(), 4001, "原密码错误");
        if (blank(newPwd)) return reply(new StatusInfo(), 4006, "新密码为空");
        u.pwd = newPwd;
        return ok();
    }

    /** Forgotten password: the verification code sent to the phone stands in for the old password. */
    public UserStatusInfo restPw(String phone, String oldPwd, String newPwd) {
        String vcode = oldPwd;
        User u = userByPhone(phone);
        if (u == null) return reply(new UserStatusInfo(), 4002, "该手机号未注册");
        if (vcode == null || !vcode.equals(codes.get(phone))) return reply(new UserStatusInfo(), 4005, "验证码错误");
        if (blank(newPwd)) return reply(new UserStatusInfo(), 4006, "新密码为空");
        codes.remove(phone);
        u.pwd = newPwd;
        return ok(new UserStatusInfo());
    }

    public UserStatusInfo getUserInfo(String account) { throw new UnsupportedOperationException("getUserInfo"); }

    // ---------------------------------------------------------------- places and areas
    private PlaceInfo placeOut(PlaceInfo p) {
        PlaceInfo o = new PlaceInfo();
        o.setId(p.getId()); o.setName(p.getName()); o.setAccount(p.getAccount());
        o.setIsstarts(p.getIsstarts()); o.setSensorIds(p.getSensorIds());
        List<String> ids = new ArrayList<>();
        for (Gateway g : gatewaysIn(p.getId())) ids.add(g.id);
        o.setGatewayIds(ids);
        return o;
    }

    private PlaceStatusInfo places(List<PlaceInfo> ps) {
        PlaceStatusInfo s = ok(new PlaceStatusInfo());
        List<PlaceInfo> out = new ArrayList<>();
        for (PlaceInfo p : ps) out.add(placeOut(p));
        s.setData(out);
        return s;
    }

    public PlaceStatusInfo createPlace(PlaceInfo in) {
        User owner = in.getAccount() != null ? user(in.getAccount()) : caller.get();
        if (owner == null) return reply(new PlaceStatusInfo(), 4007, "未登录");
        if (blank(in.getName())) return reply(new PlaceStatusInfo(), 4006, "住所名称为空");
        PlaceInfo p = new PlaceInfo();
        p.setId(newId("P")); p.setName(in.getName()); p.setAccount(owner.id);
        p.setSensorIds(in.getSensorIds() == null ? "" : in.getSensorIds());
        p.setIsstarts(in.getIsstarts() == null ? "" : in.getIsstarts());
        places.put(p.getId(), p);
        return places(list(p));
    }

    public PlaceStatusInfo savePlace(PlaceInfo in) {
        PlaceInfo p = in.getId() == null ? null : places.get(in.getId());
        if (p == null) return createPlace(in);
        if (!blank(in.getName())) p.setName(in.getName());
        if (in.getSensorIds() != null) p.setSensorIds(in.getSensorIds());
        if (in.getIsstarts() != null) p.setIsstarts(in.getIsstarts());
        return places(list(p));
    }

    public PlaceStatusInfo getPalceInfo(List<String> placeIds) {
        List<PlaceInfo> ps = new ArrayList<>();
        for (String id : placeIds) if (places.containsKey(id)) ps.add(places.get(id));
        return places(ps);
    }

    public PlaceStatusInfo getAllPalceInfo(String userId) {
        User u = user(userId);
        if (u == null) return reply(new PlaceStatusInfo(), 4002, "用户不存在");
        List<PlaceInfo> ps = new ArrayList<>();
        for (PlaceInfo p : places.values()) if (u.id.equals(p.getAccount())) ps.add(p);
        return places(ps);
    }

    public StatusInfo deletePlace(String placeId) {
        if (!places.containsKey(placeId)) return reply(new StatusInfo(), 4004, "住所不存在");
        for (Gateway g : new ArrayList<>(gateways.values())) if (placeId.equals(g.placeId)) release(g);
        shares.values().removeIf(s -> placeId.equals(s.placeId));
        for (String a : new ArrayList<>(areaPlace.keySet())) if (placeId.equals(areaPlace.get(a))) deleteArea(a, placeId);
        places.remove(placeId);
        return ok();
    }

    public PlaceStatusInfo getAllPalceInfo() { throw new UnsupportedOperationException("getAllPalceInfo()"); }
    public StringStatusInfo getPalceId() { throw new UnsupportedOperationException("getPalceId"); }

    private List<AreaInfo> areasOf(String placeId) {
        List<AreaInfo> l = new ArrayList<>();
        for (AreaInfo a : areas.values()) if (placeId != null && placeId.equals(areaPlace.get(a.getId()))) l.add(a);
        return l;
    }

    private AreaStatusInfo areaReply(List<AreaInfo> l) { AreaStatusInfo s = ok(new AreaStatusInfo()); s.setData(l); return s; }

    public StringStatusInfo getAreaIdsbyPlaceId(String placeId) {
        List<String> ids = new ArrayList<>();
        for (AreaInfo a : areasOf(placeId)) ids.add(a.getId());
        StringStatusInfo s = ok(new StringStatusInfo());
        s.setData(ids);
        return s;
    }

    public AreaStatusInfo getAreaInfos(List<String> areaIds) {
        List<AreaInfo> l = new ArrayList<>();
        for (String id : areaIds) if (areas.containsKey(id)) l.add(areas.get(id));
        return areaReply(l);
    }

    public AreaStatusInfo getAllAreaByPlaceId(String placeId) {
        if (!places.containsKey(placeId)) return reply(new AreaStatusInfo(), 4004, "住所不存在");
        return areaReply(areasOf(placeId));
    }

    public AreaStatusInfo createArea(AreaInfo in, String placeId) {
        if (!places.containsKey(placeId)) return reply(new AreaStatusInfo(), 4004, "住所不存在");
        if (blank(in.getName())) return reply(new AreaStatusInfo(), 4006, "房间名称为空");
        AreaInfo a = new AreaInfo();
        a.setId(newId("A")); a.setName(in.getName());
        areas.put(a.getId(), a);
        areaPlace.put(a.getId(), placeId);
        return areaReply(list(a));
    }

    public AreaStatusInfo updateArea(AreaInfo in) {
        AreaInfo a = in.getId() == null ? null : areas.get(in.getId());
        if (a == null) return reply(new AreaStatusInfo(), 4004, "房间不存在");
        if (!blank(in.getName())) a.setName(in.getName());
        return areaReply(list(a));
    }

    public StatusInfo deleteArea(String areaId, String placeId) {
        if (!areas.containsKey(areaId)) return reply(new StatusInfo(), 4004, "房间不存在");
        areas.remove(areaId);
        areaPlace.remove(areaId);
        for (Device d : devices.values()) if (areaId.equals(d.areaId)) d.areaId = null;
        return ok();
    }

    // ---------------------------------------------------------------- gateways and shares
    private Gateway gatewayBySerial(String serial) {
        for (Gateway g : gateways.values()) if (g.serial.equals(serial)) return g;
        return null;
    }

    private Share share(Gateway g, String placeId) {
        for (Share s : shares.values()) if (s.gatewayId.equals(g.id) && s.placeId.equals(placeId)) return s;
        return null;
    }

    /** Gateways seen in a place: the owner's own ones and those shared into it. */
    private List<Gateway> gatewaysIn(String placeId) {
        List<Gateway> l = new ArrayList<>();
        for (Gateway g : gateways.values()) if (placeId != null && placeId.equals(g.placeId)) l.add(g);
        for (Share s : shares.values()) if (s.placeId.equals(placeId) && gateways.containsKey(s.gatewayId)) l.add(gateways.get(s.gatewayId));
        return l;
    }

    /** The place a gateway is seen through by the caller: a sharee's own place, else the owner's. */
    private String placeFor(Gateway g) {
        User u = caller.get();
        if (u != null && !u.id.equals(g.ownerId))
            for (Share s : shares.values()) if (s.gatewayId.equals(g.id) && s.userId.equals(u.id)) return s.placeId;
        return g.placeId;
    }

    private GatewayInfo gatewayOut(Gateway g, String placeId) {
        GatewayInfo i = new GatewayInfo();
        i.setId(g.id); i.setSerialno(g.serial); i.setAlias(g.alias); i.setPlaceid(placeId);
        Share s = placeId == null || placeId.equals(g.placeId) ? null : share(g, placeId);
        i.setStatus(s == null ? 1 : s.status == 1 ? 2 : 4);
        i.setSensornum(String.valueOf(sensorsOf(g).size()));
        return i;
    }

    private GatewayStatusInfo gatewayReply(List<GatewayInfo> l) { GatewayStatusInfo s = ok(new GatewayStatusInfo()); s.setData(l); return s; }

    public StringStatusInfo getGatewayIds(String placeId) {
        List<String> ids = new ArrayList<>();
        for (Gateway g : gatewaysIn(placeId)) ids.add(g.id);
        StringStatusInfo s = ok(new StringStatusInfo());
        s.setData(ids);
        return s;
    }

    /** Takes a place id (what the screens send) or a user id/account (all of the user's places). */
    public GatewayStatusInfo getAllGatewayInfo(String placeOrUser) {
        List<GatewayInfo> l = new ArrayList<>();
        User u = places.containsKey(placeOrUser) ? null : user(placeOrUser);
        for (PlaceInfo p : places.values())
            if (p.getId().equals(placeOrUser) || (u != null && u.id.equals(p.getAccount())))
                for (Gateway g : gatewaysIn(p.getId())) l.add(gatewayOut(g, p.getId()));
        return gatewayReply(l);
    }

    public GatewayStatusInfo getGatewayInfoByIds(List<String> gatewayIds) {
        List<GatewayInfo> l = new ArrayList<>();
        for (String id : gatewayIds) if (gateways.containsKey(id)) l.add(gatewayOut(gateways.get(id), placeFor(gateways.get(id))));
        return gatewayReply(l);
    }

    /**
     * account: the owner the screens send, the place the gateway goes into. 9001 unknown device, 4002 bound by another account,
     * 4006 already in this account, 4001 not paid for (the app then asks for a service number and
     * the smart server's check must pass; each passed check pays for one bind), 1000 bound.
     */
    public GatewaySaveStatusInfo addGateway(String account, String serialno) {
        String placeId = account;
        GatewaySaveStatusInfo s = new GatewaySaveStatusInfo();
        s.setSerialno(serialno);
        Gateway g = gatewayBySerial(serialno);
        if (g == null) return reply(s, 9001, "不是合法网关设备");
        PlaceInfo p = places.get(placeId);
        if (p == null) return reply(s, 4004, "住所不存在");
        User owner = users.get(p.getAccount());
        s.setGatewayId(g.id);
        if (g.ownerId != null) {
            s.setAccount(users.get(g.ownerId).account);
            return g.ownerId.equals(owner.id) ? reply(s, 4006, "网关已添加") : reply(s, 4002, "网关已被其他账号绑定");
        }
        s.setAccount(owner.account);
        if (paidChecks.remove(owner.id) == null) return reply(s, 4001, "网关未开通业务，请输入业务号码");
        g.ownerId = owner.id; g.placeId = placeId;
        s.setGatewayImage("/images/gateway.png");
        return ok(s);
    }

    public StatusInfo updateGateway(GatewayInfo in) {
        Gateway g = in.getId() == null ? null : gateways.get(in.getId());
        if (g == null) return reply(new StatusInfo(), 4004, "网关不存在");
        if (!blank(in.getAlias())) g.alias = in.getAlias();
        PlaceInfo p = in.getPlaceid() == null ? null : places.get(in.getPlaceid());
        if (p != null && g.ownerId != null && g.ownerId.equals(p.getAccount())) g.placeId = p.getId();
        return ok();
    }

    /** A sharee drops its share; the owner unbinds the gateway and its sensors. */
    public StatusInfo deteleGateway(String gatewayId) {
        Gateway g = gateways.get(gatewayId);
        if (g == null) return reply(new StatusInfo(), 4004, "网关不存在");
        User u = caller.get();
        if (u != null && !u.id.equals(g.ownerId)) {
            if (!shares.values().removeIf(s -> s.gatewayId.equals(g.id) && s.userId.equals(u.id)))
                return reply(new StatusInfo(), 4008, "无权删除该网关");
            return ok();
        }
        release(g);
        return ok();
    }

    private void release(Gateway g) {
        for (Device d : sensorsOf(g)) releaseDevice(d);
        shares.values().removeIf(s -> s.gatewayId.equals(g.id));
        g.ownerId = null; g.placeId = null; g.alias = null;
    }

    public StatusInfo bindingGateway(String gatewayId, String areaId) { throw new UnsupportedOperationException("bindingGateway"); }

    /**
     * The sharee asks for a share of a bound gateway (GatewayAddTwoOld): account is the owner's,
     * gatewayId the serial; the screen sends the owner's MD5 password and its own place id as the times.
     */
    public StatusInfo shareGateway(String account, String gatewayId, String startTime, String endTime) {
        String ownerAccount = account, ownerPwd = startTime, placeId = endTime;
        Gateway g = gatewayBySerial(gatewayId);
        if (g == null) g = gateways.get(gatewayId);
        if (g == null || g.ownerId == null) return reply(new StatusInfo(), 9001, "网关不存在");
        User owner = users.get(g.ownerId);
        if (ownerAccount == null || !ownerAccount.equals(owner.account)) return reply(new StatusInfo(), 4002, "该账号未绑定此网关");
        if (ownerPwd == null || !ownerPwd.equalsIgnoreCase(owner.pwd)) return reply(new StatusInfo(), 4001, "主账号密码错误");
        PlaceInfo p = places.get(placeId);
        if (p == null) return reply(new StatusInfo(), 4004, "住所不存在");
        if (owner.id.equals(p.getAccount())) return reply(new StatusInfo(), 4006, "不能分享给自己");
        Share s = null;
        for (Share x : shares.values()) if (x.gatewayId.equals(g.id) && x.userId.equals(p.getAccount())) s = x;
        if (s == null) { s = new Share(); s.id = newId("H"); s.gatewayId = g.id; s.userId = p.getAccount(); shares.put(s.id, s); }
        s.placeId = placeId;
        s.status = 1;
        return ok();
    }

    /** Shares of one gateway. */
    public ShareUserStatusInfo getShareUser(String gatewayId) {
        if (!gateways.containsKey(gatewayId)) return reply(new ShareUserStatusInfo(), 4004, "网关不存在");
        return shareUsers(null, gatewayId);
    }

    /** Shares of the gateways the calling user owns. */
    public ShareUserStatusInfo getShareUser() {
        User u = caller.get();
        if (u == null) return reply(new ShareUserStatusInfo(), 4007, "未登录");
        return shareUsers(u, null);
    }

    private ShareUserStatusInfo shareUsers(User u, String gatewayId) {
        List<ShareUserInfo> l = new ArrayList<>();
        for (Share s : shares.values()) {
            Gateway g = gateways.get(s.gatewayId);
            if (g == null || (u != null && !u.id.equals(g.ownerId)) || (gatewayId != null && !gatewayId.equals(g.id))) continue;
            ShareUserInfo i = new ShareUserInfo();
            // the screen hands this on as the shareGatewayId of stop and open: the share's own id
            i.setAccount(users.get(s.userId).account); i.setGatewayid(s.id);
            i.setGatewayname(g.alias == null ? g.serial : g.alias); i.setStatus(s.status);
            l.add(i);
        }
        ShareUserStatusInfo r = ok(new ShareUserStatusInfo());
        r.setData(l);
        return r;
    }


    private StatusInfo setShare(String shareId, int status) {
        Share s = shareId == null ? null : shares.get(shareId);
        if (s == null) return reply(new StatusInfo(), 4004, "共享不存在");
        s.status = status;
        return ok();
    }

    public StatusInfo openShareGateway(String shareGatewayId) { return setShare(shareGatewayId, 1); }
    public StatusInfo stopShareGateway(String shareGatewayId) { return setShare(shareGatewayId, 0); }

    // ---------------------------------------------------------------- sensors
    static String[] type(String typeno) {
        for (String[] t : TYPES) if (t[0].equals(typeno)) return t;
        return new String[] { typeno, "传感器", "#999999" };
    }

    private static boolean measured(Device d) { return "3".equals(d.type) || "5".equals(d.type) || "6".equals(d.type); }

    static Double number(String v) {
        try { return Double.valueOf(v.split(",")[0].trim()); } catch (RuntimeException e) { return null; }
    }

    /** The value as the screens read it: a socket's carries its switch state ("StateOnOff" "0" when off) beside its watts. */
    static String value(Device d) {
        return "7".equals(d.type) ? "{\"StateOnOff\":\"" + (d.on ? 1 : 0) + "\",\"Power\":\"" + d.value + "\"}" : d.value;
    }

    /** The text the screens show for a value. */
    static String html(Device d) {
        String v = d.value;
        switch (d.type) {
            case "1": return "0".equals(v) ? "关闭" : "打开";
            case "2": return "0".equals(v) ? "正常" : "漏水";
            case "3": return v + "℃";
            case "4": return "0".equals(v) ? "无人" : "发现运动";
            case "5": { String[] p = v.split(","); return p[0].trim() + "℃" + (p.length > 1 ? " " + p[1].trim() + "%" : ""); }
            case "6": return v + "ppm";
            case "7": return d.on ? v + "W" : "0W";
            case "11": return d.on ? "开" : "关闭"; // LampInfoSetting counts a lamp as on by "开"
            default: return v;
        }
    }

    Device device(String idOrSerial) {
        if (idOrSerial == null) return null;
        if (devices.containsKey(idOrSerial)) return devices.get(idOrSerial);
        for (Device d : devices.values()) if (d.serial.equals(idOrSerial)) return d;
        return null;
    }

    /** A sensor the user has added (through its gateway). */
    private Device added(String sensorId) {
        Device d = devices.get(sensorId);
        return d == null || d.gatewayId == null ? null : d;
    }

    private List<Device> sensorsOf(Gateway g) {
        List<Device> l = new ArrayList<>();
        for (Device d : devices.values()) if (g.id.equals(d.gatewayId)) l.add(d);
        return l;
    }

    private SensorInfo sensorOut(Device d, String placeId) {
        Gateway g = gateways.get(d.gatewayId);
        if (placeId == null) placeId = placeFor(g);
        String[] t = type(d.type);
        SensorInfo i = new SensorInfo();
        i.setId(d.id); i.setSerialno(d.serial); i.setAlias(d.alias); i.setTypeno(d.type); i.setTypename(t[1]);
        i.setIcon("/images/sensor/" + d.type + ".png"); i.setColor(t[2]);
        i.setValue(value(d)); i.setHtmlValue(html(d)); i.setBattery(d.battery);
        Share s = placeId == null || placeId.equals(g.placeId) ? null : share(g, placeId);
        i.setStatus(s == null ? 1 : s.status == 1 ? 2 : 4);
        int link = 0;
        for (AlarmInfo a : alarms.values()) if (d.id.equals(a.getSensorId()) && enabled(a)) link = 1;
        i.setIslink(link);
        AreaInfo a = d.areaId == null ? null : areas.get(d.areaId);
        i.setAreaname(a == null ? null : a.getName());
        PlaceInfo p = placeId == null ? null : places.get(placeId);
        i.setPlaceid(placeId); i.setPlacename(p == null ? null : p.getName());
        i.setGatewayid(g.id); i.setGatewayname(g.alias == null ? g.serial : g.alias);
        return i;
    }

    private SensorStatusInfo sensorReply(List<SensorInfo> l) { SensorStatusInfo s = ok(new SensorStatusInfo()); s.setData(l); return s; }

    public SensorStatusInfo getAllSensorByPlaceId(String placeId) {
        List<SensorInfo> l = new ArrayList<>();
        for (Gateway g : gatewaysIn(placeId)) for (Device d : sensorsOf(g)) l.add(sensorOut(d, placeId));
        return sensorReply(l);
    }

    public StringStatusInfo getPalceSensorIds(String placeId) {
        List<String> ids = new ArrayList<>();
        for (Gateway g : gatewaysIn(placeId)) for (Device d : sensorsOf(g)) ids.add(d.id);
        StringStatusInfo s = ok(new StringStatusInfo());
        s.setData(ids);
        return s;
    }

    public SensorStatusInfo getSensor(List<String> sensorIds) {
        List<SensorInfo> l = new ArrayList<>();
        for (String id : sensorIds) if (added(id) != null) l.add(sensorOut(added(id), null));
        return sensorReply(l);
    }

    public SensorStatusInfo getSensorInfo(String sensorId) {
        Device d = added(sensorId);
        return d == null ? reply(new SensorStatusInfo(), 4004, "传感器不存在") : sensorReply(list(sensorOut(d, null)));
    }

    public SensorStatusInfo getAllSensor(String gatewayId) {
        Gateway g = gateways.get(gatewayId);
        if (g == null) return reply(new SensorStatusInfo(), 4004, "网关不存在");
        List<SensorInfo> l = new ArrayList<>();
        for (Device d : sensorsOf(g)) l.add(sensorOut(d, null));
        return sensorReply(l);
    }

    public SensorStatusInfo getAllSensor() { throw new UnsupportedOperationException("getAllSensor()"); }

    public SensorTypeStatusInfo getSensorType(String gatewayId) {
        if (!gateways.containsKey(gatewayId)) return reply(new SensorTypeStatusInfo(), 4004, "网关不存在");
        List<SensorTypeInfo> l = new ArrayList<>();
        for (String[] t : TYPES) {
            SensorTypeInfo i = new SensorTypeInfo();
            i.setTypeno(t[0]); i.setName(t[1]); i.setIcon("/images/sensor/" + t[0] + ".png"); i.setColor(t[2]);
            l.add(i);
        }
        SensorTypeStatusInfo s = ok(new SensorTypeStatusInfo());
        s.setData(l);
        return s;
    }

    public SensorTypeStatusInfo getSensorTypesByNo(Integer serialno) { throw new UnsupportedOperationException("getSensorTypesByNo"); }

    private void attach(Device d, Gateway g) {
        d.gatewayId = g.id;
        d.alias = type(d.type)[1];
        PlaceInfo p = places.get(g.placeId);
        if (p != null) p.setSensorIds(blank(p.getSensorIds()) ? d.id : p.getSensorIds() + "," + d.id);
    }

    private void releaseDevice(Device d) {
        d.gatewayId = null; d.alias = null; d.areaId = null;
        alarms.values().removeIf(a -> d.id.equals(a.getSensorId()));
        for (String id : new ArrayList<>(sceneSensor.keySet())) if (d.id.equals(sceneSensor.get(id))) deleteLightSensorScene(id);
        for (PlaceInfo p : places.values()) showOn(p, d.id, false);
    }

    private static void showOn(PlaceInfo p, String id, boolean show) {
        List<String> ids = new ArrayList<>();
        if (!blank(p.getSensorIds())) for (String s : p.getSensorIds().split(",")) if (!s.equals(id) && !s.isEmpty()) ids.add(s);
        if (show) ids.add(id);
        p.setSensorIds(String.join(",", ids));
    }

    /** Pairing: every announced, not yet added sensor of the type within the gateway's reach is added. */
    public SensorStatusInfo searchSensor(String gatewayId, String typeno) {
        Gateway g = gateways.get(gatewayId);
        if (g == null) return reply(new SensorStatusInfo(), 4004, "网关不存在");
        List<SensorInfo> l = new ArrayList<>();
        for (Device d : devices.values())
            if (d.gatewayId == null && d.type.equals(typeno) && (d.gwHint == null || d.gwHint.equals(g.serial))) {
                attach(d, g);
                l.add(sensorOut(d, null));
            }
        return l.isEmpty() ? reply(new SensorStatusInfo(), 4001, "未发现可用传感器") : sensorReply(l);
    }

    public SensorStatusInfo addSensor(String gatewayId, String serialno) {
        Gateway g = gateways.get(gatewayId);
        if (g == null) return reply(new SensorStatusInfo(), 4004, "网关不存在");
        Device d = device(serialno);
        if (d == null || !d.serial.equals(serialno)) return reply(new SensorStatusInfo(), 9001, "未发现该传感器");
        if (d.gatewayId != null) return d.gatewayId.equals(g.id) ? reply(new SensorStatusInfo(), 4006, "传感器已添加")
                : reply(new SensorStatusInfo(), 4003, "传感器已被其他网关添加");
        if (d.gwHint != null && !d.gwHint.equals(g.serial)) return reply(new SensorStatusInfo(), 4001, "传感器不在该网关范围内");
        attach(d, g);
        return sensorReply(list(sensorOut(d, null)));
    }

    public StatusInfo bindingArea(String sensorId, String areaId) {
        Device d = added(sensorId);
        if (d == null) return reply(new StatusInfo(), 4004, "传感器不存在");
        if (!areas.containsKey(areaId)) return reply(new StatusInfo(), 4004, "房间不存在");
        d.areaId = areaId;
        return ok();
    }

    public SensorStatusInfo updateSensor(String sensorId, String sensorName) {
        Device d = added(sensorId);
        if (d == null) return reply(new SensorStatusInfo(), 4004, "传感器不存在");
        if (blank(sensorName)) return reply(new SensorStatusInfo(), 4006, "名称为空");
        d.alias = sensorName;
        return sensorReply(list(sensorOut(d, null)));
    }

    public StatusInfo deleteSensor(String sensorId) {
        Device d = added(sensorId);
        if (d == null) return reply(new StatusInfo(), 4004, "传感器不存在");
        releaseDevice(d);
        return ok();
    }

    public StatusInfo saveSensorShow(String sensorId, String isShow) {
        Device d = added(sensorId);
        if (d == null) return reply(new StatusInfo(), 4004, "传感器不存在");
        PlaceInfo p = places.get(placeFor(gateways.get(d.gatewayId)));
        if (p != null) showOn(p, d.id, "1".equals(isShow) || "true".equalsIgnoreCase(isShow));
        return ok();
    }

    public VersionStatusInfo getVersion(String type, String verson) {
        VersionStatusInfo s = ok(new VersionStatusInfo());
        s.setVerson(version);
        s.setDownLoadPath(downloadUrl);
        return s;
    }

    // ---------------------------------------------------------------- history
    /** Pages of 10, newest first; selectType is not used to filter (the screens send 10). */
    public SensorHistoryDataStatusInfo getSensorHistoryData(String sensorId, int selectType, int page) {
        Device d = added(sensorId);
        if (d == null) return reply(new SensorHistoryDataStatusInfo(), 4004, "传感器不存在");
        int size = 10;
        List<SensorHistoryDataInfo> l = new ArrayList<>();
        for (int i = d.history.size() - 1 - page * size, n = 0; i >= 0 && n < size; i--, n++) l.add(history(d.history.get(i), false));
        SensorHistoryDataStatusInfo s = ok(new SensorHistoryDataStatusInfo());
        s.setData(l);
        return s;
    }

    /**
     * The newest size points up to startTime, oldest first, with the plain number for the chart: each
     * reading (pageType 1, the hour chart), the mean of each hour (2, day) or of each day (3, week).
     */
    public SensorHistoryDataStatusInfo getSensorHistoryDataByTime(String sensorId, int pageType, String startTime, int size) {
        Device d = added(sensorId);
        if (d == null) return reply(new SensorHistoryDataStatusInfo(), 4004, "传感器不存在");
        int period = pageType == 2 ? 13 : pageType == 3 ? 10 : 0; // length of "yyyy-MM-dd HH" or "yyyy-MM-dd"
        List<SensorHistoryDataInfo> l = new ArrayList<>();
        double sum = 0;
        int count = 0;
        for (String[] h : d.history) {
            if (startTime != null && h[1].compareTo(startTime) > 0) continue;
            if (period == 0) {
                l.add(history(h, true));
                continue;
            }
            Double n = number(h[2]);
            if (n == null) continue;
            SensorHistoryDataInfo last = l.isEmpty() ? null : l.get(l.size() - 1);
            if (last == null || !h[1].startsWith(last.getDatetime())) {
                last = new SensorHistoryDataInfo();
                last.setDatetime(h[1].substring(0, period));
                l.add(last);
                sum = 0;
                count = 0;
            }
            sum += n;
            last.setHtmlValue(String.valueOf(sum / ++count));
        }
        l = l.subList(Math.max(0, l.size() - (size <= 0 ? 20 : size)), l.size());
        SensorHistoryDataStatusInfo s = ok(new SensorHistoryDataStatusInfo());
        s.setData(new ArrayList<>(l));
        return s;
    }

    private static SensorHistoryDataInfo history(String[] h, boolean plain) {
        SensorHistoryDataInfo i = new SensorHistoryDataInfo();
        i.setDatetime(h[1]);
        Double n = plain ? number(h[2]) : null;
        i.setHtmlValue(n != null ? String.valueOf(n) : h[3]);
        return i;
    }

    /** Entries whose time lies between the two times (given in either order). */
    public SensorDataSetStatusInfo getSensorSetData(String sensorId, long endTime, long startTime, int datatype) {
        Device d = added(sensorId);
        if (d == null) return reply(new SensorDataSetStatusInfo(), 4004, "传感器不存在");
        long from = Math.min(endTime, startTime), to = Math.max(endTime, startTime);
        List<SensorDataSetInfo> l = new ArrayList<>();
        for (String[] h : d.history) if (Long.parseLong(h[0]) >= from && Long.parseLong(h[0]) <= to) l.add(new SensorDataSetInfo());
        SensorDataSetStatusInfo s = ok(new SensorDataSetStatusInfo());
        s.setData(l);
        return s;
    }

    public SensorDataStatusInfo searchSensorData(String id, long startTime, long endTime, int type) { throw new UnsupportedOperationException("searchSensorData"); }
    public SensorDataStatusInfo searchSensorDataInfo(String sensorId, long startTime, long endTime, int type) { throw new UnsupportedOperationException("searchSensorDataInfo"); }
    public SensorDataStatusInfo getHistorySennsorDataByBTime(String sensorId, long b, long e, int type) { throw new UnsupportedOperationException("getHistorySennsorDataByBTime"); }

    // ---------------------------------------------------------------- alarm rules and messages
    private static boolean enabled(AlarmInfo a) { return a.getIsStart() != null && a.getIsStart() != 0; }

    private AlarmStatusInfo alarmReply(List<AlarmInfo> l) { AlarmStatusInfo s = ok(new AlarmStatusInfo()); s.setData(l); return s; }

    private void sceneName(AlarmInfo a) {
        SensorSceneInfo sc = blank(a.getSceneid()) ? null : scenes.get(a.getSceneid());
        a.setScenename(sc == null ? null : sc.getName());
    }

    public AlarmStatusInfo addAlarm(AlarmInfo in) {
        if (added(in.getSensorId()) == null) return reply(new AlarmStatusInfo(), 4004, "传感器不存在");
        in.setId(newId("R"));
        if (in.getIsStart() == null) in.setIsStart(1);
        sceneName(in);
        alarms.put(in.getId(), in);
        return alarmReply(list(in));
    }

    public AlarmStatusInfo getAlarmById(String alarmId) {
        AlarmInfo a = alarms.get(alarmId);
        return a == null ? reply(new AlarmStatusInfo(), 4004, "报警规则不存在") : alarmReply(list(a));
    }

    public StatusInfo updateAlarm(AlarmInfo in) {
        AlarmInfo a = in.getId() == null ? null : alarms.get(in.getId());
        if (a == null) return reply(new StatusInfo(), 4004, "报警规则不存在");
        if (in.getIsStart() != null) a.setIsStart(in.getIsStart());
        if (in.getOperateStatus() != null) a.setOperateStatus(in.getOperateStatus());
        if (in.getDeviceStatus() != null) a.setDeviceStatus(in.getDeviceStatus());
        if (in.getComfort() != null) a.setComfort(in.getComfort());
        if (in.getAlertcontent() != null) a.setAlertcontent(in.getAlertcontent());
        if (in.getCycle() != null) a.setCycle(in.getCycle());
        if (in.getStarttime() != null) a.setStarttime(in.getStarttime());
        if (in.getEndtime() != null) a.setEndtime(in.getEndtime());
        if (in.getDelayTime() != null) a.setDelayTime(in.getDelayTime());
        if (in.getSceneid() != null) a.setSceneid(in.getSceneid());
        sceneName(a);
        return ok();
    }

    public StatusInfo deleteAlarm(String alarmId) {
        return alarms.remove(alarmId) == null ? reply(new StatusInfo(), 4004, "报警规则不存在") : ok();
    }

    public StatusInfo updateAlarmStatus(List<String> alarmIds, int isalarm) {
        for (String id : alarmIds) if (alarms.containsKey(id)) alarms.get(id).setIsStart(isalarm);
        return ok();
    }

    public StatusInfo updateSensorAlarmStatus(List<String> sensorIds, int isalarm) {
        for (AlarmInfo a : alarms.values()) if (sensorIds.contains(a.getSensorId())) a.setIsStart(isalarm);
        return ok();
    }

    public StatusInfo updateAlarmName(String sensorAlarmId, String alarmName) { throw new UnsupportedOperationException("updateAlarmName"); }

    public AlarmStatusInfo getAlarmBySensorId(String sensorId) {
        if (added(sensorId) == null) return reply(new AlarmStatusInfo(), 4004, "传感器不存在");
        List<AlarmInfo> l = new ArrayList<>();
        for (AlarmInfo a : alarms.values()) if (sensorId.equals(a.getSensorId())) l.add(a);
        return alarmReply(l);
    }

    /** Pages of 10, newest first; type is not used to filter (the screens send 10). */
    public AlarmMessageStatusInfo getAlarmMessage(String placeId, int page, int type) {
        Set<String> seen = new HashSet<>();
        for (Gateway g : gatewaysIn(placeId)) for (Device d : sensorsOf(g)) seen.add(d.id);
        int size = 10;
        List<AlarmMessageInfo> l = new ArrayList<>();
        int skip = page * size;
        for (int i = messages.size() - 1; i >= 0 && l.size() < size; i--)
            if (seen.contains(messages.get(i).getSensorId()) && skip-- <= 0) l.add(messages.get(i));
        AlarmMessageStatusInfo s = ok(new AlarmMessageStatusInfo());
        s.setData(l);
        return s;
    }

    /** Whether a rule covers the value now: kind, threshold(s), daily time range and weekdays. */
    boolean covers(AlarmInfo a, Device d, LocalDateTime at) {
        if (!enabled(a)) return false;
        Integer kind = a.getOperateStatus() != null ? a.getOperateStatus() : a.getDeviceStatus();
        if (kind == null) return false;
        if (!blank(a.getCycle()) && !Arrays.asList(a.getCycle().replace(" ", "").split(",")).contains(String.valueOf(at.getDayOfWeek().getValue())))
            return false;
        // the screens send "H:mm"; the end minute counts, and equal start and end (their default 0:00-0:00) is the whole day
        LocalTime from = time(a.getStarttime()), to = time(a.getEndtime()), t = at.toLocalTime().withSecond(0).withNano(0);
        if (from != null && to != null && !from.equals(to) && (from.isAfter(to) ? t.isBefore(from) && t.isAfter(to) : t.isBefore(from) || t.isAfter(to)))
            return false;
        Double v = number(d.value);
        if (v == null) return false;
        if (!measured(d)) return kind == 2 || (kind == 0) == (v == 0);
        String[] c = a.getComfort() == null ? new String[0] : a.getComfort().split(",");
        Double lo = c.length > 0 ? number(c[0]) : null, hi = c.length > 1 ? number(c[1]) : null;
        if (lo == null) return false;
        switch (kind) {
            case 0: return v < lo;
            case 1: return v > lo;
            case 2: return hi != null && v >= lo && v <= hi;
            default: return hi != null && (v < lo || v > hi);
        }
    }

    private static LocalTime time(String s) {
        try { return blank(s) ? null : LocalTime.parse(s.trim(), java.time.format.DateTimeFormatter.ofPattern("H:mm[:ss]")); }
        catch (RuntimeException e) { return null; }
    }

    // ---------------------------------------------------------------- light and outlet
    private SensorSceneInfo sceneOut(SensorSceneInfo sc) {
        Device d = devices.get(sceneSensor.get(sc.getId()));
        sc.setSensorName(d == null ? null : d.alias);
        return sc;
    }

    private SensorSceneStatusInfo sceneReply(List<SensorSceneInfo> l) { SensorSceneStatusInfo s = ok(new SensorSceneStatusInfo()); s.setData(l); return s; }

    public SensorSceneStatusInfo getLightSensorSceneInfo(String sensorId) {
        if (added(sensorId) == null) return reply(new SensorSceneStatusInfo(), 4004, "传感器不存在");
        List<SensorSceneInfo> l = new ArrayList<>();
        for (SensorSceneInfo sc : scenes.values()) if (sensorId.equals(sceneSensor.get(sc.getId()))) l.add(sceneOut(sc));
        return sceneReply(l);
    }

    public SensorSceneStatusInfo getAllLightSceneByGatewayId(String gatewayId) {
        List<SensorSceneInfo> l = new ArrayList<>();
        for (SensorSceneInfo sc : scenes.values()) {
            Device d = devices.get(sceneSensor.get(sc.getId()));
            if (d != null && gatewayId != null && gatewayId.equals(d.gatewayId)) l.add(sceneOut(sc));
        }
        return sceneReply(l);
    }

    /** Wire order: sensor id, brightness, (unused), scene name, status (0 = the default scene). */
    public StatusInfo addLightSensorScene(String sensorId, Integer lightValue, String range, String name, Integer status) {
        if (added(sensorId) == null) return reply(new StatusInfo(), 4004, "传感器不存在");
        if (blank(name)) return reply(new StatusInfo(), 4006, "场景名称为空");
        SensorSceneInfo sc = new SensorSceneInfo();
        sc.setId(newId("C")); sc.setName(name); sc.setStatus(status == null ? 1 : status);
        sc.setLightValue(lightValue == null ? 50 : lightValue);
        scenes.put(sc.getId(), sc);
        sceneSensor.put(sc.getId(), sensorId);
        return ok();
    }

    public StatusInfo deleteLightSensorScene(String sceneId) {
        if (scenes.remove(sceneId) == null) return reply(new StatusInfo(), 4004, "场景不存在");
        sceneSensor.remove(sceneId);
        for (AlarmInfo a : alarms.values()) if (sceneId.equals(a.getSceneid())) { a.setSceneid(null); a.setScenename(null); }
        return ok();
    }

    public StatusInfo updateLightSensorSceneList(List<SensorSceneInfo> list) {
        for (SensorSceneInfo in : list) if (in.getId() == null || !scenes.containsKey(in.getId())) return reply(new StatusInfo(), 4004, "场景不存在");
        for (SensorSceneInfo in : list) {
            SensorSceneInfo sc = scenes.get(in.getId());
            if (!blank(in.getName())) sc.setName(in.getName());
            if (in.getLightValue() != null) sc.setLightValue(in.getLightValue());
            if (in.getStatus() != null) sc.setStatus(in.getStatus());
        }
        for (AlarmInfo a : alarms.values()) sceneName(a);
        return ok();
    }

    public StatusInfo updateLightSensorScene(String sceneId, Integer switchvalue) { throw new UnsupportedOperationException("updateLightSensorScene"); }

    /** Brightness 0 switches the light off. */
    public StatusInfo setLightSensorInfo(String sensorId, Integer value) {
        Device d = added(sensorId);
        if (d == null) return reply(new StatusInfo(), 4004, "传感器不存在");
        reading(d, String.valueOf(value == null ? 0 : value));
        return ok();
    }

    public StatusInfo setLightSensorStatusInfo(String sensorId, Integer onOff) { return setLightSensorInfo(sensorId, onOff); }

    public SensorStatusInfo setOutLetSensorStatusInfo(String sensorId, Integer status) {
        Device d = added(sensorId);
        if (d == null) return reply(new SensorStatusInfo(), 4004, "传感器不存在");
        d.on = status != null && status != 0;
        record(d);
        return sensorReply(list(sensorOut(d, null)));
    }

    public SensorSceneStatusInfo getOutLetSensorSceneInfo(String sensorId) { throw new UnsupportedOperationException("getOutLetSensorSceneInfo"); }
    public StatusInfo deleteOutLetSensorScene(String sceneId) { throw new UnsupportedOperationException("deleteOutLetSensorScene"); }
    public StatusInfo updateOutLetSensorScene(String sceneId, Integer switchvalue) { throw new UnsupportedOperationException("updateOutLetSensorScene"); }
    public StatusInfo updateOutLetSensorSceneList(List<SensorSceneInfo> l) { throw new UnsupportedOperationException("updateOutLetSensorSceneList"); }

    // ---------------------------------------------------------------- devices (the device stand-in)
    Gateway announceGateway(String serial) {
        Gateway g = gatewayBySerial(serial);
        if (g == null) { g = new Gateway(); g.id = newId("G"); g.serial = serial; gateways.put(g.id, g); }
        return g;
    }

    /** gatewaySerial, when given, is the only gateway that can reach the sensor. */
    Device announceSensor(String serial, String typeno, String gatewaySerial) {
        Device d = device(serial);
        if (d == null || !d.serial.equals(serial)) { d = new Device(); d.id = newId("S"); d.serial = serial; devices.put(d.id, d); }
        d.type = typeno;
        d.gwHint = blank(gatewaySerial) ? null : gatewaySerial;
        return d;
    }

    /** A reading from the device: kept as history, pushed, and checked against the alarm rules. */
    void reading(Device d, String value) {
        setValue(d, value);
        record(d);
        Gateway g = d.gatewayId == null ? null : gateways.get(d.gatewayId);
        if (g == null || g.ownerId == null) return;
        LocalDateTime at = LocalDateTime.now();
        for (AlarmInfo a : new ArrayList<>(alarms.values())) {
            if (!d.id.equals(a.getSensorId()) || !covers(a, d, at)) continue;
            AlarmMessageInfo m = new AlarmMessageInfo();
            m.setId(newId("M")); m.setSensorId(d.id); m.setTime(now());
            String text = (d.alias == null ? d.serial : d.alias) + ": "
                    + (blank(a.getAlertcontent()) ? type(d.type)[1] + "报警" : a.getAlertcontent()) + " (" + html(d) + ")";
            m.setMessage(text.length() > 40 ? text.substring(0, 40) : text);
            messages.add(m);
            JSONObject j = new JSONObject();
            j.put("alarmMessageInfo", m); j.put("sensorinfo", null); j.put("userinfo", null);
            pushTo(g, j);
            for (String uid : viewers(g)) {
                User u = users.get(uid);
                if (u != null && u.sms == 1) System.out.println("SMS to " + (u.smsPhone != null ? u.smsPhone : u.phone) + ": " + m.getMessage());
            }
            SensorSceneInfo sc = blank(a.getSceneid()) ? null : scenes.get(a.getSceneid());
            Device light = sc == null ? null : devices.get(sceneSensor.get(sc.getId()));
            if (light != null) { setValue(light, String.valueOf(sc.getLightValue())); record(light); }
        }
    }

    private static void setValue(Device d, String value) {
        d.value = value.trim();
        Double n = number(d.value);
        if ("7".equals(d.type) || "11".equals(d.type)) d.on = n != null && n > 0;
    }

    /** Keeps the current value as history (millis, time, value, shown text) and pushes it. */
    private void record(Device d) {
        d.history.add(new String[] { String.valueOf(System.currentTimeMillis()), now(), d.value, html(d) });
        Gateway g = d.gatewayId == null ? null : gateways.get(d.gatewayId);
        if (g == null || g.ownerId == null) return;
        SensorDataInfo i = new SensorDataInfo();
        i.setSensorId(d.id); i.setValue(value(d)); i.setHtmlValue(html(d)); i.setIconTemp("/images/sensor/" + d.type + ".png");
        JSONObject j = new JSONObject();
        j.put("alarmMessageInfo", null); j.put("sensorinfo", i); j.put("userinfo", null);
        pushTo(g, j);
    }

    private List<String> viewers(Gateway g) {
        List<String> l = new ArrayList<>();
        l.add(g.ownerId);
        for (Share s : shares.values()) if (s.gatewayId.equals(g.id) && s.status == 1) l.add(s.userId);
        return l;
    }

    private void pushTo(Gateway g, JSONObject j) { if (push != null) push.send(viewers(g), j); }

    // ---------------------------------------------------------------- smart server (billing, SMS settings)
    /**
     * Billing check of a service number: only numbers a test marked valid pass, each once, for the
     * account it is checked for (the screens send its display name); again for that account until it binds.
     */
    int checkServiceNo(String account, String no) {
        if (blank(no)) return -4;
        User u = user(account);
        no = no.trim();
        if (u == null || !(no.equals(paidChecks.get(u.id)) || validServiceNos.remove(no))) return -3;
        paidChecks.put(u.id, no);
        return 0;
    }

    JSONObject smsSettings(String account) {
        User u = user(account);
        JSONObject j = new JSONObject();
        String phone = u == null ? null : u.smsPhone != null ? u.smsPhone : u.phone;
        j.put("status", phone == null ? -1 : u.sms);
        j.put("phone", phone);
        return j;
    }

    JSONObject setSms(String account, String send) {
        User u = user(account);
        JSONObject j = new JSONObject();
        if (u != null) u.sms = "1".equals(send) ? 1 : 0;
        j.put("status", u == null ? -1 : u.sms);
        return j;
    }

    JSONObject setPhone(String account, String phone) {
        User u = user(account);
        JSONObject j = new JSONObject();
        boolean good = u != null && phone != null && phone.trim().matches("\\d{5,15}");
        if (good) u.smsPhone = phone.trim();
        j.put("status", good ? 1 : -1);
        return j;
    }
}
