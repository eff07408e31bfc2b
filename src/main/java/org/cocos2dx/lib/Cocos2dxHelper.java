/*
 * Static holder for the one activity, set by AppActivity.onCreate; init must come before
 * getActivity or runOnGLThread is used.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Holds the activity AppActivity hands in. This project has no GL view, so the activity's UI
 * thread stands in for the GL thread.
 */
public class Cocos2dxHelper {
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable runnable) {
        // Called on the UI thread, runOnUiThread runs the task at once instead of queuing it.
        sActivity.runOnUiThread(runnable);
    }
}
