/*
 * A subscription dialog that PremiumActivity opens for a result when a non-subscriber leaves it.
 * onCreate builds the view and its price text. The billing callbacks inherited from
 * PurchaseActivity set premium and product. The buy button starts a subscription purchase through
 * IabManager with request code 10001, and onActivityResult hands the outcome back to IabManager.
 * Back presses are ignored. The dialog closes only through its close view or after a purchase, and
 * both paths return RESULT_OK to the caller.
 */
package com.selravik.sub.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.IabManager;
import app.billing.PurchaseActivity;
import app.billing2.BillingHelper;
import app.billing2.BillingResult;
import app.billing2.Inventory;
import app.billing2.Purchase;
import app.billing2.Subscriptions;

/**
 * In-app billing premium dialog.
 * */
public class PremiumActivity2 extends PurchaseActivity implements View.OnClickListener {

    public TextView buyButton;
    public TextView explainText;

    /**
     * Called when the purchase succeeded.
     */
    @Override
    public void onSubscriptionPurchased(BillingResult result, Purchase purchase) {
        // After a purchase the close event is sent and RESULT_OK is set. PremiumActivity finishes
        // itself on RESULT_OK for request code 256, so it closes too.
        Toast.makeText(this, getResources().getString(getStringResource(this, "zimba_premium_sub_success")),
                Toast.LENGTH_SHORT)
                .show();
        sendIabCloseEvent();
        // setResult has to come before finish, or the caller receives the default result instead
        // of RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
        // The success dialog is started from this already finishing activity, so it opens on top
        // of whatever screen remains.
        Intent i = new Intent(this, PremiumSuccessDialog.class);
        startActivity(i);
    }

    /**
     * Called when the billing inventory was received.
     */
    @Override
    public void onInventoryReceived(BillingResult result,
            Inventory inventory) {
        // check subscriptions
        premium = Subscriptions.hasSubscription(inventory, this);
        // premium is updated before the response code is checked, so an error response still
        // changes the flag, but product is only set when the code is 0.
        Log.d("IMBA", "User " + (premium ? "HAS" : "DOES NOT HAVE") + " subscription.");
        if (result.responseCode != 0) {
            return;//error
        }
        // When several products arrive, only the first is offered for purchase.
        if (!products.isEmpty()) {
            product = products.get(0);
        }
    }

    /**
     * Click events.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up by resource name at runtime, so renaming an id in the layout
        // silently breaks this match.
        if (id == getIdResource(this, "zimba_quit_buy_btn")) {
            if (product == null) {
                Toast.makeText(this,
                        getResources().getString(getStringResource(this, "zimba_premium_error_reason")),
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                // launch the purchase UI flow.
                // using subscription
                sendCheckoutEvent();
                Log.d("IMBA", "Launching purchase flow for subscription.");
                try {
                    // The "subs" type asks for a subscription. The 10001 request code comes back
                    // through onActivityResult, where IabManager picks it up.
                    IabManager.getInstance().launchPurchase(this,
                            product.sku, "subs", 10001);
                } catch (BillingHelper.AsyncInProgressException e) {
                    // While another billing operation is running, the tap is only logged; the user
                    // can tap again once it finishes.
                    Log.e("IMBA", "Error launching purchase flow. Another async operation in progress.");
                }
            }
        } else if (id == getIdResource(this, "zimba_dialog_close")) {
            // Closing takes the same path as a purchase but does not show the success dialog, so
            // the caller cannot tell from the result whether anything was bought.
            sendIabCloseEvent();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == getIdResource(this, "zimba_dialog")) {
            //ignore event
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            // The fade runs only when the activity is really finishing, not when it is paused
            // because another screen, such as the purchase flow, covers it.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource(this, "zimba_iab_dialog"));

        View closeView = findView(this, "zimba_dialog_close");
        closeView.setOnClickListener(this);
        closeView.setVisibility(View.VISIBLE);

        buyButton = findView(this, "zimba_quit_buy_btn");
        buyButton.setOnClickListener(this);

        explainText = findView(this, "zimba_quit_explain");

        // Setting a listener makes the container clickable, so taps on it are consumed here and
        // onClick deliberately does nothing with them.
        findView(this, "zimba_dialog").setOnClickListener(this);

        // The price text is built only here, so a product that arrives later through
        // onInventoryReceived does not refresh it. With no product, both arguments are the "none"
        // string. A "P1Y" product shows its price with the yearly label, and an unlisted period
        // such as "P3M" shows the real price with the "none" label.
        String labelTimePeriod = getResources().getString(getStringResource(this, "zimba_price_none"));
        String price = getResources().getString(getStringResource(this, "zimba_price_none"));
        if (product != null) {
            price = product.price;
            if ("P1M".equals(product.period)) {
                labelTimePeriod = getResources().getString(getStringResource(this, "zimba_monthly"));
            } else if ("P6M".equals(product.period)) {
                labelTimePeriod = getResources().getString(getStringResource(this, "zimba_six_monthly"));
            } else if ("P1Y".equals(product.period)) {
                labelTimePeriod = getResources().getString(getStringResource(this, "zimba_yearly"));
            }
        }
        explainText.setText(getResources().getString(getStringResource(this, "zimba_premium_explain"), price, labelTimePeriod));
    }

    /**
     * Nothing is done when setup completes; the dialog relies on onInventoryReceived for its
     * billing state.
     */
    @Override
    public void onSetupComplete(BillingResult result) {
    }

    /**
     * Launch premium dialog for a result.
     *
     * @param context App context
     */
    public static void launchForResult(Context context, int type,
            String from, int requestCode) {
        // The context must be an Activity, since it is cast to send the result back.
        Intent intent = new Intent(context, PremiumActivity2.class);
        // The result returns to the caller's onActivityResult under the given request code. The
        // context is cast to Activity, so passing any other Context throws a ClassCastException.
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    /**
     * Back press is disabled; the dialog is closed through its close button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public String getSource() {
        // Returns "dialog", where PremiumActivity returns "activity", so the two screens report
        // different sources.
        return "dialog";
    }

    /**
     * Activity result callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        Log.d("IMBA", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // IabManager returns false for results it did not handle, and only those are passed on to
        // the superclass. Unlike PremiumActivity, no request code closes this dialog here.
        if (!IabManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("IMBA", "onActivityResult handled by IABUtil.");
        }
    }
}
