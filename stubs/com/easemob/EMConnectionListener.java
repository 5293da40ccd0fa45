// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): connection state (connected on login, disconnected on logout).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
