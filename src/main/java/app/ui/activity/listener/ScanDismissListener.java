package app.ui.activity.listener;

import android.content.DialogInterface;

import com.mimevex.restorepicture.activity.ScanPhotoActivity;

/**
 * Dismiss listener of the delete dialog replayed after subscribing; does what the delete
 * button's own listener does.
 */
public class ScanDismissListener implements DialogInterface.OnDismissListener {
    public final ScanPhotoActivity activity;

    public ScanDismissListener(ScanPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Refreshes the list only when files were deleted while the dialog was open.
        if (activity.pendingCount > 0) {
            activity.pendingCount = 0;
            activity.adapter.removeMissingFiles();
        }
    }
}
