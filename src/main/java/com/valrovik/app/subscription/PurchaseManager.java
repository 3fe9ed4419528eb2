/*
 * Connects to Play billing when a listener is set, then looks up the user's subscriptions and
 * reports a single outcome. A failed setup, a dropped connection or a failed query ends in
 * onPurchasesQueried. The first PURCHASED item of a known tier that the listener verifies ends in
 * onPurchaseConfirmed with its auto-renew flag. Anything else ends in onPurchaseMissing(false).
 * endConnection closes the client.
 */
package com.valrovik.app.subscription;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.valrovik.app.DonateActivity;

import java.util.List;

// Asks Play billing for the user's subscription and reports what it found
public class PurchaseManager implements BillingClientStateListener {

    private final BillingClient billingClient;
    private Listener listener;

    public PurchaseManager(Context context) {
        // The empty listener ignores purchase updates, so only the query below reports. The
        // billing library needs enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(context).setListener((result, purchases) -> {
        }).enablePendingPurchases().build();
    }

    // connects once there is a listener to hear the answer
    public void setListener(Listener listener) {
        this.listener = listener;
        billingClient.startConnection(this);
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Only an OK setup goes on to query, and SUBS limits the query to subscriptions.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this::onPurchasesResponse);
        else
            listener.onPurchasesQueried();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A dropped connection is reported like a failed query, and nothing here reconnects.
        listener.onPurchasesQueried();
    }

    private void onPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onPurchasesQueried();
            return;
        }
        // Stops at the first confirmed purchase. A purchase that is not PURCHASED, holds none of
        // the known SKUs, or is rejected by verifyPurchase is passed over.
        for (Purchase purchase : purchases) {
            int tier = tierOf(purchase);
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && tier != -1 && listener.verifyPurchase(purchase, tier)) {
                listener.onPurchaseConfirmed(purchase.isAutoRenewing());
                return;
            }
        }
        // Also reached when the list is empty.
        listener.onPurchaseMissing(false);
    }

    // the tiers as DonateDialog counts them: 1 month, 6 months, 1 year
    private static int tierOf(Purchase purchase) {
        // The SKUs are checked in order, so a purchase holding several of them gets the lowest
        // tier; -1 means none matched.
        List<String> skus = purchase.getSkus();
        if (skus.contains(DonateActivity.getLookupString(4)))
            return 1;
        if (skus.contains(DonateActivity.getLookupString(15287)))
            return 2;
        if (skus.contains(DonateActivity.getLookupString(113211)))
            return 3;
        return -1;
    }

    public interface Listener {
        // the purchases could not be asked for
        void onPurchasesQueried();

        void onPurchaseMissing(boolean renewing);

        void onPurchaseConfirmed(boolean renewing);

        /**
         * id receives the tier from tierOf, 1 to 3.
         */
        boolean verifyPurchase(Purchase purchase, int id);
    }
}
