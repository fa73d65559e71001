/*
 * Handles a long press on a file cell. Images open in the in-app preview activity, while video and
 * audio are offered to other apps through a content URI, with the in-app preview as a fallback if
 * that fails. Returning true consumes the press.
 */
package app.scan.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.melnero.allrestore.ui.MediaPreviewActivity;

import java.io.File;

public class LongPreviewListener implements View.OnLongClickListener {
    public final MediaFile item;
    public final MediaAdapter.FileViewHolder holder;

    public LongPreviewListener(MediaAdapter.FileViewHolder holder, MediaFile item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        if (item.type == MediaFile.MediaType.Image) {
            Intent intent = new Intent(holder.adapter.context, MediaPreviewActivity.class);
            // The preview activity receives the raw file path in the url extra.
            intent.putExtra("url", item.path);
            holder.adapter.context.startActivity(intent);
        } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String mime = "image/*";
                    if (MediaFile.MediaType.Video == item.type)
                        mime = "video/*";
                    else if (MediaFile.MediaType.Audio == item.type)
                        mime = "audio/*";
                    // The authority must match a FileProvider declared for this package; a path
                    // outside its configured roots makes this throw, which lands in the catch.
                    Uri mediaPath = FileProvider.getUriForFile(
                            holder.adapter.context,
                            holder.adapter.context.getApplicationContext().getPackageName() + ".fileprovider",
                            new File(item.path)
                    );
                    intent.setDataAndType(mediaPath, mime);
                    // Without this grant the receiving app cannot read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    holder.adapter.context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Intent intent = new Intent(holder.adapter.context, MediaPreviewActivity.class);
                    intent.putExtra("url", item.path);
                    holder.adapter.context.startActivity(intent);
                }
        }
        return true;
    }
}
