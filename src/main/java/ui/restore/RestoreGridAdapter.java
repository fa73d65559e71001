/*
 * Binds a list of MediaFile items to RecyclerView thumbnails. onCreateViewHolder inflates
 * restore_grid_item, and ThumbViewHolder keeps its image view. onBindViewHolder then has Glide
 * load the file at the item's path into that view. The adapter keeps the caller's list itself, so
 * a caller that changes the list must notify the adapter.
 */
package ui.restore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hd.digdeep.restorepictures.R;
import com.mimevex.restorepicture.activity.RestorePhotoActivity;

import app.scan.list.MediaFile;

import java.io.File;
import java.util.ArrayList;

/**
 * The restore screen's horizontal strip: one thumbnail per item.
 */
public class RestoreGridAdapter extends RecyclerView.Adapter<RestoreGridAdapter.ThumbViewHolder> {
    public RestorePhotoActivity context;
    public ArrayList<MediaFile> items;

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageView);
        }
    }

    /**
     * The activity is the Glide context, so image loads follow that activity's lifecycle.
     */
    public RestoreGridAdapter(RestorePhotoActivity context, ArrayList<MediaFile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restore_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        // The same placeholder colour shows while loading and when the file can't be decoded. A
        // recycled holder therefore never keeps an earlier row's picture.
        Glide.with(context).load(new File(items.get(position).path))
                .placeholder(R.drawable.placeholder_color)
                .error(R.drawable.placeholder_color)
                .into(holder.thumbnail);
    }
}
