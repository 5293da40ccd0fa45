// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
    MessageBody() {
    }
}
