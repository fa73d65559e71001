/*
 * Receives the bind result for the billing service and finishes setup. On connect it stores the
 * service and checks in-app billing at API 3. It then checks subscription updates at API 5 and
 * plain subscriptions at API 3, and sets setupDone only if every call succeeds. Unless the helper
 * was disposed, the setup listener gets one result per connect: the service's code, -1001 on a
 * RemoteException, or 0.
 */
package app.billing2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connection to the Play Store billing service. Once connected it asks which billing kinds are
 * supported, marks the helper set up and reports the result to the setup listener.
 */
public class BillingServiceConnection implements ServiceConnection {
    public BillingHelper helper;
    public BillingHelper.OnSetupFinishedListener listener;

    public BillingServiceConnection(BillingHelper helper, BillingHelper.OnSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.logDebug("Billing service disconnected.");
        helper.service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A connection that arrives after dispose is dropped without calling the listener.
        if (helper.disposed) return;
        helper.logDebug("Billing service connected.");
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        String packageName = helper.context.getPackageName();
        try {
            int response = helper.service.isBillingSupported(3, packageName, "inapp");
            // A nonzero code goes to the listener as is, and setupDone stays false.
            if (response != 0) {
                helper.subscriptionsSupported = false;
                helper.subscriptionUpdatesSupported = false;
                if (listener != null) {
                    listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                }
                return;
            }
            // Subscription updates (replacing one subscription with another) need API 5.
            helper.subscriptionUpdatesSupported = helper.service.isBillingSupported(5, packageName, "subs") == 0;
            // Subscriptions count as supported when API 5 already accepts them, so the API 3 check
            // runs only when that one fails.
            helper.subscriptionsSupported = helper.subscriptionUpdatesSupported
                    || helper.service.isBillingSupported(3, packageName, "subs") == 0;
            helper.logDebug("Subscriptions " + (helper.subscriptionsSupported ? "AVAILABLE." : "NOT AVAILABLE."));
            helper.setupDone = true;
        } catch (RemoteException e) {
            if (listener != null) {
                listener.onSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
            }
            return;
        }
        if (listener != null) listener.onSetupFinished(new BillingResult(0, "Setup successful."));
    }
}
