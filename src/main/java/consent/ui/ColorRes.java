package consent.ui;

import com.hd.digdeep.restorepictures.R;

/**
 * Colour resource ids of the agreement text's links.
 */
public final class ColorRes {
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorPrimaryDark = R.color.colorPrimaryDark;
}
