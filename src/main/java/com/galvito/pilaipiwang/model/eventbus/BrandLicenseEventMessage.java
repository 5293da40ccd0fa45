/*
 * String-payload event message with a single named type code, 1, for brand data changes.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 品牌
 */
public class BrandLicenseEventMessage extends PPEventMessage<String> {

    public static final int TYPE_BRAND_DATA_CHANGE = 0x0000001;

    public BrandLicenseEventMessage(int type, String o) {
        super(type, o);
    }
}
