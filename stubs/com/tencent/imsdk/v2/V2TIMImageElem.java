// Stand-in for the Tencent IM SDK v2 (its server can't be had here): an image message. With no upload server, each image size points at the local file.
package com.tencent.imsdk.v2;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path) {
        this.path = path;
        String url = Uri.fromFile(new File(path)).toString();
        for (int type = V2TIM_IMAGE_TYPE_ORIGIN; type <= V2TIM_IMAGE_TYPE_LARGE; type++) {
            imageList.add(new V2TIMImage(type, url));
        }
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final int type;
        private final String url;

        V2TIMImage(int type, String url) {
            this.type = type;
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
