/*
 * Holds one int status for the scheduled gold coins.
 */
package com.galvito.pilaipiwang.model.live;

import java.io.Serializable;

/**
 * State of the scheduled gold coins.
 */
public class GoldScheduleStatusModel implements Serializable {
    /**
     * Reads 0 until set; the code values are not named here.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
