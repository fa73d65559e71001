/*
 * Link span whose click starts ConsentActivity showing the EULA URL. It reads the config from
 * ConsentManager.instance, which must be set before the first click.
 */
package app.consent.ui;

import android.content.Context;
import android.view.View;

/**
 * Span that opens the EULA in the consent activity
 */
public final class EulaSpan extends ColoredLinkSpan {

    public final Context context;

    public EulaSpan(int color, int extraStyle, boolean underlined,
                    Context context) {
        super(color, extraStyle, underlined);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        context.startActivity(ConsentManager.instance.config.createIntent(context, "eula"));
    }


}
