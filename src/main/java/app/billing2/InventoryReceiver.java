/*
 * Broadcast receiver that, on any received intent, asks its owner's billing helper to re-query
 * inventory asynchronously with the owner's configured SKUs and inventory listener. The owner is
 * held as the empty OwnerRef interface and cast to IabManager at each field access, so the object
 * passed in must be an IabManager. Logging depends on the owner's debug flag.
 */
package app.billing2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import app.billing.IabManager;

public class InventoryReceiver extends BroadcastReceiver {

    public final InventoryReceiver.OwnerRef owner;

    public InventoryReceiver(OwnerRef owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null owner turns every broadcast into a no-op.
        if (owner != null) {
            if (((IabManager) owner).debug) {
                Log.d("IMBA", "Received broadcast notification. Querying inventory.");
            }
            try {
                ((IabManager) owner).helper.queryInventoryAsync(true, null,
                        ((IabManager) owner).config.skus,
                        ((IabManager) owner).inventoryListener);
            } catch (BillingHelper.AsyncInProgressException e) {
                // While another async helper operation is running, this refresh is dropped rather
                // than queued, and logged only in debug mode.
                if (((IabManager) owner).debug) {
                    Log.d("IMBA", "Error querying inventory. Another async operation in progress.");
                }
            }
        }
    }

    public interface OwnerRef {
    }
}
