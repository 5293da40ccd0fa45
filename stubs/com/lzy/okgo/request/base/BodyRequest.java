// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: a request with a body: form params, multipart, JSON or a file.
package com.lzy.okgo.request.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    protected boolean isMultipart;
    protected transient RequestBody rawBody;

    public BodyRequest(String url) {
        super(url);
    }

    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    public R upJson(String json) {
        rawBody = RequestBody.create(json, JSON);
        return (R) this;
    }

    public R upJson(JSONObject json) {
        return upJson(json.toString());
    }

    public R upJson(JSONArray json) {
        return upJson(json.toString());
    }

    public R upFile(File file) {
        return upFile(file, STREAM);
    }

    public R upFile(File file, MediaType type) {
        rawBody = RequestBody.create(file, type);
        return (R) this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // With a raw body set, the params are not sent at all; OkGo can append them to the url
        // through isSpliceUrl, which this stub does not offer.
        if (rawBody != null) return rawBody;
        if (isMultipart && !params.urlParamsMap.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) b.addFormDataPart(e.getKey(), v);
            }
            return b.build();
        }
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String v : e.getValue()) b.add(e.getKey(), v);
        }
        return b.build();
    }
}
