// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor AAR; not served here).
// An empty supplier: not supported, no ids.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override public boolean isSupported() { return false; }
    @Override public boolean isLimited() { return false; }
    @Override public String getOAID() { return ""; }
    @Override public String getVAID() { return ""; }
    @Override public String getAAID() { return ""; }
}
