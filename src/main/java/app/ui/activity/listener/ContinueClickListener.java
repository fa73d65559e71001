/*
 * Records that the EULA was accepted, then asks the welcome activity to schedule the main launch.
 */
package app.ui.activity.listener;

import android.view.View;

import com.mimevex.restorepicture.activity.WelcomeActivity;

/**
 * Stores the user's acceptance and starts the timed launch.
 */
public class ContinueClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public ContinueClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // apply writes to disk in the background, but later reads through the same preferences see
        // true at once.
        activity.settings.edit().putBoolean("user_accept_eula", true).apply();
        activity.scheduleMainLaunch();
    }
}
