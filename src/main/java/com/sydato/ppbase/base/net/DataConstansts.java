/*
 * Shared string constants: the JSON field names of the response envelope that BaseData binds, and
 * status code values kept as strings.
 */
package com.sydato.ppbase.base.net;

public class DataConstansts {
    /**
     * BaseData uses these four keys directly as its SerializedName values, so renaming one changes
     * which JSON field that class reads.
     */
    public static final String JSON_RESULT_DATA = "data";
    public static final String STATUS_CODE = "statusCode";
    public static final String ERROR_MSG = "errorMsg";
    public static final String QTIME = "qtime";

    /**
     * The codes are strings, so compare them with equals, or convert them before comparing with
     * the int statusCode in BaseData.
     */
    public static final String STATUS_CODE_OK = "0";//0:成功
    public static final String STATUS_CODE_LOGIN = "400";//400:需登录
    public static final String STATUS_CODE_200 = "200";
    public static final String STATUS_CODE_USER_NOT_EXIST = "402";
    public static final String STATUS_USER_EXISTS = "403";
    public static final String STATUS_CODE_404 = "404";
    public static final String STATUS_CODE_102 = "102";
    public static final String STATUS_CODE_103 = "103";
    public static final String STATUS_CODE_201 = "201";
    public static final String STATUS_CODE_405 = "405";
    public static final String STATUS_CODE_500 = "500";
    public static final String STATUS_CODE_401 = "401";
    public static final String STATUS_CODE_700 = "700";
    public static final String STATUS_CODE_ERROR_CONFIRM = "1000";
    public static final String STATUS_CODE_600 = "600";
    public static final String STATUS_CODE_601 = "601";
}
