/*
 * Gson model holding only a boolean result, false when the key is absent.
 */
package com.galvito.pilaipiwang.model.live;

public class ContinueLiveBean {

    public boolean result;

}
