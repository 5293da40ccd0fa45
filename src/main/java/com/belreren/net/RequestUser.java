package com.belreren.net;

/**
 * The user a request is made for, as handed out by a UserInfoListener.
 */
public class RequestUser {
}
