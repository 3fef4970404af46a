package com.talsatix.streetglobalfight.net.http;

/**
 * The timeouts HttpCaller sets on its client.
 */
public class Constant {
    public static final int SOCKET_TIMEOUT = 60000;
    public static final int SOCKET_TIMEOUT_PACKETS = 30000;
}
