/*
 * Records the application in a static field and, through activity lifecycle callbacks, tracks
 * which activity is currently resumed; the running/background state follows that activity. Other
 * code reads the context and activity through the static getters and uses runOnUiThread to hand
 * work to the main thread. No activity is current until the first onActivityResumed after onCreate
 * registers the callbacks.
 */
package com.nordenix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Application base: keeps the app context, the resumed activity and the app state.
 */
public class Framework extends Application {
    protected static Context mContext;
    public static AppState appState = AppState.AS_Background;
    private static volatile Activity resumedActivity;

    public enum AppState {
        AS_Run, AS_Background
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Setting it here as well as in onCreate makes getAppContext return the application as
        // soon as the base context is attached, before onCreate runs.
        mContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Any activity that resumes becomes the current one and marks the app as running.
                resumedActivity = activity;
                appState = AppState.AS_Run;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the current activity may clear the state: if B has already resumed when A's
                // pause or destroy arrives, resumedActivity is B and nothing changes.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                    appState = AppState.AS_Background;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                    appState = AppState.AS_Background;
                }
            }
        });
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * 当前处于前台(resumed)的Activity，没有时返回null
     */
    public static Activity getActivity() {
        return resumedActivity;
    }

    /**
     * 在主线程执行：已在主线程时直接执行，否则post到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        // A null runnable is ignored.
        if (runnable == null) {
            return;
        }
        // On the main thread the work runs at once, before this method returns. From any other
        // thread it is queued on the main looper and runs later, without the caller waiting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
