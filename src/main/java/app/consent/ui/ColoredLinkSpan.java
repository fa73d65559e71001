/*
 * Base for clickable text spans that paint link text in a chosen color and underline it only when
 * requested; subclasses decide what a click does.
 */
package app.consent.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ColoredLinkSpan extends ClickableSpan {

    public int color;
    public int extraStyle;
    public boolean underlined = false;

    public ColoredLinkSpan(int color, int extraStyle, boolean underlined) {
        this.color = color;
        this.extraStyle = extraStyle;
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(underlined);
    }
}
