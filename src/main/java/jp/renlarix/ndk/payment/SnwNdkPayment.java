/*
 * Drives in-app payment from native code: it binds to the Google Play billing service to look for
 * an unconsumed purchase, then sends that purchase either to native receipt checking or to a coin
 * purchase page, and it opens the payment web view activity. The connection created in
 * checkOwnedItemsForAuth is static and is shared by consumeItem and unbindServiceConnection, so
 * those two only work between the bind and the unbind. The native afterAuthProcess runs once the
 * owned-item check reaches the no-item path or the coin path.
 */
package jp.renlarix.ndk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.common.SnwNdkLog;
import jp.renlarix.ndk.common.SnwServiceConnection;
import jp.renlarix.ndk.webview.SnwNdkView;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.RemoteException;

public class SnwNdkPayment extends SnwNdkView
{
    /**
     * Key looked up in the native common settings by finishPurchaseCoin; its value is the URL of
     * the coin selection page.
     */
    public static final String COMMON_SETTING_COIN_SELECT_URL = "coin_select_url";

    public native void afterAuthProcess();

    Activity activity;

    /**
     * A consume response code equal to this value is logged as success; any other value is only
     * logged with the token.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    /**
     * Null means no binding is held; unbindServiceConnection resets it to null after unbinding.
     */
    static SnwServiceConnection snwServiceConnection;

    public SnwNdkPayment(Activity activity)
    {
        this.activity = activity;
    }

    public void checkOwnedItemsForAuth()
    {
        // This runnable, handed to SnwServiceConnection, picks the path: with no owned item the
        // connection is released and auth ends at once; with an owned item the purchase goes to
        // the receipt check or to the coin flow.
        snwServiceConnection = new SnwServiceConnection(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            String item = snwServiceConnection.getOwnedItem(activity);
                            if (item == null)
                            {
                                SnwNdkLog.d("unconsumed item was not found.");

                                unbindServiceConnection();
                                afterAuthProcess();
                            }
                            else
                            {
                                SnwNdkLog
                                        .d("unconsumed item was found. continue to finish purchasing.");

                                // The item is parsed as JSON; getString throws JSONException when
                                // a key is missing, and that exception is rethrown below as a
                                // RuntimeException.
                                JSONObject json = new JSONObject(item);
                                String developerPayload = json.getString("developerPayload");
                                // A payload that starts with "coin_" selects the coin flow, so
                                // "coin_100" goes to finishPurchaseCoin while "item_7" goes to
                                // native receipt checking with its product id, package and token.
                                if (developerPayload != null
                                        && !developerPayload.startsWith("coin_"))
                                {
                                    SnwNdkLog.d("paymentType : item by billing");
                                    SnwNdkLog.d("data : " + item);
                                    String productId = json.getString("productId");
                                    String packageName = json.getString("packageName");
                                    String purchaseToken = json.getString("purchaseToken");
                                    finishPurchaseItemByBilling(packageName, productId, purchaseToken, developerPayload);
                                }
                                else
                                {
                                    SnwNdkLog.d("paymentType : coin");
                                    finishPurchaseCoin();
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            throw new RuntimeException(e);
                        }
                    }
                }
        );

        // Setting the package makes the intent explicit, which newer Android releases require for
        // bindService.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean boundResult =
                activity.getApplicationContext()
                        .bindService(
                                serviceIntent,
                                snwServiceConnection.getServiceConnection(),
                                Context.BIND_AUTO_CREATE
                        );
        // A failed bind is only logged, and afterAuthProcess is not called here in that case.
        if (!boundResult)
        {
            SnwNdkLog.d("binding serviceConnection failed.");
        }
        else
        {
            SnwNdkLog.d("binding serviceConnection succeeded.");
        }
    }

    public void startView(String url)
    {
        // Coin-type view with no transaction, so the url opens unchanged and no productId extra is
        // added.
        startView(url, null, SnwNdkPaymentActivity.INTENT_VALUE_PAYMENT_TYPE_COIN, null);
    }

    /**
     * 決済画面（Webビュー）を開く
     *
     * @param url 開くページのURL
     * @param transactionId トランザクション Id
     * @param paymentType 支払い種別（0 のときのみ productId を渡す）
     * @param productId Google Play での productID
     */
    public void startView(String url, String transactionId, int paymentType, String productId)
    {
        SnwNdkLog.d("startView with url: " + url + ", paymentType: " + paymentType);

        Intent intent = new Intent(activity, SnwNdkPaymentActivity.class);
        // With a null or empty transactionId, no extras are added and the url is unchanged.
        // Otherwise "/buy" with "T1" and type 0 becomes "/buy?transaction_id=T1&currency_type=0".
        // The "?" assumes the url has no query yet.
        if (transactionId != null && transactionId.length() > 0)
        {
            intent.putExtra("transactionId", transactionId);
            if (paymentType == SnwNdkPaymentActivity.INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING)
            {
                intent.putExtra("productId", productId);
            }
            url += String.format("?transaction_id=%s&currency_type=%d", transactionId, paymentType);
        }
        intent.putExtra("url", url);
        intent.putExtra("paymentType", paymentType);

        // On the main thread the activity starts directly; from any other thread the start is
        // posted with runOnUiThread.
        if (Thread.currentThread().equals(activity.getMainLooper().getThread()))
        {
            activity.startActivity(intent);
        }
        else
        {
            activity.runOnUiThread(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            activity.startActivity(intent);
                        }
                    }
            );
        }
    }

    public void unbindServiceConnection()
    {
        // The null check together with the reset makes repeated calls no-ops; unbinding a
        // connection that is not bound would throw IllegalArgumentException.
        if (snwServiceConnection != null)
        {
            activity.getApplicationContext()
                    .unbindService(snwServiceConnection.getServiceConnection());
            snwServiceConnection = null;
        }
    }

    /**
     * Precondition: the shared connection must exist, so call this after checkOwnedItemsForAuth
     * has bound it and before unbindServiceConnection.
     */
    public void consumeItem(final String purchaseToken)
    {
        // The consumePurchase binder call runs on a new thread so the caller is not blocked; its
        // result is only logged, never returned.
        Thread thread = new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            SnwNdkLog.d("snwServiceConnection : " + snwServiceConnection.toString());
                            SnwNdkLog.d("snwServiceConnection.getBillingService() : "
                                    + snwServiceConnection.getBillingService().toString());

                            int responseCode =
                                    snwServiceConnection.getBillingService().consumePurchase(SnwServiceConnection.BILLING_VERSION, activity.getPackageName(),
                                            purchaseToken);

                            SnwNdkLog.d("SnwNdkPayment#consumeItem");
                            if (responseCode == BILLING_RESPONSE_RESULT_OK)
                            {
                                SnwNdkLog.d("consumePurchase successful.");
                            } else {
                                SnwNdkLog.d("consumePurchase failed. responseCode=" + responseCode);
                                SnwNdkLog.d("purchaseToken : " + purchaseToken);
                            }
                        }
                        catch (RemoteException e)
                        {
                            // This exception is thrown on the worker thread, not to the caller of
                            // consumeItem.
                            throw new RuntimeException(e);
                        }
                    }
                }
        );
        thread.start();
    }

    /**
     * Native receipt check, which finishPurchaseItemByBilling runs on a separate thread.
     */
    public native void checkReceipt(String packageName, String productId, String purchaseToken, String developerPayload);

    /**
     * Order: the billing binding is released and auth completes before the coin selection page
     * opens.
     */
    final void finishPurchaseCoin()
    {
        unbindServiceConnection();

        afterAuthProcess();

        SnwNdkNativeConnector connector = SnwNdkNativeConnector.getInstance();
        String url = connector.getFirstCommonSetting(COMMON_SETTING_COIN_SELECT_URL);
        // With no coin_select_url configured, or an empty one, no page opens.
        if (url == null || url.isEmpty())
        {
            return;
        }

        // 決済画面（Webビュー）を開く
        Intent intent = new Intent(activity, SnwNdkPaymentActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("paymentType", SnwNdkPaymentActivity.INTENT_VALUE_PAYMENT_TYPE_COIN);
        // Unlike startView, this calls startActivity without switching to the UI thread.
        activity.startActivity(intent);
    }

    private static int count = 0;

    /**
     * Only starts the native receipt check on a new thread; it neither unbinds the service nor
     * calls afterAuthProcess itself.
     */
    final void finishPurchaseItemByBilling(final String packageName, final String productId, final String purchaseToken, final String developerPayload)
    {
        Thread thread = new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        checkReceipt(packageName, productId, purchaseToken,
                                developerPayload);
                    }
                }
        );
        thread.start();
    }
}
