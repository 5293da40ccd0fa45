/*
 * Callback for a log file upload: success, or failure with a message.
 */
package com.galvito.pilaipiwang.presenter.live;

public interface UploadFileLogListener {
    void onUploadLogFileSuccess();
    void onError(String msg);
}
