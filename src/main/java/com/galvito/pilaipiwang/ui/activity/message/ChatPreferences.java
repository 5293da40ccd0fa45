/*
 * Caches details for each conversation in a private SharedPreferences file, stored as JSON under a
 * key for that conversation. setChatInfo takes the user type and name from a chat message's
 * attributes, plus the group id for group chats. It serializes them with Gson and commits them
 * under the group id or the other party's id. getChatInfo parses that JSON back into a map of type
 * and name. A single instance is created lazily from the first Context passed in.
 */
package com.galvito.pilaipiwang.ui.activity.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMMessage;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPreferences {
	private static ChatPreferences instance;
	private static final String CHAT_CONTENT_NAME= "chat_info";
    private SharedPreferences mPreferences;
    private Gson mGson;
    public static final String CHAT_GOODS_ID = "goods_id";
    public static final String CHAT_STORE_ID = "store_id";
    public static final String CHAT_USER_NAME = "user_name";
    public static final String CHAT_GROUP_ID = "group_id";
    public static final String CHAT_USER_TYPE = "type";
    private ChatPreferences(Context context){
    	mPreferences = context.getSharedPreferences(CHAT_CONTENT_NAME, Context.MODE_PRIVATE);
    	mGson = new Gson();
    }
    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static ChatPreferences getInstance(Context context){
    	 if (instance == null) {
             instance = new ChatPreferences(context);
         }
         return instance;
    }
    public void setChatInfo(EMMessage message){
    	 HashMap<String, String> info = new HashMap<String, String>();
         // An attribute the message lacks is stored as a null value in the map.
         info.put(CHAT_USER_TYPE, message.getStringAttribute(CHAT_USER_TYPE, null));
         info.put(CHAT_USER_NAME, message.getStringAttribute(CHAT_USER_NAME, null));
         SharedPreferences.Editor editor = mPreferences.edit();
         String jsonKey;
         // The key is the group id attribute for group chats; otherwise it is the other party: the
         // recipient for sent messages and the sender for received ones.
         boolean isGroup = message.getChatType()==EMMessage.ChatType.GroupChat;
         if(isGroup){
        	 jsonKey = message.getStringAttribute(CHAT_GROUP_ID, null);
        	 info.put(CHAT_GROUP_ID, message.getStringAttribute(CHAT_GROUP_ID, null));
         }else{
        	if(message.direct == EMMessage.Direct.SEND)
        		jsonKey = message.getTo();
        	else
        		jsonKey = message.getFrom();
        }
        String jsonString = mGson.toJson(info);
        // An existing entry for the same conversation is overwritten, so only the latest message's
        // details are kept.
        editor.putString(jsonKey, jsonString);
        editor.commit();
    }
    /**
     * Returns null when nothing is stored under the key. Only type and name are read back, even
     * for group entries that also hold a group id.
     */
    public HashMap<String, String> getChatInfo(String key){
    	HashMap<String, String> info = null;
    	String jsonString = mPreferences.getString(key, null);
        if (jsonString != null) {
        	try {
				JSONObject obj = new JSONObject(jsonString);
				info = new HashMap<String, String>();
				// If a key is absent, getString throws, and the map is returned holding only the
				// entries put before the failure.
				info.put(CHAT_USER_TYPE, obj.getString(CHAT_USER_TYPE));
				info.put(CHAT_USER_NAME, obj.getString(CHAT_USER_NAME));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return info;
    }
}
