/*
 * Scans device storage on a background loader for image, video and audio files, which it
 * identifies by their header bytes rather than their names, and shows them in a three-column grid
 * under day headers, latest day first. onCreate sets up the views, asks for storage permission and
 * starts loader 23. loadInBackground walks every storage root through scanDirectory, which fills
 * itemsByDate and the three counters, and onLoadFinished passes the flattened list to
 * showScanResults. While the walk runs, a repeating CountDownTimer copies the counters into their
 * text views. Restore and delete act on the adapter's selection and need a subscription; without
 * one, the requested action is kept in a pending flag and run in onResume once the user returns
 * subscribed.
 */
package com.mimevex.restorepicture.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.hd.digdeep.restorepictures.R;
import com.selravik.sub.component.activity.PremiumActivity;

import app.ui.activity.listener.CategorySelectListener;
import app.ui.activity.listener.ScanDismissListener;
import app.core.shared.tools.storage.support.AppUtils;
import app.billing2.PremiumManager;

import app.scan.spacing.EdgeSpacingDecoration;
import app.delete.dialog.DeleteImageDialog;
import app.scan.list.DateHeader;
import app.scan.list.ListItem;
import app.scan.list.MediaAdapter;
import app.scan.list.MediaFile;
import app.billing.IabManager;
import app.scan.media.components.host.DialogHost;
import lib.storage.paths.StorageUtils;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScanPhotoActivity extends AppCompatActivity implements View.OnClickListener, DialogHost, LoaderManager.LoaderCallbacks, MediaAdapter.ChangeListener {
    public MediaAdapter adapter;
    public String[] categories = {"All", "Photo", "Video", "Audio"};
    public View deleteButton;
    /**
     * Running totals that scanDirectory increments during the walk and scanTimer's onTick copies
     * into the three TextViews. pendingCount is only read, and reset to zero, in the delete
     * dialog's dismiss listener.
     */
    public int imageCount, videoCount, audioCount, pendingCount;
    /**
     * restorePending and deletePending record which paid action was asked for before the premium
     * screen opened; onClick keeps at most one of them true, and onResume clears the one it runs.
     * While scanFinished is false, the timer restarts itself each time it finishes.
     */
    public boolean restorePending, deletePending, scanFinished;
    public IndexFastScrollRecyclerView recyclerView;
    public View restoreButton, errorMessage;
    public GridLayoutManager layoutManager;
    /**
     * Absolute paths that scanDirectory refuses to enter; loadInBackground fills it once, before
     * the first walk.
     */
    public List<String> scanDirs = new ArrayList<String>();
    public List<ListItem> items = new ArrayList<ListItem>();
    public TextView videosNumber;
    public TextView imagesNumber;
    public TextView audioNumber;
    public ProgressBar loadingBar;
    /**
     * Buckets of found files keyed by day. onCreate makes it a TreeMap with DateDescComparator, so
     * iteration runs from the latest day to the earliest.
     */
    public Map<Date, List<ListItem>> itemsByDate;
    public CountDownTimer scanTimer;

    /**
     * Orders keys in reverse so a later day comes first; because of the casts, every key must be a
     * Date.
     */
    public class DateDescComparator implements Comparator {
        DateDescComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            Date d1 = (Date) o1;
            Date d2 = (Date) o2;
            // The arguments are swapped: when d1 is later, d2.compareTo(d1) is negative, which
            // puts d1 first.
            return d2.compareTo(d1);
        }
    }

    /**
     * Takes the loader's flat list of headers and files on the main thread. The spinner and timer
     * stop in every case. Only a non-empty list replaces items, builds a new MediaAdapter with
     * this activity as its listener and hides the error message that onStartLoading showed. A null
     * or empty result leaves that message visible and any earlier adapter in place.
     */
    public void showScanResults(List list) {
        this.loadingBar.setVisibility(View.GONE);
        this.scanTimer.cancel();
        // The walk is over, so the counters show its final counts.
        this.scanTimer.onTick(0);
        if (list != null && list.size() > 0) {
            this.items = list;
            this.adapter = new MediaAdapter(this, this.items);
            this.adapter.listener = this;
            this.recyclerView.setAdapter(this.adapter);
            this.errorMessage.setVisibility(View.GONE);
            Toast.makeText(this, "Touch and Hold an item to preview!", Toast.LENGTH_LONG).show();
        }
    }

    // Classifies a file by the first 15 bytes of its header: 1 unknown, 2 image, 4 video, 8 audio.
    public final void detectFileType(File f, FileTypeInfo fti) {
        // Only the first 15 characters are compared. ISO-8859-1 maps each byte to one char of the
        // same value, so binary signatures can be matched as string literals.
        BufferedReader br = null;
        char[] buf = new char[15];
        String headerHex = null;
        // ftyp brands reported as mp4. They are tried only after every other check has failed, so
        // a brand caught earlier, such as the m4a one, keeps its own type.
        List<String> mp4Brands = new ArrayList<>();
        mp4Brands.add("ftypavc1");
        mp4Brands.add("ftypiso2");
        mp4Brands.add("ftypisom");
        mp4Brands.add("ftypM4A ");
        mp4Brands.add("ftypM4B ");
        mp4Brands.add("ftypM4P ");
        mp4Brands.add("ftypM4V ");
        mp4Brands.add("ftypM4VH");
        mp4Brands.add("ftypM4VP");
        mp4Brands.add("ftypmmp4");
        mp4Brands.add("ftypmp41");
        mp4Brands.add("ftypmp42");
        mp4Brands.add("ftypmp71");
        mp4Brands.add("ftypMSNV");
        mp4Brands.add("ftypNDAS");
        mp4Brands.add("ftypNDSC");
        mp4Brands.add("ftypNDSH");
        mp4Brands.add("ftypNDSM");
        mp4Brands.add("ftypNDSP");
        mp4Brands.add("ftypNDSS");
        mp4Brands.add("ftypNDXC");
        mp4Brands.add("ftypNDXH");
        mp4Brands.add("ftypNDXM");
        mp4Brands.add("ftypNDXP");
        mp4Brands.add("ftypNDXS");
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f), Charset.forName("ISO-8859-1")), 15);
            // A file shorter than 15 characters, or a read that returns fewer, leaves headerHex
            // null, and the file is reported as unknown.
            if (br.read(buf, 0, buf.length) == buf.length) {
                headerHex = String.valueOf(buf);
            }
        } catch (IOException e) {
            // an unreadable file is reported as an unknown type below
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        // Checks run top to bottom and the first match wins. Every branch sets both fields, so a
        // reused FileTypeInfo never keeps the previous file's values. Order matters where tests
        // overlap: a RIFF header is tried for WEBP, then AVI, then WAVE, and the three-character
        // jpg prefix is tried before the one-character mp3 prefix it also starts with. ftyp brands
        // use contains because the box type follows a size field instead of opening the file.
        if (headerHex == null) {
            fti.type = 1;
            fti.extension = null;
        } else if (headerHex.startsWith("GIF87a") || headerHex.startsWith("GIF89a")) {
            fti.type = 2;
            fti.extension = "gif";
        } else if (headerHex.startsWith("ÿØÿ")) {
            fti.type = 2;
            fti.extension = "jpg";
        } else if (headerHex.startsWith("\u0089PNG")) {
            fti.type = 2;
            fti.extension = "png";
        } else if (headerHex.startsWith("RIFF") && headerHex.contains("WEBP")) {
            fti.type = 2;
            fti.extension = "webp";
        } else if (headerHex.startsWith("BM")) {
            fti.type = 2;
            fti.extension = "bmp";
        } else if (headerHex.contains("ftypheic") || headerHex.contains("ftypheif")) {
            fti.type = 2;
            fti.extension = "heic";
        } else if (headerHex.contains("E\u00df\u00a3")) {
            fti.type = 4;
            fti.extension = "mkv";
        } else if (headerHex.startsWith("RIFF") && headerHex.contains("AVI")) {
            fti.type = 4;
            fti.extension = "avi";
        } else if (headerHex.contains("FLV")) {
            fti.type = 4;
            fti.extension = "flv";
        } else if (headerHex.contains("ftypmoov") || headerHex.contains("ftypwide") || headerHex.contains("ftypmdat") || headerHex.contains("ftypfree") || headerHex.contains("ftypqt")) {
            fti.type = 4;
            fti.extension = "mov";
        } else if (headerHex.contains("ftyp3g")) {
            fti.type = 8;
            fti.extension = "3gp";
        } else if (headerHex.startsWith("ÿ") || headerHex.startsWith("ID3")) {
            fti.type = 8;
            fti.extension = "mp3";
        } else if (headerHex.startsWith("OggS")) {
            fti.type = 8;
            fti.extension = "ogg";
        } else if (headerHex.startsWith("fLaC")) {
            fti.type = 8;
            fti.extension = "flac";
        } else if (headerHex.startsWith("MThd")) {
            fti.type = 8;
            fti.extension = "mid";
        } else if (headerHex.contains("WAVE") && headerHex.startsWith("RIFF")) {
            fti.type = 8;
            fti.extension = "wav";
        } else if (headerHex.contains("ftypM4A")) {
            fti.type = 8;
            fti.extension = "m4a";
        } else {
            // No named signature matched. Any listed ftyp brand means mp4; otherwise the type is
            // 1, and scanDirectory skips the file.
            Iterator<String> it = mp4Brands.iterator();
            while (it.hasNext()) {
                if (headerHex.contains(it.next())) {
                    fti.type = 4;
                    fti.extension = "mp4";
                    return;
                }
            }
            fti.type = 1;
            fti.extension = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        Toolbar toolbar = findViewById(R.id.result_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The spinner is built on the action bar's themed context and inserted as the toolbar's
        // first child. Its entries and the categories array both come from R.array.scan_category,
        // which replaces the hard-coded defaults.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.scan_category, R.layout.spinner_dropdown_item);
        Spinner spinner = new Spinner(getSupportActionBar().getThemedContext());
        spinner.setAdapter(adapter);
        toolbar.addView(spinner, 0);
        this.categories = getResources().getStringArray(R.array.scan_category);
        spinner.setOnItemSelectedListener(new CategorySelectListener(this));
        this.restoreButton = findViewById(R.id.btn_restore);
        this.restoreButton.setOnClickListener(this);
        this.restoreButton.setVisibility(View.GONE);
        this.deleteButton = findViewById(R.id.btn_delete);
        this.deleteButton.setOnClickListener(this);
        this.deleteButton.setVisibility(View.GONE);
        this.audioNumber = findViewById(R.id.tvAudioNumber);
        this.imagesNumber = findViewById(R.id.tvImagesNumber);
        this.videosNumber = findViewById(R.id.tvVideosNumber);
        this.loadingBar = findViewById(R.id.loading_bar);
        this.loadingBar.setVisibility(View.GONE);
        this.errorMessage = findViewById(R.id.error_message);
        this.errorMessage.setVisibility(View.GONE);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setIndexBarColor(R.color.semi_transparent);
        this.recyclerView.setIndexBarStrokeVisibility(false);
        this.recyclerView.setIndexBarTextColor(R.color.light_gray);
        this.recyclerView.setIndexbarHighLightTextColor(R.color.dark_gray);
        this.recyclerView.setIndexBarHighLightTextVisibility(false);
        this.recyclerView.setIndexbarWidth(30.0f);
        this.recyclerView.setIndexTextSize(0);
        // Three columns. The lookup makes a DateHeader row (view type 0) span all three and gives
        // each media cell one. It returns -1 when there is no adapter or the position is past the
        // end.
        this.layoutManager = new GridLayoutManager(this, 3);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (ScanPhotoActivity.this.adapter == null || ScanPhotoActivity.this.adapter.getItemCount() == 0 || ScanPhotoActivity.this.adapter.getItemCount() <= position) {
                    return -1;
                }
                boolean isHeader = ScanPhotoActivity.this.adapter.displayedItems.get(position).getViewType() == 0;
                return isHeader ? ScanPhotoActivity.this.layoutManager.getSpanCount() : 1;
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addItemDecoration(new EdgeSpacingDecoration(getResources().getDimensionPixelSize(R.dimen._5sdp)));
        this.recyclerView.setHasFixedSize(true);
        // Request code 631; onRequestPermissionsResult restarts the loader once the grant arrives.
        AppUtils.requestStoragePermission(this, 631);
        // Ticks every 100 ms over 5 s to refresh the counters during the background walk. onFinish
        // starts it again as long as scanFinished is false, and showScanResults cancels it.
        this.scanTimer = new CountDownTimer(5000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                ScanPhotoActivity.this.audioNumber.setText(String.valueOf(ScanPhotoActivity.this.audioCount));
                ScanPhotoActivity.this.videosNumber.setText(String.valueOf(ScanPhotoActivity.this.videoCount));
                ScanPhotoActivity.this.imagesNumber.setText(String.valueOf(ScanPhotoActivity.this.imageCount));
            }

            @Override
            public void onFinish() {
                if (!ScanPhotoActivity.this.scanFinished) {
                    start();
                }
            }
        };
        this.itemsByDate = new TreeMap(new DateDescComparator());
        // This creates loader 23; the initLoader() call after it finds the loader and restarts it.
        // onStartLoading forces a scan only while items is still empty.
        LoaderManager.getInstance(this).initLoader(23, null, this);
        initLoader();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    /**
     * Requires adapter to be set, which happens only after a non-empty scan result.
     */
    public void updateActionButtons() {
        boolean selectItems = this.adapter.getSelectedItems().size() > 0;
        // Both buttons are visible only while at least one item is selected.
        this.restoreButton.setVisibility(selectItems ? View.VISIBLE : View.GONE);
        this.deleteButton.setVisibility(selectItems ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates loader 23 with an empty Bundle if it does not exist yet; otherwise it recreates the
     * loader through restartLoader. Either way, onStartLoading runs again, for example after a
     * late permission grant.
     */
    public final void initLoader() {
        Bundle args = new Bundle();
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        if (loaderManager.getLoader(23) == null) {
            loaderManager.initLoader(23, args, this);
        } else {
            loaderManager.restartLoader(23, args, this);
        }
    }

    /**
     * Walks folder depth first on the loader's background thread. Each recognised file goes into
     * the bucket for its modification day, and the matching counter goes up. A folder listed in
     * scanDirs is skipped along with everything under it. A listFiles failure or null result
     * leaves the folder unscanned.
     */
    public final void scanDirectory(SimpleDateFormat sdf, File folder) {
        if (!this.scanDirs.contains(folder.getAbsolutePath())) {
            File[] images = null;
            try {
                images = folder.listFiles();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // One FileTypeInfo is reused for every file in this folder; detectFileType overwrites
            // both fields on each call.
            FileTypeInfo fti = new FileTypeInfo();
            if (images != null && images.length > 0) {
                for (File f : images) {
                    if (f != null) {
                        if (f.isDirectory()) {
                            scanDirectory(sdf, f);
                        } else {
                            try {
                                detectFileType(f, fti);
                                if (fti.type != 1) {
                                    // Formatting with yyyyMMdd and parsing back drops the time of
                                    // day. Two files changed at 09:00 and 21:30 on the same day
                                    // therefore share one key, midnight of that day in the default
                                    // time zone.
                                    Date date = sdf.parse(sdf.format(new Date(f.lastModified())));
                                    List<ListItem> list = this.itemsByDate.get(date);
                                    if (list == null) {
                                        list = new ArrayList();
                                        this.itemsByDate.put(date, list);
                                    }
                                    // Type 2 (image) is the default; 4 and 8 pick video or audio,
                                    // and the matching counter grows.
                                    MediaFile.MediaType type = MediaFile.MediaType.Image;
                                    if (fti.type == 4) {
                                        type = MediaFile.MediaType.Video;
                                        this.videoCount++;
                                    } else if (fti.type == 8) {
                                        type = MediaFile.MediaType.Audio;
                                        this.audioCount++;
                                    } else {
                                        this.imageCount++;
                                    }
                                    // Stores the path, the name, the extension detected from the
                                    // header (not the name's suffix), the raw lastModified and the
                                    // formatted size.
                                    list.add(new MediaFile(type, f.getAbsolutePath(), f.getName(), fti.extension, f.lastModified(), AppUtils.formatFileSize(f)));
                                }
                            } catch (ParseException e2) {
                                // A parse error or any other failure skips only this file; the
                                // loop goes on with the next entry.
                                e2.printStackTrace();
                            } catch (Throwable e3) {
                                e3.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // Runs on the main thread with the list that loadInBackground returned.
        showScanResults((List) result);
    }

    @Override
    public Loader<List<ListItem>> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<List<ListItem>>(this) {
            @Override
            public void onStartLoading() {
                // Runs on every loader start, including after a restart. It shows progress, starts
                // the timer and forces a background load only when no results are held, so coming
                // back to a filled list does not rescan.
                if (ScanPhotoActivity.this.items.size() <= 0) {
                    ScanPhotoActivity.this.items.clear();
                    ScanPhotoActivity.this.itemsByDate.clear();
                    ScanPhotoActivity.this.loadingBar.setVisibility(View.VISIBLE);
                    ScanPhotoActivity.this.errorMessage.setVisibility(View.VISIBLE);
                    ScanPhotoActivity.this.scanTimer.start();
                    forceLoad();
                }
            }

            @Override
            public List<ListItem> loadInBackground() {
                // scanDirs is seeded once with DCIM, Pictures, another app's data folder under
                // Android/data and this app's own folder. Because scanDirectory refuses any path
                // in scanDirs, these trees are left out of the walk over the storage roots.
                if (ScanPhotoActivity.this.scanDirs.isEmpty()) {
                    File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    if (picDir != null) {
                        ScanPhotoActivity.this.scanDirs.add(picDir.getAbsolutePath());
                    }
                    picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (picDir != null) {
                        ScanPhotoActivity.this.scanDirs.add(picDir.getAbsolutePath());
                    }
                    picDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android"
                            + File.separator + "data" + File.separator + "com.facebook.orca");
                    ScanPhotoActivity.this.scanDirs.add(picDir.getAbsolutePath());
                    ScanPhotoActivity.this.scanDirs.add(AppUtils.getAppFolder("MyPictureRecovery"));
                }
                // This SimpleDateFormat is created on the loader thread and used only by this
                // walk.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                for (String s : StorageUtils.getStoragePaths(ScanPhotoActivity.this)) {
                    ScanPhotoActivity.this.scanDirectory(sdf, new File(s));
                }
                // Flattens the map into the adapter's shape: each day's DateHeader followed by its
                // files, latest day first. Within a day, files keep the order in which the walk
                // found them.
                List<ListItem> result = new ArrayList();
                for (Map.Entry<Date, List<ListItem>> entry : ScanPhotoActivity.this.itemsByDate.entrySet()) {
                    result.add(new DateHeader(entry.getKey()));
                    for (ListItem li : entry.getValue()) {
                        result.add(li);
                    }
                }
                return result;
            }
        };
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the paid action chosen before the premium screen opened, but only once the
        // subscription is active. Each flag is cleared before its action runs, so a later resume
        // does not repeat it; restorePending is checked first.
        if (PremiumManager.requireInstance().isSubscribed() && (this.restorePending || this.deletePending)) {
            try {
                Toast.makeText(this, "Update VIP Account successfully", Toast.LENGTH_LONG).show();
                if (this.restorePending) {
                    this.restorePending = false;
                    ArrayList<MediaFile> selectedItems = this.adapter.getSelectedItems();
                    Intent intent = new Intent(this, RestorePhotoActivity.class);
                    intent.putExtra("RestoreData", selectedItems);
                    startActivity(intent);
                    this.adapter.removeMissingFiles();
                } else if (this.deletePending) {
                    this.deletePending = false;
                    Dialog alert = new DeleteImageDialog(this, this, this.adapter.getSelectedItems().size());
                    alert.show();
                    alert.setOnDismissListener(new ScanDismissListener(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d("IMBA", "onActivityResult(" + requestCode + "," + responseCode + "," + intent);
        // The billing manager sees every result first; only results it does not handle reach the
        // default implementation.
        if (!IabManager.getInstance().handleActivityResult(requestCode, responseCode, intent)) {
            super.onActivityResult(requestCode, responseCode, intent);
        } else {
            Log.d("IMBA", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // With a subscription, opens the delete dialog for the number of selected files.
                // When it closes, the adapter is pruned only if pendingCount is above zero, and
                // pendingCount is then reset.
                if (PremiumManager.requireInstance().isSubscribed()) {
                    ArrayList<MediaFile> mediaList = this.adapter.getSelectedItems();
                    Dialog dialog = new DeleteImageDialog(this, this, mediaList.size());
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (ScanPhotoActivity.this.pendingCount > 0) {
                                ScanPhotoActivity.this.pendingCount = 0;
                                ScanPhotoActivity.this.adapter.removeMissingFiles();
                            }
                        }
                    });
                    return;
                }
                // Without a subscription, delete becomes the pending action and restore is
                // cleared, so onResume runs the right one after the premium screen.
                this.deletePending = true;
                this.restorePending = false;
                PremiumActivity.launchIfNotSubscribed(this, "btn_delete");
                return;
            case R.id.btn_restore:
                if (PremiumManager.requireInstance().isSubscribed()) {
                    // The selected files go to RestorePhotoActivity as the RestoreData extra, and
                    // removeMissingFiles then updates the adapter.
                    ArrayList<MediaFile> selectedFiles = this.adapter.getSelectedItems();
                    Intent intent = new Intent(this, RestorePhotoActivity.class);
                    intent.putExtra("RestoreData", selectedFiles);
                    startActivity(intent);
                    this.adapter.removeMissingFiles();
                    return;
                }
                this.deletePending = false;
                this.restorePending = true;
                PremiumActivity.launchIfNotSubscribed(this, "btn_restore");
                return;
            default:
                return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial only shows a toast and starts no scan; a grant restarts loader 23 through
        // initLoader.
        if (!AppUtils.checkPermissionResult(this, permissions, grantResults)) {
            Toast.makeText(this, "We can't restore image without read/write storage permission!", Toast.LENGTH_LONG).show();
        } else {
            initLoader();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_scan_filter, menu);
        return true;
    }


    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the memory-pressure level to Glide so its caches shrink as the system asks;
        // onLowMemory clears them entirely.
        Glide.get(this).onTrimMemory(level);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Out-parameter of detectFileType: type is 1, 2, 4 or 8, and extension is null exactly when
     * type is 1.
     */
    public class FileTypeInfo {
        public String extension;
        public int type;

        private FileTypeInfo() {
        }
    }
}
