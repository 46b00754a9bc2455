/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * the common part of a request. Every non-null field of the Api object is a parameter named after
 * the field (empty lists and maps are skipped); a field marked @HttpHeader is a header instead.
 * URL = host + path + api (an Api may name its own host or path). The call runs on OkHttp's threads,
 * the app's handler parses the response there, and the callback gets its events on the main thread,
 * unless its screen has been destroyed by then: a screen's destruction cancels its calls.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHost;
import com.hjq.http.config.IRequestPath;
import com.hjq.http.config.IRequestType;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.BodyType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseRequest<R extends BaseRequest<?>> {

    private static final String TAG = "EasyHttp";

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;

    protected BaseRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    public R api(IRequestApi api) {
        mApi = api;
        return (R) this;
    }

    /** Builds the OkHttp request from the URL, the Api's parameters and the headers. */
    protected abstract Request createRequest(String url, Map<String, Object> params,
                                             Map<String, String> headers, BodyType type);

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        Map<String, Object> params = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        readFields(params, headers);
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptHeaders(mApi, headers);
        }
        String host = mApi instanceof IRequestHost ? ((IRequestHost) mApi).getHost() : config.getHost();
        String path = mApi instanceof IRequestPath ? ((IRequestPath) mApi).getPath() : config.getPath();
        BodyType type = mApi instanceof IRequestType ? ((IRequestType) mApi).getType() : config.getBodyType();
        Request request = createRequest(host + path + mApi.getApi(), params, headers, type);
        if (config.isLogEnabled()) {
            Log.d(TAG, request.method() + " " + request.url());
        }

        Handler main = new Handler(Looper.getMainLooper());
        OnHttpListener callback = listener;
        Type resultType = resultType(listener);
        Call call = config.getClient().newCall(request);
        boolean[] destroyed = {false};
        // A fragment's lifecycle starts afresh after it is destroyed, so its end is caught as it happens.
        LifecycleEventObserver end = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                destroyed[0] = true;
                call.cancel();
            }
        };
        if (mOwner != null) {
            mOwner.getLifecycle().addObserver(end);
        }
        runOnMain(main, () -> callback.onStart(call));
        // One attempt per request: a failure goes straight to fail(), since the retry count that
        // EasyHttp's configuration offers (setRetryCount) has no counterpart in this stub.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) {
                Object result;
                try {
                    result = config.getHandler().requestSucceed(mOwner, mApi, response, resultType);
                } catch (Exception e) {
                    fail(e);
                    return;
                } finally {
                    response.close();
                }
                deliver(() -> callback.onSucceed(result));
            }

            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                fail(e);
            }

            private void fail(Exception e) {
                if (config.isLogEnabled()) {
                    Log.w(TAG, request.method() + " " + request.url() + " failed", e);
                }
                Exception mapped = config.getHandler().requestFail(mOwner, mApi, e);
                deliver(() -> callback.onFail(mapped));
            }

            private void deliver(Runnable event) {
                main.post(() -> {
                    if (mOwner != null) {
                        mOwner.getLifecycle().removeObserver(end);
                    }
                    if (destroyed[0] || isDestroyed()) {
                        return;
                    }
                    event.run();
                    callback.onEnd(call);
                });
            }
        });
    }

    private boolean isDestroyed() {
        return mOwner != null && mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private void readFields(Map<String, Object> params, Map<String, String> headers) {
        // Every non-null field is sent under its Java name, because EasyHttp's @HttpRename and
        // @HttpIgnore annotations are not honoured here.
        for (Field field : mApi.getClass().getDeclaredFields()) {
            if (!EasyUtils.isDataField(field)) {
                continue;
            }
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(mApi);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                continue;
            }
            if (field.isAnnotationPresent(HttpHeader.class)) {
                headers.put(field.getName(), String.valueOf(value));
            } else if (!(value instanceof List && ((List<?>) value).isEmpty())
                    && !(value instanceof Map && ((Map<?, ?>) value).isEmpty())) {
                params.put(field.getName(), value);
            }
        }
    }

    /** The type argument of the listener's HttpCallback / OnHttpListener, or Object.class. */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == HttpCallback.class) {
                return concrete(((ParameterizedType) superType).getActualTypeArguments()[0]);
            }
            for (Type genericInterface : c.getGenericInterfaces()) {
                if (genericInterface instanceof ParameterizedType
                        && ((ParameterizedType) genericInterface).getRawType() == OnHttpListener.class) {
                    return concrete(((ParameterizedType) genericInterface).getActualTypeArguments()[0]);
                }
            }
        }
        return Object.class;
    }

    private static Type concrete(Type type) {
        return type instanceof Class || type instanceof ParameterizedType ? type : Object.class;
    }

    private static void runOnMain(Handler main, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }
}
