/*
 * Maps a raw Tencent IM V2 message to the app's Message subclass by element type. Custom elements
 * are decoded as UTF-8 JSON and routed by their "userAction", "type" and "msg_type" keys.
 * getV2Message returns null for unknown kinds and for failures. getV2SystemChatMessage picks out
 * only the type "-6" system messages, which the first method deliberately leaves unmapped.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvito.pilaipiwang.model.chat.QuickReplyCustomMsg;
import com.galvito.pilaipiwang.tencent.model.message.RecommendGoodsMessage;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.im.message.SystemChatMassage;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {

    private MessageFactory() {
    }

    public static Message getV2Message(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage == null){
            return null;
        }

        // Text and face elements both become TextMessage; image, sound, video and group-tip
        // elements each map to one class, and every other element type gives null.
        int mType = v2TIMMessage.getElemType();
        if(mType == V2TIMElem.V2TIM_ELEM_TYPE_TEXT || mType == V2TIMElem.V2TIM_ELEM_TYPE_FACE){
            return new TextMessage(v2TIMMessage);
        }else if(mType == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM){
            byte[] data = v2TIMMessage.getCustomElem().getData();
            String json;
            // Any exception from decoding, JSON parsing or a constructor lands in the catch below
            // and yields null.
            try {
                json = new String(data, "UTF-8");

                PPLog.d("Message_Factory","string:" + json);

                JSONObject jsonCustom = new JSONObject(json);
                // "userAction" is checked first, so a payload that has both keys becomes a
                // CustomMessage whatever its "type" is.
                if (jsonCustom.has("userAction")){
                    return new CustomMessage(v2TIMMessage);
                }else if (jsonCustom.has("type")){
                    String str = jsonCustom.getString("type");
                    PPLog.d("message","strType:" + str + " json:" + json);

                    // A "returnorder" msg_type overrides the type to "-4", so such payloads become
                    // PushGoodsMessage even if "type" says otherwise.
                    if (jsonCustom.has("msg_type") && "returnorder".equals(jsonCustom.getString("msg_type"))){
                        str = "-4";
                    }
                    if (str.equals("-3") || str.equals("1")){
                        return new GoodsMessage(v2TIMMessage);
                    }else if (str.equals("-4") || str.equals("2")){
                        return new PushGoodsMessage(v2TIMMessage);
                    }else if (str.equals("0") || str.equals("-5")){
                        return new ItemSystemMessage(v2TIMMessage);
                    }else if (str.equals("-1")){
                        // Both branches end the same way on a constructor exception: the stack
                        // trace is printed and null is returned, in debug builds through the outer
                        // catch.
                        if (PPBuildConfig.isDebug()){
                            return new ItemOrderMessage(v2TIMMessage);
                        }else{
                            try {
                                return new ItemOrderMessage(v2TIMMessage);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }else if (str.equals("-2")){
                        return new ItemIncrementMessage(v2TIMMessage);
                    }else if (str.equals("101")){ // 自定义消息
                        if (!TextUtils.isEmpty(json)){
                            // Type 101 is re-parsed with Gson; an answer type of "1" makes an
                            // image message, and anything else, including an empty value, makes a
                            // text message.
                            QuickReplyCustomMsg msgEntry = new Gson().fromJson(json, QuickReplyCustomMsg.class);
                            if (!TextUtils.isEmpty(msgEntry.getAnswerType()) && "1".equals(msgEntry.getAnswerType())){
                                return new ImageMessage(v2TIMMessage, msgEntry);
                            }
                            return new TextMessage(msgEntry, v2TIMMessage);
                        }
                    }else if (str.equals("105")){
                        // getString throws when "content" is missing, and the outer catch then
                        // returns null.
                        String content = jsonCustom.getString("content");
                        return new ErrorHintMessage(content ,v2TIMMessage);

                    }else if(str.equals("106")){ // 消息撤回
                        return new WithdrawMessge(v2TIMMessage);
                    }else if (str.equals("102")) { // 推荐商品消息
                        return new RecommendGoodsMessage(v2TIMMessage);
                    }else if (str.equals("-6")){
                        // 系统消息，单聊窗口不显示
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }else if(mType == V2TIMElem.V2TIM_ELEM_TYPE_IMAGE){
            return new ImageMessage(v2TIMMessage);
        }else if(mType == V2TIMElem.V2TIM_ELEM_TYPE_SOUND){
            return new VoiceMessage(v2TIMMessage);
        }else if(mType == V2TIMElem.V2TIM_ELEM_TYPE_VIDEO){
            return new VideoMessage(v2TIMMessage);
        }else if(mType == V2TIMElem.V2TIM_ELEM_TYPE_GROUP_TIPS){
            return new GroupTipsMeesage(v2TIMMessage);
        }
        return null;
    }

    /**
     * Returns a SystemChatMassage only for a custom element whose "type" is "-6"; every other
     * input gives null. Only encoding and JSON exceptions are caught, so other runtime exceptions
     * reach the caller.
     */
    public static SystemChatMassage getV2SystemChatMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage == null){
            return null;
        }

        int mType = v2TIMMessage.getElemType();
        if(mType == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM){
            byte[] data = v2TIMMessage.getCustomElem().getData();
            String json;
            try {
                json = new String(data, "UTF-8");

                PPLog.d("Message_Factory","string:" + json);

                JSONObject jsonCustom = new JSONObject(json);
                if (jsonCustom.has("type")){
                    String str = jsonCustom.getString("type");
                    PPLog.d("message","strType:" + str + " json:" + json);

                    if (str.equals("-6")){
                        return new SystemChatMassage(v2TIMMessage);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            return null;
        }
        return null;
    }
}
