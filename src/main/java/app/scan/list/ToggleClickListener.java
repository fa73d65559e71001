/*
 * Flips a file's selection on click and updates its check icon in place. It leaves selection mode
 * once nothing is selected and asks the scanning activity to refresh its action buttons.
 */
package app.scan.list;

import android.view.View;

import com.mimevex.restorepicture.activity.ScanPhotoActivity;

public class ToggleClickListener implements View.OnClickListener {
    public final MediaFile item;
    public final MediaAdapter.FileViewHolder holder;

    public ToggleClickListener(MediaAdapter.FileViewHolder holder, MediaFile item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.selected = !item.selected;
        holder.selectIcon.setVisibility(item.selected ? View.VISIBLE : View.GONE);

        // Counts across all rows, including rows hidden by a filter.
        if (holder.adapter.getSelectedItems().size() == 0)
            holder.adapter.selectionMode = false;

        if (holder.adapter.listener != null)
            ((ScanPhotoActivity) holder.adapter.listener).updateActionButtons();
    }
}
