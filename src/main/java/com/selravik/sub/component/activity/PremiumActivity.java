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
import ui.banner.BannerItemViewProvider;
import app.billing2.BillingHelper;
import app.billing2.BillingResult;
import app.billing2.Inventory;
import app.billing2.PremiumManager;
import app.billing2.Purchase;
import app.billing2.Subscriptions;
import com.imba.sdk.sub.view.Banner;
import app.premium.feature.PremiumFeatureBinder;

import java.util.Arrays;

/**
 * In-app billing premium screen.
 * */
public class PremiumActivity extends PurchaseActivity implements View.OnClickListener {

    public TextView buyButton;
    public TextView explainText;
    public BannerItemViewProvider<String, View> pageViews;
    public Banner banner;
    public String currentSku;

    /**
     * Launch premium screen if the user has no subscription yet.
     *
     * @param context App context
     */
    public static void launchIfNotSubscribed(Context context, String from) {
        PremiumManager manager = PremiumManager.getInstance(context);
        // Subscribers never see the screen; everyone else gets it with an empty event.
        if (!manager.isSubscribed()) {
            launchPremium(context, from, "");
        }
    }

    /**
     * Called when the purchase succeeded.
     */
    @Override
    public void onSubscriptionPurchased(BillingResult result, Purchase purchase) {
        // purchase completed
        Log.d("IMBA", "Purchase success = " + purchase.orderId);
        Toast.makeText(this, getResources().getString(getStringResource(this, "zimba_premium_sub_success")),
                Toast.LENGTH_SHORT)
                .show();
        // The confirmation screen starts and this one finishes, so backing out of the confirmation
        // does not return to the purchase page.
        Intent i = new Intent(this, PremiumSuccessDialog.class);
        startActivity(i);
        finish();
    }

    /**
     * Called when the billing inventory was received.
     */
    @Override
    public void onInventoryReceived(BillingResult result,
            Inventory inventory) {
        // With no products this does nothing at all; otherwise only the first product is used.
        if (products != null && products.size() > 0) {
            product = products.get(0);
            // The sku and premium flag are stored before the response code check, so they update
            // even on an error result; only the price refresh is skipped.
            currentSku = Subscriptions.ownedSku(inventory);
            Log.d("IMBA", "current subs sku=" + currentSku);
            // check subscriptions
            premium = Subscriptions.hasSubscription(inventory, this);
            Log.d("IMBA", "User " + (premium ? "HAS" : "DOES NOT HAVE") + " subscription.");
            if (result.responseCode != 0) {
                return;//error
            }
            updatePrices();
        }
    }

    /**
     * Update the price text.
     */
    public final void updatePrices() {
        // update the price
        // Both texts start as the "none" string; with a product whose period is, say, "P3M", the
        // real price shows next to the "none" period label.
        String labelTimePeriod = getResources().getString(getStringResource(this, "zimba_price_none"));
        String price = getResources().getString(getStringResource(this, "zimba_price_none"));
        if (product != null) {
            price = product.price;
            // Periods are ISO 8601 durations: P1M is one month, P6M six months, P1Y one year.
            if ("P1M".equals(product.period)) {
                labelTimePeriod = getResources().getString(getStringResource(this, "zimba_monthly"));
            } else if ("P6M".equals(product.period)) {
                labelTimePeriod = getResources().getString(getStringResource(this, "zimba_six_monthly"));
            } else if ("P1Y".equals(product.period)) {
                labelTimePeriod = getResources().getString(getStringResource(this, "zimba_yearly"));
            }
        }
        // The format string takes the price first and the period label second.
        explainText.setText(getResources().getString(getStringResource(this, "zimba_premium_explain"), price, labelTimePeriod));
    }

    /**
     * Click events.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdResource(this, "zimba_buy_btn")) {
            // Without a loaded product, checkout is not started and an error toast shows instead.
            if (product == null) {
                Toast.makeText(this,
                        getResources().getString(getStringResource(this, "zimba_premium_error_reason")),
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                // launch the purchase UI flow.
                sendCheckoutEvent();
                Log.d("IMBA", "Launching purchase flow for subscription.");
                // using subscription
                try {
                    // 10001 is the purchase request code and the result comes back through
                    // onActivityResult; if another billing operation is running, the click is only
                    // logged.
                    IabManager.getInstance().launchPurchase(this,
                            product.sku, "subs", 10001);
                } catch (BillingHelper.AsyncInProgressException e) {
                    Log.e("IMBA", "Error launching purchase flow. Another async operation in progress.");
                }
            }
        } else if (id == getIdResource(this, "zimba_close_iv")) {
            // Close goes through onBackPressed so non-subscribers still get the follow-up dialog.
            onBackPressed();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource(this, "zimba_iab_activity"));
        
        // Setup click handlers
        buyButton = findView(this, "zimba_buy_btn");
        buyButton.setOnClickListener(this);
        explainText = findView(this, "zimba_explain");
        View closeView = findView(this, "zimba_close_iv");
        closeView.setOnClickListener(this);
        closeView.setVisibility(View.VISIBLE);

        banner = findView(this, "zimba_sub_banner");

        pageViews = new PremiumFeatureBinder(this);
        // The binder serves both as pageViews and as the banner's item provider.
        banner.itemViewProvider = pageViews;
        // Banner pages come from a string array looked up by name in this package.
        banner.setData(Arrays.asList(getResources()
                .getStringArray(getResources().getIdentifier("zimba_premium_sub_pages",
                        "array", getPackageName()))));
        // Until a product is loaded this shows the "none" labels; onInventoryReceived refreshes it
        // later.
        updatePrices();
    }

    /**
     * Called when the activity is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        // stop the automatic page switching
        if (banner.autoPlay && banner.itemCount > 1) {
            banner.handler.removeCallbacks(banner.loopTask);
        }
    }

    /**
     * Launch premium screen.
     *
     * @param context App context
     */
    public static void launchPremium(Context context, String from, String event) {
        Intent intent = new Intent(context, PremiumActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("event", event);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public String getSource() {
        return "activity";
    }

    @Override
    public void onSetupComplete(BillingResult result) {
    }

    /**
     * Activity result callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        Log.d("IMBA", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // IabManager sees every result first; only results it does not handle reach the code
        // below.
        if (!IabManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
            // 256 is the request code onBackPressed gives PremiumActivity2; its RESULT_OK closes
            // this screen too.
            if (resultCode == Activity.RESULT_OK && requestCode == 256) {
                finish();
            }
        } else {
            Log.d("IMBA", "onActivityResult handled by IABUtil.");
        }
    }
    
    /**
     * Back pressed.
     */
    @Override
    public void onBackPressed() {
        // send close event
        sendIabCloseEvent();
        // Subscribers and the "click_check_more" entry leave directly; everyone else gets the
        // PremiumActivity2 dialog, and this screen closes when that dialog returns RESULT_OK.
        if (premium || "click_check_more".equals(intentEvent)) {
            super.onBackPressed();
        } else {
            PremiumActivity2.launchForResult(this, 1, intentFrom, 256);
        }
    }

    /**
     * Called when the activity is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        banner.start();
    }
}
