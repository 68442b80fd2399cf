/*
 * Runs one remote smart-home request on a background thread and passes the outcome to an
 * ApiRequestListener. The caller picks the request with an integer action code and supplies its
 * arguments as an Object[]. Each branch of doInBackground reads its own slots from that array by
 * position, then either calls a BocoAccountService, BocoGatewayService or BocoHomeService object
 * obtained from ServiceUtils, or posts a form through HttpClientUtil and wraps the JSON reply in a
 * status object. Exceptions inside a branch become the Integer 610, and a missing network becomes
 * 600. onPostExecute sends Integer results other than 200 to onError and every other result to
 * onSuccess, unless there is no listener or the owning Activity is finishing.
 */
package com.welrarix.uc.shome.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrarix.transnms.server.bo.base.ServiceUtils;
import com.welrarix.transnms.server.bo.base.SeviceException;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.utils.HttpClientUtil;
import com.welrarix.uc.shome.utils.Utils;
import com.welrarix.uc.shome.view.util.LoginInfoDBManager;
import com.elterix.home.app.AlarmInfo;
import com.elterix.home.app.AreaInfo;
import com.elterix.home.app.GatewayInfo;
import com.elterix.home.app.PlaceInfo;
import com.elterix.home.app.SensorSceneInfo;
import com.elterix.home.app.loginDBInfo;
import com.elterix.home.boco.BocoAccountService;
import com.elterix.home.boco.BocoGatewayService;
import com.elterix.home.boco.BocoHomeService;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;
import com.elterix.home.boco.json.IntegerStatusInfo;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance carries one action code and one argument array. As an AsyncTask it is executed
 * once: doInBackground does the remote work on a worker thread and returns a single Object, and
 * onPostExecute delivers that Object on the main thread. A caller that wants a second request
 * builds a new task.
 */
@SuppressLint("NewApi")
public class SHomeTask extends AsyncTask<Void, Void, Object> {

    /**
     * Used for the network check, for the Session lookups that build the service URL, for the
     * login database in action 0, and in onPostExecute to drop callbacks when it is an Activity
     * that is finishing.
     */
    private Context context;
    /**
     * Receives onSuccess or onError together with the action code. When it is null, onPostExecute
     * returns without any callback, so the result of the task is discarded.
     */
    private ApiRequestListener handler;
    /**
     * Selects the branch in doInBackground and is passed back unchanged to the listener, so one
     * listener serving several tasks can tell the replies apart by code.
     */
    private int requestAction;
    /**
     * Expected to be an Object[] whose positions each branch reads and casts. A value that is not
     * an array, an array that is too short, or a slot of the wrong type makes the branch throw,
     * and the branch then returns 610 instead of crashing the task.
     */
    private Object parameter;
    /**
     * Created only in the login branch after a successful login, and used there to replace the
     * stored login row.
     */
    private LoginInfoDBManager manager;
    /**
     * Base address for the form posts of actions 68, 69, 70 and 36, which go through
     * HttpClientUtil instead of the ServiceUtils client. Each request path is appended straight to
     * this value, so it has to keep its trailing slash.
     */
    private String smartServerUrl="http://hub.provider.example:81/";

    /**
     * Leaves context, handler and parameter null and the action at 0. A task built this way has no
     * listener, so onPostExecute returns without calling back whatever doInBackground produced.
     */
    public SHomeTask() {
        super();
    }

    /**
     * Stores the four arguments as given and checks none of them. The types and order of the
     * values inside param must match what the chosen action's branch reads, or that branch ends
     * with 610.
     */
    public SHomeTask(Context _context, int action,
                     ApiRequestListener _handler, Object param) {
        this.context = _context;
        this.handler = _handler;
        this.requestAction = action;
        this.parameter = param;
    }

    /**
     * Fills a single local result that every branch assigns and returns it. The value is 600 when
     * Utils reports no network, 610 for an exception inside a branch, a non-AlarmInfo argument in
     * actions 48 and 62, or an action code with no branch, and otherwise whatever the service call
     * or the HTTP wrapper produced, which may also be null.
     */
    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;
        // The network check runs before anything else; with no network, no service URL is set, no
        // request is sent and the result is the Integer 600.
        if (!Utils.isNetworkAvailable(context)) {
            result = 600;
        } else {
            // For every action except login, the shared BMDP_SERVER endpoint is set to a URL
            // carrying the current Session's JSESSIONID, SYSID and JDSUSERID, and the client is
            // then initialised again so later getBO calls use that URL. An exception here, for
            // example from a Session without values, is only printed; the action branch below
            // still runs.
            try {
                if (requestAction != 0) {
                    Session session = Session.get(context);
                    ServiceUtils
                            .putServerUrl(
                                    "BMDP_SERVER",
                                    "http://api.provider.example:80/service?JSESSIONID="
                                            + session.getJSessionId()
                                            + "&SYSID=" + session.getSysId()
                                            + "&JDSUSERID=" + session.getUserId());
                    ServiceUtils.initClient();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Login has no session yet, so this branch sets the endpoint to a URL without session
            // values and initialises the client again before calling login with account, password
            // and IMEI from slots 0, 1 and 2.
            if (requestAction == 0) {
                try {
                    ServiceUtils.putServerUrl("BMDP_SERVER",
                            "http://api.provider.example:80/service?JSESSIONID=\"\"&SYSID=\"\"");
                    ServiceUtils.initClient();
                    String account = (String) ((Object[]) parameter)[0];
                    String password = (String) ((Object[]) parameter)[1];
                    String phoneIMEI = (String) ((Object[]) parameter)[2];
                    result = ServiceUtils.getBO(BocoAccountService.class).login(
                            account, password, phoneIMEI);
                    // Logs the whole login reply as JSON before the code check; if the reply
                    // cannot be serialised, the exception reaches the catches below and the task
                    // returns 610 even though the login call itself returned.
                    Log.e("登录————————————————————",JSON.toJSON(result).toString());
                    // 登陆成功的时候存入数据库
                    if (((StatusInfo) result).getCode() == 1000) {
                        manager = new LoginInfoDBManager(context);
                        // deleteAll before add keeps at most one stored login: the table is
                        // emptied and one row with id 0 is written, so each successful login
                        // replaces the account and password stored by the previous one.
                        manager.deleteAll();
                        loginDBInfo loginDBInfo = new loginDBInfo();
                        loginDBInfo.set_id(0);
                        loginDBInfo.setUserName(account);
                        loginDBInfo.setPassword(password);
                        manager.add(loginDBInfo);
                    }
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    // All three catch clauses give 610; only the SeviceException clause prints the
                    // stack trace. UndeclaredThrowableException, which Java dynamic proxies throw
                    // for an undeclared checked exception, is caught on its own but treated the
                    // same. Most branches below repeat this pattern.
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 2) {
                try {
                    String phone = (String) ((Object[]) parameter)[0];
                    String password = (String) ((Object[]) parameter)[1];
                    String vcode = (String) ((Object[]) parameter)[2];
                    result = ServiceUtils.getBO(BocoAccountService.class)
                            .restPw(phone, vcode, password);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 1) {
                try {
                    String account = (String) ((Object[]) parameter)[0];
                    String password = (String) ((Object[]) parameter)[1];
                    String phone = (String) ((Object[]) parameter)[2];
                    String developerName = (String) ((Object[]) parameter)[3];
                    String email = (String) ((Object[]) parameter)[4];
                    String phoneIMEI = (String) ((Object[]) parameter)[5];
                    String vcode = (String) ((Object[]) parameter)[6];
                    result = ServiceUtils
                            .getBO(BocoAccountService.class).register(phone,
                                    account, password, phoneIMEI, email,
                                    developerName, vcode);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 100) {
                try {
                    String account = (String) ((Object[]) parameter)[0];
                    String password = (String) ((Object[]) parameter)[1];
                    String phone = (String) ((Object[]) parameter)[2];
                    String developerName = (String) ((Object[]) parameter)[3];
                    String email = (String) ((Object[]) parameter)[4];
                    String phoneIMEI = (String) ((Object[]) parameter)[5];
                    String vcode = (String) ((Object[]) parameter)[6];
                    result = ServiceUtils
                            .getBO(BocoAccountService.class).register(account,
                                    password, phone, developerName, email,
                                    phoneIMEI, vcode);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 3) {
                try {
                    String mobile = (String) ((Object[]) parameter)[0];
                    Integer type = (Integer) ((Object[]) parameter)[1];
                    result = ServiceUtils.getBO(BocoAccountService.class)
                            .sendCode(mobile, type);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 4) {
                try {
                    String oldpassword = (String) ((Object[]) parameter)[0];
                    String password = (String) ((Object[]) parameter)[1];
                    String account = (String) ((Object[]) parameter)[2];
                    result = ServiceUtils
                            .getBO(BocoAccountService.class).updatePassword(
                                    account, oldpassword, password);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 5) {
                try {
                    String userId = (String) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoAccountService.class).logout(
                                    userId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 6) {
                try {
                    String developerName = (String) ((Object[]) parameter)[0];
                    String email = (String) ((Object[]) parameter)[1];
                    String account = (String) ((Object[]) parameter)[2];
                    // 接口第二个参数是手机号，邮箱不在接口中：传当前用户的手机号
                    String phone = Session.get(context).getUserInfo().getUserPhone();
                    result = ServiceUtils
                            .getBO(BocoAccountService.class).updateUserInfo(
                                    account, phone, developerName);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 7) {
                try {
                    String userId = (String) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoGatewayService.class).getShareUser();
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 8) {
                try {
                    String gatewayId = (String) ((Object[]) parameter)[2];
                    result = ServiceUtils
                            .getBO(BocoGatewayService.class).stopShareGateway(
                                    gatewayId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 9) {
                try {
                    String versionCode = (String) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).getVersion(
                                    "android" + versionCode, versionCode);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 11) {
                try {
                    @SuppressWarnings("unchecked")
                    List<String> placeIds = (List<String>) ((Object[]) parameter)[0];
                    result = ServiceUtils.getBO(BocoHomeService.class)
                            .getPalceInfo(placeIds);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = 610;
                }
            } else if (requestAction == 12) {
                try {
                    Session session = (Session) ((Object[]) parameter)[0];
                    String account = Session.get(context).getUserId();
                    if (session != null && session.getUserInfo() != null) {
                        account = session.getUserInfo().getUserId();
                    }
                    result = ServiceUtils.getBO(BocoHomeService.class)
                            .getAllPalceInfo(account);
                    // The full reply is serialised only for this log line; result itself is
                    // returned unchanged to onPostExecute.
                    Log.e("刷新",JSON.toJSON(result).toString());
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = 610;
                }
            } else if (requestAction == 14) {
                try {
                    String placeId = (String) ((Object[]) parameter)[1];
                    System.out.println(placeId);
                    result = ServiceUtils
                            .getBO(BocoGatewayService.class)
                            .getAllSensorByPlaceId(placeId);
                    System.out.println("zhang test"+result);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 15) {
                try {
                    String placeId = (String) ((Object[]) parameter)[0];
                    result = ServiceUtils.getBO(BocoGatewayService.class)
                            .getPalceSensorIds(placeId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 16) {
                try {
                    @SuppressWarnings("unchecked")
                    List<String> sensorIdstrings = (List<String>) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoGatewayService.class).getSensor(sensorIdstrings);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 17) {
                try {
                    String placeId = (String) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoGatewayService.class).getAllSensorByPlaceId(placeId);
                    String rtest = JSON.toJSON(result).toString();
                    Log.e("zhang >>>>>",rtest);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 18) {
                try {
                    String placeId = (String) ((Object[]) parameter)[0];
                    int _currentIndex = Integer.valueOf(((Object[]) parameter)[1].toString());
                    int _size = Integer.valueOf(((Object[]) parameter)[2].toString());
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).getAlarmMessage(placeId, _currentIndex, _size);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 19) {
                try {
                    PlaceInfo place = (PlaceInfo) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).createPlace(place);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 20) {
                try {
                    PlaceInfo place = (PlaceInfo) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).savePlace(place);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 21) {
                try {
                    String placeId = (String) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).deletePlace(placeId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 22) {
                try {
                    String placeId = (String) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).getAreaIdsbyPlaceId(placeId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 23) {
                try {
                    @SuppressWarnings("unchecked")
                    List<String> areaIdstrings= (List<String>) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).getAreaInfos(areaIdstrings);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 24) {
                try {
                    String placeId = (String) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).getAllAreaByPlaceId(placeId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 25) {
                try {
                    AreaInfo area=(AreaInfo)((Object[]) parameter)[0];
                    String placeId=(String) ((Object[]) parameter)[1];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).createArea(area,placeId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 26) {
                try {
                    AreaInfo area=(AreaInfo)((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).updateArea(area);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 27) {
                try {
                    String areaId =(String) ((Object[]) parameter)[0];
                    String placeId=(String) ((Object[]) parameter)[1];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).deleteArea(areaId,placeId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 28) {
                try {
                    String placeId = (String) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoGatewayService.class).getGatewayIds(placeId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 29) {
                try {
                    @SuppressWarnings("unchecked")
                    List<String> gatewayIds=(List<String>) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoGatewayService.class).getGatewayInfoByIds(gatewayIds);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            } else if (requestAction == 30) {
                try {
                    String placeId=(String) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoGatewayService.class).getAllGatewayInfo(placeId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException ex) {
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==31) {
                try {
                    String gatewayId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils.getBO(BocoGatewayService.class).getAllSensor(gatewayId);
                    Log.e("zhang _______================",JSON.toJSON(result).toString());
                }catch (com.welrarix.transnms.server.bo.base.SeviceException ex){
                    ex.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==32)
            {
                try {
                    GatewayInfo gateway=(GatewayInfo) ((Object[]) parameter)[0];
                    result=ServiceUtils.getBO(BocoGatewayService.class).updateGateway(gateway);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==33) {
                try {
                    String gatewayId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils.getBO(BocoGatewayService.class).deteleGateway(gatewayId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }else if (requestAction==34) {
                try {
                    String serialno=(String) ((Object[]) parameter)[0];
                    String placeId=(String) ((Object[]) parameter)[1];
                    result=ServiceUtils.getBO(BocoGatewayService.class).addGateway(placeId,serialno);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }else if (requestAction==67) {
                try {
                    String serialnumber=(String) ((Object[]) parameter)[0];
                    String gatewayId=(String) ((Object[]) parameter)[1];
                    result=ServiceUtils.getBO(BocoGatewayService.class).addSensor(gatewayId,serialnumber);
                    Log.e("zhang-------------16--------",gatewayId+"     "+serialnumber);
                    Log.e("zhang________15___",JSON.toJSON(result).toString());
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==35) {
                try {
                    String serialno=(String) ((Object[]) parameter)[0];
                    String account=(String) ((Object[]) parameter)[1];
                    String password=(String) ((Object[]) parameter)[2];
                    String placeId=(String) ((Object[]) parameter)[3];
                    result=ServiceUtils.getBO(BocoGatewayService.class).shareGateway(account,serialno,password,placeId);
                    Log.e("res::::::::::::::::::",JSON.toJSON(result).toString());
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==68) {
                try {
                    String account=(String) ((Object[]) parameter)[0];

                    Map<String, String> parmas=new HashMap<String, String>();
                    parmas.put("account",account);
                    String ret= HttpClientUtil.post(smartServerUrl+"elterix/app/my",parmas);

                    JSONObject stat = JSON.parseObject(ret);
                    // status stays -1 when the status field is missing or not an integer string,
                    // because Integer.parseInt on null or on bad text throws into the inner catch.
                    // A failed post or a reply that is not JSON throws before this point and
                    // reaches the outer catches, so that case returns 610, not 4004.
                    int status = -1;
                    String phone="";
                    try {
                        status=Integer.parseInt(stat.getString("status") );
                        phone=stat.getString("phone") ;
                    }catch (Exception e){
                        status = -1;
                    }
                    // A status of 0 or more gives code 1000 with data holding the status as text
                    // and the phone; for example, a reply with status "1" and phone field p gives
                    // code 1000 and data ["1", p]. A negative or unreadable status gives code 4004
                    // and no data.
                    result=new StringStatusInfo();
                    if (status>=0){
                        ((StringStatusInfo) result).setCode(1000);
                        List<String> statusList=new ArrayList<String>();
                        statusList.add(status+"");
                        statusList.add(phone);
                        ((StringStatusInfo) result).setData(statusList);
                    }else {
                        ((StringStatusInfo) result).setCode(4004);
                    }
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==69) {
                try {
                    String account=(String) ((Object[]) parameter)[0];
                    String send=(String) ((Object[]) parameter)[1];
                    Map<String, String> parmas=new HashMap<String, String>();
                    parmas.put("account",account);
                    parmas.put("send",send);
                    String ret= HttpClientUtil.post(smartServerUrl+"elterix/app/sms",parmas);

                    JSONObject stat = JSON.parseObject(ret);
                    int status = -1;
                    try {
                        status=Integer.parseInt(stat.getString("status") );

                    }catch (Exception e){
                        status = -1;
                    }
                    // For example, a reply with status "0" gives code 1000 and data [0]; status
                    // "-5" or no status field gives code 4004.
                    result=new IntegerStatusInfo();
                    if (status>=0){
                        ((IntegerStatusInfo) result).setCode(1000);
                        List<Integer> statusList=new ArrayList<Integer>();
                        statusList.add(status);
                        ((IntegerStatusInfo) result).setData(statusList);
                    }else {
                        ((IntegerStatusInfo) result).setCode(4004);
                    }
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==70) {
                try {
                    String account=(String) ((Object[]) parameter)[0];
                    String phone=(String) ((Object[]) parameter)[1];

                    Map<String, String> parmas=new HashMap<String, String>();
                    parmas.put("account",account);
                    parmas.put("phone",phone);
                    String ret= HttpClientUtil.post(smartServerUrl+"elterix/app/phone",parmas);
                    Log.e("ret",ret);

                    JSONObject stat = JSON.parseObject(ret);
                    int status = -1;
                    try {
                        status=Integer.parseInt(stat.getString("status") );

                    }catch (Exception e){
                        status = -1;
                    }
                    result=new IntegerStatusInfo();
                    if (status>=0){
                        ((IntegerStatusInfo) result).setCode(1000);
                        List<Integer> statusList=new ArrayList<Integer>();
                        statusList.add(status);
                        ((IntegerStatusInfo) result).setData(statusList);
                    }else {
                        ((IntegerStatusInfo) result).setCode(4004);
                    }
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==36) {
                try {
                    String account=(String) ((Object[]) parameter)[0];
                    String ServiceId=(String) ((Object[]) parameter)[1];
                    String serialno=(String) ((Object[]) parameter)[2];
                    String accountId=(String) ((Object[]) parameter)[3];
                    Map<String,String> paramsMap=new HashMap<String, String>();
                    paramsMap.put("account",account);
                    paramsMap.put("woid",ServiceId);
                    String content=HttpClientUtil.post(smartServerUrl+"elterix/app/check",paramsMap);
                    JSONObject json=JSON.parseObject(content);
                    // -2 is the starting value and also the value used when reading status throws,
                    // so an unreadable reply ends with the same -4001 code as a reply that reports
                    // status -2.
                    int acttype = -2;
                    try {
                        acttype = json.getIntValue("status");
                        Log.e("zhang-----------------", JSON.toJSON(acttype).toString());
                    } catch (Exception ex) {
                        acttype = -2;
                    }
                    result = new StatusInfo();
                    // Each listed status gets its own negative code and a description: -1 gives
                    // -4002, 1 gives -4003, 2 gives -4004, -3 gives -4005, -4 gives -4006 and -2
                    // gives -4001. Any other value, such as 0 or 3, falls to default and counts as
                    // passed with code 1000.
                    switch (acttype) {
                        case -1:
                            ((StatusInfo) result).setCode(-4002);
                            ((StatusInfo) result).setDes("业务号校验：非法的业务号码");
                            break;
                        case 1:
                            ((StatusInfo) result).setCode(-4003);
                            ((StatusInfo) result).setDes("业务号校验：业务已销户");
                            break;
                        case 2:
                            ((StatusInfo) result).setCode(-4004);
                            ((StatusInfo) result).setDes("业务号校验：业务已暂停");
                            break;
                        case -3:
                            ((StatusInfo) result).setCode(-4005);
                            ((StatusInfo) result).setDes("业务号校验：业务号码不存在");
                            break;
                        case -4:
                            ((StatusInfo) result).setCode(-4006);
                            ((StatusInfo) result).setDes("业务号校验：业务号码为空");
                            break;
                        case -2:
                            ((StatusInfo) result).setCode(-4001);
                            ((StatusInfo) result).setDes("业务号校验：无法连接校验服务器");
                            break;
                        default:
                            ((StatusInfo) result).setCode(1000);
                            break;
                    }
                    // On a passed check, the StatusInfo built above is replaced by the addGateway
                    // reply. Codes 9001 and 4003 get a local description in place of the one in
                    // the reply, and other codes keep theirs; a failed check returns the
                    // StatusInfo with its negative code.
                    if (((StatusInfo) result).getCode()==1000){
                        GatewaySaveStatusInfo ret=ServiceUtils.getBO(BocoGatewayService.class).addGateway(accountId,serialno);
                        Log.e("添加网关", JSON.toJSON(ret).toString());
                        if (ret.getCode()==9001){
                            ret.setDes("不是合法网关设备");
                        }else if (ret.getCode()==4003){
                            ret.setDes("网关已绑定");
                        }
                        result=ret;
                    }
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = 610;
                }
            }
            else if (requestAction==37) {
                try {
                    String gatewayId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class).getSensorType(gatewayId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==38) {
                try {
                    String gatewayId=(String) ((Object[]) parameter)[0];
                    String sensorTypeId=(String) ((Object[]) parameter)[1];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class).searchSensor(gatewayId,sensorTypeId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==39) {
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    String areaId=(String) ((Object[]) parameter)[1];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). bindingArea(sensorId,areaId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==40) {
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    String name=(String) ((Object[]) parameter)[1];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). updateSensor(sensorId,name);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==41) {
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). deleteSensor(sensorId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==42) {
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). getSensorInfo(sensorId);
                } catch (SeviceException | UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==43) {
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    int currentIndex= Integer.parseInt(((Object[]) parameter)[1].toString());
                    int size= Integer.parseInt(((Object[]) parameter)[2].toString());
                    Log.e("arg////////////////////////////",sensorId+"     "+size+"    "+currentIndex+"  ");
                    result= ServiceUtils
                            .getBO(BocoHomeService.class). getSensorHistoryData(sensorId,size,currentIndex);
                    Log.e("SensorHistoryDataStatusInfo",JSON.toJSON(result).toString());
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    Log.e("UndeclaredThrowableException: ",e.toString());
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==44) {
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    String isShow=(String) ((Object[]) parameter)[1];
                    result=ServiceUtils
                            .getBO(BocoHomeService.class). saveSensorShow(sensorId,isShow);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==45) {
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoHomeService.class). getAlarmBySensorId(sensorId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==46) {
                try {
                    @SuppressWarnings("unchecked")
                    List<String> alarmIds=(List<String>) ((Object[]) parameter)[0];
                    int status= Integer.parseInt(((Object[]) parameter)[1].toString());
                    result= ServiceUtils
                            .getBO(BocoHomeService.class). updateAlarmStatus(alarmIds,status);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }}
            else if (requestAction==47) {
                try {
                    @SuppressWarnings("unchecked")
                    List<String> alarmIds=(List<String>) ((Object[]) parameter)[0];
                    int status= Integer.parseInt(((Object[]) parameter)[1].toString());
                    result= ServiceUtils
                            .getBO(BocoHomeService.class). updateSensorAlarmStatus(alarmIds,status);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                }
                catch (UndeclaredThrowableException e) {
                    result = 610;
                }
                catch (Exception ex) {
                    result = 610;
                }}
            else if (requestAction==48) {
                try {
                    Object object=((Object[]) parameter)[0];
                    if (object instanceof AlarmInfo) {
                        AlarmInfo alarmInfo=(AlarmInfo)object;
                        result=ServiceUtils
                                .getBO(BocoHomeService.class). addAlarm(alarmInfo);

                    } else {
                        result = 610;
                    }
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==49) {
                try {
                    String id=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoHomeService.class). deleteAlarm(id);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==51)
            {
                // Returns the scene information of the light sensor in slot 0; action 57 returns
                // every light scene of the gateway in slot 0.
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). getLightSensorSceneInfo(sensorId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==57)
            {
                try {
                    String gatewayId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). getAllLightSceneByGatewayId(gatewayId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==52)
            {
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    Integer lightValue=(Integer)((Object[]) parameter)[1];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). setLightSensorInfo(sensorId,lightValue);
                    Log.e("res::::::::::::::::::智能灯传感器亮度设置",JSON.toJSON(result).toString());
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==53)
            {
                try {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    Integer onOff=(Integer)((Object[]) parameter)[1];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). setLightSensorStatusInfo(sensorId,onOff);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==54){
                try
                 {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    Integer bright=(Integer)((Object[]) parameter)[1];
                    String range=(String)((Object[]) parameter)[2];
                    String sceneName=(String)((Object[]) parameter)[3];
                    Integer sceneIcon=(Integer)((Object[]) parameter)[4];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). addLightSensorScene(sensorId,bright,range,sceneName,sceneIcon);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==55){
                try
                {
                    String sceneId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). deleteLightSensorScene(sceneId);

                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==56){
                try
                {
                    List<SensorSceneInfo> datas=(List<SensorSceneInfo>) ((Object[])parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). updateLightSensorSceneList(datas);

                    Log.e("res::::::::::::::::::1智能灯传感器默认场景更改LIST",JSON.toJSON(result).toString());
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==58)
            {
                try
                {
                    String sensorId=(String) ((Object[]) parameter)[0];
                    int type=Integer.parseInt(((Object[]) parameter)[1].toString());
                    String createTime=(String) ((Object[]) parameter)[2];
                    int size=Integer.parseInt(((Object[]) parameter)[3].toString());
                    result=ServiceUtils
                            .getBO(BocoHomeService.class).getSensorHistoryDataByTime(sensorId,type,createTime,size);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==60)
            {
                try
                {
                    String gatewayId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class). openShareGateway(gatewayId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==59)
            {
                try
                {
                    String gatewayId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoGatewayService.class).stopShareGateway(gatewayId);
                } catch (com.welrarix.transnms.server.bo.base.SeviceException e) {
                    e.printStackTrace();
                    result = 610;
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==61)
            {
                try
                {
                    String description= (String) ((Object[]) parameter)[0];
                    result="更新成功";
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==62)
            {
                try
                {
                    Object object=((Object[]) parameter)[0];
                    if (object instanceof AlarmInfo) {

                        AlarmInfo alarm=(AlarmInfo)object;
                        result=ServiceUtils
                                .getBO(BocoHomeService.class).updateAlarm(alarm);

                    } else {
                        result = 610;
                    }
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==63)
            {
                try
                {
                    String alarmId=(String) ((Object[]) parameter)[0];
                    result=ServiceUtils
                            .getBO(BocoHomeService.class). getAlarmById(alarmId);
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==64)
            {
                try
                {
                    PlaceInfo place = (PlaceInfo) ((Object[]) parameter)[0];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).savePlace(place);
                    }catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==65) {
                try {
                    String sensorId = (String) ((Object[]) parameter)[0];
                    Integer status = (Integer) ((Object[]) parameter)[1];
                    result = ServiceUtils
                            .getBO(BocoGatewayService.class).setOutLetSensorStatusInfo(sensorId, status);
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else if (requestAction==66) {
                try {
                    String sensorId = (String) ((Object[]) parameter)[0];
                    Long startime = (Long) ((Object[]) parameter)[1];
                    Long endTime = (Long) ((Object[]) parameter)[2];
                    Integer dataType= (Integer) ((Object[]) parameter)[3];
                    result = ServiceUtils
                            .getBO(BocoHomeService.class).getSensorSetData(sensorId, endTime, startime, dataType);
                } catch (UndeclaredThrowableException e) {
                    result = 610;
                } catch (Exception ex) {
                    result = 610;
                }
            }
            else {
                // unsupported actions (including 10, 13 and 50) report an error
                result = 610;
            }
        }
        // result is null only when the branch's call itself returned null; onPostExecute reports
        // that as 610.
        return result;
    }

    /**
     * Runs on the main thread. It returns silently when there is no listener or when the context
     * is an Activity that is already finishing, so no callback reaches a screen that is closing.
     */
    @Override
    protected void onPostExecute(Object result) {
        if (handler == null
                || (context instanceof Activity && ((Activity) context)
                .isFinishing())) {
            return;
        }
        // A null result is reported as error 610, the same code doInBackground uses for a caught
        // exception.
        if (result == null) {
            handler.onError(requestAction, 610);
        } else {
            // Only an Integer result is treated as a status code. An Integer goes to onError
            // unless handleCommonError accepts it; for example 600 calls onError(action, 600).
            // Every other result, including a StatusInfo carrying a failure code such as 4004 or
            // -4001, goes to onSuccess, so the listener has to check that code itself.
            if (result instanceof Integer) {
                Integer statusCode = (Integer) result;
                if (!handleCommonError(statusCode)) {
                    handler.onError(requestAction, result);
                    return;
                }
            }
            handler.onSuccess(requestAction, result);
        }
    }

    /**
     * Accepts only 200 as a non-error Integer. The codes doInBackground sets itself, 600 and 610,
     * both return false and therefore reach onError.
     */
    private boolean handleCommonError(Integer statusCode) {
        if (statusCode == 200)
            return true;
        else
            return false;
    }

}
