/*
 * Holds a single public signPdfUrl, which is null until it is assigned or deserialized.
 */
package com.galvito.pilaipiwang.model.shop;

public class SignDetailBean {

    public String signPdfUrl;
}
