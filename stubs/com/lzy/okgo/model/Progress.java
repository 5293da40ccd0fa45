// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: upload/download progress.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    public long totalSize = -1;
    public long currentSize;
    public float fraction;
    public String filePath;
    public String fileName;

    public void update(long current, long total) {
        currentSize = current;
        totalSize = total;
        fraction = total > 0 ? current * 1f / total : 0;
    }
}
