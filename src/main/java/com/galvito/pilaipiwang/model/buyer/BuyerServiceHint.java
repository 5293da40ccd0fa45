/*
 * Plain holder of four public strings, set once in the constructor in the order title,
 * serviceName, cateId, saveKey.
 */
package com.galvito.pilaipiwang.model.buyer;

public class BuyerServiceHint {
    public String title, serviceName, cateId, saveKey;

    public BuyerServiceHint(String title, String serviceName, String cateId, String saveKey) {
        this.title = title;
        this.serviceName = serviceName;
        this.cateId = cateId;
        this.saveKey = saveKey;
    }
}
