// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: a request body that reports how much of it has been written.
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    public interface UploadInterceptor {
        void uploadProgress(Progress progress);
    }

    private final RequestBody delegate;
    private final UploadInterceptor interceptor;

    public ProgressRequestBody(RequestBody delegate, UploadInterceptor interceptor) {
        this.delegate = delegate;
        this.interceptor = interceptor;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        final Progress progress = new Progress();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                final long current = written;
                // This stub posts one update per sink write, with no throttling. OkGo's
                // ProgressRequestBody spaces its updates by a refresh interval and also computes
                // speed.
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.update(current, total);
                        interceptor.uploadProgress(progress);
                    }
                });
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }
}
