/*
 * Drains a BufferedReader in 4096-char blocks and re-encodes the text in the named charset; the
 * reader is left open for the caller to close.
 */
package com.welrarix.core.utils.lang;

import java.io.BufferedReader;
import java.io.IOException;

public class StreamUtil {

    /**
     * 读出全部字符，按charset转成字节
     */
    public static byte[] readBytes(BufferedReader reader, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        while ((n = reader.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        return sb.toString().getBytes(charset);
    }
}
