/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * a POST request. Body: the JSON of the map given to json(map) if any (the Api's fields are then
 * not sent); else multipart/form-data when a field is a File (part name = field name); else a JSON
 * object of the fields (BodyType.JSON) or urlencoded fields as String.valueOf text (BodyType.FORM).
 */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyUtils;
import com.hjq.http.model.BodyType;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private Map<?, ?> mJson;

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    public PostRequest json(Map<?, ?> map) {
        mJson = map;
        return this;
    }

    @Override
    protected Request createRequest(String url, Map<String, Object> params,
                                    Map<String, String> headers, BodyType type) {
        return new Request.Builder().url(url).headers(Headers.of(headers))
                .post(createBody(params, type)).build();
    }

    private RequestBody createBody(Map<String, Object> params, BodyType type) {
        if (mJson != null) {
            return RequestBody.create(JSON, EasyUtils.mapToJsonObject(mJson).toString());
        }
        if (params.values().stream().anyMatch(value -> value instanceof File)) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    String mime = URLConnection.guessContentTypeFromName(file.getName());
                    builder.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(
                            MediaType.get(mime != null ? mime : "application/octet-stream"), file));
                } else {
                    builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            return builder.build();
        }
        if (type == BodyType.JSON) {
            return RequestBody.create(JSON, EasyUtils.mapToJsonObject(params).toString());
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.add(param.getKey(), String.valueOf(param.getValue()));
        }
        return builder.build();
    }
}
