/*
 * A WorkManager worker that posts a reminder notification, but only when a run falls in local hour
 * 12 or 20. The notification is titled with the app name, shows one of two texts chosen at random,
 * and opens WelcomeActivity when tapped. Runs at any other hour do nothing but still report
 * success.
 */
package com.melnero.allrestore.workers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mimevex.restorepicture.activity.WelcomeActivity;
import com.hd.digdeep.restorepictures.R;

import java.util.Calendar;
import java.util.Random;

abstract public class LocalNotificationWorker extends Worker {
    public LocalNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // The check uses the hour of the run's actual start time. A run at 12:59 posts the
        // notification; one at 13:00 does not, so how often the reminder appears depends on how
        // the work is scheduled.
        if (hour == 12 || hour == 20) {
            // Every post uses the same id 0, so a new reminder replaces the one still showing
            // instead of stacking beside it.
            int id = 0;
            CharSequence name = getApplicationContext().getString(R.string.app_name);
            // nextInt(2) yields 0 or 1, so each of the two texts is picked with about equal odds.
            boolean isFirst = new Random().nextInt(2) == 0;
            String content = getApplicationContext().getString(
                    isFirst ? R.string.notification_default : R.string.notification_default2);

            Intent intent;
            PendingIntent pIntent;
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0 and later require a channel. The "inbox" channel is created only on
                // the first run that finds it missing, with high importance and vibration. Its
                // settings are fixed by the system once created, so editing these lines does not
                // change existing installs.
                NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("inbox");
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel("inbox", name, NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableVibration(true);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                mBuilder = new NotificationCompat.Builder(getApplicationContext(), "inbox");

                intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an already running WelcomeActivity to the top
                // instead of starting a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                mBuilder.setContentTitle(name)
                        .setSmallIcon(R.mipmap.ic_noti)
                        .setContentText(content)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent)
                        .setTicker(name);
            } else {
                // Before Android 8.0 the channel id is ignored, so this branch sets high priority
                // to get the prominence that the channel's importance gives on newer versions.
                mBuilder = new NotificationCompat.Builder(getApplicationContext(), "inbox");

                intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                mBuilder.setContentTitle(name)
                        .setSmallIcon(R.mipmap.ic_noti)
                        .setContentText(content)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent)
                        .setTicker(name)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            mNotificationManager.notify(id, mBuilder.build());
        }
        // Success is returned whether or not anything was posted, so a run outside the two hours
        // is not retried.
        return Result.success();
    }
}
