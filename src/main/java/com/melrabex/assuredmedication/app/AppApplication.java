package com.melrabex.assuredmedication.app;

import android.app.Application;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestHost;
import com.hjq.http.model.BodyType;
import com.hjq.toast.ToastUtils;
import com.melrabex.assuredmedication.manager.ActivityManager;
import com.melrabex.assuredmedication.http.model.RequestHandler;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.utils.SPManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import timber.log.Timber;

/**
 * The application: sets up logging, toasts, activity tracking, the refresh layouts' header and
 * footer, the HTTP layer (server from AppConfig.getHostUrl() + "api/", login token in header
 * "token", envelope handling) and the WeChat API object that wxapi/ uses.
 */
public final class AppApplication extends Application {

    /** WeChat open SDK entry, used by WXPayUtil and the wxapi activities. */
    public static IWXAPI api;

    private static OkHttpClient sClient;

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk(this);
    }

    public static void initSdk(Application application) {
        if (AppConfig.isDebug() && Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        ToastUtils.init(application);
        ActivityManager.getInstance().init(application);
        // 刷新布局的默认头部和底部（加载更多）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));

        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        EasyConfig.with(sClient)
                .setServer(AppConfig.getHostUrl(), "api/")
                .setBodyType(BodyType.FORM)
                .setHandler(new RequestHandler())
                .setInterceptor((requestApi, headers) -> {
                    // Only the app's own server gets the login token.
                    String token = SPManager.instance(application).getToken();
                    if (!(requestApi instanceof IRequestHost) && token != null && !token.isEmpty()) {
                        headers.put("token", token);
                    }
                })
                .setLogEnabled(AppConfig.isDebug())
                .into();

        api = WXAPIFactory.createWXAPI(application, AppConfig.WX_APP_ID, true);
        api.registerApp(AppConfig.WX_APP_ID);
    }
}
