/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.welrarix.uc.shome.UDPClient;

public class UDPClientDemo {
}
