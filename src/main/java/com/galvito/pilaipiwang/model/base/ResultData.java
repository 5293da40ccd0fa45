package com.galvito.pilaipiwang.model.base;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Envelope of answers whose payload sits under "result", e.g. ResultData<Boolean>.
 */
public class ResultData<T> implements Serializable {
    @SerializedName("result")
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
