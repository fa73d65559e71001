/*
 * A LocalNotificationWorker that only passes the context and worker parameters to its parent,
 * adding no behavior of its own.
 */
package com.mimevex.restorepicture;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.melnero.allrestore.workers.LocalNotificationWorker;

public class MyLocalNotificationWorker extends LocalNotificationWorker {

        public MyLocalNotificationWorker(
                Context context,
                WorkerParameters params) {
            super(context, params);
        }
}
