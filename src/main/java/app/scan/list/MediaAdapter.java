/*
 * Backs a RecyclerView grid of date header rows and media file cells, which can be filtered by
 * media type and indexed by header label. items is the full list and displayedItems is the list on
 * screen; both start as the same list, and a filter run later replaces displayedItems with its
 * result. View type 0 binds a header and 1 binds a file cell, and each file cell gets click and
 * long-click listeners that reach back to this adapter through the holder. Selection lives in each
 * MediaFile's selected flag rather than in the adapter.
 */
package app.scan.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevex.restorepicture.activity.ScanPhotoActivity;
import com.hd.digdeep.restorepictures.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, SectionIndexer {
    public Context context;
    public List<ListItem> items;
    /**
     * Rows on screen; positions passed to the RecyclerView methods index this list, not items.
     */
    public List<ListItem> displayedItems;
    /**
     * Cleared by the click handler once no file is selected.
     */
    public boolean selectionMode;
    /**
     * Adapter position of each section's first header, filled by getSections.
     */
    public ArrayList<Integer> sectionPositions;

    public interface ChangeListener {

    }

    /**
     * Expected to be the scanning activity, since it is cast to that class to refresh its action
     * buttons.
     */
    public ChangeListener listener;

    /**
     * Scans items rather than displayedItems, so files hidden by a filter still count as selected.
     */
    public ArrayList<MediaFile> getSelectedItems() {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if (item instanceof MediaFile) {
                MediaFile fileItem = (MediaFile) item;
                if (fileItem.selected) {
                    mediaFiles.add(fileItem);
                }
            }
        }
        return mediaFiles;
    }

    public void removeMissingFiles() {
        // Walking from the end keeps the unvisited indices valid while rows are removed.
        for (int i = items.size() - 1; i >= 0; i--) {
            ListItem item = items.get(i);
            if (item instanceof MediaFile) {
                MediaFile fileItem = (MediaFile) item;
                // Every file is deselected, whether it is kept or removed.
                fileItem.selected = false;
                if (!new File(fileItem.path).exists()) {
                    // remove matches by MediaFile.equals, so the first row with the same path is
                    // removed.
                    items.remove(item);
                    // A filtered grid shows a list of its own.
                    displayedItems.remove(item);
                }
            }
        }
        if (listener != null)
            ((ScanPhotoActivity) listener).updateActionButtons();

        // A full refresh, since rows may have vanished at any positions.
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.txt_title);
        }
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        // enclosing adapter, reached by the item click listeners
        public final MediaAdapter adapter = MediaAdapter.this;
        public TextView sizeView;
        public ImageView thumbnail;
        public ImageView typeIcon;
        public ImageView playIcon;
        public ImageView selectIcon;

        public FileViewHolder(View view) {
            super(view);

            sizeView = view.findViewById(R.id.file_size);
            thumbnail = view.findViewById(R.id.imageView);
            typeIcon = view.findViewById(R.id.file_type);
            playIcon = view.findViewById(R.id.icPlay);
            selectIcon = view.findViewById(R.id.icSelect);

            // Both overlays stay hidden until onBindViewHolder sets them for each file.
            selectIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }
    }

    public MediaAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
        // Until a filter runs, removals from items show on screen directly.
        this.displayedItems = items;
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayedItems.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                // The layout follows getViewType: 0 for DateHeader and 1 for MediaFile; any other
                // value throws.
                return new HeaderViewHolder(inflater.inflate(R.layout.deepscan_list_item_header, parent, false));
            case 1:
                return new FileViewHolder(inflater.inflate(R.layout.deepscan_list_item_photo, parent, false));
            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = displayedItems.get(position).getViewType();

        switch (viewType) {
            case 0:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                DateHeader dateHeader = (DateHeader) displayedItems.get(position);
                headerViewHolder.titleView.setText(dateHeader.label);
                break;
            case 1:
                FileViewHolder fileViewHolder = (FileViewHolder) holder;
                MediaFile fileItem = (MediaFile) displayedItems.get(position);
                fileViewHolder.sizeView.setText(fileItem.sizeText);

                int resourceId = R.drawable.ic_photo;
                // Holders are recycled, so both overlays are reset from this file's state on every
                // bind.
                fileViewHolder.playIcon.setVisibility(View.GONE);
                fileViewHolder.selectIcon.setVisibility(fileItem.selected ? View.VISIBLE : View.GONE);
                if (MediaFile.MediaType.Video == fileItem.type) {
                    resourceId = R.drawable.ic_video;
                    fileViewHolder.playIcon.setVisibility(View.VISIBLE);
                } else if (MediaFile.MediaType.Audio == fileItem.type) {
                    resourceId = R.drawable.ic_audio;
                    fileViewHolder.playIcon.setVisibility(View.VISIBLE);
                }
                fileViewHolder.typeIcon.setImageResource(resourceId);

                // Glide decodes a thumbnail from the file itself; the same colour placeholder
                // shows while loading and when decoding fails.
                Glide.with(context)
                        .load(new File(fileItem.path))
                        .placeholder(R.drawable.placeholder_color)
                        .error(R.drawable.placeholder_color)
                        .into(fileViewHolder.thumbnail);
                // New listeners are set on each bind so a recycled cell acts on the file now shown
                // in it.
                fileViewHolder.itemView.setOnClickListener(new ToggleClickListener(fileViewHolder, fileItem));
                fileViewHolder.itemView.setOnLongClickListener(new LongPreviewListener(fileViewHolder, fileItem));
                break;
            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter, and every one of them reads and writes this adapter.
        return new MediaFilter(this);
    }

    @Override
    public Object[] getSections() {
        ArrayList<String> letters = new ArrayList<>(26);
        // Rebuilt on every call, so getPositionForSection only works after getSections has run.
        sectionPositions = new ArrayList<>(26);
        String last;
        for (int i = 0, size = displayedItems.size(); i < size; i++) {
            if (displayedItems.get(i).getViewType() == 0) {
                last = ((DateHeader) displayedItems.get(i)).label;
                // Repeated labels make one section: headers at 0, 5 and 9 labelled Today,
                // Yesterday and Today give the sections Today and Yesterday, at positions 0 and 5.
                if (!letters.contains(last)) {
                    letters.add(last);
                    sectionPositions.add(i);
                }
            }
        }
        return letters.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public class MediaFilter extends Filter {
        private final MediaAdapter adapter;

        public MediaFilter(MediaAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // The constraint is empty, All, or an exact MediaType name such as Video; any other
            // text makes valueOf below throw IllegalArgumentException.
            String charString = constraint.toString();
            // Built here on the filter's thread; publishResults swaps it in on the UI thread.
            List<ListItem> shownItems;

            if (charString.isEmpty()) {
                // Empty text shows the full list itself, not a copy.
                shownItems = adapter.items;
            } else {
                List<ListItem> filteredList = new ArrayList<>();

                // walk backwards so a header is only kept when a matching item follows it
                boolean added = false;
                // Example for Video with the rows H1, image, video, H2, image: walking back, H2 is
                // skipped because nothing matched after it, the video is kept and sets added, and
                // H1 is then kept, giving video, H1, which is reversed to H1, video.
                for (int i = adapter.items.size() - 1; i >= 0; i--) {
                    ListItem row = adapter.items.get(i);
                    // All keeps every row, headers included.
                    if ("All".equalsIgnoreCase(charString)) {
                        filteredList.add(row);
                    } else if (row.getViewType() == 0) {
                        if (added) {
                            filteredList.add(row);
                            added = false;
                        }
                    } else if (row.getViewType() == 1 && ((MediaFile) row).type == MediaFile.MediaType.valueOf(charString)) {
                        filteredList.add(row);
                        added = true;
                    }
                }
                // Rows were collected from last to first, so reversing restores the list order.
                Collections.reverse(filteredList);
                shownItems = filteredList;
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = shownItems;
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list changes; items, and the selection flags in it, stay as they
            // were.
            adapter.displayedItems = (ArrayList<ListItem>)results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
