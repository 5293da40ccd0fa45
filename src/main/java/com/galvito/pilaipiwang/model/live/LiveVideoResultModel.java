/*
 * Carries the single result text of a live video upload.
 */
package com.galvito.pilaipiwang.model.live;

import java.io.Serializable;

/**
 * Answer of a live video upload.
 */
public class LiveVideoResultModel implements Serializable {
    /**
     * Plain text; this class reads no meaning into it.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
