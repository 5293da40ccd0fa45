package com.galvito.pilaipiwang.model.dialog;

import java.io.Serializable;

/**
 * A row of a list dialog: its text and the id it stands for.
 */
public class DialogListBean implements Serializable {
    private String text;
    private String id;

    public DialogListBean(String text, String id) {
        this.text = text;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
