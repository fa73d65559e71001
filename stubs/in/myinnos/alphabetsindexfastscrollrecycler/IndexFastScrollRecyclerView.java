/*
 * Small working replacement for IndexFastScrollRecyclerView of the "AlphabetIndex Fast Scroll
 * RecyclerView" library (in.myinnos), which is not served here. Only what ScanPhotoActivity calls:
 * a RecyclerView that draws its adapter's SectionIndexer sections as an index bar down the right
 * edge, in the colours, width and text size it is given, and scrolls to a section's first
 * position when the bar is touched.
 */
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {
    public int barColor = Color.BLACK;
    public int textColor = Color.WHITE;
    public int highlightTextColor = Color.WHITE;
    public boolean strokeVisible = true;
    public boolean highlightVisible = true;
    // width in dp, text size in sp, as the library takes them
    public float barWidthDp = 20;
    public int textSizeSp = 12;
    // section under the finger, -1 when the bar is not being touched
    public int touchedSection = -1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndexBarColor(int colorRes) {
        barColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexBarStrokeVisibility(boolean visible) {
        strokeVisible = visible;
        invalidate();
    }

    public void setIndexBarTextColor(int colorRes) {
        textColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexbarHighLightTextColor(int colorRes) {
        highlightTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexBarHighLightTextVisibility(boolean visible) {
        highlightVisible = visible;
        invalidate();
    }

    public void setIndexbarWidth(float widthDp) {
        barWidthDp = widthDp;
        invalidate();
    }

    public void setIndexTextSize(int sizeSp) {
        textSizeSp = sizeSp;
        invalidate();
    }

    /** The adapter's section labels, none when it is not a SectionIndexer. */
    public Object[] getSections() {
        Adapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            if (sections != null) {
                return sections;
            }
        }
        return new Object[0];
    }

    public RectF getIndexBarRect() {
        float width = barWidthDp * getResources().getDisplayMetrics().density;
        return new RectF(getWidth() - width, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections.length == 0) {
            return;
        }
        RectF bar = getIndexBarRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        // The bar here is drawn as a plain, fully opaque rectangle with square corners and no
        // letter preview, whereas the library rounds the bar's corners and makes it partly
        // transparent (through its corner-radius and transparency setters), and can show a large
        // preview of the touched section over the list.
        canvas.drawRect(bar, paint);
        if (strokeVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(textColor);
            canvas.drawRect(bar, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setTextSize(textSizeSp * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        float sectionHeight = bar.height() / sections.length;
        canvas.save();
        canvas.clipRect(bar);
        for (int i = 0; i < sections.length; i++) {
            paint.setColor(highlightVisible && i == touchedSection ? highlightTextColor : textColor);
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(),
                    bar.top + sectionHeight * i + (sectionHeight - paint.ascent() - paint.descent()) / 2, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && getSections().length > 0
                && getIndexBarRect().contains(e.getX(), e.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && (getSections().length == 0
                || !getIndexBarRect().contains(e.getX(), e.getY()))) {
            return super.onTouchEvent(e);
        }
        if (action == MotionEvent.ACTION_DOWN || (touchedSection >= 0 && action == MotionEvent.ACTION_MOVE)) {
            scrollToSection(e.getY());
            return true;
        }
        if (touchedSection >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            touchedSection = -1;
            invalidate();
            return true;
        }
        return super.onTouchEvent(e);
    }

    /** Scrolls so the first row of the section under y is at the top. */
    public void scrollToSection(float y) {
        Object[] sections = getSections();
        RectF bar = getIndexBarRect();
        int section = (int) ((y - bar.top) / (bar.height() / sections.length));
        touchedSection = Math.max(0, Math.min(sections.length - 1, section));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(touchedSection);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        invalidate();
    }
}
