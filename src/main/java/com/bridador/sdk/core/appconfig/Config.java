package com.bridador.sdk.core.appconfig;

/**
 * Server hosts, set by the app at launch before the first request.
 */
public class Config {
    public static String DATA_HOST = "";
    public static String CONFIG_HOST = "";
}
