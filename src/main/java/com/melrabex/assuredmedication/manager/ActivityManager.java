/*
 * Tracks, in creation order, every Activity created after init, using the Application's lifecycle
 * callbacks. It uses that list to finish them all at once, optionally sparing some classes. One
 * lazily created instance is shared; onActivityCreated adds to the list and onActivityDestroyed
 * removes from it.
 */
package com.melrabex.assuredmedication.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : Activity 管理类：记录打开的界面，可一次关闭全部
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Marked volatile so the double-checked lock in getInstance never hands out a half-built
     * object.
     */
    private static volatile ActivityManager sInstance;

    /** 打开中的 Activity，按创建顺序 */
    private final List<Activity> mActivities = new ArrayList<>();

    /** 应用上下文对象 */
    private Application mApplication;

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        // 加入双重校验锁
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    /** 注册生命周期回调（在 Application 中调用一次） */
    public void init(Application application) {
        // Calling init again with the same Application does nothing; a different one has the old
        // registration removed first, so only one Application feeds the list.
        if (mApplication == application) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    /** 销毁所有的 Activity */
    public void finishAllActivities() {
        // Passes a single null class, so keep holds just null; no activity's getClass() is null,
        // so none is spared.
        finishAllActivities((Class<? extends Activity>) null);
    }

    /** 销毁所有的 Activity，除这些 Class 之外的 */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... classArray) {
        List<Class<? extends Activity>> keep = Arrays.asList(classArray);
        // Loops over a copy because the loop removes entries from mActivities, and removing from
        // the list being iterated would break the iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (keep.contains(activity.getClass())) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
            // Removed right away instead of waiting for onActivityDestroyed; the later remove
            // there finds nothing and does nothing.
            mActivities.remove(activity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivities.remove(activity);
    }
}
