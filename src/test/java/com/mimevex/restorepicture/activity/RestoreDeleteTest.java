/*
 * Restore and delete flows of the scan screen, gated by the subscription flag in the
 * PremiumManager singleton. Each test writes media files, scans them, selects cells by tapping,
 * and presses restore or delete. Restore starts RestorePhotoActivity with an Intent captured by
 * recordStarts, which parcels it as a device would, so the selection must survive serialization.
 * Delete opens a DeleteImageDialog that confirmDelete accepts. A non-subscriber is sent to
 * PremiumActivity, and the chosen action is replayed on a later resume once the flag is set.
 */
package com.mimevex.restorepicture.activity;

import static com.mimevex.restorepicture.activity.ScanFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.hd.digdeep.restorepictures.R;
import com.selravik.sub.component.activity.PremiumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.AppTestBase;
import app.billing2.PremiumManager;
import app.delete.dialog.DeleteImageDialog;
import app.scan.list.MediaFile;

public class RestoreDeleteTest extends AppTestBase {

    /**
     * Sets the flag that restore and delete check before acting, on the singleton bound to the
     * test application.
     */
    private static void subscribe(boolean subscribed) {
        PremiumManager.getInstance(RuntimeEnvironment.getApplication()).setSubscribed(subscribed);
    }

    /**
     * Pops the next recorded start, so a second call reads the start after it.
     */
    private static String started(ScanPhotoActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Confirms the open delete dialog, waits for the result, then closes it. */
    private static DeleteImageDialog confirmDelete() throws InterruptedException {
        // The latest dialog is the one deleteButton just opened. The close button becomes visible
        // only once deletion has finished and reported, so the wait polls for it before the result
        // text is read.
        DeleteImageDialog dialog = (DeleteImageDialog) ShadowDialog.getLatestDialog();
        dialog.okButton.performClick();
        waitFor(() -> dialog.closeButton.getVisibility() == View.VISIBLE);
        return dialog;
    }

    @Test
    public void subscriberRestoresTheSelection() throws Exception {
        // Subscribed, so restore goes straight to RestorePhotoActivity with no premium screen.
        subscribe(true);
        File root = root();
        // a's day is newer, so the selection lists a first
        File a = write(root, "a.jpg", JPEG + "first", day(2));
        // Each header gets a different suffix, so the byte comparisons below prove every copy
        // matches its own source. c.jpg stays unselected and must not be copied.
        File b = write(root, "b.png", PNG + "second", day(1));
        File c = write(root, "c.jpg", JPEG + "third", day(1));
        ScanPhotoActivity scan = scan().get();
        cell(scan, "a.jpg").performClick();
        cell(scan, "b.png").performClick();
        // Recording has to start before the click, or the restore Intent would be missed.
        List<Intent> starts = recordStarts();
        scan.restoreButton.performClick();

        // Built from the parceled copy rather than the live Intent, as on a device.
        RestorePhotoActivity restore = Robolectric.buildActivity(RestorePhotoActivity.class, starts.get(0)).setup().get();
        waitFor(() -> restore.loaded);
        assertTrue(restore.successImage.isShown() && restore.openGalleryButton.isShown());
        // the count timer ticks every 100 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After two timer ticks the counter reaches its final value of 2.
        assertEquals("Restored 2 images successfully", restore.countText.getText().toString());
        assertEquals(root + "/MyPictureRecovery", restore.pathText.getText().toString());
        assertEquals(2, restore.recyclerView.getAdapter().getItemCount());
        File[] copies = new File(root, "MyPictureRecovery").listFiles();
        // The millisecond prefix may differ between copies, so sorting uses the part from the
        // underscore on: "_0.jpg" sorts before "_2.png".
        Arrays.sort(copies, Comparator.comparing(f -> f.getName().substring(f.getName().indexOf('_'))));
        assertEquals(2, copies.length);
        // millis_(2 x index).type
        assertTrue(copies[0].getName().matches("\\d+_0\\.jpg"));
        assertTrue(copies[1].getName().matches("\\d+_2\\.png"));
        // The copies are byte-identical to the originals, so a.jpg's copy is "_0" and b.png's is
        // "_2".
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(copies[0].toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(copies[1].toPath()));

        // Share starts a chooser whose EXTRA_INTENT carries an ACTION_SEND_MULTIPLE with file URIs
        // of the original files, not the copies, in selection order.
        restore.shareButton.performClick();
        Intent send = shadowOf(restore).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void subscriberDeletesTheSelectionAfterConfirming() throws Exception {
        subscribe(true);
        File root = root();
        File a = write(root, "a.jpg", JPEG, day(1));
        File b = write(root, "b.png", PNG, day(1));
        File c = write(root, "c.jpg", JPEG, day(1));
        File v = write(root, "v.mp4", MP4, day(1));
        File w = write(root, "w.mp4", MP4, day(1));
        ScanPhotoActivity scan = scan().get();
        cell(scan, "a.jpg").performClick();
        cell(scan, "b.png").performClick();

        // Cancelling closes the dialog and deletes nothing.
        scan.deleteButton.performClick();
        ((DeleteImageDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.exists() && b.exists());

        scan.deleteButton.performClick();
        DeleteImageDialog dialog = confirmDelete();
        // Only the two selected files go; the unselected c.jpg stays on disk.
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals("Deleted 2 images successfully", dialog.progressText.getText().toString());
        assertFalse(dialog.okButton.isShown() || dialog.cancelButton.isShown());
        dialog.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the dialog closes, the grid drops the deleted files; names() ignores the day
        // headers.
        assertEquals("[c.jpg, v.mp4, w.mp4]", names(scan.adapter.displayedItems));

        // under a chosen category the grid shows a filtered list
        ((Spinner) ((Toolbar) scan.findViewById(R.id.result_toolbar)).getChildAt(0)).setSelection(2);
        // Category 2 leaves the day header and the two videos, three items in all.
        waitFor(() -> scan.adapter.displayedItems.size() == 3);
        cell(scan, "v.mp4").performClick();
        cell(scan, "w.mp4").performClick();
        scan.deleteButton.performClick();
        // a file gone before the confirm is not counted as deleted
        assertTrue(w.delete());
        dialog = confirmDelete();
        // v.mp4 is the only file actually removed, and the message still counts it as an image, in
        // the singular.
        assertEquals("Deleted 1 image successfully", dialog.progressText.getText().toString());
        dialog.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(v.exists());
        // The filtered grid no longer lists v.mp4 or w.mp4, so no files remain in it.
        assertEquals("[]", names(scan.adapter.displayedItems));
    }

    @Test
    public void nonSubscriberGetsThePremiumScreenAndTheActionReplaysOnceSubscribed() throws Exception {
        // No subscribe(true) here, so each action opens PremiumActivity instead of running.
        File root = root();
        File a = write(root, "a.jpg", JPEG, day(1));
        File b = write(root, "b.png", PNG, day(1));
        ActivityController<ScanPhotoActivity> controller = scan();
        ScanPhotoActivity scan = controller.get();
        cell(scan, "a.jpg").performClick();

        scan.deleteButton.performClick();
        assertEquals(PremiumActivity.class.getName(), started(scan));
        // the later choice replaces the pending one
        scan.restoreButton.performClick();
        assertEquals(PremiumActivity.class.getName(), started(scan));
        // Only the restore is pending after the second press; the earlier delete was dropped.
        assertTrue(scan.restorePending && !scan.deletePending);
        shadowOf(scan).clearNextStartedActivities();
        // A resume while still unsubscribed starts nothing.
        controller.pause().resume();
        assertNull(shadowOf(scan).getNextStartedActivity());

        subscribe(true);
        List<Intent> starts = recordStarts();
        // Resuming after subscribing shows the upgrade toast and replays the pending restore. Its
        // RestoreData extra, read from the parceled copy, still holds a.jpg with its path and its
        // selected flag.
        controller.pause().resume();
        assertEquals("Update VIP Account successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(RestorePhotoActivity.class.getName(), started(scan));
        @SuppressWarnings("unchecked")
        List<MediaFile> selection = (List<MediaFile>) starts.get(0).getSerializableExtra("RestoreData");
        assertEquals(1, selection.size());
        assertEquals(a.getAbsolutePath(), selection.get(0).path);
        assertTrue(selection.get(0).selected);

        // Back to unsubscribed for a second round, this time with delete.
        subscribe(false);
        cell(scan, "b.png").performClick();
        scan.deleteButton.performClick();
        assertEquals(PremiumActivity.class.getName(), started(scan));
        subscribe(true);
        controller.pause().resume();
        // The replayed delete still asks for confirmation; it does not remove files by itself.
        confirmDelete().closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(b.exists());
        // a.jpg stays in the grid, so only b.png was deleted.
        assertEquals("[a.jpg]", names(scan.adapter.displayedItems));
    }
}
