package com.melrabex.assuredmedication.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's saved state in one preferences file: the login token, Gson models such as the
 * "userinfo" UserInfoBean, and the search histories.
 */
public final class SPManager {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "userinfo";
    private static final String KEY_HEALTHY_NEWS_SEARCH_HISTORY = "healthy_news_search_history";

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private SPManager(Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE);
    }

    /** The preferences are cached by the framework, so this is cheap to call each time. */
    public static SPManager instance(Context context) {
        return new SPManager(context);
    }

    /** The login token, or "" when nobody is logged in. */
    public String getToken() {
        return mPreferences.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        mPreferences.edit().putString(KEY_TOKEN, token).apply();
    }

    /** The model saved under key, or null. */
    public <T> T getModel(String key, Class<T> clazz) {
        String json = mPreferences.getString(key, null);
        return json == null ? null : mGson.fromJson(json, clazz);
    }

    public void putModel(String key, Object model) {
        mPreferences.edit().putString(key, model == null ? null : mGson.toJson(model)).apply();
    }

    /** Logs out: forgets the token and the saved user info. */
    public void clearUserInfo() {
        mPreferences.edit().remove(KEY_TOKEN).remove(KEY_USER_INFO).apply();
    }

    /** The health-term search history as HistoryList text ("a-b-c"), or "". */
    public String getHealthyNewsSearchHistory() {
        return mPreferences.getString(KEY_HEALTHY_NEWS_SEARCH_HISTORY, "");
    }

    public void saveHealthySearchHistory(String history) {
        mPreferences.edit().putString(KEY_HEALTHY_NEWS_SEARCH_HISTORY, history).apply();
    }
}
