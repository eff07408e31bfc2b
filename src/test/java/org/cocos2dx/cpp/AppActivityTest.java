/*
 * Robolectric tests that run the app's activity, services and receivers and read their effects
 * back through shadows: started-service intents, notifications, toasts, alarms and lines logged by
 * the shadowed native methods. Static state such as RealService.serviceIntent outlives a test, so
 * tearDown resets it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this reset, a test that sets the intent would stop later tests from starting
        // RealService.
        RealService.serviceIntent = null;
    }

    AppActivity start() {
        // setup drives create, start and resume, so onCreate has stored the activity before the
        // test uses the static methods.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    String startedService() {
        // getNextStartedService removes the intent it returns, so each call sees the next start,
        // and null once none remain.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void startStartsServiceOnce() {
        AppActivity activity = start();
        assertSame(activity, AppActivity._appActivity);
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertEquals(RealService.class.getName(), startedService());

        // The second activity finds the intent set and must start nothing, so the queue stays
        // empty.
        RealService.serviceIntent = new Intent();
        start();
        assertNull(startedService());
    }

    @Test
    public void serviceNotificationAndToast() {
        RealService service = Robolectric.buildService(RealService.class).create().get();
        // Whatever the argument, the test expects a fixed title and text under id 0, on a channel
        // distinct from AppActivity's.
        service.sendNotification("PM 03:07");
        Notification notification = notification(0);
        assertEquals("PowerMRS", shadowOf(notification).getContentTitle());
        assertEquals("실행 중", shadowOf(notification).getContentText());
        assertEquals("inner_channel_id_02", notification.getChannelId());
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        service.showToast(app, "hello");
        // Idling runs anything showToast left queued on the main looper before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    /** Waits up to five seconds for the number of running notification loops to reach the given count. */
    long loopsAfterSettling(long expected) throws InterruptedException {
        long loops = 0;
        // Fifty polls of 100 ms give the five seconds; the last count is returned even if it never
        // matched, so the assertion shows the real number.
        for (int i = 0; i < 50; i++) {
            loops = Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.toString(trace).contains("NotificationLoopTask.run")).count();
            if (loops == expected) break;
            Thread.sleep(100);
        }
        return loops;
    }

    @Test
    public void destroyedServiceRestartsThroughAlarm() throws Exception {
        // Two start commands must still leave a single notification loop running.
        ServiceController<RealService> controller = Robolectric.buildService(RealService.class, new Intent()).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, loopsAfterSettling(1));
        long now = ShadowSystem.currentTimeMillis(); // the clock the app sees
        controller.destroy();
        assertNull(RealService.serviceIntent);
        assertEquals(0, loopsAfterSettling(0));

        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm is due one second after the time read before destroy, which relies on
        // Robolectric's clock not advancing by itself.
        assertEquals(now + 1000, alarm.getTriggerAtMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(app).getNextStartedService();
        // RestartService is expected, the path AlarmRecever takes on Android O and later.
        assertEquals(RestartService.class.getName(), restart.getComponent().getClassName());

        RestartService restartService = Robolectric.buildService(RestartService.class, restart).create().startCommand(0, 1).get();
        assertEquals(RealService.class.getName(), startedService());
        assertTrue(shadowOf(restartService).isStoppedBySelf());
    }

    @Test
    public void gameCalls() {
        AppActivity activity = start();
        AppActivity.showToast("saved", Toast.LENGTH_SHORT);
        // No idling here: the test runs on the main thread, where runOnUiThread runs the task at
        // once.
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        AppActivity.showNotification("title", "text");
        assertEquals("title", shadowOf(notification(1)).getContentTitle());
        assertEquals("text", shadowOf(notification(1)).getContentText());

        AppActivity.sendNativeAddress("127.0.0.1:8080");
        // The shadowed native method logs under the tag "Native", which shows the address reached
        // the native side unchanged.
        assertEquals("getNativeAddress 127.0.0.1:8080", ShadowLog.getLogsForTag("Native").get(0).msg);

        AppActivity.checkPermissions();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh activity has no recorded request, and building it also makes it the target of
        // the static call.
        activity = start();
        AppActivity.checkPermissions();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void rebootReceiverRegistered() {
        // Reads the manifest's receivers for BOOT_COMPLETED and expects RebootRecever first.
        assertEquals(RebootRecever.class.getName(), app.getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0).get(0).activityInfo.name);
    }
}
