/*
 * Converts IM SDK V2TIMMessage objects into app message types. getV2Message decodes a custom
 * element's bytes as JSON and returns a SystemChatMassage only when its "type" field equals "-6";
 * null input, non-custom elements, a missing or other type, and invalid JSON all yield null.
 * getMessage returns null for any input.
 */
package com.sydato.manager

import com.galvito.pilaipiwang.tencent.model.Message
import com.sydato.app.lib.log.PPLog
import com.sydato.im.message.SystemChatMassage
import com.tencent.imsdk.v2.V2TIMCustomElem
import com.tencent.imsdk.v2.V2TIMMessage

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

object MessageV2Factory {

    fun getV2Message(message: V2TIMMessage?): SystemChatMassage? {
        if (message == null) {
            return null
        }
        if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            // Reached only for custom elements, so customElem is expected to be present here.
            val elem: V2TIMCustomElem = message.customElem as V2TIMCustomElem
            val data = elem.data
            try {
                // Android's default charset is UTF-8, so the payload is decoded as UTF-8.
                val jsonString = String(data, Charset.defaultCharset())
                PPLog.d("Message_Factory", "string:$jsonString")
                val jsonObject = JSONObject(jsonString)
                if (jsonObject.has("type")) {
                    // getString also returns non-string values converted to text, so a numeric -6
                    // would match too.
                    val strType = jsonObject.getString("type")
                    PPLog.d("message", "strType:$strType json:$jsonString")
                    when (strType) {

                        "-6" -> {
                            return SystemChatMassage(message)
                        }
                    }
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                // Invalid JSON is only logged and the method falls through to return null.
                e.printStackTrace()
            }
        }

        return null
    }


    fun getMessage(message: V2TIMMessage?): Message? {
        return null
    }


}
