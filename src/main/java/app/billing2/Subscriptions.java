package app.billing2;

import android.content.Context;

import java.util.List;

/**
 * Reads the subscription state out of an inventory.
 */
public class Subscriptions {

    /**
     * The SKU of the owned subscription, or "" when none is owned.
     */
    public static String ownedSku(Inventory inventory) {
        List<String> skus = inventory.getPurchaseSkusByType("subs");
        return skus.isEmpty() ? "" : skus.get(0);
    }

    /**
     * Whether the inventory owns a subscription; the answer is stored with PremiumManager.
     */
    public static boolean hasSubscription(Inventory inventory, Context context) {
        boolean owned = !inventory.getPurchaseSkusByType("subs").isEmpty();
        PremiumManager.getInstance(context).setSubscribed(owned);
        return owned;
    }
}
