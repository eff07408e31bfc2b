/*
 * Short-lived service that starts RealService from the foreground and then stops itself. On each
 * start it builds a bare notification on a channel created with no importance and promotes itself
 * to the foreground with that notification. It then starts RealService, drops the foreground state
 * together with the notification, and calls stopSelf.
 */
package org.cocos2dx.cpp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.innercomm.PowerMRS.R;

public class RestartService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String channelId = "default";
        String channelDescription = "기본 채널";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(null)
                .setContentText(null)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, AppActivity.class), 0));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE keeps this channel's notifications out of view, so the brief
            // foreground notification is not shown to the user.
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);
            notificationManager.createNotificationChannel(channel);
        }

        // startService runs while this service is in the foreground, between startForeground and
        // stopForeground. The true argument removes notification id 9 again, and stopSelf then
        // ends this service, so the order of these four calls matters.
        startForeground(9, notificationBuilder.build());
        startService(new Intent(this, RealService.class));
        stopForeground(true);
        stopSelf();

        // Not sticky, so the system does not bring this service back once stopSelf has ended it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
