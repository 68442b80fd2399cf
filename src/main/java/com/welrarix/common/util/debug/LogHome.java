/*
 * Singleton wrapper around a java.util.logging Logger named LogHome. getLog returns the one shared
 * instance, whose info and error calls pass straight to that logger.
 */
package com.welrarix.common.util.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志
 */
public final class LogHome {
    private static final LogHome log = new LogHome();
    private final Logger logger = Logger.getLogger("LogHome");

    private LogHome() {
    }

    public static LogHome getLog() {
        return log;
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void error(String msg, Throwable th) {
        logger.log(Level.SEVERE, msg, th);
    }
}
