/*
 * Packs calls the same way as HttpBOProxy but sends the BoCommand over XML-RPC. invoke serialises
 * the command with BoCommand.toBytes, exec passes the bytes as the single argument of the remote
 * method execBoCommand, and the returned bytes are decoded with BoCommand.fromBytes. Timeouts are
 * read from ParamConfig at each call, so changes there affect the next request. A returned
 * exception is rethrown and, like other failures, wrapped into a SeviceException by the handlers
 * at the end of invoke.
 */
package com.welrarix.transnms.client.model.base;

import com.welrarix.common.util.debug.LogHome;
import com.welrarix.transnms.server.bo.base.BoCommand;
import com.welrarix.transnms.server.bo.base.SeviceException;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Vector;

import org.apache.xmlrpc.CommonsXmlRpcTransportFactory;
import org.apache.xmlrpc.XmlRpcClient;

public class RemoteBOProxy implements InvocationHandler {
	private static final String proxyName = "RemoteBOProxy";
	private final String boName;
	private final String urlString;

	public RemoteBOProxy(String boName, String serverURL) {
		this.boName = boName;
		this.urlString = serverURL;
	}

	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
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
			cmd.setLoginSystemName(UserSecurityModel.getInstance()
					.getLoginSystemName());
			byte[] bytes;
			try {
				bytes = BoCommand.toBytes(cmd);
			} catch (IOException io) {
				LogHome.getLog().error("字节流转换异常", io);
				throw new SeviceException("字节流转换异常");
			}
			byte[] bs = exec(bytes);
			BoCommand resultCommand;
			try {
				resultCommand = BoCommand.fromBytes(bs);
			} catch (Exception ex) {
				LogHome.getLog().error("读取流异常", ex);
				throw new SeviceException("读取流异常");
			}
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
	 * A new transport factory and client are built for every call.
	 */
	public byte[] exec(byte[] contextBytes) throws Throwable {
		URL url = new URL(urlString);
		CommonsXmlRpcTransportFactory transportFactory = new CommonsXmlRpcTransportFactory(
				url);
		transportFactory
				.setConnectionTimeout(ParamConfig.getInstance().getConntimeout());
		transportFactory.setTimeout(ParamConfig.getInstance().getTimeout());
		XmlRpcClient client = new XmlRpcClient(url, transportFactory);
		// 参数处理
		Vector v = new Vector();
		// XML-RPC takes positional parameters in a Vector, and the command bytes are the only one.
		// The reply must be a byte array, or the cast throws ClassCastException.
		v.addElement(contextBytes);
		// 方法调用
		return (byte[]) client.execute("execBoCommand", v);
	}
}
