/*
 * Converts a raw response string into a T and may throw on failure.
 */
package com.sydato.ppbase.base.net.parse;

public interface IDataParse<T> {
    T parse(String response) throws Exception;
}
