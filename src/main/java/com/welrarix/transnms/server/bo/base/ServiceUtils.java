/*
 * Builds client-side proxies for remote business-object interfaces: server URLs go into the shared
 * ServiceUrlManager map, initClient copies the BMDP_SERVER entry into a static field, and getBO
 * wraps an interface in an HttpBOProxy named by its simple class name.
 */
package com.welrarix.transnms.server.bo.base;

import com.welrarix.transnms.client.model.base.HttpBOProxy;
import com.welrarix.transnms.client.model.base.ServiceUrlManager;

import java.lang.reflect.Proxy;

/**
 * 取得远程BO的客户端代理
 */
public class ServiceUtils {
    private static final String SERVER_KEY = "BMDP_SERVER";
    /**
     * Stays null until initClient runs; each proxy receives the value current at getBO time.
     */
    private static String serverUrl;

    public static void putServerUrl(String key, String url) {
        ServiceUrlManager.getInstance().getServiceUrlMap().put(key, url);
    }

    /**
     * 使之后取得的BO使用最新放入的服务器地址
     */
    public static void initClient() {
        serverUrl = (String) ServiceUrlManager.getInstance().getServiceUrlMap().get(SERVER_KEY);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBO(Class<T> boClass) {
        return (T) Proxy.newProxyInstance(boClass.getClassLoader(), new Class[]{boClass},
                new HttpBOProxy(boClass.getSimpleName(), serverUrl));
    }
}
