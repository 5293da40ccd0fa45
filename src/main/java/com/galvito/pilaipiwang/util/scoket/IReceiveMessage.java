/*
 * Callback contract for connection success or failure, closing, and incoming text messages.
 */
package com.galvito.pilaipiwang.util.scoket;

public interface IReceiveMessage {
    void onConnectSuccess();
    void onConnectFailed();
    void onClose();
    void onMessage(String text);
}
