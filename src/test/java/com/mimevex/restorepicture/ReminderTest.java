/*
 * Checks the local reminder. Starting the app enqueues one unique work named local_notification,
 * and MyLocalNotificationWorker posts a notification only when the local hour is 12.
 * setZoneSoThatLocalHourIs changes the default time zone so the current hour becomes a chosen one.
 * runWorker enqueues a one-time run and polls until it finishes, and restoreZone puts the zone
 * back after each test.
 */
package com.mimevex.restorepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.mimevex.restorepicture.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import app.AppTestBase;

public class ReminderTest extends AppTestBase {
    /**
     * Captured when the test object is built, before any test changes the default zone.
     */
    private final TimeZone originalZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(originalZone);
    }

    @Test
    public void appStartSchedulesOneHourlyReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManager workManager = WorkManager.getInstance(app);
        List<WorkInfo> first = workManager.getWorkInfosForUniqueWork("local_notification").get();
        assertEquals(1, first.size());
        assertEquals(WorkInfo.State.ENQUEUED, first.get(0).getState());

        // Running onCreate again leaves the same single entry with the same id, so a second start
        // does not replace the pending work.
        app.onCreate();
        List<WorkInfo> again = workManager.getWorkInfosForUniqueWork("local_notification").get();
        assertEquals(1, again.size());
        assertEquals(first.get(0).getId(), again.get(0).getId());
    }

    @Test
    public void runAtNoonPostsTheReminderAndOtherHoursDoNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // Hour 15 stands for any hour but noon: the worker still succeeds but posts nothing.
        setZoneSoThatLocalHourIs(15);
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(app));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        setZoneSoThatLocalHourIs(12);
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(app));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals("Restore Pictures", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text may be either of two defaults, so both are accepted.
        assertTrue(Arrays.asList(app.getString(com.hd.digdeep.restorepictures.R.string.notification_default),
                app.getString(com.hd.digdeep.restorepictures.R.string.notification_default2))
                .contains(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static void setZoneSoThatLocalHourIs(int hour) {
        // Whole hours since the epoch, modulo 24, give the current UTC hour.
        long utcHour = (System.currentTimeMillis() / 3_600_000L) % 24;
        // Wraps the offset into -11..12. For example, UTC hour 20 with target 12 gives (12 - 20 +
        // 24 + 11) % 24 - 11 = 3 - 11 = -8, and 20 - 8 is 12.
        int offset = (int) ((hour - utcHour + 24 + 11) % 24) - 11;
        // %+03d writes a sign and two digits, as in GMT-08:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private static WorkInfo.State runWorker(Application app) throws Exception {
        // A one-time run of the worker class, separate from the unique periodic work the app
        // enqueues.
        OneTimeWorkRequest run = OneTimeWorkRequest.from(MyLocalNotificationWorker.class);
        WorkManager.getInstance(app).enqueue(run);
        // Polls up to 500 times at 10 ms. Each idle runs main-thread work. null comes back if the
        // run never finishes, which fails the caller's assertEquals.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(run.getId()).get();
            if (info != null && info.getState().isFinished()) {
                return info.getState();
            }
            Thread.sleep(10);
        }
        return null;
    }
}
