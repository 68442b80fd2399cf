/*
 * Unchecked exception carrying only a message, for failed service calls.
 */
package com.welrarix.transnms.server.bo.base;

/**
 * 服务调用异常
 */
public class SeviceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SeviceException(String message) {
        super(message);
    }
}
