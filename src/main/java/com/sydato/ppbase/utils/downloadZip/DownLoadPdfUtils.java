/*
 * Downloads a PDF over HTTP with OkHttp and saves it as sign.pdf in a pdf folder under the
 * hot-update directory, replacing any earlier copy. Callers take the shared instance from
 * initial(), register a listener and call downloadPdfFile. The response is handled asynchronously.
 * The listener receives the saved File only on success; errors are shown through PPToast.
 */
package com.sydato.ppbase.utils.downloadZip;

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
 * 下载PDF文件
 */
public class DownLoadPdfUtils {
    private OnDownPdfCallBackListener mOnDownPdfCallBackListener;
    private String mDownloadUrl;
    private static DownLoadPdfUtils singleton;
    private String filePath = Constants.BLACKTECH_HOT_UPDATE_FILE_PATH;//文件路径
    private String fileName = "pdf";//名


    public void onDownPdfCallBackListener(OnDownPdfCallBackListener onDownPdfCallBackListener) {
        mOnDownPdfCallBackListener = onDownPdfCallBackListener;
    }

    /**
     * Same lock-checked lazy creation of one shared instance as the other download helper.
     */
    public static DownLoadPdfUtils initial() {

        if (singleton == null) {
            synchronized (DownLoadPdfUtils.class) {
                if (singleton == null) {
                    singleton = new DownLoadPdfUtils();
                    return singleton;
                }
            }
        }
        return singleton;
    }

    public void downloadPdfFile(String downloadUrl) {
        //基本配置
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);
        //请求
        Request request = new Request.Builder().url(downloadUrl).build();
        // enqueue returns at once and the callbacks run later on OkHttp's background thread, so
        // the file does not exist yet when this method returns.
        httpClientBuilder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PPToast.show("错误是" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048 * 2];
                int len;
                InputStream is = null;
                FileOutputStream fos = null;
                // Always resolves to BLACKTECH_HOT_UPDATE_FILE_PATH + "/pdf/", since the folder
                // name is fixed.
                String path = Tools.isExistDir_html(String.format("%s/%s/", filePath, fileName));

                // The class lock serializes the copy, so two responses arriving together write
                // sign.pdf one after the other; the listener is also called while this lock is
                // held.
                synchronized (DownLoadPdfUtils.class) {
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    response.body().contentLength();
                    // "sign.pdf" has no slash, so getNameFromUrl returns it unchanged and every
                    // download targets the same file.
                    File file2 = new File(path, getNameFromUrl("sign.pdf"));
                    fos = new FileOutputStream(file2);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (mOnDownPdfCallBackListener != null) {
                        mOnDownPdfCallBackListener.callBackPdfFile(file2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PPToast.show("错误是" + e);
                } finally {
                    // Closing is split so one failed close does not skip the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        PPToast.show("错误是" + e);
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        PPToast.show("错误是" + e);
                    }
                }
                }
            }
        });
    }

    /**
     * 删除旧的数据
     */
    private void deleteOldData(String path) {
        List<File> mFileList = Tools.getFilesInDirectory(path);
        for (int i = 0; i < mFileList.size(); i++) {
            File itemFile = mFileList.get(i);
            if (itemFile.getName().endsWith(Constants.UXUE_TEMP_FILE_SUFFIX)) {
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
        // Returns the text after the last slash, or the whole string when there is none, since
        // lastIndexOf gives -1 and adding 1 yields 0.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownPdfCallBackListener {
        void callBackPdfFile(File pdfFile);
    }
}
