/*
 * Fills one premium feature card from a string key. Each text, icon and background resource name
 * is a fixed prefix plus the key, looked up by name at runtime. The constructor's argument is not
 * kept.
 */
package app.premium.feature;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravik.sub.component.activity.PremiumActivity;

import app.billing.PurchaseActivity;
import ui.banner.BannerItemViewProvider;

public class PremiumFeatureBinder implements BannerItemViewProvider<String, View> {
    public PremiumFeatureBinder(PremiumActivity premiumActivity) {
    }

    /**
     * For the key scan, the icon comes from drawable zimba_premium_sub_content_icon_scan and the
     * title from zimba_premium_sub_title_scan. getIdentifier returns 0 for a name with no matching
     * drawable.
     */
    @Override
    public void bindView(Context context, String itemData, View itemView) {
        ((TextView) PurchaseActivity.findViewIn(context, itemView, "zimba_feature_name"))
                .setText(PurchaseActivity.getStringResource(context, "zimba_premium_sub_title_" + itemData));
        ((TextView) PurchaseActivity.findViewIn(context, itemView, "zimba_feature_description"))
                .setText(PurchaseActivity.getStringResource(context, "zimba_premium_sub_description_" + itemData));

        ((ImageView) PurchaseActivity.findViewIn(context, itemView, "zimba_feature_icon"))
                .setImageResource(context.getResources().getIdentifier("zimba_premium_sub_content_icon_" + itemData, "drawable", context.getPackageName()));

        View bg = PurchaseActivity.findViewIn(context, itemView, "zimba_feature_bg");
        // The background view is optional in the card layout; a card without it keeps its look.
        if (bg != null) {
            bg.setBackgroundResource(context.getResources().getIdentifier("zimba_premium_sub_bg_" + itemData, "drawable", context.getPackageName()));
        }
    }
}
