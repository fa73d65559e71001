/*
 * Holds the activity that opens the settings page and the request code its result comes back
 * under, for use by SettingsDialog.
 */
package app.files;

import android.app.Activity;

public final class SettingsRequest implements SettingsDialog.SettingsCallback {
    public final Activity activity;
    public final int requestCode;

    public SettingsRequest(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

}
