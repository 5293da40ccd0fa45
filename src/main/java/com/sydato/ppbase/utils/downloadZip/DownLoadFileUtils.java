/*
 * Downloads a file over HTTP with OkHttp and saves it under the common file directory, in a
 * subfolder named after the caller's name. Callers take the shared instance from initial(),
 * register a listener, then call downloadPdfFile. The body is streamed to disk asynchronously on
 * OkHttp's callback thread. The listener gets the saved File only on success; failures are just
 * toasted or logged.
 */
package com.sydato.ppbase.utils.downloadZip;

import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件
 */
public class DownLoadFileUtils {
    /**
     * One listener slot on the shared instance; setting it again replaces it, also for downloads
     * already in flight.
     */
    private OnDownPdfCallBackListener mOnDownPdfCallBackListener;
    private String mDownloadUrl;
    private static DownLoadFileUtils singleton;
    private String filePath = Constants.BLACKTECH_COMMON_FILE_PATH;//文件路径


    public void onDownPdfCallBackListener(OnDownPdfCallBackListener onDownPdfCallBackListener) {
        mOnDownPdfCallBackListener = onDownPdfCallBackListener;
    }

    /**
     * Checks the field again inside the class lock so two racing threads do not both construct an
     * instance.
     */
    public static DownLoadFileUtils initial() {

        if (singleton == null) {
            synchronized (DownLoadFileUtils.class) {
                if (singleton == null) {
                    singleton = new DownLoadFileUtils();
                    return singleton;
                }
            }
        }
        return singleton;
    }

    public void downloadPdfFile(String downloadUrl, String pdfName) {
        //基本配置
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);
        //请求
        Request request = new Request.Builder().url(downloadUrl).build();
        // enqueue returns at once; the callbacks below run later on a background thread.
        httpClientBuilder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures end here and never reach the listener.
                PPToast.show("错误是" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                byte[] buf = new byte[2048 * 2];
                int len;
                InputStream is = null;
                FileOutputStream fos = null;
                // filePath already ends in a slash, so pdfName "report" gives COMMON_FILE_PATH +
                // "/report/"; the returned string becomes the file's parent directory.
                String path = Tools.isExistDir_html(String.format("%s/%s/", filePath, pdfName));
                File file2 = null;

                try {
                    is = response.body().byteStream();
                    // A non-2xx code throws into the catch while file2 is still null, so nothing
                    // is deleted there.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    response.body().contentLength();
                    // The file name is the part of pdfName after its last slash; repeating a name
                    // overwrites the earlier file.
                    file2 = new File(path, getNameFromUrl(pdfName));
                    fos = new FileOutputStream(file2);
                    // Copies in 4096-byte chunks until read returns -1.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (mOnDownPdfCallBackListener != null) {
                        mOnDownPdfCallBackListener.callBackPdfFile(file2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PPLog.d("错误是" + e);
                    // Removes a file that was created but failed mid-copy, so no partial file
                    // remains.
                    if (file2 != null) {
                        file2.delete();
                    }
                } finally {
                    // Each stream closes in its own try, so one failing close still lets the other
                    // run.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        PPLog.d("错误是" + e);
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        PPLog.d("错误是" + e);
                    }
                }
            }
        });
    }

    /**
     * 删除旧的数据
     */
    private void deleteData(String path) {
        List<File> mFileList = Tools.getFilesInDirectory(path);
        for (int i = 0; i < mFileList.size(); i++) {
            File itemFile = mFileList.get(i);
            if (itemFile.getName().endsWith(".pem")) {
                Tools.deleteDirectory(path);
                try {
                    itemFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getNameFromUrl(String url) {
        // For example "a/b/c.pdf" gives "c.pdf"; with no slash lastIndexOf is -1, so the whole
        // string returns.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownPdfCallBackListener {
        void callBackPdfFile(File pdfFile);
    }
}
