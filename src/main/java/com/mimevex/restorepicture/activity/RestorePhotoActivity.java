/*
 * Copies the media items marked as selected, received in the "RestoreData" intent extra, into
 * "MyPictureRecovery" under external storage, then shows the result. CopyPhotosTask does the
 * copying in the background and raises restoredCount and loaded. A repeating countdown timer on
 * the main thread reads these fields to show a live count. When copying ends, onPostExecute shows
 * the grid of items, the target path, and the share and gallery buttons.
 */
package com.mimevex.restorepicture.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.FileUtils;
import app.scan.list.MediaFile;
import app.scan.spacing.ResourceSpacingDecoration;

import com.hd.digdeep.restorepictures.R;

import ui.restore.RestoreGridAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class RestorePhotoActivity extends AppCompatActivity {
    public final File storageRoot = Environment.getExternalStorageDirectory();
    /**
     * Set to true only in onPostExecute; once it is true, the countdown timer stops restarting
     * itself.
     */
    public boolean loaded = false;
    /**
     * Incremented on the background thread for each successful copy and read by the timer on the
     * main thread.
     */
    public int restoredCount = 0;

    public RecyclerView recyclerView;
    public ImageView successImage;
    public TextView countText;
    public TextView pathText;
    public RelativeLayout shareButton;
    public RelativeLayout openGalleryButton;

    /**
     * Replaced in onCreate by the intent extra; the selected flag on each item decides what is
     * copied and shared.
     */
    public ArrayList<MediaFile> restoredImages;
    public RestoreGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.activity_restore_result);

        Toolbar restoreToolbar = findViewById(R.id.restore_toolbar);
        setSupportActionBar(restoreToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.rvRestore);
        successImage = findViewById(R.id.imgSuccess);
        countText = findViewById(R.id.txtCountResult);
        pathText = findViewById(R.id.txtPathRecovery);
        shareButton = findViewById(R.id.btnShare);
        openGalleryButton = findViewById(R.id.btnOpenGallery);
        restoredImages = new ArrayList();

        // get restore data from the intent
        Intent intent = getIntent();
        if (intent != null) {
            restoredImages = (ArrayList) intent.getSerializableExtra("RestoreData");
        }

        // The copy starts before the listeners are attached, but the buttons stay hidden until the
        // copy finishes.
        new CopyPhotosTask().execute();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                ArrayList<Uri> uriList = new ArrayList<Uri>();
                // Shares the original source paths of the selected items, not the copies made in
                // the recovery folder.
                for (int i = 0; i < restoredImages.size(); i++) {
                    if (restoredImages.get(i).selected) {
                        uriList.add(Uri.fromFile(new File(restoredImages.get(i).path)));
                    }
                }

                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                    sendIntent.setType("*/*");
                    startActivity(Intent.createChooser(sendIntent, "Share images to.."));
                } catch (Exception e) {
                    // sharing failures are ignored
                }
            }
        });

        // open gallery
        openGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openGalleryIntent = new Intent();
                openGalleryIntent.setAction(Intent.ACTION_VIEW);
                // A view intent that has only a type and no data, so the handling app opens on its
                // own.
                openGalleryIntent.setType("image/*");
                openGalleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openGalleryIntent);
            }
        });

        // Runs for 5 seconds and refreshes the count text every 100 ms. For example, a 12-second
        // copy restarts the timer at 5 s and 10 s, and it stops after the cycle ending at 15 s.
        CountDownTimer startTimer = new CountDownTimer(5000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (restoredCount > 1) {
                    countText.setText("Restored " + restoredCount + " images successfully");
                } else {
                    countText.setText("Restored " + restoredCount + " image successfully");
                }
            }

            @Override
            public void onFinish() {
                // keep updating the count until copying is done
                if (loaded == false) {
                    // Restarts this same timer, since "this" here is the CountDownTimer rather
                    // than the activity.
                    this.start();
                }
            }
        };
        startTimer.start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the back key.
        onBackPressed();
        return true;
    }

    /**
     * An inner class, so it reads and writes the activity's fields directly.
     */
    public class CopyPhotosTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Resets the shared progress state and hides the result controls before copying
            // begins.
            loaded = false;
            restoredCount = 0;
            shareButton.setVisibility(View.GONE);
            openGalleryButton.setVisibility(View.GONE);
            successImage.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... params) {
            File folder = new File(storageRoot, "MyPictureRecovery");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            for (int i = 0; i < restoredImages.size(); i++) {
                if (restoredImages.get(i).selected) {
                    File srcFile = new File(restoredImages.get(i).path);

                    Calendar now = Calendar.getInstance();

                    // The name is current millis, "_", twice the index, ".", then extension. For
                    // example, millis 1000, i = 3 and extension "jpg" give "1000_6.jpg". The
                    // index keeps names apart within one millisecond.
                    File destFile = new File(folder, now.getTimeInMillis() + "_" + (i * 2) + "." + restoredImages.get(i).extension);

                    // A missing source is skipped silently, and a failed copy is only logged, so
                    // restoredCount counts successful copies only.
                    if (srcFile.exists()) {
                        try {
                            FileUtils.copyFile(srcFile, destFile, RestorePhotoActivity.this);
                            restoredCount++;
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The adapter gets the whole restoredImages list, not only the items that were copied.
            adapter = new RestoreGridAdapter(RestorePhotoActivity.this, restoredImages);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(RestorePhotoActivity.this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new ResourceSpacingDecoration(RestorePhotoActivity.this, R.dimen.x5dp));

            loaded = true;
            // Shows the folder the copies were written to, built from the same root and name as
            // doInBackground uses.
            pathText.setText(storageRoot + "/MyPictureRecovery");
            shareButton.setVisibility(View.VISIBLE);
            openGalleryButton.setVisibility(View.VISIBLE);
            successImage.setVisibility(View.VISIBLE);
        }
    }

}
