/*
 * Stands in for the billing service binder: each call returns a Bundle in the shape the billing
 * helper reads. isBillingSupported always answers 0, getSkuDetails lists one subscription, and
 * getPurchases returns one purchase signed with the signature field. purchaseQueries counts
 * getPurchases calls, so a test can see a re-query happen.
 */
package app.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A test's own billing service: supports everything, sells one monthly subscription at $4.99 and
 *  reports one purchase of it whose signature is forged unless a test signs it. */
class FakeBillingService extends IInAppBillingService.Stub {
    /**
     * PURCHASE is the exact string the signature must cover; tests sign this same string.
     */
    static final String SKU = "premium_subscription", PURCHASE = "{\"productId\":\"" + SKU + "\"}";
    int purchaseQueries;
    /**
     * Tests replace this with a real signature to make the purchase verify.
     */
    String signature = "Zm9yZ2Vk";

    @Override public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle b = new Bundle();
        // This price and period give the "$4.99 / month" text that BillingTest expects on the
        // premium screen.
        b.putStringArrayList("DETAILS_LIST", new ArrayList<>(Arrays.asList("{\"productId\":\"" + SKU
                + "\",\"price\":\"$4.99\",\"subscriptionPeriod\":\"P1M\",\"title\":\"Premium\"}")));
        return b;
    }

    @Override public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
        // Counted before the reply is built, so every call counts, including each of the two
        // queries one refresh makes.
        purchaseQueries++;
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(PURCHASE)));
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList(signature)));
        return b;
    }

    @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String payload) {
        Bundle b = new Bundle();
        // The pending intent targets nothing real; tests only check that an IntentSender request
        // was made with their request code.
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(),
                0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    @Override public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName,
            List<String> oldSkus, String newSku, String type, String payload) {
        return null;
    }
}
