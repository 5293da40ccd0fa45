/*
 * Pairs a publish status code with a message.
 */
package com.galvito.pilaipiwang.model.stroll;

import java.io.Serializable;

/**
 * Whether the live room may go on publishing.
 */
public class PublishStatus implements Serializable {
    /**
     * status is an int code whose values are not defined here; message is null until set.
     */
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
