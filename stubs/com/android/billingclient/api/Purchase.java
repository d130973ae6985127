package com.android.billingclient.api;

/**
 * Stand-in for a Google Play purchase (billing is not rebuilt): what the store hands back for a
 * completed purchase.
 */
public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;
    private final long purchaseTime;

    public Purchase(String orderId, String purchaseToken, String originalJson, String signature, long purchaseTime) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
