/*
 * Holds a single public int, new_status, read and written directly without accessors.
 */
package com.galvito.pilaipiwang.model.chat;

public class NewChatTypeModel {
    public int new_status;
}
