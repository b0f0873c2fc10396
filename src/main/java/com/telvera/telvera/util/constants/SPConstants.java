/*
 * Collects shared constants: string keys, text flags and ports, a package name and one integer,
 * with no state or logic.
 */
package com.telvera.telvera.util.constants;

public class SPConstants {
    /**
     * Booleans appear as text, so comparisons must match these exact lowercase strings.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String HOST_IP_KEY = "host_ip";
    public static final String HOST_PORT_KEY = "host_port";
    public static final String HOST_HEARTBEAT_KEY = "host_heartbeat";
    public static final String HOST_SSL_KEY = "host_ssl";
    /**
     * Ports are strings, not ints, so numeric use needs parsing.
     */
    public static final String PORT_FOR_SSL = "55533";
    public static final String PORT_WITHOUT_SSL = "55531";
    public static final String MAIN_BUILD_PACKAGE_NAME= "com.telvera.telvera";
    public static final String SP_TRANSACT_CTMK_KEY = "spTransact.NIBBS.CTMK";
    public static final String SP_TRANSACT_CTMK_UNDER_LMK_KEY = "spTransact.NIBBS.CTMKunderLMK";
    public static final int EXPIRY_NUMBER_OF_HOURS_AFTER_LOGIN = 24;
}
