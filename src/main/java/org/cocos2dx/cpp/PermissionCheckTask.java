/*
 * Runnable that calls CheckPermission on the shared AppActivity and prints any ParseException
 * instead of letting it propagate.
 */
package org.cocos2dx.cpp;

import android.net.ParseException;

class PermissionCheckTask implements Runnable {
    @Override
    public void run() {
        try {
            AppActivity._appActivity.CheckPermission();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
