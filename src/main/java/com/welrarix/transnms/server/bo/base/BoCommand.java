/*
 * Carries one remote BO call, with request and reply in the same object: target names, method,
 * parameter types and arguments, result type and result or a thrown exception, plus the caller's
 * host and user details. There are two wire forms. toJSON and fromJSON write and read UTF-8 JSON
 * text with fastjson, storing classes as names and exceptions as class name plus message. toBytes
 * and fromBytes use Java serialization of the whole object. A reader must use the method that
 * matches the writer, because the two byte formats differ.
 */
package com.welrarix.transnms.server.bo.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 一次BO调用的请求/结果
 */
public class BoCommand implements Serializable {
    /**
     * A fixed serialVersionUID lets fromBytes read data written by a build whose fields were added
     * or removed; unknown fields are ignored and missing ones get defaults.
     */
    private static final long serialVersionUID = 1L;

    private String boProxyName;
    private String boName;
    private String methodName;
    /**
     * Parameter classes are kept in the same order as args; fromJSON uses index i of both to
     * convert argument i.
     */
    private Class[] paraClassTypes;
    private Object[] args;
    private Class resultType;
    private Object result;
    private Throwable exception;
    private String hostIP;
    private String hostName;
    private String userId;
    private String userName;
    private String clientId;
    private String loginSystemName;

    /**
     * 转成JSON字节：类型写类名，参数和结果写JSON，异常写类名和信息
     */
    public static byte[] toJSON(BoCommand cmd) {
        JSONObject json = new JSONObject();
        json.put("boProxyName", cmd.boProxyName);
        json.put("boName", cmd.boName);
        json.put("methodName", cmd.methodName);
        json.put("hostIP", cmd.hostIP);
        json.put("hostName", cmd.hostName);
        json.put("userId", cmd.userId);
        json.put("userName", cmd.userName);
        json.put("clientId", cmd.clientId);
        json.put("loginSystemName", cmd.loginSystemName);
        // Class objects cannot go into JSON, so only getName is written; for arrays that is the
        // descriptor form such as "[Ljava.lang.String;", which Class.forName accepts back.
        if (cmd.paraClassTypes != null) {
            JSONArray types = new JSONArray();
            for (Class c : cmd.paraClassTypes) {
                types.add(c.getName());
            }
            json.put("paraClassTypes", types);
        }
        if (cmd.args != null) {
            JSONArray args = new JSONArray();
            // Arguments are added unconverted and fastjson serializes them in toJSONString below;
            // their Java type survives only through paraClassTypes.
            for (Object arg : cmd.args) {
                args.add(arg);
            }
            json.put("args", args);
        }
        if (cmd.resultType != null) {
            json.put("resultType", cmd.resultType.getName());
        }
        json.put("result", cmd.result);
        if (cmd.exception != null) {
            JSONObject ex = new JSONObject();
            // Only the class name and message are written; stack trace and cause are lost, so the
            // receiver gets a new exception with its own stack.
            ex.put("className", cmd.exception.getClass().getName());
            ex.put("message", cmd.exception.getMessage());
            json.put("exception", ex);
        }
        return JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 由JSON字节还原：参数按声明类型、结果按resultType解析
     */
    public static BoCommand fromJSON(byte[] bytes) throws ClassNotFoundException {
        JSONObject json = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        BoCommand cmd = new BoCommand();
        cmd.boProxyName = json.getString("boProxyName");
        cmd.boName = json.getString("boName");
        cmd.methodName = json.getString("methodName");
        cmd.hostIP = json.getString("hostIP");
        cmd.hostName = json.getString("hostName");
        cmd.userId = json.getString("userId");
        cmd.userName = json.getString("userName");
        cmd.clientId = json.getString("clientId");
        cmd.loginSystemName = json.getString("loginSystemName");
        // Parameter types are restored first because the argument conversion below depends on
        // them.
        JSONArray types = json.getJSONArray("paraClassTypes");
        if (types != null) {
            cmd.paraClassTypes = new Class[types.size()];
            for (int i = 0; i < types.size(); i++) {
                // An unknown class name throws ClassNotFoundException out of fromJSON, so both
                // sides need the same classes on their class paths.
                cmd.paraClassTypes[i] = classForName(types.getString(i));
            }
        }
        JSONArray args = json.getJSONArray("args");
        if (args != null) {
            cmd.args = new Object[args.size()];
            for (int i = 0; i < args.size(); i++) {
                // Example: with paraClassTypes [String, int] and three args, the first two become
                // a String and an Integer, while the third stays as fastjson parsed it, such as a
                // JSONObject for an object.
                if (cmd.paraClassTypes != null && i < cmd.paraClassTypes.length) {
                    cmd.args[i] = args.getObject(i, cmd.paraClassTypes[i]);
                } else {
                    cmd.args[i] = args.get(i);
                }
            }
        }
        String resultTypeName = json.getString("resultType");
        if (resultTypeName != null) {
            cmd.resultType = classForName(resultTypeName);
        }
        // A void or missing resultType gives no class to convert to, so the raw parsed value is
        // kept.
        if (cmd.resultType != null && cmd.resultType != void.class) {
            cmd.result = json.getObject("result", cmd.resultType);
        } else {
            cmd.result = json.get("result");
        }
        JSONObject ex = json.getJSONObject("exception");
        if (ex != null) {
            cmd.exception = buildException(ex.getString("className"), ex.getString("message"));
        }
        return cmd;
    }

    /**
     * writeObject walks every field, so args, result and exception must be Serializable or
     * NotSerializableException is thrown; closing the stream flushes it before the bytes are
     * taken.
     */
    public static byte[] toBytes(BoCommand cmd) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(cmd);
        oos.close();
        return bos.toByteArray();
    }

    public static BoCommand fromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            // readObject rebuilds whatever class the stream names; the cast throws
            // ClassCastException if that is not a BoCommand.
            return (BoCommand) ois.readObject();
        } finally {
            ois.close();
        }
    }

    private static Class classForName(String name) throws ClassNotFoundException {
        // Class.getName returns bare names such as "int" for primitive classes, and Class.forName
        // does not accept them, so these are mapped by hand while every other name goes to
        // Class.forName.
        switch (name) {
            case "void": return void.class;
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            default: return Class.forName(name);
        }
    }

    /**
     * 按类名和信息重建异常，重建不了的用SeviceException
     */
    private static Throwable buildException(String className, String message) {
        // The class must be a Throwable with a public constructor taking one String, because
        // getConstructor finds public constructors only. Any failure, including an unknown or null
        // className, falls through to SeviceException with the same message.
        try {
            Class c = Class.forName(className);
            if (Throwable.class.isAssignableFrom(c)) {
                return (Throwable) c.getConstructor(String.class).newInstance(message);
            }
        } catch (Exception e) {
            // 用SeviceException代替
        }
        return new SeviceException(message);
    }

    public String getBoProxyName() {
        return boProxyName;
    }

    public void setBoProxyName(String boProxyName) {
        this.boProxyName = boProxyName;
    }

    public String getBoName() {
        return boName;
    }

    public void setBoName(String boName) {
        this.boName = boName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Class[] getParaClassTypes() {
        return paraClassTypes;
    }

    public void setParaClassTypes(Class[] paraClassTypes) {
        this.paraClassTypes = paraClassTypes;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    public Class getResultType() {
        return resultType;
    }

    public void setResultType(Class resultType) {
        this.resultType = resultType;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public String getHostIP() {
        return hostIP;
    }

    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getLoginSystemName() {
        return loginSystemName;
    }

    public void setLoginSystemName(String loginSystemName) {
        this.loginSystemName = loginSystemName;
    }
}
