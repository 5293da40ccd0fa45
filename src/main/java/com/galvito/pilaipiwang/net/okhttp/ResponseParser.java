package com.galvito.pilaipiwang.net.okhttp;

/**
 * Turns a raw JSON string into a typed result.
 */
public interface ResponseParser<T> {

    /**
     * json解析
     * @param json 待解析的json
     * @return 解析结果
     */
    T parse(String json);
}
