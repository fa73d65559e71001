package com.mimevex.restorepicture.activity;

import static com.mimevex.restorepicture.activity.ScanFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.hd.digdeep.restorepictures.R;
import com.melnero.allrestore.ui.MediaPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.List;

import app.AppTestBase;
import app.scan.list.DateHeader;
import app.scan.list.ListItem;
import app.scan.list.MediaFile;

public class DeepScanTest extends AppTestBase {

    /** Asserts a day header at position, for that day of March 2024. */
    private static void assertHeader(List<ListItem> items, int position, int dayOfMonth) {
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(day(dayOfMonth)),
                ((DateHeader) items.get(position)).label);
    }

    @Test
    public void scanGroupsFilesByDayNewestFirstAndSkipsListedFolders() throws Exception {
        File root = root();
        write(new File(root, "Old"), "a.jpg", JPEG, day(1));
        write(new File(root, "Old"), "d.mp3", MP3, day(1));
        write(new File(root, "New/deeper"), "b.png", PNG, day(5));
        write(new File(root, "New"), "c.mp4", MP4, day(5));
        write(root, "notes.txt", TEXT, day(5));
        write(new File(root, "DCIM/Camera"), "e.jpg", JPEG, day(5));
        write(new File(root, "MyPictureRecovery"), "r.jpg", JPEG, day(5));

        ScanPhotoActivity activity = scan().get();
        List<ListItem> items = activity.adapter.displayedItems;
        assertEquals(6, items.size());
        assertHeader(items, 0, 5);
        assertEquals("[b.png, c.mp4]", names(items.subList(1, 3)));
        assertHeader(items, 3, 1);
        assertEquals("[a.jpg, d.mp3]", names(items.subList(4, 6)));
        assertEquals("2 1 1", activity.imagesNumber.getText() + " " + activity.videosNumber.getText()
                + " " + activity.audioNumber.getText());
        assertEquals(View.GONE, activity.errorMessage.getVisibility());
        // headers take the whole row of the 3-column grid, files one cell
        assertEquals(3, activity.layoutManager.getSpanSizeLookup().getSpanSize(3));
        assertEquals(1, activity.layoutManager.getSpanSizeLookup().getSpanSize(4));
    }

    @Test
    public void fileTypeComesFromTheHeaderBytes() throws Exception {
        String[][] cases = {
                {"GIF89a", "Image gif"}, {JPEG, "Image jpg"}, {PNG, "Image png"},
                {"RIFF\0\0\0\0WEBPVP8 ", "Image webp"}, {"BM6", "Image bmp"},
                {"\0\0\0\u0018ftypheic", "Image heic"}, {"\u001aE\u00df\u00a3", "Video mkv"},
                {"RIFF\0\0\0\0AVI LIST", "Video avi"}, {"FLV\u0001", "Video flv"},
                {"\0\0\0\u0014ftypqt  ", "Video mov"}, {"\0\0\0\u0014ftyp3gp4", "Audio 3gp"},
                {"\u00ff\u00fb\u0090", "Audio mp3"}, {MP3, "Audio mp3"}, {"OggS", "Audio ogg"},
                {"fLaC", "Audio flac"}, {"MThd", "Audio mid"}, {"RIFF\0\0\0\0WAVEfmt ", "Audio wav"},
                {"\0\0\0\u0020ftypM4A ", "Audio m4a"}, {"\0\0\0\u0018ftypmp42", "Video mp4"},
                {MP4, "Video mp4"}, {TEXT, null}};
        File dir = new File(root(), "types");
        for (int i = 0; i < cases.length; i++) write(dir, "f" + i, cases[i][0], day(3));
        // shorter than the 15 header bytes
        Files.write(new File(dir, "tiny").toPath(), JPEG.getBytes("ISO-8859-1"));

        ScanPhotoActivity activity = scan().get();
        for (int i = 0; i < cases.length; i++) {
            MediaFile f = find(activity, "f" + i);
            assertEquals("case " + i, cases[i][1], f == null ? null : f.type + " " + f.extension);
        }
        assertEquals(null, find(activity, "tiny"));
    }

    @Test
    public void categorySpinnerFiltersTheGrid() throws Exception {
        File root = root();
        write(root, "a.jpg", JPEG, day(1));
        write(root, "d.mp3", MP3, day(1));
        write(root, "m.mp3", MP3, day(3));
        write(root, "b.png", PNG, day(5));
        write(root, "c.mp4", MP4, day(5));
        ScanPhotoActivity activity = scan().get();
        Toolbar toolbar = activity.findViewById(R.id.result_toolbar);
        Spinner spinner = (Spinner) toolbar.getChildAt(0);

        spinner.setSelection(1);
        waitFor(() -> activity.adapter.displayedItems.size() == 4);
        List<ListItem> shown = activity.adapter.displayedItems;
        // the day holding only audio loses its header
        assertHeader(shown, 0, 5);
        assertEquals("[b.png]", names(shown.subList(1, 2)));
        assertHeader(shown, 2, 1);
        assertEquals("[a.jpg]", names(shown.subList(3, 4)));
        // the filter's thread builds its list; only publishResults, on the UI thread, shows it
        activity.adapter.new MediaFilter(activity.adapter).performFiltering("Video");
        assertSame(shown, activity.adapter.displayedItems);

        spinner.setSelection(0);
        waitFor(() -> activity.adapter.displayedItems.size() == 8);
        assertEquals(activity.adapter.items, activity.adapter.displayedItems);
    }

    @Test
    public void tapSelectsAndLongPressPreviews() throws Exception {
        File root = root();
        File photo = new File(root, "p.png");
        // a real 1x1 PNG, which the preview can decode
        Files.write(photo.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        File video = write(root, "v.mp4", MP4, day(5));
        ScanPhotoActivity activity = scan().get();

        View cell = cell(activity, "p.png");
        cell.performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.icSelect).getVisibility());
        assertTrue(activity.restoreButton.isShown() && activity.deleteButton.isShown());
        cell.performClick();
        assertEquals(View.GONE, cell.findViewById(R.id.icSelect).getVisibility());
        assertFalse(activity.restoreButton.isShown() || activity.deleteButton.isShown());

        assertTrue(cell.performLongClick());
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), preview.getStringExtra("url"));
        ImageView image = Robolectric.buildActivity(MediaPreviewActivity.class, preview).setup().get()
                .findViewById(R.id.imageView);
        // the placeholder is a colour; the decoded file a bitmap
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        cell(activity, "v.mp4").performLongClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());
        assertTrue(viewer.getData().toString().startsWith("content://com.hd.digdeep.restorepictures.fileprovider/"));
        assertTrue(viewer.getData().getPath().endsWith(video.getName()));
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
