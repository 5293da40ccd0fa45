package com.galvito.pilaipiwang.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Ad goods exposure: each goods is reported exposed once per process.
 */
public class AdHelper {

    private static final AdHelper INSTANCE = new AdHelper();

    private final Set<String> exposedGoods = Collections.synchronizedSet(new HashSet<String>());

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True the first time a goods id is asked about, false after (and for an empty id).
     */
    public boolean isNeedExposeGoods(String goodsId) {
        return goodsId != null && !goodsId.isEmpty() && exposedGoods.add(goodsId);
    }
}
