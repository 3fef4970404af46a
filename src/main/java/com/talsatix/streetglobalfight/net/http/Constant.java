package com.talsatix.streetglobalfight.net.http;

/**
 * These match the 60000 and 30000 values HttpCaller sets on its client.
 */
public class Constant {
    public static final int SOCKET_TIMEOUT = 60000;
    public static final int SOCKET_TIMEOUT_PACKETS = 30000;
}
