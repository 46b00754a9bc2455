/*
 * requestSucceed turns a raw response into the callback's type in steps. A non-2xx status fails at
 * once, and the body text must parse as a JSON object. The envelope's code is then checked through
 * a raw HttpData, and only after that is the object read again as the full generic type.
 * requestFail swaps parse and network errors for fixed messages and passes every other exception
 * on unchanged.
 */
package com.melrabex.assuredmedication.http.model;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.ResultException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the server's answer into the callback's HttpData type with Gson (keyed by the beans' field
 * names). A code other than 200 becomes a ResultException carrying the HttpData.
 */
public final class RequestHandler implements IRequestHandler {

    /** The success code of the envelope. */
    public static final int CODE_SUCCESS = 200;

    /** Void data (callbacks typed HttpData<Void>) is read as null whatever the server sent. */
    private final Gson mGson = new GsonBuilder().registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
        @Override
        public void write(JsonWriter out, Void value) throws IOException {
            out.nullValue();
        }

        @Override
        public Void read(JsonReader in) throws IOException {
            in.skipValue();
            return null;
        }
    }).create();

    @Override
    public Object requestSucceed(LifecycleOwner owner, IRequestApi api, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new IllegalStateException("服务器响应异常（" + response.code() + "）");
        }
        ResponseBody body = response.body();
        // string() reads and closes the body, so the text is kept for both parses and for the
        // error message; a missing body gives "", which fails the parse below.
        String text = body != null ? body.string() : "";
        JsonObject envelope;
        try {
            // Malformed text and valid JSON that is not an object, such as an array, both throw
            // RuntimeExceptions that are caught here.
            envelope = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new JsonParseException("数据解析异常: " + text, e);
        }
        // The raw class leaves data in Gson's generic map or list form; only code and msg are read
        // here.
        HttpData<?> data = mGson.fromJson(envelope, HttpData.class);
        if (data.getCode() != CODE_SUCCESS) {
            throw new ResultException(data.getMessage() != null ? data.getMessage() : "请求失败", data);
        }
        // Reads the same envelope again with the caller's type, so HttpData<LoginBean> fills a
        // LoginBean, while HttpData<Void> gets null data from the Void adapter.
        return mGson.fromJson(envelope, type);
    }

    @Override
    public Exception requestFail(LifecycleOwner owner, IRequestApi api, Exception e) {
        if (e instanceof ResultException) {
            return e;
        }
        if (e instanceof JsonParseException) {
            return new Exception("数据解析异常，请稍后再试", e);
        }
        if (e instanceof IOException) {
            return new IOException("网络请求失败，请检查网络后重试", e);
        }
        return e;
    }
}
