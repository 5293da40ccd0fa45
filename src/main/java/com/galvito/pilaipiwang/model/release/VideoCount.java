/*
 * Pairs a lastTime value with a lastCount. Both longs are set by the constructor and can be
 * replaced through setters. The class itself does no counting and no range checks.
 */
package com.galvito.pilaipiwang.model.release;

import java.io.Serializable;

public class VideoCount implements Serializable {
    private long lastTime;
    private long lastCount;

    public VideoCount(long lastTime, long lastCount) {
        this.lastTime = lastTime;
        this.lastCount = lastCount;
    }

    public long getLastCount() {
        return lastCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastCount(long lastCount) {
        this.lastCount = lastCount;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
