package com.galvito.pilaipiwang.util.tencent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a signed protection API URL.
 */
public class ApiRequest {

    /**
     * @param query appended to the url when not empty
     * @return the status and body, or null when the request could not be sent
     */
    public static ApiResponse sendGet(String url, String query) {
        HttpURLConnection connection = null;
        try {
            String full = query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(full).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            return new ApiResponse(status, out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
