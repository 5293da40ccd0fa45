/*
 * Holds a chat-list row with fixed default image, type name and content; type has no setter and
 * stays 0, and nothing here changes any field.
 */
package com.galvito.pilaipiwang.model.message;

public class Message {
    private int type;
    private String image = "http://pic1.ooopic.com/uploadfilepic/sheji/2009-09-12/OOOPIC_wenneng837_200909127b772b4756b92299.jpg";
    private String typeName = "批批网客户";
    private String content = "你好，要货吗";

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getContent() {
        return content;
    }
}
