// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: writes the body to destFileDir/destFileName.
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * No overview here; this stub saves the body itself instead of reporting download speed.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileName) {
        this(null, destFileName);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dirPath = destFileDir;
        if (dirPath == null || dirPath.isEmpty()) {
            dirPath = Environment.getExternalStorageDirectory() + File.separator + "download";
        }
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            // When no file name is given, this stub takes the last path segment of the URL. OkGo
            // first looks for a file name in the Content-Disposition header.
            String path = response.request().url().encodedPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.isEmpty()) name = "unknownfile_" + System.currentTimeMillis();
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        ResponseBody body = response.body();
        if (body == null) return null;
        final Progress progress = new Progress();
        progress.filePath = file.getAbsolutePath();
        progress.fileName = name;
        long total = body.contentLength();
        long current = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                final long c = current;
                final long t = total;
                // This stub posts a progress update after every buffer it writes. OkGo's own
                // Progress limits updates to one per refresh interval and also tracks speed.
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.update(c, t);
                        downloadProgress(progress);
                    }
                });
            }
        }
        return file;
    }
}
