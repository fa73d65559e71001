/*
 * Shows MediaFile items as RecyclerView rows of thumbnail, name and size. RowViewHolder looks up
 * the three views once for each inflated restore_list_item. onBindViewHolder copies the item's
 * displayName and sizeText into the text views and has Glide load the file at its path into the
 * image. The adapter keeps the caller's list, so the rows follow that list's size and order.
 */
package ui.restore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hd.digdeep.restorepictures.R;
import com.mimevex.restorepicture.activity.MainActivity;

import app.scan.list.MediaFile;

import java.io.File;
import java.util.List;

/**
 * The main screen's list of files already restored: thumbnail, name and size per row.
 */
public class RestoreListAdapter extends RecyclerView.Adapter<RestoreListAdapter.RowViewHolder> {
    public MainActivity context;
    public List<MediaFile> items;

    public class RowViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameView;
        public TextView sizeView;

        /**
         * The ids are looked up once per inflated row, so rebinding a recycled row needs no view
         * search.
         */
        public RowViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageView);
            nameView = view.findViewById(R.id.txt_name);
            sizeView = view.findViewById(R.id.file_size);
        }
    }

    public RestoreListAdapter(MainActivity context, List<MediaFile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restore_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Every bind sets both texts, because a recycled holder still shows the previous row's
        // name and size.
        MediaFile item = items.get(position);
        holder.nameView.setText(item.displayName);
        holder.sizeView.setText(item.sizeText);
        // Loading and failure use one placeholder, so an unreadable file shows a coloured square
        // rather than the previous thumbnail.
        Glide.with(context).load(new File(item.path))
                .placeholder(R.drawable.placeholder_color)
                .error(R.drawable.placeholder_color)
                .into(holder.thumbnail);
    }
}
