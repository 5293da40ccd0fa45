/*
 * Turns an IM message's custom-element payload into a SystemChatModel when the object is built, so
 * getSystemChatMassage is ready as soon as it exists.
 */
package com.sydato.im.message;

import com.google.gson.Gson;
import com.sydato.app.lib.log.PPLog;
import com.sydato.module.system.model.SystemChatModel;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.UnsupportedEncodingException;

public class SystemChatMassage extends V2TIMMessage {
    private SystemChatModel systemChatBean;
    public SystemChatMassage(V2TIMMessage message){
        parse(message.getCustomElem().getData());
    }

    public  SystemChatModel getSystemChatMassage(){
        return  systemChatBean;
    }

    /**
     * Decodes the bytes as UTF-8, then parses with Gson; only the encoding exception is caught, so
     * malformed JSON throws out of the constructor.
     */
    private void parse(byte[] byteArr){
        try {
            String json=new String(byteArr,"UTF-8");
            PPLog.d("push","json:"+json);
            systemChatBean = new Gson().fromJson(json, SystemChatModel.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
