/*
 * Runnable that RealService.showToast posts to the main looper; when run, it shows the stored
 * message as a long toast, using the stored Application as context.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.widget.Toast;

class ServiceToastTask implements Runnable {
    final RealService service;
    final Application application;
    final String message;

    ServiceToastTask(RealService service, Application application, String message) {
        this.service = service;
        this.application = application;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(application, message, Toast.LENGTH_LONG).show();
    }
}
