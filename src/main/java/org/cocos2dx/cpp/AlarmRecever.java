/*
 * Brings the background service back when its alarm fires; the Android version decides which
 * service starts and how.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives RealService's alarm and starts it again: through RestartService on Android O and later,
 * where a background app may only start a foreground service.
 */
public class AlarmRecever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started this way must call startForeground within a few seconds, or the
            // system stops it.
            context.startForegroundService(new Intent(context, RestartService.class));
        } else {
            context.startService(new Intent(context, RealService.class));
        }
    }
}
