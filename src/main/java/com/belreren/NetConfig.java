/*
 * Keeps the chosen network environment in the private "AppConfig" preferences and derives the API
 * base URL from it. A non-null HOST.server() takes priority; otherwise only "online" selects the
 * online URL.
 */
package com.belreren;

import android.content.Context;
import android.content.SharedPreferences;
import com.sydato.app.lib.request.constact.HOST;

public class NetConfig {
	
	private static final String API_BASE_URL_ONLINE = "https://www.app-server.example";
	
    public static final String NET_ENVIRONMENT_TEST = "test"; // Test environment
    public static final String NET_ENVIRONMENT_ONLINE = "online"; // Online environment
    
    public static final String[] NET_ENVIRONMENTS = {NET_ENVIRONMENT_TEST, NET_ENVIRONMENT_ONLINE};
    
    public static final String NET_ENVIRONMENT_DEFAULT = NET_ENVIRONMENT_TEST; // Default environment
    
    // Test environment Base URL
    public static final String API_BASE_URL_TEST = "http://192.168.199.174";
    
    public static String getNetEnvironment(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // Yields "test" until setNetEnvironment has stored a value.
        return sp.getString("NetEnvironment", NET_ENVIRONMENT_TEST);
    }
    
    public static void setNetEnvironment(Context context, String netEnv) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
        editor.putString("NetEnvironment", netEnv);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }
    
    
    /**
     * Case-insensitive, and a null argument gives false rather than throwing.
     */
    public static boolean isTest(String netEnv) {
        return NET_ENVIRONMENT_TEST.equalsIgnoreCase(netEnv);
    }
    
    public static boolean isOnline(String netEnv) {
        return NET_ENVIRONMENT_ONLINE.equalsIgnoreCase(netEnv);
    }
    
    public static String getApiBaseURL(Context context) {
        if (HOST.server() != null) return HOST.server();
        String netEnv = getNetEnvironment(context);
        // For example, a stored "Online" matches and gets the online URL, while "staging" or
        // "test" falls through to the test URL.
        return isOnline(netEnv) ? API_BASE_URL_ONLINE : API_BASE_URL_TEST;
    }
    
}
