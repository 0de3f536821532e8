package com.zenvitro.google.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles many of the details of in-app billing setup and recurring tasks.
 */
public class BillingManager implements com.android.billingclient.api.PurchasesUpdatedListener {

    // Debugging
    private static final String TAG = BillingManager.class.getSimpleName();

    /**
     * Kept only to check purchase signatures in handlePurchase.
     */
    private String base64PublicKey;

    // The billing client, reference to service connection
    private BillingClient mBillingClient;

    /**
     * Null until the first launchBillingFlow call.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;

    void logError(String msg) {
        Log.e(TAG, "In-app billing error: " + msg);
    }

    /**
     * Constructor. Initializes an instance of class.
     */
    public BillingManager(Context context, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;

        // Start setting up new BillingClient with PurchasesUpdatedListener.
        mBillingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * sets up BillingClient and starts the set up process. The results are routed through result
     * listener.
     */
    public void startSetup(final BillingStateListener billingStateListener) {
        // With no listener, no connection is attempted and the call only logs.
        if (billingStateListener == null) {
            logError("BillingStateListener is null");
            return;
        }

        // Start connection. This is asynchronous and the given billingStateListener
        // will get connection result notification.
        mBillingClient.startConnection(new BillingClientStateListener() {
            // Both callbacks are passed straight through, so the caller's listener receives the
            // client's results unchanged.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingStateListener.onBillingSetupFinished(billingResult);
            }
            @Override
            public void onBillingServiceDisconnected() {
                billingStateListener.onBillingServiceDisconnected();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Purchase updates are forwarded only after launchBillingFlow has stored a listener.
        // Updates that arrive before that are dropped. Each launch replaces the listener, so only
        // the latest caller hears about later updates.
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
        }
    }

    /**
     * Handles an updated purchase by verifying its signature.
     *
     * @param purchase the updated purchase
     * @return true if the purchase was verified, false otherwise
     */
    public boolean handlePurchase(Purchase purchase) {
        String purchaseData = purchase.getOriginalJson();
        String dataSignature = purchase.getSignature();

        // A bad signature only logs and returns false. The caller decides what to do with the
        // purchase.
        if (!verifyValidSignature(purchaseData, dataSignature)) {
            logError(String.format("Got a purchase: %s : but signature is bad." +
                    " Skipping...", purchase));
            return false;
        }
        logError("Got a verified purchase: " + purchase);
        return true;
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        return Security.verifyPurchase(base64PublicKey, signedData, signature);
    }

    /**
     * Queries in-app purchases and, if supported, subscription purchases, and returns the
     * combined result.
     */
    public Purchase.PurchasesResult queryInventory() {
        Purchase.PurchasesResult result =
                mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // The in-app query runs first. If it fails, subscriptions are never queried and the failed
        // result is returned as is.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logError("queryPurchases() got an error response code: " + result.getResponseCode());
            return result;
        }
        // If the feature check fails, including after a disconnect, subscriptions are skipped
        // rather than retried.
        if (areSubscriptionsSupported()) {
            Purchase.PurchasesResult subscriptionResult
                    = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            logError(String.format("Querying subscriptions result code: %s"
                                    + " Purchases size: %s",
                            subscriptionResult.getResponseCode(),
                            subscriptionResult.getPurchasesList().size()));
            if (subscriptionResult.getResponseCode()
                    != BillingClient.BillingResponseCode.OK) {
                logError("Got an error response trying to query subscription purchases");
                // If the subscription query fails, its result is returned in place of the in-app
                // one. Any in-app purchases already fetched are not returned.
                return subscriptionResult;
            }
            // This appends subscriptions to the in-app result's own list. The returned object
            // therefore carries both kinds under the in-app response code.
            result.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
        } else if (result.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            logError("Skipped subscription purchases query since they are not supported");
        }
        return result;
    }

    /**
     * Checks if subscriptions are supported for current client
     * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    private boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType
                .SUBSCRIPTIONS);
        if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
            logError("areSubscriptionsSupported() got an error response: " + billingResult
                    .getResponseCode());
        }
        // Any response other than OK counts as unsupported.
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Launch the billing result, handled by listener.
     *
     * @param activity        the activity to use.
     * @param sku             the SKU of the item.
     * @param billingType     INAPP or some other type.
     * @param developerPayload an optional string.
     * @param listener the listener to ask for purchase update.
     */
    public void launchBillingFlow(final Activity activity,
            String sku,
            String billingType,
            final String developerPayload,
            final PurchasesUpdatedListener listener) {

        // Save listener for callbacks.
        this.purchasesUpdatedListener = listener;

        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        List<String> list = new ArrayList<>();
        list.add(sku);
        querySkuDetailsAsync(list, billingType, new SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                    List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetails skuDetails;
                    // When the query succeeds but finds no details, the listener gets an OK result
                    // with a null list and no billing flow starts. Listeners must handle that
                    // case.
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        // No details found; report back to the listener
                        listener.onPurchasesUpdated(billingResult, null);
                        return;
                    }
                    // Only one SKU was requested, so only the first detail is used.
                    skuDetails = skuDetailsList.get(0);

                    // Set up the biling flow and start the flow.
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();

                    builder.setObfuscatedAccountId(developerPayload)
                            .setSkuDetails(skuDetails);
                    mBillingClient.launchBillingFlow(activity, builder.build());
                } else {
                    // Query failures reach the same purchase-update callback with a null list, not
                    // a separate error path.
                    listener.onPurchasesUpdated(billingResult, null);
                }
            }
        });
    }

    /**
     * Consumes the given purchase and reports the result through the listener.
     */
    public void consumeAsync(
            final Purchase purchase, final ConsumeListener consumeListener) {
        // With no listener, nothing is consumed.
        if (consumeListener == null) {
            logError("ConsumeListener is null");
            return;
        }

        // Generating Consume Response listener
        ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The original purchase is handed back so the caller can match the token to the
                // item it consumed.
                consumeListener.onConsumeResponse(billingResult, purchaseToken, purchase);
            }
        };

        // Create a Consume Params using Purchase Token to wrap with Consume Response.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Call Billing service using the store package to consume
        mBillingClient.consumeAsync(consumeParams, onConsumeListener);
    }

    /**
     * Query sku details for purchases in a async way through a listener.
     *
     * @param skuList the list of SKUs
     * @param itemType various types from chosen from 'BillingClient'
     * @param listener a listener to get the result
     */
    public void querySkuDetailsAsync(List<String> skuList, String itemType,
            SkuDetailsListener listener) {
        // With no listener, no query is sent.
        if (listener == null) {
            logError("SkuDetailsListener is null");
            return;
        }

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList).setType(itemType);
        mBillingClient.querySkuDetailsAsync(builder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(
                            BillingResult billingResult,
                            List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
    }

    /**
     * Listener for the connection state of the billing client.
     */
    public interface BillingStateListener {
        /**
         * Called to notify that setup is complete.
         *
         * @param billingResult how connecting went
         */
        void onBillingSetupFinished(BillingResult billingResult);
        /**
         * Called to notify that connection to billing service was lost
         */
        void onBillingServiceDisconnected();
    }

    public interface ConsumeListener {
        /**
         * Called to notify that an item was consumed.
         *
         * @param billingResult how consuming went
         * @param purchaseToken string of the token
         * @param purchase of the item consumed, if successful.
         */
        void onConsumeResponse(
                BillingResult billingResult, String purchaseToken, Purchase purchase);
    }

    public interface PurchasesUpdatedListener {
        /**
         * Notify the listening entity that an update to the purchases occured.
         *
         * @param billingResult result of the purchase
         * @param purchases a list of purchases
         */
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    /**
     * Listener to the update of item sku details query.
     */
    public interface SkuDetailsListener {
        /**
         * Notify the listening entity that an update to the sku details query occured.
         * @param billingResult result of the item
         * @param skuDetailsList a list of sku details
         */
        void onSkuDetailsResponse(BillingResult billingResult,
                                  List<SkuDetails> skuDetailsList);
    }

    /**
     * Clean up the BillingManager by ending the connection of a ready billing client.
     */
    public void destroy() {
        logError("Destroying the manager.");

        // The client is ended and cleared only while ready. Otherwise the reference is kept and
        // the connection is left as it is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

}
