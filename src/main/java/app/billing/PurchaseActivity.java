/*
 * Base screen for buying a subscription. On creation it installs itself as the shared billing
 * manager's listener and forwards setup, inventory and purchase outcomes to abstract hooks that
 * subclasses implement. It logs analytics events for opening, checkout, purchase, failure and
 * closing, each tagged with the subclass's getSource and with the from and event extras of the
 * launching intent. Static helpers look up layouts, strings and views by resource name at runtime.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.billing2.BillingResult;
import app.billing2.Inventory;
import app.billing2.PremiumManager;
import app.billing2.Purchase;
import app.billing2.SkuDetails;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public abstract class PurchaseActivity extends Activity {
  public FirebaseAnalytics analytics;
  public boolean premium = false;
  public SkuDetails product;
  public List<SkuDetails> products;
  public String intentFrom;
  public String intentEvent;

  /**
   * getIdentifier searches this app's package by name and yields 0 when no such resource exists.
   */
  public static int getLayoutResource(Context context, String id) {
    return context.getResources().getIdentifier(id, "layout", context.getPackageName());
  }

  public static int getStringResource(Context context, String id) {
    return context.getResources().getIdentifier(id, "string", context.getPackageName());
  }

  public static int getIdResource(Context context, String id) {
    return context.getResources().getIdentifier(id, "id", context.getPackageName());
  }

  /**
   * Unlike findView, this checks both arguments and throws with a message. The cast to T is
   * unchecked, so a wrong view type fails where the caller assigns the result.
   */
  public static <T extends View> T findViewIn(Context context, View view, String id) {
    if (context == null) throw new NullPointerException("Context null!");
    if (view == null) throw new NullPointerException("View null!");
    return (T) view.findViewById(getIdResource(context, id));
  }

  public static <T extends View> T findView(Activity act, String id) {
    return (T) act.findViewById(getIdResource(act, id));
  }

  public abstract String getSource();

  public abstract void onInventoryReceived(BillingResult result, Inventory inv);

  public abstract void onSetupComplete(BillingResult result);

  public abstract void onSubscriptionPurchased(BillingResult resp, Purchase purchase);

  /**
   * Product fields are added only once a product is chosen. Source and intent extras are always
   * sent, possibly as null.
   */
  public void sendCheckoutEvent() {
    Bundle bundle = new Bundle();
    if (product != null) {
      bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.sku);
      bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.title);
      bundle.putString(FirebaseAnalytics.Param.PRICE, product.price);
      bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, product.itemType);
      bundle.putString("trial_period", product.trialPeriod);
    }
    bundle.putString("source", getSource());
    bundle.putString("intent_from", intentFrom);
    bundle.putString("intent_event", intentEvent);
    analytics.logEvent("checkout", bundle);
  }

  public void sendIabCloseEvent() {
    Bundle bundle = new Bundle();
    // Sent as the string "true" or "false", depending on whether a purchase succeeded on this
    // screen.
    bundle.putString("premium", String.valueOf(premium));
    bundle.putString("source", getSource());
    bundle.putString("intent_from", intentFrom);
    bundle.putString("intent_event", intentEvent);
    analytics.logEvent("iab_close", bundle);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getIntent().getIntExtra("type", 0);
    // Kept so every analytics event can report what opened this screen.
    intentFrom = getIntent().getStringExtra("from");
    intentEvent = getIntent().getStringExtra("event");
    analytics = FirebaseAnalytics.getInstance(this);
    // getInstance throws when no manager exists, so these null checks never see null. The net
    // effect is to rebuild the manager, with this activity as context and the previous config,
    // when the earlier setup did not succeed.
    if (!(IabManager.getInstance() != null
        && IabManager.getInstance().setupSuccessful)) {
      if (IabManager.getInstance() != null
          && IabManager.getInstance().config != null) {
        IabManager.instance = new IabManager(this, IabManager.getInstance().config);
      }
    }
    // Replaces any earlier listener on the shared manager, so only the newest screen receives
    // callbacks.
    IabManager.getInstance().listener = new PurchaseListener() {
      @Override public void onSetupSuccess(BillingResult result) {
        onSetupComplete(result);
      }

      @Override public void onInventoryFinished(BillingResult result, Inventory inventory) {
        // The list is refreshed from the manager before the subclass hook runs, so the hook sees
        // the new subscriptions.
        products = IabManager.getInstance().purchases;
        onInventoryReceived(result, inventory);
      }

      @Override public void onPurchaseSuccess(BillingResult result, Purchase purchase) {
        Log.d("IMBA", "subscription purchased.");
        // Also feeds the premium value of the iab_close event.
        premium = true;
        PremiumManager.getInstance(PurchaseActivity.this).setSubscribed(premium);
        Log.i("IMBA", "otherAppSubSuccessHandle");
        onSubscriptionPurchased(result, purchase);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, purchase.sku);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, purchase.itemType);
        bundle.putString("source", getSource());
        bundle.putString("auto_renewming", String.valueOf(purchase.autoRenewing));
        analytics.logEvent("ecommerce_purchase", bundle);
      }

      // result is the code as forwarded, for example -70 when the helper was null or 0 when the
      // payload check failed.
      @Override public void onPurchaseFailed(int result, String message) {
        Bundle bundle = new Bundle();
        if (product != null) {
          bundle.putString(FirebaseAnalytics.Param.ITEM_ID, product.sku);
          bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, product.title);
          bundle.putString(FirebaseAnalytics.Param.PRICE, product.price);
          bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, product.itemType);
          bundle.putString("trial_period", product.trialPeriod);
        }
        bundle.putString("source", getSource());
        bundle.putString("intent_from", intentFrom);
        bundle.putString("intent_event", intentEvent);
        bundle.putString("result_code", String.valueOf(result));
        bundle.putString("result_message", message);
        analytics.logEvent("purchase_failed", bundle);
      }
    };
    Bundle bundle = new Bundle();
    bundle.putString("source", getSource());
    bundle.putString("intent_from", intentFrom);
    bundle.putString("intent_event", intentEvent);
    analytics.logEvent("iab_open", bundle);
    // The product is picked only here, from whatever list the manager already holds. With no list
    // yet, product stays null and checkout events omit product fields.
    products = IabManager.getInstance().purchases;
    if (products != null && products.size() > 0) product = products.get(0);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }
}
