/*
 * Holds the new-user price rule page as a serializable bean: a URL and a content string, both set
 * and read without checks.
 */
package com.galvito.pilaipiwang.model.user.newuser;

import java.io.Serializable;

/**
 * The new-user price rule page.
 */
public class NewUserRuleBean implements Serializable {
    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
