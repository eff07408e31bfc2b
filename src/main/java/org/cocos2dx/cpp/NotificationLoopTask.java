/*
 * Background loop that, once a minute, formats the current time as the AM/PM marker plus hours and
 * minutes and passes that text to the service's sendNotification.
 */
package org.cocos2dx.cpp;

import java.text.SimpleDateFormat;
import java.util.Date;

class NotificationLoopTask implements Runnable {
    final RealService service;

    NotificationLoopTask(RealService service) {
        this.service = service;
    }

    @Override
    public void run() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("aa hh:mm");
        boolean infinite = true;

        while (infinite) {
            try {
                Thread.sleep(60 * 1000);
                Date date = new Date();
                service.sendNotification(timeFormat.format(date));
            } catch (InterruptedException e) {
                e.printStackTrace();
                infinite = false;
            }
        }
    }
}
