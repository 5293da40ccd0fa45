/*
 * Runs as an AsyncTask: onPreExecute, onProgressUpdate and the end callbacks run on the main
 * thread, and doInBackground runs on a worker. The worker returns true only after the whole body
 * is written, and that Boolean picks onFinish or onFail. After a cancel() call, onCancelled runs
 * in place of onPostExecute, so each run ends in exactly one of the three end callbacks.
 */
package com.belreren.net;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into a file in the background and reports start, progress (0-100, when the
 * server gives the length), finish, failure and cancel to its listener on the main thread. The
 * file's folders are made first; a failed or cancelled download leaves no partial file.
 */
public class FileDownloadAsyncTask extends AsyncTask<Void, Integer, Boolean> {

    public interface FileDownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onFail();

        void onCancelled();
    }

    private final String mUrl;
    private final File mFile;
    private final FileDownloadListener mListener;

    public FileDownloadAsyncTask(String url, File file, FileDownloadListener listener) {
        mUrl = url;
        mFile = file;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) mListener.onStart();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            File dir = mFile.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.connect();
            // Any status outside 200-299 fails before the file is opened (for example 404 / 100 =
            // 4), so nothing has been written and there is nothing to delete.
            if (connection.getResponseCode() / 100 != 2) return false;
            // getContentLength gives -1 when the server sends no length, and that skips progress
            // reporting altogether.
            long total = connection.getContentLength();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read, so the chunk read after a cancel is dropped rather
                    // than written.
                    if (isCancelled()) break;
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Progress is a whole percent, published only when it changes: with total
                        // 2000, 500 bytes done gives 25, and later chunks that still give 25 send
                        // nothing.
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            publishProgress(progress);
                        }
                    }
                }
            }
            if (isCancelled()) {
                mFile.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            // Covers bad urls, connection failures and write failures; the partly written file is
            // removed before failure is reported.
            mFile.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) mListener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (mListener == null) return;
        if (Boolean.TRUE.equals(success)) {
            mListener.onFinish();
        } else {
            mListener.onFail();
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        if (mListener != null) mListener.onCancelled();
    }
}
