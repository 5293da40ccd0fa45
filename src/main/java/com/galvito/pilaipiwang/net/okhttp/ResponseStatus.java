package com.galvito.pilaipiwang.net.okhttp;

/**
 * The status of one command's answer: its statusCode and errorMsg.
 */
public class ResponseStatus {

	private final String statusCode;
	private final String errorMsg;

	public ResponseStatus(String statusCode, String errorMsg) {
		this.statusCode = statusCode;
		this.errorMsg = errorMsg;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
