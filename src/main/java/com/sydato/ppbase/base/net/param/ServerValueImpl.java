/*
 * Contract for request params that can render themselves as one request string.
 */
package com.sydato.ppbase.base.net.param;

public interface ServerValueImpl {
    /**
     * 获取请求参数
     * @return
     */
    public String getParamToString();

}
