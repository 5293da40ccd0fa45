/*
 * Serializable gold-coin activity holding a title, a description and a coin amount as text, with
 * only getters.
 */
package com.galvito.pilaipiwang.model.goldcoin;

import java.io.Serializable;

public class GoldActivity implements Serializable {
    /**
     * Fixed serialization id, so existing serialized instances still read back after the class
     * changes.
     */
    private static final long serialVersionUID = 2728872125041862936L;
    private String title;
    private String description;
    private String gold;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getGold() {
        return gold;
    }
}
