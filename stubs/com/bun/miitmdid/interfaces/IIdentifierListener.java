// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor AAR; not served here).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
