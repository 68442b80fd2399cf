/*
 * Registers and logs in a fresh account against ServerStub through BocoAccountService, first over
 * ServiceUtils' HTTP client and then over a reflective proxy backed by RemoteBOProxy. roundTrip
 * requests a code and reads it back through the stub's control request. It checks that a wrong
 * code is refused, registers with the real code, and checks the login result fields. Last, it
 * checks that a wrong password is refused. Code 1000 is what every assertion treats as success.
 */
package com.welrarix.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.elterix.home.app.UserInfo;
import com.elterix.home.boco.BocoAccountService;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.UserStatusInfo;
import com.welrarix.transnms.client.model.base.RemoteBOProxy;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.uc.shome.utils.MD5;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/** Register (code read through the control call) and log in, over HTTP BoCommand JSON and over XML-RPC. */
public class RoundTripTest {

    @BeforeClass
    public static void startStub() throws Exception {
        // The stub starts once, before either transport test runs.
        ServerStub.start();
    }

    private static void roundTrip(BocoAccountService service, String tag) throws Exception {
        // nanoTime keeps the account unique, so registrations from both tests and from earlier
        // runs do not collide.
        String account = "user" + tag + System.nanoTime();
        // floorMod keeps a negative hash non-negative, and the format pads it to 8 digits. A hash
        // of -5 gives 99999995 and the phone 13999999995.
        String phone = "139" + String.format("%08d", Math.floorMod(account.hashCode(), 100000000));
        StringStatusInfo sent = service.sendCode(phone, 1);
        assertEquals(1000, sent.getCode().intValue());
        String code;
        try (InputStream in = new URL("http://api.provider.example:80/control/code?phone=" + phone).openStream()) {
            code = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String pwd = MD5.getHashString("secret1");
        // The interface's order: phone, account, password, areaId (the app's IMEI), email, name, code.
        assertNotEquals(1000, service.register(phone, account, pwd, "imei", "", "", "000000x").getCode().intValue());
        StatusInfo reg = service.register(phone, account, pwd, "imei", "", "", code);
        // The server description serves as the failure message.
        assertEquals(reg.getDes(), 1000, reg.getCode().intValue());

        UserStatusInfo login = service.login(account, pwd, "imei");
        assertEquals(1000, login.getCode().intValue());
        UserInfo u = login.getData().get(0);
        assertEquals(account, u.getAccount());
        assertEquals(phone, u.getPhonenum());
        assertNotNull(u.getId());
        assertNotNull(u.getSessionId());
        // The push address in the login result must match the stub host as this machine resolves
        // it.
        assertEquals(java.net.InetAddress.getByName("api.provider.example").getHostAddress(), u.getUdpIP());
        assertEquals(ServerStub.PUSH_PORT, u.getUdpPort());

        UserStatusInfo wrong = service.login(account, MD5.getHashString("other"), "imei");
        assertNotEquals(1000, wrong.getCode().intValue());
        assertNotNull(wrong.getDes());
    }

    @Test
    public void overHttp() throws Exception {
        // The BMDP_SERVER address is set and the client is initialized before getBO builds the
        // service.
        ServiceUtils.putServerUrl("BMDP_SERVER", "http://api.provider.example:80/service?JSESSIONID=\"\"&SYSID=\"\"");
        ServiceUtils.initClient();
        roundTrip(ServiceUtils.getBO(BocoAccountService.class), "h");
    }

    @Test
    public void overXmlRpc() throws Exception {
        // The proxy routes each interface call through RemoteBOProxy under the service name.
        BocoAccountService service = (BocoAccountService) Proxy.newProxyInstance(BocoAccountService.class.getClassLoader(),
                new Class[] { BocoAccountService.class },
                new RemoteBOProxy("BocoAccountService", "http://api.provider.example:8180/RPC2"));
        roundTrip(service, "x");
    }
}
