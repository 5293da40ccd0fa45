// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): the error of a chat call.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
