/*
 * Tests of the premium purchase screens. Billing is driven by calling the IabManager singleton's
 * inventory and purchase listeners directly with hand-built BillingResult, Inventory and Purchase
 * objects. The tests check the banner pages, the price text, closing through PremiumActivity2
 * under request code 256, and the success dialog. Analytics events are read back from ShadowLog
 * under the "FirebaseAnalytics" tag, where the first word of each message is the event name.
 */
package com.selravik.sub.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.AppTestBase;
import app.billing.IabManager;
import app.billing.PurchaseActivity;
import app.billing2.BillingResult;
import app.billing2.Inventory;
import app.billing2.PremiumManager;
import app.billing2.Purchase;
import app.billing2.SkuDetails;

public class PremiumScreensTest extends AppTestBase {
    /**
     * Application context used to build Intents, reach the PremiumManager singleton and write
     * secure settings.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void premiumScreenTurnsPagesAndCloseGoesThroughTheDialog() {
        Intent open = new Intent(app, PremiumActivity.class).putExtra("from", "splash");
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, open).setup().get();
        // Two banner pages. The second page's view stays GONE until the 3 s idle lets the banner
        // reveal it.
        assertEquals(2, premium.banner.itemCount);
        assertEquals("Restore", pageTitle(premium, 0));
        assertEquals("Delete", pageTitle(premium, 1));
        assertEquals(View.GONE, premium.banner.getChildAt(1).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, premium.banner.getChildAt(1).getVisibility());
        // No inventory has arrived, so both the price and the period read "N/A".
        assertEquals("N/A / N/A, cancel anytime", premium.explainText.getText().toString());

        premium.buyButton.performClick();
        // With no SKU details loaded, buy shows a toast and starts no purchase.
        assertEquals("The subscription is not available right now. Please try again later.",
                ShadowToast.getTextOfLatestToast());

        // Views are found by resource name through findView. Close does not finish the screen
        // directly; it opens PremiumActivity2 for result 256.
        PurchaseActivity.findView(premium, "zimba_close_iv").performClick();
        ShadowActivity.IntentForResult dialogIntent = shadowOf(premium).getNextStartedActivityForResult();
        assertEquals(256, dialogIntent.requestCode);
        assertEquals(PremiumActivity2.class.getName(), dialogIntent.intent.getComponent().getClassName());

        PremiumActivity2 dialog = Robolectric.buildActivity(PremiumActivity2.class, dialogIntent.intent).setup().get();
        assertEquals("N/A / N/A, cancel anytime", dialog.explainText.getText().toString());
        // Back is ignored by this dialog; only its close button finishes it, with RESULT_OK.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        PurchaseActivity.findView(dialog, "zimba_dialog_close").performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The test hands the dialog's result to premium itself, and code 256 with RESULT_OK makes
        // it finish.
        premium.onActivityResult(256, Activity.RESULT_OK, null);
        assertTrue(premium.isFinishing());

        List<String> events = events();
        // Each of the two screens logs one open and one close, in that order.
        assertEquals(List.of("iab_open", "iab_close", "iab_open", "iab_close"), events);
    }

    @Test
    public void inventoryGivesPriceAndPeriodAndOwnedSubscriptionMakesPremium() throws Exception {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        Inventory inventory = new Inventory();
        // The JSON gives the sku, price and period; the P1Y period is later shown as "year". The
        // details are stored under their sku.
        SkuDetails yearly = new SkuDetails("subs",
                "{\"productId\":\"premium_subscription\",\"price\":\"$29.99\",\"subscriptionPeriod\":\"P1Y\"}");
        inventory.skuDetails.put(yearly.sku, yearly);

        // An error result still stores the subscription state but leaves the price alone.
        IabManager.getInstance().inventoryListener.onInventoryFinished(new BillingResult(6, "Error"), inventory);
        // The inventory has no purchases yet, so premium stays false.
        assertFalse(premium.premium);
        assertEquals("N/A / N/A, cancel anytime", premium.explainText.getText().toString());

        Purchase owned = new Purchase("subs", "{\"productId\":\"premium_subscription\"}", "sig");
        inventory.purchases.put(owned.sku, owned);
        // An OK result with the owned subscription formats the price as "$29.99 / year", records
        // the sku, and marks both the screen and PremiumManager as subscribed.
        IabManager.getInstance().inventoryListener.onInventoryFinished(new BillingResult(0, "OK"), inventory);
        assertEquals("$29.99 / year, cancel anytime", premium.explainText.getText().toString());
        assertEquals("premium_subscription", premium.currentSku);
        assertTrue(premium.premium);
        assertTrue(PremiumManager.getInstance(app).isSubscribed());
    }

    @Test
    public void purchaseWithTheDevicePayloadSubscribesAndShowsSuccess() throws Exception {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Robolectric's device has no ANDROID_ID until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Read back, this is the value a genuine purchase must carry as its developer payload.
        String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        IabManager manager = IabManager.getInstance();

        // A payload from another device fails the check: no subscription, and a purchase_failed
        // event with the verification message is logged.
        manager.purchaseListener.onPurchaseFinished(new BillingResult(0, "Success"), purchase("other-device"));
        assertFalse(PremiumManager.getInstance(app).isSubscribed());
        assertTrue(lastLog().contains("result_message=Purchase authenticity verification failed"));
        assertTrue(lastLog().startsWith("purchase_failed"));

        // The matching payload subscribes, shows a toast, starts PremiumSuccessDialog, finishes
        // the premium screen and logs ecommerce_purchase.
        manager.purchaseListener.onPurchaseFinished(new BillingResult(0, "Success"), purchase(deviceId));
        assertTrue(PremiumManager.getInstance(app).isSubscribed());
        assertTrue(premium.premium);
        assertEquals("Subscription successful!", ShadowToast.getTextOfLatestToast());
        Intent success = shadowOf(premium).getNextStartedActivity();
        assertEquals(PremiumSuccessDialog.class.getName(), success.getComponent().getClassName());
        assertTrue(premium.isFinishing());
        assertTrue(lastLog().startsWith("ecommerce_purchase"));

        PremiumSuccessDialog dialog = Robolectric.buildActivity(PremiumSuccessDialog.class, success).setup().get();
        // The OK button is the way this dialog closes.
        PurchaseActivity.findView(dialog, "zimba_ok_btn").performClick();
        assertTrue(dialog.isFinishing());
    }

    /**
     * Builds a subscription purchase for the premium sku with the given developer payload and a
     * fixed signature string.
     */
    static Purchase purchase(String payload) throws Exception {
        JSONObject json = new JSONObject().put("productId", "premium_subscription")
                .put("developerPayload", payload).put("autoRenewing", true);
        return new Purchase("subs", json.toString(), "sig");
    }

    /**
     * Reads the zimba_feature_name text inside the given banner page's view.
     */
    static String pageTitle(PremiumActivity activity, int page) {
        return ((TextView) PurchaseActivity.findViewIn(activity, activity.banner.getChildAt(page), "zimba_feature_name"))
                .getText().toString();
    }

    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The event name is the message up to its first space.
            events.add(item.msg.split(" ")[0]);
        }
        return events;
    }

    static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // The most recent analytics message; with no logs under the tag, this throws.
        return logs.get(logs.size() - 1).msg;
    }
}
