/*
 * Wraps a billing helper so that a single shared manager sets up in-app billing, fetches
 * subscription inventory and runs the buy flow. The constructor builds the helper and binds the
 * billing service. The bound connection then calls setupListener, which registers for
 * purchase-update broadcasts and starts an inventory query that lands in inventoryListener.
 * launchPurchase stores its request code, listener and item type on the helper.
 * handleActivityResult reads those values back when the store activity returns and passes the
 * outcome to purchaseListener. Every outcome reaches the screen through the PurchaseListener held
 * in listener.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.billing2.BillingHelper;
import app.billing2.BillingResult;
import app.billing2.BillingServiceConnection;
import app.billing2.Inventory;
import app.billing2.InventoryReceiver;
import app.billing2.PremiumManager;
import app.billing2.Purchase;
import app.billing2.PurchaseTracker;
import app.billing2.Security;
import app.billing2.SkuDetails;
import app.billing2.Subscriptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class IabManager implements InventoryReceiver.OwnerRef {
  /**
   * Every constructor call overwrites this, so getInstance returns the most recently built
   * manager.
   */
  public static IabManager instance;
  public Context context;
  /**
   * Becomes true only after setup reports code 0 with a live helper. PurchaseActivity checks it to
   * decide whether to rebuild the manager.
   */
  public boolean setupSuccessful;
  public BillingConfig config;
  /**
   * May be null. Every callback checks it before forwarding.
   */
  public PurchaseListener listener;
  public BillingHelper helper;
  public List<SkuDetails> ownedItems;
  /**
   * Null until the first inventory query returns.
   */
  public List<SkuDetails> purchases;
  /**
   * Subscription owned at the last successful inventory query. launchPurchase asks to replace it
   * when a different SKU is bought.
   */
  public String oldSku;
  public InventoryReceiver broadcastReceiver;
  /**
   * Field initializers run before the constructor body, so this is ready when the constructor
   * hands it to the service connection. The constructor also calls it directly with code 3 when no
   * billing service resolves.
   */
  public BillingHelper.OnSetupFinishedListener setupListener =
      new BillingHelper.OnSetupFinishedListener() {
        @Override public void onSetupFinished(BillingResult result) {
          log(IabManager.this, "Setup finished.");
          // A nonzero code returns without notifying the listener, so onSetupSuccess fires only
          // after a successful setup.
          if (result.responseCode != 0) {
            log(IabManager.this, "Problem setting up in-app billing: " + result);
            return;
          }
          if (helper == null) {
            log(IabManager.this, "Helper is null");
            return;
          }
          // IAB is fully set up. Now, let's get an inventory of stuff we own.

          setupSuccessful = true;
          // The manager hears purchase-update broadcasts only after setup has succeeded.
          broadcastReceiver = new InventoryReceiver(IabManager.this);
          IntentFilter broadcastFilter =
              new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
          context.registerReceiver(broadcastReceiver, broadcastFilter);

          log(IabManager.this, "Setup successful. Querying inventory.");
          try {
            // The result arrives later in inventoryListener. If another async operation holds the
            // helper, the query is skipped, but the listener is still told that setup succeeded.
            helper.queryInventoryAsync(true, null, config.skus,
                inventoryListener);
          } catch (BillingHelper.AsyncInProgressException asyncException) {
            log(IabManager.this, "Error querying inventory. Another async operation in progress.");
          }

          if (listener != null) listener.onSetupSuccess(result);
        }
      };

  // The subscription products become the screens' products, a successful query's owned
  // subscription the premium state and oldSku; the current listener gets the result.
  public BillingHelper.OnInventoryListener inventoryListener = new BillingHelper.OnInventoryListener() {
    @Override public void onInventoryFinished(BillingResult result, Inventory inventory) {
      // This is replaced even when the query reports an error.
      purchases = inventory.getSkuDetailsByType("subs");
      if (result.responseCode == 0) {
        Subscriptions.hasSubscription(inventory, context);
        oldSku = Subscriptions.ownedSku(inventory);
      }
      if (listener != null) listener.onInventoryFinished(result, inventory);
    }
  };

  /**
   * Gates log() and this class's own Log.d calls. The helper's debug logging is switched on
   * separately in the constructor.
   */
  public boolean debug = false;
  /**
   * launchPurchase hands this to the helper and calls it directly on early failures.
   * handleActivityResult calls it after the store activity returns.
   */
  public BillingHelper.OnPurchaseFinishedListener purchaseListener =
      new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
          log(IabManager.this, "Purchase finished: " + result + ", purchase: " + purchase);
          if (helper == null) {
            // -70 is the code reported to the listener when the helper is gone.
            if (listener != null) listener.onPurchaseFailed(-70, "Helper is null");
            log(IabManager.this, "Helper is null");
            return;
          }

          String m = "result res: " + result.responseCode;
          if (debug) Log.d("IMBA", m);
          log(IabManager.this, "result mess: " + result.message);
          // Any nonzero code is forwarded with its message, such as -1005 for a cancel or -1003
          // for a bad signature from handleActivityResult.
          if (result.responseCode != 0) {
            log(IabManager.this, "Error purchasing: " + result);
            if (listener != null) {
              listener.onPurchaseFailed(result.responseCode, result.message);
            }
            return;
          }
          // The developer payload of a purchase carries the device's Android ID.
          String deviceId = Settings.Secure.getString(context.getContentResolver(),
              Settings.Secure.ANDROID_ID);
          // launchPurchase sent the same Android ID as payload, so a mismatch is rejected. The
          // response code is 0 at this point, so onPurchaseFailed receives 0 together with the
          // verification message.
          if (!TextUtils.equals(purchase.developerPayload, deviceId)) {
            log(IabManager.this, "Error purchasing. " + "Purchase authenticity verification failed");
            if (listener != null) {
              listener.onPurchaseFailed(result.responseCode, "Purchase authenticity verification failed");
            }
            return;
          }

          PurchaseTracker tracker = new PurchaseTracker(context);
          PremiumManager manager = PremiumManager.getInstance(context);
          // Premium is stored before the listener runs, so it is set even when no listener is
          // attached.
          manager.setSubscribed(true);

          log(IabManager.this, "Purchase successful.");

          if (listener != null) {
            listener.onPurchaseSuccess(result, purchase);
          }
        }
      };

  /**
   * Starts setup inline: it binds the billing service, whose connection later calls setupListener,
   * or reports code 3 at once when no service matches.
   */
  public IabManager(Context context, BillingConfig config) {
    this.context = context;
    this.config = config;
    instance = this;

    PremiumManager.getInstance(context);

    if (debug) Log.d("IMBA", "Creating IAB helper.");

    BillingHelper helper = new BillingHelper(context, config.name);
    this.helper = helper;
    helper.checkNotDisposed();
    helper.debugLogging = true;
    if (debug) Log.d("IMBA", "Starting setup.");
    BillingHelper.OnSetupFinishedListener listener = setupListener;
    helper.checkNotDisposed();
    if (helper.setupDone) throw new IllegalStateException("IAB helper is already set up.");
    if (helper.debugLogging) Log.d("IMBA", "Starting in-app billing setup.");
    helper.serviceConnection = new BillingServiceConnection(helper, listener);
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    // Pinning the package restricts binding to the store app's billing service.
    serviceIntent.setPackage("com.android.vending");
    List<ResolveInfo> intentServices =
        helper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
    // With no matching service, setup fails synchronously, before the constructor returns.
    if (intentServices != null && !intentServices.isEmpty()) {
      helper.context.bindService(serviceIntent, helper.serviceConnection,
          Context.BIND_AUTO_CREATE);
    } else if (listener != null) {
      // No services available.
      BillingResult result =
          new BillingResult(3, "Billing service unavailable on device.");
      listener.onSetupFinished(result);
    }
  }

  /**
   * Static with an explicit manager so the anonymous listeners can pass IabManager.this.
   */
  public static void log(IabManager manager, String message) {
    if (manager.debug) Log.d("IMBA", message);
  }

  /**
   * Meant to be called from the host activity's onActivityResult. It returns false for request
   * codes other than the one launchPurchase stored, leaving those to the caller. Otherwise it
   * builds a BillingResult, hands it to the listener stored by launchPurchase and returns true.
   */
  public boolean handleActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    BillingHelper helper = this.helper;
    if (requestCode != helper.requestCode) return false;
    helper.checkNotDisposed();
    helper.checkSetupDone("handleActivityResult");
    // The async flag set by launchPurchase is cleared before any callback, so a listener may start
    // a new operation.
    helper.flagEndAsync();

    BillingHelper.OnPurchaseFinishedListener listener = helper.purchaseFinishedListener;
    if (data == null) {
      helper.logError("Null data in IAB activity result.");
      BillingResult result = new BillingResult(-1002, "Null data in IAB result");
      if (listener != null) listener.onPurchaseFinished(result, null);
      return true;
    }

    Object responseObject = data.getExtras().get("RESPONSE_CODE");
    int responseCode;
    // The code may arrive as Integer or Long. A missing code counts as 0, and any other type
    // throws after the async flag has already been cleared.
    if (responseObject == null) {
      helper.logError("Intent with no response code, assuming OK (known issue)");
      responseCode = 0;
    } else if (responseObject instanceof Integer) {
      responseCode = (Integer) responseObject;
    } else if (responseObject instanceof Long) {
      responseCode = (int) ((Long) responseObject).longValue();
    } else {
      helper.logError("Unexpected type for intent response code.");
      helper.logError(responseObject.getClass().getName());
      throw new RuntimeException("Unexpected type for intent response code: "
          + responseObject.getClass().getName());
    }
    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

    // Only RESULT_OK with response 0 yields a purchase. RESULT_OK with response 1 reports 1,
    // RESULT_CANCELED reports -1005 whatever the response, and any other result code reports
    // -1006.
    if (resultCode == Activity.RESULT_OK && responseCode == 0) {
      if (helper.debugLogging) Log.d("IMBA", "Successful resultcode from purchase activity.");
      helper.logDebug("Purchase data: " + purchaseData);
      helper.logDebug("Data signature: " + dataSignature);
      helper.logDebug("Extras: " + data.getExtras());
      helper.logDebug("Expected item type: " + helper.itemType);

      if (purchaseData == null || dataSignature == null) {
        helper.logError("BUG: either purchaseData or dataSignature is null.");
        helper.logDebug("Extras: " + data.getExtras().toString());
        BillingResult result =
            new BillingResult(-1008, "IAB returned null purchaseData or dataSignature");
        if (listener != null) listener.onPurchaseFinished(result, null);
        return true;
      }

      Purchase purchase;
      try {
        // JSON parsing comes first. A parse failure reports -1002 with no purchase, while a bad
        // signature reports -1003 with the parsed purchase.
        purchase = new Purchase(helper.itemType, purchaseData, dataSignature);
        String sku = purchase.sku;
        if (!Security.verifyPurchase(helper.signatureBase64, purchaseData, dataSignature)) {
          helper.logError("Purchase signature verification FAILED for sku " + sku);
          BillingResult result =
              new BillingResult(-1003, "Signature verification failed for sku " + sku);
          if (listener != null) listener.onPurchaseFinished(result, purchase);
          return true;
        }
        if (helper.debugLogging) Log.d("IMBA", "Purchase signature successfully verified.");
      } catch (JSONException e) {
        helper.logError("Failed to parse purchase data.");
        e.printStackTrace();
        BillingResult result = new BillingResult(-1002, "Failed to parse purchase data.");
        if (listener != null) listener.onPurchaseFinished(result, null);
        return true;
      }

      // Code 0 here sends purchaseListener on to its device-ID payload check.
      if (listener != null) listener.onPurchaseFinished(new BillingResult(0, "Success"), purchase);
    } else if (resultCode == Activity.RESULT_OK) {
      helper.logDebug("Result code was OK but in-app billing response was not OK: "
          + BillingHelper.getResponseDesc(responseCode));
      if (listener != null) {
        BillingResult result = new BillingResult(responseCode, "Problem purchashing item.");
        listener.onPurchaseFinished(result, null);
      }
    } else if (resultCode == Activity.RESULT_CANCELED) {
      helper.logDebug("Purchase canceled - Response: " + BillingHelper.getResponseDesc(responseCode));
      BillingResult result = new BillingResult(-1005, "User canceled.");
      if (listener != null) listener.onPurchaseFinished(result, null);
    } else {
      helper.logError("Purchase failed. Result code: " + Integer.toString(resultCode)
          + ". Response: " + BillingHelper.getResponseDesc(responseCode));
      BillingResult result = new BillingResult(-1006, "Unknown purchase response.");
      if (listener != null) listener.onPurchaseFinished(result, null);
    }
    return true;
  }

  /**
   * Starts the store buy flow for sku with item type mSetupItemType. The result returns through
   * handleActivityResult under request code rc.
   */
  public void launchPurchase(Activity act, String sku, String mSetupItemType, int rc)
      throws BillingHelper.AsyncInProgressException {
    // The device's Android ID is sent as the developer payload.
    String deviceId = Settings.Secure.getString(act.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    // Replacement applies only when a different subscription is owned. With oldSku "monthly" and
    // sku "yearly", oldSkus is ["monthly"]. Buying "monthly" again, or owning nothing, leaves it
    // null and takes the plain buy path.
    List<String> oldSkus = null;
    if (!TextUtils.isEmpty(oldSku)
        && !oldSku.equals(sku)) {
      oldSkus = new ArrayList<>();
      oldSkus.add(oldSku);
    }

    BillingHelper helper = this.helper;
    BillingHelper.OnPurchaseFinishedListener listener = purchaseListener;
    helper.checkNotDisposed();
    helper.checkSetupDone("launchPurchaseFlow");
    // Each early return and each caught exception below calls flagEndAsync. On success the flag
    // stays set until handleActivityResult clears it.
    helper.flagStartAsync("launchPurchaseFlow");
    // Is it a subscription and is subscriptions supported?
    if (mSetupItemType.equals("subs")
        && !helper.subscriptionsSupported) {
      BillingResult r = new BillingResult(-1009,
          "Subscriptions are not available.");
      helper.flagEndAsync();
      if (listener != null) {
        listener.onPurchaseFinished(r, null);
      }
      return;
    }
    try {
      helper.logDebug("Constructing buy intent for " + sku + ", item type: " + mSetupItemType);
      Bundle buyIntentBundle;
      if (oldSkus != null && !oldSkus.isEmpty()) {
        if (!helper.subscriptionUpdatesSupported) {
          BillingResult r = new BillingResult(-1011, "Subscription updates are not available.");
          helper.flagEndAsync();
          if (listener != null) {
            listener.onPurchaseFinished(r, null);
          }
          return;
        }
        // The replace call uses billing API version 5 and the plain buy uses version 3. Both send
        // the Android ID as developer payload.
        buyIntentBundle = helper.service.getBuyIntentToReplaceSkus(5, helper.context.getPackageName(),
            oldSkus, sku, mSetupItemType, deviceId);
      } else {
        buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), sku, mSetupItemType, deviceId);
      }

      int response = helper.getResponseCodeFromBundle(buyIntentBundle);
      if (response != 0) {
        helper.logError("Unable to buy item, Error response: " + BillingHelper.getResponseDesc(response));
        helper.flagEndAsync();
        BillingResult result = new BillingResult(response, "Unable to buy item");
        if (listener != null) listener.onPurchaseFinished(result, null);
        return;
      }

      PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
      helper.logDebug("Launching buy intent for " + sku + ". Request code: " + rc);
      // handleActivityResult reads these three back: the request code to match, the listener to
      // call and the item type used to parse the purchase.
      helper.requestCode = rc;
      helper.purchaseFinishedListener = listener;
      helper.itemType = mSetupItemType;
      act.startIntentSenderForResult(pendingIntent.getIntentSender(),
          rc, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
          Integer.valueOf(0));
    } catch (IntentSender.SendIntentException e) {
      helper.logError("SendIntentException while launching purchase flow for sku " + sku);
      e.printStackTrace();
      helper.flagEndAsync();

      BillingResult result = new BillingResult(-1004, "Failed to send intent.");
      if (listener != null) listener.onPurchaseFinished(result, null);
    } catch (RemoteException e) {
      helper.logError("RemoteException while launching purchase flow for sku " + sku);
      e.printStackTrace();
      helper.flagEndAsync();

      BillingResult result = new BillingResult(-1001, "Remote exception while starting purchase flow");
      if (listener != null) listener.onPurchaseFinished(result, null);
    }
  }

  /**
   * Throws instead of returning null, so a manager must be constructed before any caller uses
   * this.
   */
  public static IabManager getInstance() {
    if (instance == null) {
      throw new NullPointerException("IabManager needs to initialize first!");
    }
    return instance;
  }
}
