/*
 * When the application terminates, this shuts down the billing singleton. It unregisters the
 * inventory receiver if one is set, then disposes the billing helper. If an async operation is
 * running, it only flags the helper for disposal later.
 */
package com.mimevex.restorepicture;

import android.util.Log;

import app.billing.IabManager;
import app.billing2.BillingException;
import app.billing2.BillingHelper;
import app.billing2.InventoryReceiver;
import app.setup.AppSetupApplication;

public class MyApplication extends AppSetupApplication {

    @Override
    public void onTerminate() {
        super.onTerminate();
        IabManager manager = IabManager.getInstance();
        InventoryReceiver receiver = manager.broadcastReceiver;
        if (receiver != null) {
            manager.context.unregisterReceiver(receiver);
        }
        if (manager.debug) {
            Log.d("IMBA", "Destroying helper.");
        }
        BillingHelper helper = manager.helper;
        if (helper != null) {
            synchronized (helper.asyncLock) {
                if (helper.asyncInProgress) {
                    if (helper.debugLogging) {
                        Log.d("IMBA", "Will dispose after async operation finishes.");
                    }
                    // While the helper is busy, disposal is marked as pending instead of being run
                    // now.
                    helper.disposeAfterAsync = true;
                } else {
                    try {
                        helper.dispose();
                    } catch (BillingException e) {
                        // nothing to do when disposing fails on shutdown
                    }
                }
            }
            // The helper reference is dropped in both branches, even when disposal has been
            // deferred.
            manager.helper = null;
        }
    }
}
