/*
 * An event-bus message whose payload is a String and whose Int type says what it carries, here
 * only UPLOAD_IMAGE_URL.
 */
package com.galvito.pilaipiwang.upload.eventbus

import com.galvito.pilaipiwang.model.eventbus.PPEventMessage

class UploadCheckImageMessage(type: Int, data: String): PPEventMessage<String>(type, data) {

    companion object {
        const val UPLOAD_IMAGE_URL: Int = 1
    }
}
