package com.mimevex.restorepicture.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.scan.list.ListItem;
import app.scan.list.MediaFile;

/** Storage trees, scans and waits shared by the scan screen tests. */
final class ScanFixture {
    static final String JPEG = "\u00ff\u00d8\u00ff\u00e0", PNG = "\u0089PNG\r\n\u001a\n",
            MP4 = "\0\0\0\u0018ftypisom", MP3 = "ID3\u0003", TEXT = "just some plain text";

    /** The storage root, with the public folders (DCIM...) under it as on a device. */
    static File root() {
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        return root;
    }

    /** Noon of that day of March 2024. */
    static long day(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, dayOfMonth, 12, 0, 0);
        return c.getTimeInMillis();
    }

    /** A file of the header bytes padded to 16, last modified at time. */
    static File write(File dir, String name, String header, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write((header + "\0".repeat(Math.max(0, 16 - header.length()))).getBytes(StandardCharsets.ISO_8859_1));
        }
        f.setLastModified(time);
        return f;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens the scan screen and waits for its results. On a device the walk of real storage
     * outlasts the first frame (where the category spinner reports its first choice): here a named
     * pipe in the tree holds the walk until then. The counter timer is never ticked.
     */
    static ActivityController<ScanPhotoActivity> scan() throws Exception {
        File gate = new File(root(), "gate");
        new ProcessBuilder("mkfifo", gate.getAbsolutePath()).start().waitFor();
        ActivityController<ScanPhotoActivity> controller = Robolectric.buildActivity(ScanPhotoActivity.class).setup();
        ScanPhotoActivity activity = controller.get();
        Thread opener = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(gate)) {
                out.write(TEXT.getBytes(StandardCharsets.ISO_8859_1));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        opener.setDaemon(true);
        opener.start();
        for (int i = 0; i < 2000 && activity.loadingBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /** The file names, sorted (within a day the grid keeps the walk's order). */
    static String names(List<ListItem> items) {
        TreeSet<String> names = new TreeSet<>();
        for (ListItem item : items) if (item instanceof MediaFile) names.add(((MediaFile) item).displayName);
        return names.toString();
    }

    static MediaFile find(ScanPhotoActivity activity, String name) {
        for (ListItem item : activity.adapter.displayedItems) {
            if (item instanceof MediaFile && ((MediaFile) item).displayName.equals(name)) return (MediaFile) item;
        }
        return null;
    }

    /** The grid cell of the named file. */
    static View cell(ScanPhotoActivity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        int position = activity.adapter.displayedItems.indexOf(find(activity, name));
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Copies of the Intents started from now on, parceled in the start call as on a device. */
    static List<Intent> recordStarts() {
        List<Intent> started = new ArrayList<>();
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                started.add(Intent.CREATOR.createFromParcel(parcel));
                parcel.recycle();
                return null;
            }
        });
        return started;
    }
}
