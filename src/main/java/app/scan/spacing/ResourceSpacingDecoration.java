/*
 * Reads item spacing from a dimension resource and applies it equally on all four sides of every
 * item.
 */
package app.scan.spacing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ResourceSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public ResourceSpacingDecoration(Context context, int spaceResId) {
        super();
        Resources resources = context.getResources();
        // Converted to whole pixels for the current density; two neighbouring items end up twice
        // this spacing apart.
        spacing = resources.getDimensionPixelSize(spaceResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
