package app.consent.ui;

import com.hd.digdeep.restorepictures.R;

/**
 * Colour resource ids of the consent screen's default bar and title.
 */
public final class ConsentColors {
    public static final int consent_action_bar_color = R.color.consent_action_bar_color;
    public static final int consent_action_bar_title_color = R.color.consent_action_bar_title_color;
}
