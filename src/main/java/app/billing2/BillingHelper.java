/*
 * Wraps the Play billing service (API 3) for inventory reads and holds the state that setup and
 * the purchase flow share. BillingServiceConnection fills in service and the support flags and
 * sets setupDone. queryInventoryAsync then checks that the helper is neither disposed nor unset,
 * claims the single async slot, reads purchases and SKU details on a worker thread, frees the slot
 * and posts the result to the main thread. dispose refuses while the slot is held, and
 * flagEndAsync disposes afterwards when disposeAfterAsync is set. Codes 0 and up come from the
 * service; -1001 and below come from this helper.
 */
package app.billing2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store in-app billing service (API 3). IabManager runs the setup, the purchase
 * flow and its result; this class holds their state, the async lock and the inventory query.
 */
public class BillingHelper {
    public Context context;
    public String signatureBase64;
    /**
     * Null until BillingServiceConnection connects, and null again after a disconnect or dispose.
     */
    public IInAppBillingService service;
    public BillingServiceConnection serviceConnection;
    public boolean debugLogging = false;
    /**
     * Set true only by the service connection once the support checks pass; dispose resets it.
     */
    public boolean setupDone = false;
    /**
     * Once true, checkNotDisposed throws and the service connection ignores a late connect.
     */
    public boolean disposed = false;
    public boolean subscriptionsSupported = false;
    public boolean subscriptionUpdatesSupported = false;

    // Only one async operation (inventory query or purchase flow) may run at a time.
    public final Object asyncLock = new Object();
    public boolean asyncInProgress = false;
    /**
     * When true, flagEndAsync calls dispose as soon as the running operation ends.
     */
    public boolean disposeAfterAsync = false;
    /**
     * Name of the running operation, used only in log and exception text; it is empty when idle.
     */
    public String asyncOperation = "";

    // Set by IabManager.launchPurchase, read by handleActivityResult.
    public int requestCode;
    public String itemType;
    public OnPurchaseFinishedListener purchaseFinishedListener;

    public BillingHelper(Context context, String base64PublicKey) {
        // Keeps the application context when there is one and the given context otherwise; dispose
        // sets it to null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * The check and the set both happen under asyncLock, so when two threads start at once exactly
     * one gets the slot and the other throws with both operation names.
     */
    public void flagStartAsync(String operation) throws AsyncInProgressException {
        synchronized (asyncLock) {
            if (asyncInProgress) {
                throw new AsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + asyncOperation + ") is in progress.");
            }
            asyncOperation = operation;
            asyncInProgress = true;
            logDebug("Starting async operation: " + operation);
        }
    }

    /**
     * Runs on the worker thread when an operation ends. dispose is called while asyncLock is still
     * held, which works because Java monitors are reentrant.
     */
    public void flagEndAsync() {
        synchronized (asyncLock) {
            logDebug("Ending async operation: " + asyncOperation);
            asyncOperation = "";
            asyncInProgress = false;
            if (disposeAfterAsync) {
                try {
                    dispose();
                } catch (AsyncInProgressException e) {
                    // not possible: the flag was just cleared
                }
            }
        }
    }

    /**
     * Unbinds from the service. Throws while an async operation runs.
     */
    public void dispose() throws AsyncInProgressException {
        // Only the busy check holds the lock; the unbinding and field clearing below run outside
        // it.
        synchronized (asyncLock) {
            if (asyncInProgress) {
                throw new AsyncInProgressException("Can't dispose because an async operation ("
                        + asyncOperation + ") is in progress.");
            }
        }
        logDebug("Disposing.");
        setupDone = false;
        // Unbinds only when a connection exists and a service was bound; otherwise it just clears
        // the fields.
        if (serviceConnection != null && service != null) {
            logDebug("Unbinding from service.");
            if (context != null) context.unbindService(serviceConnection);
        }
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseFinishedListener = null;
    }

    /**
     * Reads the purchases and, when querySkuDetails is set, the details of the given SKUs (in-app
     * items, then subscriptions when supported) on a background thread; the listener gets the result
     * and the inventory on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
            final List<String> moreSubsSkus, final OnInventoryListener listener)
            throws AsyncInProgressException {
        // The handler is bound to the main looper whatever thread calls this, so the listener
        // always runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // The slot is claimed only after both checks, so a failed check never leaves it held. If
        // the slot is taken this throws and no thread starts.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                BillingResult result = new BillingResult(0, "Inventory refresh successful.");
                try {
                    // Each step runs only while r is still 0, so the first failing code wins. If
                    // getPurchases for inapp returns 6, the details and subscription steps are
                    // skipped and the result carries code 6.
                    int r = queryPurchases(inventory, "inapp");
                    if (r == 0 && querySkuDetails) r = querySkuDetails("inapp", inventory, moreItemSkus);
                    // Subscription purchases and details are read only when setup found
                    // subscriptions supported.
                    if (r == 0 && subscriptionsSupported) {
                        r = queryPurchases(inventory, "subs");
                        if (r == 0 && querySkuDetails) r = querySkuDetails("subs", inventory, moreSubsSkus);
                    }
                    if (r != 0) result = new BillingResult(r, "Error refreshing inventory.");
                } catch (RemoteException e) {
                    result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
                }
                // Reached after success and after both caught exceptions, so those paths free the
                // slot before the callback is posted.
                flagEndAsync();
                final BillingResult finalResult = result;
                // No callback is posted if the helper was disposed while the thread ran or if no
                // listener was given; the inventory is then dropped.
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onInventoryFinished(finalResult, inventory);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Adds the purchases of one type whose signature verifies with the app's key.
     */
    int queryPurchases(Inventory inventory, String type) throws RemoteException, JSONException {
        logDebug("Querying owned items, item type: " + type);
        String continueToken = null;
        // Pages through the owned items: each response may carry a continuation token, and the
        // loop stops when the token is null or empty.
        do {
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), type, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != 0) {
                logDebug("getPurchases() failed: " + getResponseDesc(response));
                return response;
            }
            ArrayList<String> dataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A page without both lists ends the query with -1002, while purchases added from
            // earlier pages stay in the inventory.
            if (dataList == null || signatureList == null) {
                logError("Bundle returned from getPurchases() doesn't contain required fields.");
                return -1002;
            }
            for (int i = 0; i < dataList.size(); ++i) {
                String purchaseData = dataList.get(i);
                String signature = signatureList.get(i);
                // Each data entry is checked against the signature at the same index. An entry
                // that fails is logged and skipped rather than turned into an error code.
                if (Security.verifyPurchase(signatureBase64, purchaseData, signature)) {
                    Purchase purchase = new Purchase(type, purchaseData, signature);
                    // Keyed by SKU, so a later entry with the same SKU replaces the earlier one.
                    inventory.purchases.put(purchase.sku, purchase);
                } else {
                    logError("Purchase signature verification **FAILED**. Not adding item.");
                }
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && continueToken.length() > 0);
        return 0;
    }

    /**
     * Adds the details of the owned SKUs of one type plus the given ones.
     */
    int querySkuDetails(String type, Inventory inventory, List<String> moreSkus)
            throws RemoteException, JSONException {
        // Starts from the owned SKUs of this type and appends each extra SKU not already present:
        // owned [a] with extras [a, b] gives [a, b].
        ArrayList<String> skuList = new ArrayList<String>(inventory.getPurchaseSkusByType(type));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) skuList.add(sku);
            }
        }
        // An empty list counts as success, and the service is not called.
        if (skuList.isEmpty()) return 0;
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = service.getSkuDetails(3, context.getPackageName(), type, querySkus);
        // When DETAILS_LIST is missing, a nonzero code is returned as is; a code of 0 is reported
        // as a bad response, -1002.
        if (!skuDetails.containsKey("DETAILS_LIST")) {
            int response = getResponseCodeFromBundle(skuDetails);
            if (response != 0) {
                logDebug("getSkuDetails() failed: " + getResponseDesc(response));
                return response;
            }
            logError("getSkuDetails() returned a bundle with neither an error nor a detail list.");
            return -1002;
        }
        for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
            SkuDetails details = new SkuDetails(type, json);
            inventory.skuDetails.put(details.sku, details);
        }
        return 0;
    }

    /**
     * A missing code means OK; Integer and Long codes are read as int.
     */
    public int getResponseCodeFromBundle(Bundle b) {
        // A Long code is narrowed to int, and any other non-null type throws a RuntimeException.
        Object o = b.get("RESPONSE_CODE");
        if (o == null) {
            logDebug("Bundle with null response code, assuming OK (known issue)");
            return 0;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        } else {
            logError("Unexpected type for bundle response code.");
            throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
        }
    }

    /**
     * Text for a service response code (0..8) or a helper code (-1001 and below).
     */
    public static String getResponseDesc(int code) {
        // Entry i of iabMsgs describes service code i.
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/"
                + "-1002:Bad response received/-1003:Purchase signature verification failed/"
                + "-1004:Send intent failed/-1005:User cancelled/-1006:Unknown purchase response/"
                + "-1007:Missing token/-1008:Unknown error/-1009:Subscriptions not available/"
                + "-1010:Invalid consumption attempt/-1011:Subscription updates not available").split("/");
        // Helper codes map to index -1000 - code, so -1003 gives helperMsgs[3], "-1003:Purchase
        // signature verification failed". -1012 falls past the twelve entries and gets the unknown
        // helper text.
        if (code <= -1000) {
            int index = -1000 - code;
            if (index < helperMsgs.length) return helperMsgs[index];
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    public void logDebug(String msg) {
        // Debug lines are written only when debugLogging is true; logError always writes.
        if (debugLogging) Log.d("IMBA", msg);
    }

    public void logError(String msg) {
        Log.e("IMBA", "In-app billing error: " + msg);
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryListener {
        void onInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class AsyncInProgressException extends BillingException {
        public AsyncInProgressException(String message) {
            // Carries helper code -1008, which getResponseDesc reports as "Unknown error".
            super(-1008, message);
        }
    }
}
