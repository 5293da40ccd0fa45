/*
 * Holds app-wide values: non-final package info fields starting at 0 or empty, an upload image
 * limit, and action strings plus an exit code for system exit, login and logout.
 */
package com.galvito.pilaipiwang;

public class Constants {
    public static int packageInfo_versionCode = 0;

    public static String packageInfo_versionName = "";
    
    public static String packageInfo_packageName = "";
    
    public static final int UP_LOAD_MAX_IMAGE = 10;
    
    public final static String ACTION_SYSTEM_EXIT = "action_system_exit";
    public final static int SYSTEM_EXIT = 9999;
    
    public final static String ACTION_SYSTEM_LOGIN = "com.pipi.action.login";
    public final static String ACTION_SYSTEM_LOGOUT = "com.pipi.action.logout";
}
