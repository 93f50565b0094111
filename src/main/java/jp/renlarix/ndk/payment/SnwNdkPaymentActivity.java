package jp.renlarix.ndk.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;
import jp.renlarix.ndk.common.SnwServiceConnection;
import jp.renlarix.ndk.webview.SnwNdkViewActivity;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SnwNdkPaymentActivity extends SnwNdkViewActivity {

    public static final String KEY_CHECK_RESULT = "check_result";
    public static final String VALUE_CHECK_RESULT_OK = "OK";
    private static final String VALUE_CHECK_RESULT_NG = "NG";

    public static final String COMMON_SETTING_COIN_COMPLETE_URL = "coin_complete_url";
    public static final String COMMON_SETTING_ITEM_COMPLETE_URL = "item_complete_url";
    public static final String KEY_TRANSACTION_ID_FOR_WEB_PARAM = "transaction_id";

    public static final String INTENT_KEY_PAYMENT_TYPE = "paymentType";
    public static final String INTENT_KEY_TRANSACTION_ID = "transactionId";
    public static final String INTENT_KEY_PRODUCT_ID = "productId";
    public static final String INTENT_KEY_PAYMENT_FINISHED = "isPaymentFinished";

    /**
     * Values read from the launching intent under INTENT_KEY_PAYMENT_TYPE. The code uses -1 when
     * the extra is absent.
     */
    public static final int INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN = 10;
    public static final int INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_POINT = 20;
    public static final int INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING = 0;
    public static final int INTENT_VALUE_PAYMENT_TYPE_COIN = 99;
    public static final int INTENT_VALUE_PAYMENT_TYPE_UNCONSUMED = 999;

    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_PRODUCT_ID = "productId";

    /**
     * Lets onActivityResult tell the billing buy flow's result apart from any other activity
     * result.
     */
    private static final int REQUEST_CODE_PURCHASE = 1001;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_SERVICE_UNAVAILABLE = 2;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String KEY_PURCHASE_TIME = "purchaseTime";
    private static final String KEY_PURCHASE_STATE = "purchaseState";
    private static final String KEY_PURCHASE_TOKEN = "purchaseToken";
    private static final String KEY_PURCHASE_TOKEN_FOR_WEB_PARAM = "token";
    private static final String KEY_ORDER_ID = "orderId";

    /**
     * Status codes passed to onFailurePayment: 0 on a user cancel at close, and 999 when purchase
     * data, a URL or the billing service is missing.
     */
    private static final int STATUS_USER_CANCEL = 0;
    private static final int STATUS_UNKNOWN = 999;
    private static final int STATUS_REQUIRED_CHECK = 99;

    static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_VERSION = 3;
    private static final String KEY_ITEM_ID = "item_id";
    private static final String APP_ITEM_CONFIRM_CALLBACK = "app://item_confirm_callback";
    private static final String APP_COIN_COMPLETE_CALLBACK = "app://coin_complete_callback";
    private static final String APP_COIN_SELECT_CALLBACK = "app://coin_select_callback";
    private static final String APP_ITEM_COMPLETE_CALLBACK = "app://item_complete_callback";

    /**
     * Prefix of the random developer payload made for coin purchases. checkOwnedItems uses it to
     * tell a recovered coin purchase from an item purchase, whose payload is a transaction id.
     */
    public static final String PAYLOAD_PREFIX_COIN = "coin_";

    protected static final String KEY_APPLICATION_ID = "appid";
    protected static final String KEY_RECEIPT_DATA = "receipt_data";
    protected static final String KEY_CANCEL = "cancel";

    /**
     * Set from the intent in onCreate and onStart, and overwritten by the URL callbacks and by
     * recovery. It picks the branch in finishPurchase, onPageFinished and
     * callWebViewCloseCallback.
     */
    private int paymentType;
    private boolean isThroughMypage;
    /**
     * Created once, in onPageFinished. purchase, consumePurchase and checkOwnedItems all
     * dereference it, so they depend on a trusted page having finished loading while an auth code
     * was present.
     */
    SnwServiceConnection snwServiceConnection = null;
    // for payment activity
    private SnwNdkPaymentViewClient paymentViewClient = new SnwNdkPaymentViewClient();
    private boolean firstLoadFlg = true;
    /**
     * Set only in onPageFinished, once isPaymentFinished is true. At close it decides between
     * onSuccessPayment and a user-cancel failure.
     */
    private boolean isPaymentCompleted;
    boolean isPaymentFinished = false;
    /**
     * Set whenever a result has already gone to native code, so that callWebViewCloseCallback does
     * not report a second one.
     */
    boolean isNotified = false;
    /**
     * Token of the purchase being finished. consumePurchase uses it and then clears it, and
     * onPageFinished consumes only while it is non-null.
     */
    private String purchaseToken = null;
    /**
     * True while an unconsumed purchase found on connection is being finished. In that state the
     * close goes to the base callback instead of reporting success or cancel.
     */
    boolean isRecovery = false;
    /**
     * While true, the view client blocks every URL load. purchase sets it. It is cleared by a
     * failed billing result, by any other activity result, or when the page after a finished
     * payment loads.
     */
    private boolean untouchableFlg = false;

    /**
     * Entry point for native code. It works on the activity registered in onCreate and cleared in
     * onDestroy, and it consumes nothing when no activity is live.
     */
    public static void consumePurchaseFromNdk() {
        if (null != instance) {
            instance.consumePurchase();
        } else {
            new RuntimeException("no instance found");
        }
    }
    private static SnwNdkPaymentActivity instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static instance and the intent-derived fields are set before super.onCreate, so they
        // are ready for anything the base class runs during creation.
        SnwNdkPaymentActivity.instance = this;
        Intent intent = getIntent();
        paymentType = intent.getIntExtra(INTENT_KEY_PAYMENT_TYPE, -1);
        isThroughMypage = false;
        isPaymentFinished = intent.getBooleanExtra(INTENT_KEY_PAYMENT_FINISHED, false);
        isPaymentCompleted = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Each start rereads the extras. Values set by callbacks, such as a type chosen during
        // recovery, therefore revert to the intent's values when the activity comes back to the
        // front.
        paymentType = intent.getIntExtra(INTENT_KEY_PAYMENT_TYPE, -1);
        SnwNdkLog.d("paymentType : " + paymentType);
        isPaymentFinished = intent.getBooleanExtra(INTENT_KEY_PAYMENT_FINISHED, false);
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if a connection was created. It uses the application context, which is the
        // context onPageFinished bound with.
        if (snwServiceConnection != null) {
            if (snwServiceConnection.getServiceConnection() != null) {
                getApplicationContext().unbindService(snwServiceConnection.getServiceConnection());
            }
        }
        SnwNdkPaymentActivity.instance = null;
        super.onDestroy();
    }

    @Override
    protected void setupWebView() {
        SnwNdkLog.d("setupWebView for PaymentView");
        // The payment client is installed only for a trusted URL that is not forced untrusted.
        // Otherwise the activity falls back to the base class's untrusted client and registration.
        webView = new WebView(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // With false, only the in-memory cache is cleared and disk files are kept.
        webView.clearCache(false);

        setWebViewChromeClient(webView);
        setContentView(webView);

        // change activity
        // force
        boolean isForceUntrusted = getIntent().getBooleanExtra("isForceUntrustedDomain", false);
        // check url
        boolean isTrusted = isTrustedDomain(getIntent().getExtras().getString("url"));
        // if force is true, force untrusted activity
        if (!isForceUntrusted && isTrusted) {
            webView.setWebViewClient(paymentViewClient);
            trustedActivity = this;
        } else {
            webView.setWebViewClient(untrustedClient);
            untrustedActivity = this;

            // The force extra is reset only when the URL is untrusted anyway. A forced-untrusted
            // launch of a trusted URL keeps the flag.
            if (!isTrusted) {
                // 忘れないように force を false にもどしておく
                getIntent().putExtra("isForceUntrustedDomain", false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than the buy flow go to the base class and unlock the page. A buy result
        // counts as success only with RESULT_OK and a RESPONSE_CODE of 0, and a missing code also
        // reads as 0. On success the purchase JSON goes to finishPurchase and the page stays
        // locked until onPageFinished. Any other outcome only unlocks and logs, and no result is
        // reported to native code here.
        if (requestCode != REQUEST_CODE_PURCHASE) {
            super.onActivityResult(requestCode, resultCode, data);

            untouchableFlg = false;
        } else {
            Bundle intentExtras = data.getExtras();
            int responseCode = intentExtras.getInt(RESPONSE_CODE, 0);
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                finishPurchase(intentExtras.getString(INAPP_PURCHASE_DATA));
            } else {
                untouchableFlg = false;
                SnwNdkLog.d("onError. responseCode=" + responseCode);
            }
        }
    }

    /**
     * Native receipt check for items bought directly through billing. finishPurchase calls it with
     * the parsed purchase fields and this activity.
     */
    public native void checkReceipt(Activity myActivity, String packageName, String productId, String token, String developerPayload);

    /**
     * Run by the service connection once it connects. A null result from getOwnedItem means there
     * is nothing to recover. Otherwise the developer payload picks the flow. For example,
     * "coin_1a2b…" selects a coin purchase and drops the transaction id extra, while a payload
     * like "T42" selects a billed item. getString throws on a missing key, and that JSON error is
     * rethrown unchecked.
     */
    final void checkOwnedItems() {
        try {
            String purchaseData = snwServiceConnection.getOwnedItem(getBaseContext());

            if (purchaseData == null) {
                SnwNdkLog.d("unconsumed item was not found.");
                return;
            }

            dialog.show();
            SnwNdkLog.d("unconsumed item was found. continue to finish purchasing.");

            JSONObject jso = new JSONObject(purchaseData);
            String developerPayload = jso.getString(KEY_DEVELOPER_PAYLOAD);
            if (developerPayload != null && !developerPayload.startsWith(PAYLOAD_PREFIX_COIN)) {
                paymentType = INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING;
                SnwNdkLog.d("paymentType : item by billing");
            } else {
                paymentType = INTENT_VALUE_PAYMENT_TYPE_COIN;
                SnwNdkLog.d("paymentType : coin");
                getIntent().removeExtra(INTENT_KEY_TRANSACTION_ID);
            }
            isRecovery = true;
            // finishPurchase touches the WebView, so it is posted to the UI thread.
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    finishPurchase(purchaseData);
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses the purchase JSON and keeps its token for a later consume. Billed items store their
     * payload as the transaction id and go to the native receipt check. Coin purchases and
     * coin-paid items POST a body such as
     * {"receipt_data":{"productId":…,"packageName":…,"token":…}} to the coin complete URL, and
     * item-by-coin purchases also add "transaction_id". Any other type does nothing. Malformed
     * JSON is only logged.
     */
    final void finishPurchase(String purchaseData) {
        if(purchaseData != null && !purchaseData.isEmpty()) {
            try {
                JSONObject jso = new JSONObject(purchaseData);
                SnwNdkLog.d(jso.toString());
                String packageName = jso.getString(KEY_PACKAGE_NAME);
                String productId = jso.getString(KEY_PRODUCT_ID);

                purchaseToken = jso.getString(KEY_PURCHASE_TOKEN);

                switch (paymentType) {
                    case INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING :
                        SnwNdkLog.d("finished purchase item...");
                        String developerPayload = jso.getString(KEY_DEVELOPER_PAYLOAD);
                        SnwNdkValue.getInstance().storeTransactionId(developerPayload);
                        checkReceipt(this, packageName, productId, purchaseToken, developerPayload);
                        break;

                    case INTENT_VALUE_PAYMENT_TYPE_COIN :
                        // common processing for INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN and INTENT_VALUE_PAYMENT_TYPE_COIN
                    case INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN :
                        SnwNdkLog.d("finished purchase coin...");
                        Map<String, String> m = new HashMap<String, String>();
                        m.put(KEY_PRODUCT_ID, productId);
                        m.put(KEY_PACKAGE_NAME, packageName);
                        m.put(KEY_PURCHASE_TOKEN_FOR_WEB_PARAM, purchaseToken);
                        JSONObject receiptData = new JSONObject(m);

                        JSONObject postData = new JSONObject();
                        postData.accumulate(KEY_RECEIPT_DATA, receiptData);
                        if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN) {
                            String transactionId = getIntent().getExtras().getString(INTENT_KEY_TRANSACTION_ID);
                            postData.accumulate(KEY_TRANSACTION_ID_FOR_WEB_PARAM, transactionId);
                        }

                        String params = postData.toString();
                        SnwNdkLog.d("params=" + params);

                        SnwNdkNativeConnector nativeConnector = SnwNdkNativeConnector.getInstance();
                        String coinCompleteUrl = nativeConnector.getFirstCommonSetting(COMMON_SETTING_COIN_COMPLETE_URL);
                        if (coinCompleteUrl != null && !coinCompleteUrl.isEmpty()) {
                            // Only a pure coin purchase is marked finished here. For item by coin,
                            // onPageFinished has its own branch that consumes once the token is
                            // set.
                            if (paymentType == INTENT_VALUE_PAYMENT_TYPE_COIN) {
                                isPaymentFinished = true;
                            }
                            webView.postUrl(coinCompleteUrl, EncodingUtils.getBytes(params, "base64"));
                        } else {
                            // もし見つからない場合は購入キャンセル時の処理を実行
                            isNotified = true;
                            onFailurePayment(STATUS_UNKNOWN, "item complete url does not exist.");
                        }
                        break;
                }
            } catch (JSONException e) {
                SnwNdkLog.d("purchase error.", e.getMessage());
            }
        } else {
            // Null or empty purchase data is reported as a failure and closes the view.
            isNotified = true;
            onFailurePayment(STATUS_UNKNOWN, "purchase data not found.");
            finishWebView();
        }
    }

    /**
     * Closes the stored transaction of an item bought with coins and opens the item complete url.
     */
    private void finishPurchaseItem() {
        SnwNdkLog.d("############ finishPurchaseItem ############");
        final String transactionId = SnwNdkValue.getInstance().getTransactionId();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void...args) {
                SnwNdkLog.d("transactionId : " + transactionId);
                // closeTransaction is a native call run off the UI thread. Only a status of 201
                // counts as success, and any other status is reported with that value as the
                // failure status.
                int status = closeTransaction(transactionId);
                SnwNdkLog.d("isRecovery : " + SnwNdkPaymentActivity.this.isRecovery);
                // During recovery the status is ignored and nothing is reported.
                if (SnwNdkPaymentActivity.this.isRecovery) {
                    // do nothing
                } else {
                    if (201 == status) {
                        isPaymentFinished = true;
                    } else {
                        isNotified = true;
                        onFailurePayment(status, "close transaction failed");
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (isPaymentFinished) {
                    SnwNdkNativeConnector nativeConnector = SnwNdkNativeConnector.getInstance();
                    String itemCompleteUrl = nativeConnector.getFirstCommonSetting(COMMON_SETTING_ITEM_COMPLETE_URL);
                    if (itemCompleteUrl != null && !itemCompleteUrl.isEmpty()) {
                        itemCompleteUrl += "?" + KEY_TRANSACTION_ID_FOR_WEB_PARAM + "=" + transactionId;
                        // open complete url
                        webView.loadUrl(itemCompleteUrl);
                    } else {
                        isNotified = true;
                        onFailurePayment(STATUS_UNKNOWN, "item confirm url is not found.");
                        finishWebView();
                    }
                } else {
                    if (isRecovery) {
                        dialog.dismiss();
                    } else {
                        finishWebView();
                    }
                }
            }
        }.execute();
    }

    /**
     * Locks the page before posting, so URL loads are blocked at once. The developer payload is
     * the transaction id, or "coin_" plus a random UUID when the id is null, as it is for coin
     * selection. An OK buy intent is launched under REQUEST_CODE_PURCHASE, so the result comes
     * back to onActivityResult. Any other response is reported with the billing code as the
     * status, and the view closes.
     */
    private void purchase(final String itemId, final String transactionId) {
        SnwNdkLog.d("purchase sequence started");
        untouchableFlg = true;
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    if (snwServiceConnection.getBillingService() == null) {
                        isNotified = true;
                        onFailurePayment(STATUS_UNKNOWN, "error billingService is null.");
                        finishWebView();
                    } else {
                        // transaction id をそのまま developer payload に設定する
                        String developerPayload = transactionId;
                        if (developerPayload == null) developerPayload = PAYLOAD_PREFIX_COIN + UUID.randomUUID().toString();
                        Bundle buyIntentBundle = snwServiceConnection.getBillingService().getBuyIntent(
                                BILLING_VERSION, getPackageName(), itemId, "inapp", developerPayload);
                        int responseCode = buyIntentBundle.getInt(RESPONSE_CODE);
                        if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            startIntentSenderForResult(pendingIntent.getIntentSender(),
                                    REQUEST_CODE_PURCHASE, new Intent(), 0, 0, 0);
                        } else {
                            isNotified = true;
                            SnwNdkLog.d("purchase error. responseCode=" + responseCode);
                            onFailurePayment(responseCode, "in app billing error.");
                            finishWebView();
                        }
                    }
                } catch (RemoteException e) {
                } catch (IntentSender.SendIntentException e) {
                }
            }
        });
    }

    /**
     * Does nothing when no token is held. After any response from the service the token is
     * cleared, whether the consume worked or not, and a failure is only logged. A RemoteException
     * is rethrown unchecked.
     */
    public void consumePurchase() {
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            try {
                final int result = snwServiceConnection.getBillingService().consumePurchase(BILLING_VERSION, getPackageName(), purchaseToken);
                SnwNdkLog.d("SnwNdkPaymentActivity#consumePurchase");
                if (result == BILLING_RESPONSE_RESULT_OK) {
                    SnwNdkLog.d("consumePurchase successful.");
                } else {
                    SnwNdkLog.d("consumePurchase failed. responseCode=" + result);
                    SnwNdkLog.d("purchaseToken : " + purchaseToken);
                }
                purchaseToken = null;
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public native int closeTransaction(String transactionId);
    public native void onSuccessPayment();
    public native void onFailurePayment(int status, String message);

    protected class SnwNdkPaymentViewClient extends SnwNdkWebViewClient {
        // WebView に設定する WebViewClient

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SnwNdkLog.d("shouldOverrideUrlLoading url = " + url);

            // Returning true stops the WebView from loading anything while a purchase is in
            // progress.
            if(untouchableFlg) {
                SnwNdkLog.d("untouchable mode.");
                return true;
            }

            // A "cancel" parameter closes the view. Otherwise, a launch without a type (-1) sets
            // isThroughMypage, and the type is taken from the intent with COIN as the default. For
            // example, with no extra, -1 becomes 99. A null transaction id then gives purchase a
            // generated coin payload.
            if (url.startsWith(APP_COIN_SELECT_CALLBACK)) {
                Uri uri = Uri.parse(url);
                if (uri.getQueryParameter(KEY_CANCEL) != null) {
                    finishWebView();
                } else {
                    if (paymentType == -1) {
                        isThroughMypage = true;
                    }
                    paymentType = getIntent().getIntExtra(INTENT_KEY_PAYMENT_TYPE, INTENT_VALUE_PAYMENT_TYPE_COIN);
                    isRecovery = false;
                    String itemId = uri.getQueryParameter(KEY_ITEM_ID);
                    purchase(itemId, null);
                }
                return true;
            } else if (url.startsWith(APP_COIN_COMPLETE_CALLBACK)) {
                return finishWebView();
            } else if (url.startsWith(APP_ITEM_CONFIRM_CALLBACK)) {
                // アイテム購入時のコンファーム画面のコールバック
                Uri uri = Uri.parse(url);
                if (uri.getQueryParameter(KEY_CANCEL) != null) {
                    // キャンセルボタン押してるので処理しない
                    finishWebView();
                } else {
                    paymentType = getIntent().getIntExtra(INTENT_KEY_PAYMENT_TYPE, -1);
                    String transactionId = getIntent().getStringExtra(INTENT_KEY_TRANSACTION_ID);
                    SnwNdkValue.getInstance().storeTransactionId(transactionId);
                    isRecovery = false;
                    if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN) {
                        finishPurchaseItem();
                    } else if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING){
                        String productId = getIntent().getStringExtra(INTENT_KEY_PRODUCT_ID);
                        purchase(productId, transactionId);
                    }
                }
                return true;
            } else if (url.startsWith(APP_ITEM_COMPLETE_CALLBACK)) {
                finishWebView();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SnwNdkLog.d("onPageStarted : " + url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SnwNdkLog.d("onPageFinished : " + url);

            // Binding happens once, on the first trusted page that finishes while an auth code
            // exists. The connection's callback then runs checkOwnedItems. A failed bind is only
            // logged, and because the field is already set, it is never retried.
            if (snwServiceConnection == null && SnwNdkValue.getInstance().getAuthCode() != null
                    && isTrustedDomain(url)) {
                snwServiceConnection = new SnwServiceConnection(new Runnable(){
                    @Override
                    public void run() {
                        checkOwnedItems();
                    }
                });

                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                if (!getApplicationContext().bindService(serviceIntent, snwServiceConnection.getServiceConnection(), Context.BIND_AUTO_CREATE)) {
                    SnwNdkLog.d("binding serviceConnection failed.");
                } else {
                    SnwNdkLog.d("binding serviceConnection succeeded.");
                }
            }

            dialog.dismiss();

            // After a finished payment the activity marks completion, consumes the token unless
            // the item was billed directly, and unlocks the page. Item by coin with a token
            // consumes and unlocks but does not set isPaymentCompleted.
            if (isPaymentFinished) {
                SnwNdkLog.d("loading page after payment finished.");
                isPaymentCompleted = true;
                if (paymentType != INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING && purchaseToken != null) {
                    consumePurchase();
                }
                untouchableFlg = false;
            } else if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN
                    && purchaseToken != null) {
                SnwNdkLog.d("loading page after payment finished.");
                consumePurchase();
                untouchableFlg = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SnwNdkLog.d("############# SnwNdkPaymentActivity$WebViewClient#onReceivedError #############");
            SnwNdkLog.d(String.format(Locale.getDefault(), "errorCode : %d\ndescription : %s\nfailingUrl : %s", errorCode, description, failingUrl));

            // Forwards the load error to native code and marks the result as notified, so closing
            // reports no payment outcome.
            SnwNdkNativeConnector.getInstance().callWebViewErrorCallback(errorCode, description);

            isNotified = true;
            finishWebView();
        }
    }

    /**
     * Sets whether a result counts as already reported before closing, and so controls whether
     * callWebViewCloseCallback stays silent.
     */
    protected boolean finishWebView(boolean isNotified) {
        this.isNotified = isNotified;
        return finishWebView();
    }

    @Override
    protected void callWebViewCloseCallback() {
        // Stays silent once a result has been reported. For the four payment types, recovery or
        // entry with isThroughMypage falls back to the base callback, and otherwise the close
        // reports success or a user cancel. Item types also drop the stored payment options for
        // the intent's transaction id. Any other type, such as -1 or 999, uses the base callback.
        if (isNotified) {
            // do nothing
        } else {
            switch (paymentType) {
                // common processing for coin, item by coin, item by point and item by app billing
                case INTENT_VALUE_PAYMENT_TYPE_COIN:
                case INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN :
                case INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_POINT :
                case INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING: {
                    SnwNdkLog.d("isPaymentCompleted : " + isPaymentCompleted);
                    if (isRecovery || isThroughMypage) {
                        super.callWebViewCloseCallback();
                    } else {
                        if (isPaymentCompleted) {
                            onSuccessPayment();
                        } else {
                            onFailurePayment(STATUS_USER_CANCEL, "canceled by user.");
                        }
                    }
                    if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING
                            || paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_POINT
                            || paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN) {
                        String transactionId = getIntent().getStringExtra(INTENT_KEY_TRANSACTION_ID);
                        SnwNdkValue.getInstance().removePaymentOptions(transactionId);
                    }
                    break;
                }
                default:
                    super.callWebViewCloseCallback();
                    break;
            }
        }
    }
}
