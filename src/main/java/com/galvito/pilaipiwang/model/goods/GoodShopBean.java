/*
 * Empty serializable type; GoodShopInfo exposes one through getBean but has no setter for it.
 */
package com.galvito.pilaipiwang.model.goods;

import java.io.Serializable;

public class GoodShopBean implements Serializable {
}
