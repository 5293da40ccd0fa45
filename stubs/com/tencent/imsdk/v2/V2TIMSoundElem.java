// Stand-in for the Tencent IM SDK v2 (its server can't be had here): a voice message; downloadSound copies the sender's recorded file.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final int duration;
    private final String uuid = UUID.randomUUID().toString();

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public String getUUID() {
        return uuid;
    }

    /**
     * In this stub this copies the sender's local file rather than downloading from the server. It
     * reports one empty progress before success, unlike the SDK's stepwise download progress.
     */
    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        File source = new File(this.path);
        File target = new File(path);
        try (InputStream in = new FileInputStream(source)) {
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            IMServerStandIn.post(() -> callback.onError(IMServerStandIn.ERR_IO, String.valueOf(e.getMessage())));
            return;
        }
        IMServerStandIn.post(() -> {
            callback.onProgress(new V2ProgressInfo());
            callback.onSuccess();
        });
    }
}
