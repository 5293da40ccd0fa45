/*
 * Holds the single no-argument callback groupDelete that implementers must provide.
 */
package com.galvito.pilaipiwang.tencent.presenter.view;

public interface GroupNotExistsView {

    void groupDelete();
}
