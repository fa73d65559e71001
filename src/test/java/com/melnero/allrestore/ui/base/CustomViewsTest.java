/*
 * Checks the custom views through their XML attributes. MyTextView loads its typeface from
 * assets/fonts using the fontPath value. MyImageView with clickEnabled becomes clickable and gets
 * a ripple background. One test inflates consent_activity to see both views as a real layout sets
 * them; the other builds attribute sets by hand for a missing font and clicks turned off.
 */
package com.melnero.allrestore.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatTextView;

import com.hd.digdeep.restorepictures.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.AppTestBase;

public class CustomViewsTest extends AppTestBase {

    /**
     * The app theme lets the layout's theme attributes resolve during inflation.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void layoutViewsGetTheAssetFontAndTheClickableRipple() {
        View root = LayoutInflater.from(context).inflate(R.layout.consent_activity, null);
        MyTextView title = root.findViewById(R.id.consent_title);
        // The font description records the asset path the typeface was created from, which shows
        // the font came from assets/fonts.
        assertEquals("fonts/Roboto-Light.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        MyImageView back = root.findViewById(R.id.consent_back);
        assertTrue(back.isClickable());
        assertEquals(R.drawable.ripple_click_img, shadowOf(back.getBackground()).getCreatedFromResId());
    }

    @Test
    public void missingFontKeepsDefaultAndClickDisabledHasNoRipple() {
        MyTextView text = new MyTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontPath, "missing.ttf").build());
        // A font file that isn't found leaves the plain text view's default typeface, and nothing
        // throws.
        assertEquals(new AppCompatTextView(context).getTypeface(), text.getTypeface());
        assertNotEquals("fonts/missing.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());

        MyImageView image = new MyImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.clickEnabled, "false").build());
        assertFalse(image.isClickable());
        // With clickEnabled false, the view gets neither the clickable flag nor any background.
        assertNull(image.getBackground());
    }
}
