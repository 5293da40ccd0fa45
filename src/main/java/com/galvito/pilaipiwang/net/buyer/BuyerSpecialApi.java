/*
 * Declares a deprecated subclass of BaseRequestApi that adds no fields or methods.
 */
package com.galvito.pilaipiwang.net.buyer;

import com.galvito.pilaipiwang.net.okhttp.BaseRequestApi;

@Deprecated
public class BuyerSpecialApi extends BaseRequestApi {
}
