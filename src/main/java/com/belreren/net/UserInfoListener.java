/*
 * Declares one method through which callers obtain a RequestUser.
 */
package com.belreren.net;

/**
 * 用户信息获取接口
 */
public interface UserInfoListener {
	public RequestUser getUser();

}
