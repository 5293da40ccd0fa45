package com.galvito.pilaipiwang.tencent.model;

import java.util.List;

/**
 * The user ids whose conversations are pinned to the top.
 */
public class TopIDMode {

    public List<String> topUserIdList;
}
