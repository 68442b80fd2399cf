/*
 * Turns each call on a dynamic proxy into an HTTP POST to a business-object service and returns
 * the decoded result. invoke packs the method name, parameter types, arguments, return type and
 * the current user's host and login details from UserSecurityModel into a BoCommand. It serialises
 * the command with BoCommand.toJSON and hands the bytes to exec. exec posts them to the configured
 * URL and returns the raw response body, which invoke decodes with BoCommand.fromJSON. An
 * exception in the reply is rethrown; otherwise the reply's result becomes the proxied method's
 * return value.
 */
package com.welrarix.transnms.client.model.base;

import com.welrarix.common.util.debug.LogHome;
import com.welrarix.core.utils.lang.StreamUtil;
import com.welrarix.transnms.server.bo.base.BoCommand;
import com.welrarix.transnms.server.bo.base.SeviceException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpBOProxy implements InvocationHandler{
    private static final String proxyName = "HttpBOProxy";
    /**
     * Target business object copied into every command; it is fixed per handler, so one handler
     * serves one object.
     */
    private final String boName;
    private final String urlString;

    public HttpBOProxy(String boName, String urlString) {
        this.boName = boName;
        this.urlString = urlString;
    }

    /**
     * Failures inside the try, including a server exception rethrown below, end in the catch
     * blocks at the end and leave as a SeviceException: an IOException gets a fixed network
     * message, anything else keeps only its message text.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        final String methodName = method.getName();
        LogHome.getLog().info("--------调用BO:" + boName + "." + methodName);
        try {
            BoCommand cmd = new BoCommand();
            cmd.setBoProxyName(proxyName);
            cmd.setBoName(boName);
            cmd.setMethodName(methodName);
            cmd.setParaClassTypes(method.getParameterTypes());
            cmd.setArgs(args);
            cmd.setResultType(method.getReturnType());
            cmd.setHostIP(UserSecurityModel.getInstance().getHostIP());
            cmd.setHostName(UserSecurityModel.getInstance().getHostName());
            cmd.setUserId(UserSecurityModel.getInstance().getUserId());
            cmd.setUserName(UserSecurityModel.getInstance().getUserName());
            cmd.setClientId(UserSecurityModel.getInstance().getClientId());
            cmd.setLoginSystemName(UserSecurityModel.getInstance().getLoginSystemName());
            byte[] bytes; // 向服务器端发送的字节数据
            // 先将请求的数据结构转成字节数据
            try {
                bytes = BoCommand.toJSON(cmd);
            } catch (Exception io) {
                LogHome.getLog().error("字节流转换异常", io);
                throw new SeviceException("字节流转换异常");
            }
            // exec performs the network round trip; its IOExceptions reach the network-error
            // handler below.
            byte[] bs = exec(bytes);
            // 将执行结果字节数据转成结果类型
            BoCommand resultCommand;
            try {
                resultCommand = BoCommand.fromJSON(bs);
            } catch (Exception ex) {
                LogHome.getLog().error("读取流异常", ex);
                throw new SeviceException("读取流异常");
            }
            // An exception in the reply takes precedence over any result; rethrowing it here still
            // lands in the handlers below, which wrap it.
            if (resultCommand.getException() != null) {
                throw resultCommand.getException();
            } else {
                return resultCommand.getResult();
            }
        } catch (IOException e) {
            LogHome.getLog().error(e.getMessage(), e);
            throw new SeviceException("网络异常，请检查网络");
        } catch (Exception ee) {
            LogHome.getLog().error(ee.getMessage(), ee);
            throw new SeviceException(ee.getMessage());
        } catch (Throwable th) {
            LogHome.getLog().error(th.getMessage(), th);
            throw new SeviceException(th.getMessage());
        }
    }

    /**
     * Sends one request on a fresh connection per call and returns the whole response body; no
     * timeouts are set here, so the connection's defaults apply.
     */
    public byte[] exec(byte[] bytes) throws Throwable {
        URL postUrl = new URL(urlString);
        // 打开连接
        HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
        // 打开读写属性
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        // Post方式不能使用缓存
        connection.setUseCaches(false);
        // 设置是否使用自动重定向
        connection.setInstanceFollowRedirects(true);
        // 设置请求头里面的各个属性
        // 内容类型,服务器将以内容类型来解析数据
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // 建立实际的连接
        connection.connect();
        // 得到输出流对象
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // The body must be fully written and the stream closed before getInputStream is called,
        // because that call completes the request and reads the reply.
        out.write(bytes);
        // 清空缓冲区，发送数据
        out.flush();
        // 关闭数据输出流
        out.close();

        // 获取输入流，读取返回的数据
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));
        byte[] buf = StreamUtil.readBytes(reader, "UTF-8");
        // 关闭数据输入流
        reader.close();
        // 断开实际的连接
        connection.disconnect();
        return buf;
    }
}
