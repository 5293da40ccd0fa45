package com.belreren.net;

import com.google.gson.JsonElement;

/**
 * Turns the JSON element of a response into a typed result.
 */
public interface ResponseParser<T> {

	/**
	 * @param data  返回json数据
	 * @return  返回解析成功的对象
	 */
	public T parse(JsonElement data) ;
}
