/*
 * A Volley error that carries a numeric status code alongside its message, so listeners can branch
 * on the code; getMessage and toString both return the stored message.
 */
package com.belreren.net;

import com.android.volley.VolleyError;

public class ApiError extends VolleyError {

    private static final long serialVersionUID = 2448213936630662771L;
    private int mStatusCode;
    private String mMessage;

    public ApiError(int statusCode, String message){
        super(message);
        mStatusCode = statusCode;
        mMessage = message;
    }

    public int getStatusCode(){
        return mStatusCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    /**
     * True only for status code 220002.
     */
    public boolean noSetPayPassword(){
        return mStatusCode ==220002;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
