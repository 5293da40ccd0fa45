/*
 * Maps a quick reply between JSON, where the text arrives as quick_reply, and the ORMLite table
 * speedy_replay. In that table, id is the primary key and the owning user id is stored in column
 * userId.
 */
package com.galvito.pilaipiwang.model.chat;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Des : 快速回复
 */
@DatabaseTable(tableName = "speedy_replay")
public class ChatSpeedyReply implements Serializable {
    private static final long serialVersionUID = 7041330911892470360L;


    /**
     * id
     */
    @DatabaseField(columnName = "id", id = true)
    @SerializedName("id")
    private Integer id;

    /**
     * quick_reply : 内容
     */
    @DatabaseField(columnName = "content")
    @SerializedName("quick_reply")
    private String content;

    /**
     * 所属用户的id
     */
    @DatabaseField(columnName = "userId")
    private String usreId;


    public int getId() {
        return id;
    }

    /**
     * Never returns null: both null and empty content come back as "".
     */
    public String getContent() {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * usreId has no SerializedName, so Gson would use the field name. It has a setter but no
     * getter.
     */
    public void setUsreId(String usreId) {
        this.usreId = usreId;
    }
}
