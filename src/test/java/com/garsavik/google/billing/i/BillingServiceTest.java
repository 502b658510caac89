/*
 * Drives BillingServiceImpl against the billing stubs with one listener that appends a short
 * string to calls for each callback, so each test asserts on which events arrived and in what
 * order. Purchases are signed with an RSA pair made in the test, and its public half is given to
 * the service as its key. Callbacks come through the main looper, so tests run it with
 * TestServer.idleUntil before they assert.
 */
package com.garsavik.google.billing.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.brirerel.a.TestServer;
import com.garsavik.google.billing.i.util.CacheUtil;
import com.garsavik.google.billing.i.util.Security;
import com.garsavik.google.billing.service.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private final BillingService.OnPurchasedUpdateListener listener = new BillingService.OnPurchasedUpdateListener() {
        @Override
        public void onProductDetails(List<ProductDetails> productDetailsList) {
            calls.add("details");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        // Logged as "none"; the polling test counts these entries to count purchase queries.
        @Override
        public void queryPurchasesAsync(String skuType) {
            calls.add("none");
        }

        @Override
        public void onAcknowledgePurchaseSuccess(Purchase purchase) {
            // getProducts prints as a list, so a purchase of gems logs "ack [gems]".
            calls.add("ack " + purchase.getProducts());
        }
    };

    /**
     * A key pair made by the test: the app itself has no Play key.
     */
    public static KeyPair testKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    public static String publicKey(KeyPair keys) {
        // The X.509 encoding of the public key in Base64, which is the string form that the
        // service and Security.verifyPurchase take as the key.
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public static Purchase signedPurchase(KeyPair keys, String productId, int state) throws Exception {
        // State 0 reads as PURCHASED and 4 as PENDING in Purchase, and the token is "token-" plus
        // the id, e.g. token-gems.
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + productId + "\",\"acknowledged\":false}";
        // The signature covers these exact UTF-8 bytes, so any later edit to the JSON must fail
        // verification.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.getEncoder().encodeToString(signer.sign()));
    }

    @Test
    public void onlyPurchasedAndSignedPurchasesAreCachedAndAcknowledged() throws Exception {
        KeyPair keys = testKeys();
        BillingServiceImpl service = new BillingServiceImpl(app, false, publicKey(keys), listener);
        // Replacing gems with gold also turns token-gems into token-gold, but the signature still
        // covers the gems text; SHA1withRSA is deterministic, so signing the same JSON again gives
        // the same signature.
        Purchase forged = new Purchase(signedPurchase(keys, "gems", 0).getOriginalJson().replace("gems", "gold"),
                signedPurchase(keys, "gems", 0).getSignature());
        service.onPurchasesUpdated(BillingResult.of(BillingClient.BillingResponseCode.OK),
                List.of(forged, signedPurchase(keys, "pending", 4), signedPurchase(keys, "gems", 0)));
        // Returns on the first callback; the exact list below then shows that the forged and
        // pending purchases produced none.
        TestServer.idleUntil(() -> !calls.isEmpty());
        assertEquals(List.of("ack [gems]"), calls);
        assertEquals("gems", CacheUtil.getCache(app, "user_purchased_pids"));
        assertEquals(List.of("gems"), service.inAppPidIsSuccessByLocal());

        assertFalse(Security.verifyPurchase("", forged.getOriginalJson(), forged.getSignature()));
        assertFalse(Security.verifyPurchase(publicKey(testKeys()), signedPurchase(keys, "gems", 0).getOriginalJson(),
                signedPurchase(keys, "gems", 0).getSignature()));
    }

    @Test
    public void launchedPurchaseComesBackCancelled() throws Exception {
        // The client answers any launched flow with USER_CANCELED and no purchases, so the
        // listener should see cancel and the cache should stay empty.
        BillingServiceImpl service = new BillingServiceImpl(app, false, "", listener);
        Activity activity = Robolectric.setupActivity(Activity.class);
        service.launchBilling(activity, new ProductDetails("{\"productId\":\"remove_ads\",\"type\":\"inapp\"}"), "");
        TestServer.idleUntil(() -> calls.contains("cancel"));
        assertTrue(CacheUtil.getCache(app, "user_purchased_pids").isEmpty());
    }

    @Test
    public void pollingStopsAfterSevenIdleDaysOnly() {
        BillingServiceImpl idle = new BillingServiceImpl(app, false, "", listener);
        idle.startAutoQueryPurchases(1, "inapp");
        TestServer.idleUntil(() -> calls.size() >= 4);
        // Each call runs the main looper for a single 100 ms step, 2 s of looper time in all, so a
        // fifth query would show up in calls.
        for (int i = 0; i < 20; i++) TestServer.idleUntil(() -> true);
        // One query at the start, then three polls; the third finds no purchase flow for 7 days.
        assertEquals(Collections.nCopies(4, "none"), calls);

        calls.clear();
        // A launch time of now makes the billing flow recent, so this service keeps polling past
        // the four queries at which the idle one stopped.
        CacheUtil.saveCache(app, "bt_last_launch_billing_time", String.valueOf(System.currentTimeMillis()));
        BillingServiceImpl active = new BillingServiceImpl(app, false, "", listener);
        active.startAutoQueryPurchases(1, "inapp");
        TestServer.idleUntil(() -> calls.size() >= 8);
        active.cancelAutoQueryPurchases();
    }
}
