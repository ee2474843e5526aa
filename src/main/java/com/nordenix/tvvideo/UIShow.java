/*
 * Static helpers that open the app's screens; the list screens pick their mode through an intent
 * extra. Each helper goes through start, which builds the intent on the caller's thread and calls
 * startActivity inside Framework.runOnUiThread. A null activity falls back to the application
 * context.
 */
package com.nordenix.tvvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordenix.Framework;
import com.nordenix.tvvideo.ui.FileListActivity;
import com.nordenix.tvvideo.ui.LoginActivity;
import com.nordenix.tvvideo.ui.MainActivity;
import com.nordenix.tvvideo.ui.MenuActivity;
import com.nordenix.tvvideo.ui.MovieListActivity;

/**
 * Screen navigation. Callable from any thread: the start is posted to the UI thread.
 */
public class UIShow {

    public static void showLoginActivityClearTask(Activity activity) {
        clearAndToTarget(activity, LoginActivity.class);
    }

    public static void showMain(Activity activity) {
        start(activity, new Intent(context(activity), MainActivity.class));
    }

    public static void showMenu(Activity activity) {
        start(activity, new Intent(context(activity), MenuActivity.class));
    }

    public static void showFileList(Activity activity) {
        // Opens the same screen as showShareFileList; only the mode extra differs.
        start(activity, new Intent(context(activity), FileListActivity.class).putExtra(FileListActivity.EXTRA_MODE, FileListActivity.MODE_MY));
    }

    public static void showShareFileList(Activity activity) {
        start(activity, new Intent(context(activity), FileListActivity.class).putExtra(FileListActivity.EXTRA_MODE, FileListActivity.MODE_SHARE));
    }

    public static void showMovieList(Activity activity) {
        // Opens the same screen as showShareMovieList, with MODE_SDK instead of MODE_VOD.
        start(activity, new Intent(context(activity), MovieListActivity.class).putExtra(MovieListActivity.EXTRA_MODE, MovieListActivity.MODE_SDK));
    }

    public static void showShareMovieList(Activity activity) {
        start(activity, new Intent(context(activity), MovieListActivity.class).putExtra(MovieListActivity.EXTRA_MODE, MovieListActivity.MODE_VOD));
    }

    /**
     * Opens target as the only screen of a new task (the back stack is cleared).
     */
    public static void clearAndToTarget(Activity activity, Class<?> target) {
        Intent intent = new Intent(context(activity), target);
        // CLEAR_TASK takes effect only together with NEW_TASK, which is why both flags are set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start(activity, intent);
    }

    private static Context context(Activity activity) {
        // Called again inside the posted runnable, so the same fallback applies when the start
        // actually runs.
        return activity != null ? activity : Framework.getAppContext();
    }

    private static void start(final Activity activity, final Intent intent) {
        if (activity == null) {
            // Starting an activity from a non-activity context requires NEW_TASK, so the
            // application-context path adds it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Framework.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context(activity).startActivity(intent);
            }
        });
    }
}
