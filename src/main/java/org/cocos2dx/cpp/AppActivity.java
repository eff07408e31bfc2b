/*
 * Keeps the running activity in a static field and in Cocos2dxHelper, so the static entry points
 * and the downloader can reach it, and starts RealService on creation unless that service's static
 * intent is already set. The entry points dereference the stored activity, so onCreate must have
 * run first. The instance helpers build a notification or ask for storage permission.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.innercomm.PowerMRS.R;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The game's activity. The native side reaches Java through its static methods, each of which
 * posts a task to the UI thread.
 */
public class AppActivity extends Activity {
    static AppActivity _appActivity = null;

    static {
        // The native library loads when the class is initialised, before any native method such as
        // getNativeAddress can be called.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so static calls and Cocos2dxHelper see this activity; a newer
        // activity replaces an older one.
        _appActivity = this;
        Cocos2dxHelper.init(this);

        // A non-null serviceIntent is taken to mean RealService already runs; the test sets it and
        // expects no second start.
        if (RealService.serviceIntent == null) {
            startService(new Intent(this, RealService.class));
        }
    }

    public static void showToast(String message, int duration) {
        _appActivity.runOnUiThread(new ToastTask(message, duration));
    }

    public static void showNotification(String title, String text) {
        _appActivity.runOnUiThread(new NotificationTask(title, text));
    }

    public static void checkPermissions() {
        _appActivity.runOnUiThread(new PermissionCheckTask());
    }

    public static void sendNativeAddress(String address) {
        _appActivity.runOnUiThread(new NativeAddressTask(address));
    }

    void SetNotification(String title, String text) {
        String channelId = "inner_channel_id_01";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating one again with an existing id still
            // leaves a single channel.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, "POWERMRS_NOTICE", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, AppActivity.class), 0));

        // Id 1: RealService posts under 0 and RestartService under 9.
        notificationManager.notify(1, notificationBuilder.build());
    }

    void CheckPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Before Android M, storage permission is granted at install, so only newer systems are
        // asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {permission}, 0);
        }
    }

    native void getNativeAddress(String address);
}
