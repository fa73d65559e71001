/*
 * Callbacks into the current purchase screen: setup, inventory and purchase successes carry a
 * BillingResult, while a failure carries only an int code and a message.
 */
package app.billing;

import app.billing2.BillingResult;
import app.billing2.Inventory;
import app.billing2.Purchase;

/**
 * What IabManager tells the current purchase screen.
 */
public interface PurchaseListener {
  void onSetupSuccess(BillingResult result);

  void onInventoryFinished(BillingResult result, Inventory inventory);

  void onPurchaseSuccess(BillingResult result, Purchase purchase);

  void onPurchaseFailed(int result, String message);
}
