/*
 * Android service that runs a worker thread while started, and that worker posts a status
 * notification every minute. onStartCommand stores the starting intent in the static serviceIntent
 * and replaces any running NotificationLoopTask thread. onDestroy clears that intent, arms a
 * broadcast alarm one second ahead and interrupts the thread, so workerThread is the state those
 * two callbacks share. sendNotification builds the same fixed notification on every call, and
 * showToast hands its text to the main looper of the given application.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.innercomm.PowerMRS.R;

import java.util.Calendar;

public class RealService extends Service {

    /**
     * Set in onStartCommand and set back to null in onDestroy.
     */
    public static Intent serviceIntent = null;

    final void sendNotification(String text) {
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP brings an existing AppActivity to the front instead of stacking another one,
        // and FLAG_ONE_SHOT lets the tap intent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "inner_channel_id_02")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("PowerMRS")
                .setContentText("실행 중")
                .setAutoCancel(true)
                .setVibrate(new long[] {0})
                .setSound(null)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O on; the channel is registered before
        // notify so the notification has a channel to post to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "inner_channel_id_02";
            String channelDescription = "POWERMRS_CHECK";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);
            channel.setVibrationPattern(new long[] {0});
            channel.enableVibration(true);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each call replace the previous notification rather than add
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }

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
        serviceIntent = null;
        // The alarm is armed on every destroy, so an AlarmRecever broadcast follows each stop
        // about a second later.
        setAlarmTimer();
        // Interrupting ends the NotificationLoopTask loop, which exits on InterruptedException.
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceIntent = intent;
        // A start while running replaces the loop, so the previous one is ended first.
        if (workerThread != null) {
            workerThread.interrupt();
        }
        workerThread = new Thread(new NotificationLoopTask(this));
        workerThread.start();
        // Not sticky, so the system does not recreate the service on its own after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Schedules a one-time RTC_WAKEUP alarm, one second from now, that broadcasts to AlarmRecever.
     * Request code 0 and the same intent give the same PendingIntent, so a repeated call replaces
     * the pending alarm instead of adding one.
     */
    protected void setAlarmTimer() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        Intent intent = new Intent(this, AlarmRecever.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    /**
     * A toast has to be shown from a looper thread, so the task is posted to the application's
     * main looper; this makes showToast usable from the worker thread.
     */
    public void showToast(final Application act, final String str) {
        final Handler uiHandler = new Handler(act.getMainLooper());
        uiHandler.post(new ServiceToastTask(this, act, str));
    }

    /**
     * Thread running the current NotificationLoopTask; null before the first start and after
     * destroy.
     */
    private Thread workerThread = null;
}
