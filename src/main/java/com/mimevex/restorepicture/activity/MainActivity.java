/*
 * Home screen that lists media files found under the "MyPictureRecovery" app folder. A loader
 * scans that folder on a background thread, and onLoadFinished hands the result to showResults,
 * which swaps the error view for a list. The scan is rerun when storage permission is granted. The
 * scan button opens ScanPhotoActivity, the back key shows an exit confirmation, and two menu items
 * open help and policy screens.
 */
package com.mimevex.restorepicture.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.consent.ConsentActivity;
import app.files.FileUtils;
import app.resources.ResourceBinder;
import app.scan.list.MediaFile;
import app.scan.list.MediaFile.MediaType;
import app.consent.ui.ConsentManager;

import com.bumptech.glide.Glide;
import com.hd.digdeep.restorepictures.R;

import app.core.shared.tools.storage.support.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ui.restore.RestoreListAdapter;

public class MainActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<List<MediaFile>>, View.OnClickListener {

    /**
     * Built once in onCreate and shown by onBackPressed.
     */
    public AlertDialog exitDialog;
    public RecyclerView recyclerView;
    public View scanButton;
    public View errorView;
    public ContentLoadingProgressBar loadingBar;

    /**
     * Every loader call in this class uses this id, so only one scan loader exists.
     */
    private static final int RESTORE_LOADER_ID = 22;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls have to come
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // onRestart uses the same request code and asks again, so returning to the screen
        // re-prompts for storage permission.
        AppUtils.requestStoragePermission(this, 631);

        Toolbar mainToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mainToolbar);

        scanButton = findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(this);
        errorView = findViewById(R.id.error_message);
        // Starting state: the message is shown and both the progress bar and the list are hidden
        // until a scan completes.
        errorView.setVisibility(View.VISIBLE);
        loadingBar = findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setVisibility(View.GONE);

        // This creates the loader. The initLoader() call right after it then finds that loader and
        // restarts it.
        LoaderManager.getInstance(this).initLoader(RESTORE_LOADER_ID, null, this);
        initLoader();

        // exit dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because the dialog can't be cancelled, back presses or outside taps won't close it; only
        // its two buttons do.
        builder.setTitle("Exit").setMessage("Do you want to exit?").setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        exitDialog = builder.create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back behavior is replaced; the activity finishes only through the dialog's
        // Exit button.
        exitDialog.show();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the system's memory level on to Glide so it can shrink its image caches.
        Glide.get(this).onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's in-memory cache entirely when the system reports low memory.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppUtils.requestStoragePermission(this, 631);
    }

    /**
     * Creates the scan loader if none exists. Otherwise it restarts the loader, which throws away
     * the earlier result and scans again.
     */
    public final void initLoader() {
        Bundle bundle = new Bundle();

        LoaderManager loaderManager = LoaderManager.getInstance(this);
        Loader<String> loader = loaderManager.getLoader(RESTORE_LOADER_ID);

        if (loader == null) {
            loaderManager.initLoader(RESTORE_LOADER_ID, bundle, this);
        } else {
            loaderManager.restartLoader(RESTORE_LOADER_ID, bundle, this);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_scan) {
            Intent resIntent = new Intent(MainActivity.this, ScanPhotoActivity.class);
            startActivity(resIntent);
        }
    }

    /**
     * Hides the progress bar in every case. The list replaces the message only for a non-empty
     * result; a null or empty list leaves the message visible and the list hidden.
     */
    public void showResults(List<MediaFile> list) {
        loadingBar.setVisibility(View.GONE);
        if (list != null && list.size() > 0) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            RestoreListAdapter adapter = new RestoreListAdapter(MainActivity.this, list);
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public Loader<List<MediaFile>> onCreateLoader(int id, Bundle args) {
        // Ignores the id and arguments, because only one kind of loader is ever created.
        return new CollectMediaFilesTaskLoader(MainActivity.this);
    }

    @Override
    public void onLoadFinished(Loader<List<MediaFile>> loader, List<MediaFile> data) {
        showResults(data);
    }

    @Override
    public void onLoaderReset(Loader<List<MediaFile>> loader) {

    }

    /**
     * Holds the activity so it can toggle the activity's views when loading starts and call
     * collectMediaFiles on the background thread.
     */
    private static class CollectMediaFilesTaskLoader extends AsyncTaskLoader<List<MediaFile>> {
        MainActivity context;

        CollectMediaFilesTaskLoader(MainActivity context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onStartLoading() {
            context.errorView.setVisibility(View.VISIBLE);
            context.loadingBar.setVisibility(View.VISIBLE);
            context.recyclerView.setVisibility(View.GONE);
            // AsyncTaskLoader keeps no cached result here, so each start forces a fresh scan.
            forceLoad();
        }

        @Override
        public List<MediaFile> loadInBackground() {
            // Passing null makes collectMediaFiles create the result list.
            return context.collectMediaFiles(null, new File(AppUtils.getAppFolder("MyPictureRecovery")));
        }
    }

    /**
     * Walks the tree depth first and adds every file that passes FileUtils.isMediaFile to one
     * shared list, which it returns. A null list argument starts a new one. If a directory can't
     * be listed, or listing throws, nothing is added from it.
     */
    public final List<MediaFile> collectMediaFiles(List<MediaFile> mediaFiles, File dir) {
        if (mediaFiles == null) {
            mediaFiles = new ArrayList<MediaFile>();
        }
        File[] files = null;
        try {
            files = dir.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    if (file.isDirectory()) {
                        // The recursive call adds into the same list, so its return value can be
                        // ignored.
                        collectMediaFiles(mediaFiles, file);
                    } else {
                        if (FileUtils.isMediaFile(file)) {
                            // Image is the default. A MIME type containing "video/" makes it
                            // Video, and otherwise one containing "audio/" makes it Audio. For
                            // example, "video/mp4" gives Video, "audio/mpeg" gives Audio, and
                            // "image/png" or null gives Image.
                            MediaType type = MediaType.Image;
                            String videoMimeType = FileUtils.getMimeType(file.getAbsolutePath());
                            boolean isVideo = videoMimeType != null && videoMimeType.contains("video/");
                            if (isVideo) {
                                type = MediaType.Video;
                            } else {
                                videoMimeType = FileUtils.getMimeType(file.getAbsolutePath());
                                boolean isAudio = videoMimeType != null && videoMimeType.contains("audio/");
                                if (isAudio) {
                                    type = MediaType.Audio;
                                }
                            }

                            MediaFile image =
                                    new MediaFile(type, file.getAbsolutePath(), file.getName(), MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath()), file.lastModified(), AppUtils.formatFileSize(file));
                            mediaFiles.add(image);

                        }
                    }
                }
            }
        }
        return mediaFiles;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_help: {
                // Opens ConsentActivity on a help page, passing the URL, page type, title and
                // toolbar color as extras.
                Intent intent = new Intent(this, ConsentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", "https://support.google.com/googleplay");
                intent.putExtra("type", "policy");
                intent.putExtra("title", "Help");
                intent.putExtra("action_bar_color_res", ResourceBinder.getColorResId(this, "colorPrimary"));
                startActivity(intent);
                return true;
            }
            case R.id.menu_policy: {
                // Builds the policy intent from the consent singleton's config and starts it with
                // the context held by contextRef rather than with this activity.
                ConsentManager manager = ConsentManager.instance;
                Intent consentIntent = ConsentManager.instance.config.createIntent(manager.contextRef.get(), "policy");
                manager.contextRef.get().startActivity(consentIntent);
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial, only a toast is shown. On grant, the scan is rerun so it can read files that
        // were unreadable before.
        boolean hasAllRequiredPermissions = AppUtils.checkPermissionResult(this, permissions, grantResults);
        if (!hasAllRequiredPermissions) {
            Toast.makeText(this, "We can't restore image without read/write storage permission!", Toast.LENGTH_LONG).show();
        } else {
            initLoader();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
