/*
 * Tests billing setup against a FakeBillingService, which Robolectric hands out as the service an
 * IabManager binds. Each test gets a manager from app start, from PremiumActivity, or by building
 * one directly, then asserts on the fields of the manager and its helper. Billing work runs on
 * another thread, so waitFor polls a condition while draining the main looper. AppTestBase clears
 * PremiumManager after each test, so every test starts unsubscribed.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.util.Base64;

import com.selravik.sub.component.activity.PremiumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppTestBase;
import app.billing2.BillingHelper;
import app.billing2.BillingResult;
import app.billing2.Inventory;
import app.billing2.PremiumManager;
import app.billing2.Purchase;
import app.billing2.Security;

public class BillingTest extends AppTestBase {
    /**
     * The manager registers a receiver for this action once set up; the tests check its presence
     * to tell whether setup finished.
     */
    static final Intent UPDATED = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Nothing calls bindPlayService here, so no service resolves. The manager made at app start
     * never completes setup, registers nothing and holds no binding.
     */
    @Test
    public void appStartFindsNoPlayServiceAndStaysUnpaid() {
        IabManager manager = IabManager.getInstance();
        assertEquals(Arrays.asList(FakeBillingService.SKU), manager.config.skus);
        assertEquals("", manager.config.name);
        assertFalse(manager.setupSuccessful);
        assertFalse(manager.helper.setupDone);
        assertNull(manager.broadcastReceiver);
        assertFalse(shadowOf(app).hasReceiverForIntent(UPDATED));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(PremiumManager.getInstance(app).isSubscribed());
    }

    /** Makes the service the Play billing service that a new IabManager binds. */
    void bindPlayService(FakeBillingService service) {
        // The fake is returned only for a bind with this action and package. The ResolveInfo makes
        // the package manager report that such a service exists.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Billing";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // A bind for that intent then connects straight to the given in-process service object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), service);
    }

    @Test
    public void boundServiceSetsUpListsPricesAndCountsNoForgedPurchase() throws Exception {
        FakeBillingService service = new FakeBillingService();
        bindPlayService(service);

        // The screen makes a new manager, which binds this time.
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // getInstance now returns the manager that the activity's creation made, which bound the
        // fake.
        IabManager manager = IabManager.getInstance();
        assertTrue(manager.setupSuccessful);
        assertTrue(manager.helper.subscriptionsSupported);
        assertTrue(shadowOf(app).hasReceiverForIntent(UPDATED));
        // The price arrives from getSkuDetails on a background thread, so the text is polled
        // before its full value is checked.
        waitFor(() -> activity.explainText.getText().toString().startsWith("$4.99"));
        assertEquals("$4.99 / month, cancel anytime", activity.explainText.getText().toString());
        assertEquals(FakeBillingService.SKU, manager.purchases.get(0).sku);
        assertFalse(activity.premium);
        // The fake's only purchase has a forged signature and the config's key is empty, so the
        // user is not counted as subscribed.
        assertFalse(PremiumManager.getInstance(app).isSubscribed());
        assertEquals("", manager.oldSku);

        // A purchases-updated broadcast queries the inventory again (in-app items and subscriptions).
        int before = service.purchaseQueries;
        app.sendBroadcast(UPDATED);
        // A broadcast queries both in-app items and subscriptions, so it adds exactly two
        // getPurchases calls. Waiting for asyncInProgress to clear lets that query finish inside
        // this test.
        waitFor(() -> service.purchaseQueries == before + 2 && !manager.helper.asyncInProgress);
    }

    @Test
    public void purchaseResultsReachTheListenerWithTheirCodes() throws Exception {
        IabManager manager = IabManager.getInstance();
        // Setup is faked by setting the helper's fields directly; nothing is bound.
        manager.helper.service = new FakeBillingService();
        manager.helper.setupDone = true;
        manager.helper.subscriptionsSupported = true;
        List<Integer> codes = new ArrayList<>();
        manager.listener = new PurchaseListener() {
            public void onSetupSuccess(BillingResult result) {}
            public void onInventoryFinished(BillingResult result, Inventory inventory) {}
            public void onPurchaseSuccess(BillingResult result, Purchase purchase) { codes.add(0); }
            public void onPurchaseFailed(int result, String message) { codes.add(result); }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The fake's buy intent is launched as an IntentSender request with code 10001, and the
        // helper stays busy until a result for that code is handled.
        manager.launchPurchase(activity, FakeBillingService.SKU, "subs", 10001);
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertTrue(manager.helper.asyncInProgress);

        // A null data intent still counts as handled for the matching code: it ends the busy state
        // and reports -1002.
        assertTrue(manager.handleActivityResult(10001, Activity.RESULT_OK, null));
        assertFalse(manager.helper.asyncInProgress);
        manager.handleActivityResult(10001, Activity.RESULT_CANCELED, result(1));
        manager.handleActivityResult(10001, Activity.RESULT_OK, result(0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + FakeBillingService.SKU + "\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "Zm9yZ2Vk"));
        manager.handleActivityResult(10001, Activity.RESULT_OK, result(7));
        // In order: null data gives -1002, a cancel gives -1005, a forged signature gives -1003,
        // and response code 7 passes through unchanged. None of the results reached
        // onPurchaseSuccess, which would have added 0.
        assertEquals(Arrays.asList(-1002, -1005, -1003, 7), codes);
        // A request code other than the launched one is left unhandled.
        assertFalse(manager.handleActivityResult(42, Activity.RESULT_OK, result(0)));
        assertFalse(PremiumManager.getInstance(app).isSubscribed());
    }

    @Test
    public void appSetupCountsTheOwnedSubscriptionSignedWithTheAppKey() throws Exception {
        KeyPair pair = keyPair();
        FakeBillingService service = new FakeBillingService();
        // The signature covers the exact purchase string the fake returns, so it verifies against
        // the matching public key.
        service.signature = sign(pair, FakeBillingService.PURCHASE);
        bindPlayService(service);
        BillingConfig config = IabManager.getInstance().config;
        // The key is given as the Base64 of the public key's encoded form, the same form
        // signatureCheckAcceptsOnlyDataSignedForTheKey passes to verifyPurchase.
        config.name = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        // A new manager reads the changed config and binds the fake, whose purchase now verifies.
        IabManager manager = new IabManager(app, config);
        waitFor(() -> PremiumManager.getInstance(app).isSubscribed());
        assertEquals(FakeBillingService.SKU, manager.oldSku);
    }

    static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    static String sign(KeyPair pair, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    @Test
    public void signatureCheckAcceptsOnlyDataSignedForTheKey() throws Exception {
        KeyPair pair = keyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = FakeBillingService.PURCHASE;
        String signature = sign(pair, data);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Changing one word of the data breaks the signature. An empty key and a forged signature
        // are both rejected with false rather than an exception.
        assertFalse(Security.verifyPurchase(key, data.replace("premium", "free"), signature));
        assertFalse(Security.verifyPurchase("", data, signature));
        assertFalse(Security.verifyPurchase(key, data, "Zm9yZ2Vk"));
    }

    @Test
    public void onTerminateUnregistersAndDisposesOrDefersWhileBusy() throws Exception {
        IabManager manager = IabManager.getInstance();
        BillingHelper helper = manager.helper;
        helper.service = new FakeBillingService();
        helper.setupDone = true;
        // Calling the setup listener by hand with response 0 takes the same path as a real bind:
        // it registers the receiver and starts an inventory query, which the next line waits out.
        manager.setupListener.onSetupFinished(new BillingResult(0, "Setup successful."));
        assertTrue(shadowOf(app).hasReceiverForIntent(UPDATED));
        waitFor(() -> !helper.asyncInProgress);

        // Marking the helper busy makes termination defer its disposal.
        helper.flagStartAsync("purchase");
        // The app's onTerminate unregisters the receiver and drops the manager's helper at once. A
        // busy helper only records disposeAfterAsync and is disposed when flagEndAsync runs.
        app.onTerminate();
        assertFalse(shadowOf(app).hasReceiverForIntent(UPDATED));
        assertNull(manager.helper);
        assertTrue(helper.disposeAfterAsync);
        assertFalse(helper.disposed);
        helper.flagEndAsync();
        assertTrue(helper.disposed);

        // A second, idle manager shows the other branch: its helper is disposed during termination
        // itself.
        IabManager idle = new IabManager(app, manager.config);
        BillingHelper idleHelper = idle.helper;
        app.onTerminate();
        assertTrue(idleHelper.disposed);
        assertNull(idle.helper);
    }

    /**
     * Builds the data intent of a purchase result, carrying only a RESPONSE_CODE extra.
     */
    static Intent result(int responseCode) {
        return new Intent().putExtra("RESPONSE_CODE", responseCode);
    }

    interface Check { boolean ok(); }

    /** Background billing work runs on its own thread: idle the main looper until it shows. */
    static void waitFor(Check check) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds. Each sleep lets the worker thread
        // run, and each idle delivers what it posted to the main thread.
        for (int i = 0; i < 200 && !check.ok(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final check fails the test when the condition never held.
        assertTrue(check.ok());
    }
}
