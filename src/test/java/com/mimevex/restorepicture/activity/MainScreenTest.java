/*
 * Robolectric tests of the main screen: the list of files in the recovery folder, the scan button,
 * the exit dialog, and the storage permission request with its denial and settings paths. Every
 * test starts through open(), which waits out the background load and drains the main looper so
 * views and adapters are settled before any assertion. Test files are written under the storage
 * root with the ScanFixture helpers, so the listing sees real files on disk.
 */
package com.mimevex.restorepicture.activity;

import static com.mimevex.restorepicture.activity.ScanFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.hd.digdeep.restorepictures.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.AppTestBase;
import app.files.SettingsDialog;

public class MainScreenTest extends AppTestBase {

    /**
     * The load runs off the UI thread, so this polls until loadingBar is GONE and then idles the
     * main looper to run the UI work posted at the end of the load. waitFor gives up silently
     * after 2000 rounds of 10 ms, so a stuck load shows up as a failing assertion, not a hang.
     */
    private static MainActivity open() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.loadingBar.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsRestoredFilesOrShowsTheEmptyMessage() throws Exception {
        // Nothing has been written to the recovery folder yet, so the empty message replaces the
        // list.
        MainActivity empty = open();
        assertTrue(empty.errorView.isShown() && !empty.recyclerView.isShown());

        File folder = new File(root(), "MyPictureRecovery");
        write(folder, "1_0.jpg", JPEG, day(1));
        // A file inside a subfolder also counts, so the total of 2 shows the listing goes into
        // subfolders.
        write(new File(folder, "sub"), "1_2.png", PNG, day(2));
        MainActivity activity = open();
        assertTrue(!activity.errorView.isShown() && activity.recyclerView.isShown());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        // The test does not pin the row order, so the first row may hold either file.
        View row = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) row.findViewById(R.id.txt_name)).getText().toString();
        assertTrue(name, name.equals("1_0.jpg") || name.equals("1_2.png"));
        // write pads each header to 16 bytes (the 4-character JPEG header plus 12 zero bytes),
        // which the row shows as "16.0 B".
        assertEquals("16.0 B", ((TextView) row.findViewById(R.id.file_size)).getText().toString());
    }

    @Test
    public void scanButtonAndExitDialog() throws Exception {
        MainActivity activity = open();
        activity.scanButton.performClick();
        assertEquals(ScanPhotoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish the activity; it opens exitDialog. The negative button only
        // dismisses it, while the positive one finishes the activity. The looper is idled after
        // each click so the dismissal takes effect before the check.
        activity.onBackPressed();
        assertTrue(activity.exitDialog.isShowing());
        activity.exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.exitDialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        activity.exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionRequestDenialAndSettings() throws Exception {
        MainActivity activity = open();
        // open() already made the request during startup, so the test reads the recorded one
        // without prompting again.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(631, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // One denied permission is enough for the toast, even though the other was granted.
        activity.onRequestPermissionsResult(631, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("We can't restore image without read/write storage permission!", ShadowToast.getTextOfLatestToast());

        // once refused, the settings dialog opens this app's settings page
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // With the rationale flag set, a fresh start shows SettingsDialog as the latest dialog.
        // Its tv_done button starts the app details page for a result, under the same code 631 as
        // the permission request.
        MainActivity again = open();
        SettingsDialog dialog = (SettingsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_done).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.hd.digdeep.restorepictures", settings.intent.getData().toString());
        assertEquals(631, settings.requestCode);
    }
}
