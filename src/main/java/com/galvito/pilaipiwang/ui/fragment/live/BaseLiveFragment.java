/*
 * Empty marker interface: it declares no methods, so implementing it adds no obligations.
 */
package com.galvito.pilaipiwang.ui.fragment.live;

public interface BaseLiveFragment{
}
