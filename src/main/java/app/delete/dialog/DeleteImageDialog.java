/*
 * Shows a delete confirmation and, on OK, removes the files selected in the host's adapter on a
 * background task, then reports how many went. The host passed in must be a ScanPhotoActivity,
 * because the task casts it to reach the adapter, the pendingCount tally and initLoader. onCreate
 * binds the three buttons that the task later toggles, so the dialog has to be shown before OK can
 * start the task. Each removed file is also announced to the media scanner.
 */
package app.delete.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mimevex.restorepicture.activity.ScanPhotoActivity;
import com.hd.digdeep.restorepictures.R;

import app.billing2.PremiumManager;
import app.delete.listener.DeleteListener;
import app.scan.list.MediaFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Confirm dialog for deleting the scanned items. deleteCount is only used for the result text; it
 * starts as the caller's count and the task replaces it with the number of files it deleted.
 */
public class DeleteImageDialog extends Dialog implements View.OnClickListener {
    public Button okButton;
    public TextView progressText;
    public DeleteListener host;
    public int deleteCount = 0;
    public Button cancelButton;
    public Button closeButton;

    public DeleteImageDialog(Activity context, DeleteListener host, int deletedCount) {
        super(context);
        this.host = host;
        this.deleteCount = deletedCount;
    }

    @Override
    public void onClick(View view) {
        // Cancel and close both only dismiss. OK builds a fresh DeleteTask on every press, since
        // an AsyncTask instance can be executed only once.
        switch (view.getId()) {
            case R.id.btn_ok:
                new DeleteTask().execute();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_custom_dialog);
        okButton = findViewById(R.id.btn_ok);
        cancelButton = findViewById(R.id.btn_cancel);
        closeButton = findViewById(R.id.btn_close);
        progressText = findViewById(R.id.txtProcess);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public class DeleteTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            ScanPhotoActivity context = (ScanPhotoActivity) DeleteImageDialog.this.host;
            ArrayList<MediaFile> selectedItems = context.adapter.getSelectedItems();
            int count = selectedItems.size();
            // Without a subscription only the first selected item is processed; with one, every
            // selected item is. With 5 items selected, a non-subscriber deletes item 0 alone.
            if (!PremiumManager.requireInstance().isSubscribed())
                count = 1;
            for (int i = 0; i < count; i++) {
                File file = new File(selectedItems.get(i).path);
                // A path that no longer exists is skipped and not counted.
                if (file.exists()) {
                    if (file.delete()) {
                        // pendingCount lives on the activity and goes up once per removed file;
                        // this task only adds to it and never resets it.
                        ++context.pendingCount;
                        // The scan request for the now-missing path lets the media store drop its
                        // entry for it.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    } else {
                        // When the plain delete failed and the file is still there, two more
                        // attempts follow. The first deletes the canonical path, which resolves
                        // symlinks. The second calls Context.deleteFile with the bare name, which
                        // only touches a file of that name in the app's private files directory.
                        if (file.exists()) {
                            try {
                                file.getCanonicalFile().delete();
                                if (file.exists()) {
                                    context.getApplicationContext().deleteFile(file.getName());
                                }
                                // Counted and broadcast only once the file is gone.
                                if (!file.exists()) {
                                    ++context.pendingCount;
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                }
                            } catch (IOException e) {
                                // If the canonical path lookup fails, this file stays uncounted
                                // and the loop moves on to the next item.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the text changes before any file is
            // touched.
            progressText.setText("Deleting...");
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Confirm and cancel are hidden so the finished task can't be started again, leaving
            // only close.
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            ScanPhotoActivity context = (ScanPhotoActivity) DeleteImageDialog.this.host;
            // Called after the deletions, so whatever it loads already sees the files gone.
            context.initLoader();
            deleteCount = context.pendingCount;
            // More than one gives the plural wording: 3 yields "Deleted 3 images successfully",
            // while 1 or 0 use "image".
            if (deleteCount > 1) progressText.setText("Deleted " + deleteCount + " images successfully");
            else progressText.setText("Deleted " + deleteCount + " image successfully");
        }
    }

}
