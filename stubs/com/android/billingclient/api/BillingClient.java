package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play billing (billing is not rebuilt). Every purchase flow ends unpaid, as a
 * cancelled purchase, unless a test's own call to {@link #completeNextPurchase} has given the
 * purchase that the next flow hands back.
 */
public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, Purchase purchase);
    }

    private static Purchase nextPurchase;

    /** For tests only: the next purchase flow completes with this purchase. */
    public static void completeNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    public void launchBillingFlow(Activity activity, String productId, final PurchasesUpdatedListener listener) {
        final Purchase purchase = nextPurchase;
        nextPurchase = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onPurchasesUpdated(purchase == null ? USER_CANCELED : OK, purchase);
            }
        });
    }
}
