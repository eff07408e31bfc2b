/*
 * Runnable carrying a title and text, which it passes to SetNotification on the shared AppActivity
 * when run.
 */
package org.cocos2dx.cpp;

class NotificationTask implements Runnable {
    final String title;
    final String text;

    NotificationTask(String title, String text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public void run() {
        AppActivity._appActivity.SetNotification(title, text);
    }
}
