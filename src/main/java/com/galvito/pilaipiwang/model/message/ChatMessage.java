/*
 * Marks a class for an ORMLite table named chat_message; it declares no columns.
 */
package com.galvito.pilaipiwang.model.message;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "chat_message")
public class ChatMessage {
}
