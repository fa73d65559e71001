/*
 * Spaces the items of a single-column list: each item gets left, right and bottom spacing, and
 * only the first item also gets top spacing.
 */
package app.scan.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public EdgeSpacingDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        // Top spacing only for the first item
        if(parent.getChildLayoutPosition(view) == 0) {
            // With spacing 8, neighbours end up 8 apart rather than 16, while the list still
            // starts 8 from the top.
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}
