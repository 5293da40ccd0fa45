/*
 * Holds a spec id and its quantity as public strings.
 */
package com.galvito.pilaipiwang.model.store;

/**
 * 规格
 */
public class Spec {
    public String spec_id;
    public String quantity;
}
