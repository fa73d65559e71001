package app.billing2;

import android.content.Context;

/**
 * Made for each verified purchase; it only keeps the context it was given.
 */
public class PurchaseTracker {
    public Context context;

    public PurchaseTracker(Context context) {
        this.context = context;
    }
}
