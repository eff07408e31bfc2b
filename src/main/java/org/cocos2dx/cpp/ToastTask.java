/*
 * Runnable that shows the stored message as a toast of the stored duration, with the shared
 * AppActivity as context.
 */
package org.cocos2dx.cpp;

import android.widget.Toast;

class ToastTask implements Runnable {
    final String message;
    final int duration;

    ToastTask(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Toast needs a looper thread, so this task is meant to be posted to the UI thread rather
        // than run on a worker.
        Toast.makeText(AppActivity._appActivity, message, duration).show();
    }
}
