/*
 * Pairs a command and a wrapped value with a map of extra parameters. The constructor seeds the
 * map with the command under "cmd", so getParame includes it unless a later addParame call
 * overwrites that key.
 */
package com.galvito.pilaipiwang.net.okhttp;

import java.util.HashMap;

public class PiPiParame<T> {

    private T t;

    private String cmd;

    private HashMap<String,Object> parame;  //其它的参数

    public PiPiParame(String cmd, T t) {
        this.cmd = cmd;
        this.t = t;
        parame = new HashMap<>();
        parame.put("cmd",cmd);
    }

    /**
     * @return the wrapped data
     */
    public T get() {
        return t;
    }

    public String getCmd() {
        return cmd;
    }

    public void addParame(String key, String value) {
        parame.put(key,value);
    }

    /**
     * Int values are stored as decimal strings, so 3 becomes "3".
     */
    public void addParame(String key, int value) {
        parame.put(key, String.valueOf(value));
    }

    public HashMap<String,Object> getParame() {
        return parame;
    }

}
