package jp.renlarix.ndk.payment;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.android.vending.billing.IInAppBillingService;

import net.pelvitec.sevenfw.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import jp.renlarix.ndk.SnwNdkValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static final String COIN_PAGE = "http://127.0.0.1/coin";

    private Application app;
    private Activity host;
    private IInAppBillingService.Stub billing;

    @Before
    public void setUp() {
        Engine.listen();
        app = RuntimeEnvironment.getApplication();
        Engine.tell("getAccessToken", "token1");
        // Makes the test pages' host match the trusted_domain setting that isTrustedDomain checks.
        Engine.tell("getFirstCommonSetting.trusted_domain", "127.0.0.1");
        billing = new IInAppBillingService.Stub();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), billing);
        host = Engine.launchWithSdk();
        SnwNdkValue.getInstance().setAuthCode("code1");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper
        // between tries so results posted from background tasks are delivered. The final assert
        // fails the test if done never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String purchase(String token, int state, String payload) {
        // Builds one purchase record as the billing service reports it. The tests use state 0 for
        // paid and 2 for pending, and the payload ties the purchase to a coin or to a transaction.
        return "{\"packageName\":\"jp.quadenor.next.asn0026\",\"productId\":\"coin100\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + ",\"developerPayload\":\"" + payload + "\"}";
    }

    private static ShadowWebView web(SnwNdkPaymentActivity activity) {
        return shadowOf(activity.webView);
    }

    /** Opens the payment page that the host was asked to start, and plays the renderer finishing it. */
    private ActivityController<SnwNdkPaymentActivity> openedAndLoaded() throws InterruptedException {
        // The shadow only records the start request, so the activity is built here from that
        // intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<SnwNdkPaymentActivity> controller = Robolectric.buildActivity(SnwNdkPaymentActivity.class, intent).setup();
        SnwNdkPaymentActivity activity = controller.get();
        await(() -> web(activity).getLastLoadedUrl() != null);
        // The shadow WebView records loads but never finishes them, so onPageFinished is called by
        // hand for the page loaded last.
        web(activity).getWebViewClient().onPageFinished(activity.webView, web(activity).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void close(ActivityController<SnwNdkPaymentActivity> controller) {
        controller.get().finish();
        // finish alone runs no lifecycle. Pausing through destroy is where the screen reports its
        // outcome, which the asserts after close read.
        controller.pause().stop().destroy();
    }

    @Test
    public void unpaidAuthCheckGoesOnToAuthAndCoinSelectionIsRefusedByBilling() throws Exception {
        SnwNdkPayment payment = new SnwNdkPayment(host);
        payment.checkOwnedItemsForAuth();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing owned, the auth check goes straight on to afterAuthProcess and unbinds the
        // billing service it bound.
        assertEquals(1, Engine.callsOf("SnwNdkPayment.afterAuthProcess").size());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        payment.startView(COIN_PAGE);
        ActivityController<SnwNdkPaymentActivity> controller = openedAndLoaded();
        assertEquals(COIN_PAGE, web(controller.get()).getLastLoadedUrl());
        // startView with only a URL marks the screen with payment type 99.
        assertEquals(99, controller.get().getIntent().getIntExtra(SnwNdkPaymentActivity.INTENT_KEY_PAYMENT_TYPE, -1));
        // The client consumes the item_id callback; the fake billing refuses the purchase, so the
        // screen finishes and reports code 3.
        assertTrue(web(controller.get()).getWebViewClient().shouldOverrideUrlLoading(controller.get().webView,
                "app://coin_select_callback?item_id=coin100"));
        assertTrue(controller.get().isFinishing());
        close(controller);
        assertEquals("[(3, \"in app billing error.\")]", Engine.callsOf("SnwNdkPaymentActivity.onFailurePayment").toString());

        payment.startView(COIN_PAGE);
        controller = openedAndLoaded();
        web(controller.get()).getWebViewClient().shouldOverrideUrlLoading(controller.get().webView, "app://coin_select_callback?cancel=1");
        close(controller);
        // Element 1 is the second failure: code 0 for the user's cancel.
        assertEquals("(0, \"canceled by user.\")", Engine.callsOf("SnwNdkPaymentActivity.onFailurePayment").get(1));
    }

    @Test
    public void givenCoinPurchaseIsPostedToCoinCompleteAndConsumed() throws Exception {
        // Two owned coin purchases, one pending with state 2 and one paid with state 0.
        billing.addOwnedPurchase(purchase("pending", 2, "coin_0"));
        billing.addOwnedPurchase(purchase("paid", 0, "coin_1"));
        Engine.tell("getFirstCommonSetting.coin_complete_url", "http://127.0.0.1/complete");

        new SnwNdkPayment(host).startView(COIN_PAGE);
        ActivityController<SnwNdkPaymentActivity> controller = openedAndLoaded();
        SnwNdkPaymentActivity activity = controller.get();
        // the renderer ends the post to the coin complete page
        web(activity).getWebViewClient().onPageFinished(activity.webView, "http://127.0.0.1/complete");

        // After the coin complete page finishes, only the paid purchase has been consumed and the
        // pending one is still owned.
        assertEquals("[" + purchase("pending", 2, "coin_0") + "]",
                billing.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").toString());
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "app://coin_complete_callback");
        close(controller);
        assertEquals(1, Engine.callsOf("SnwNdkNativeConnector.callWebViewCloseCallback").size());
    }

    @Test
    public void itemBoughtWithCoinsClosesItsTransactionAndReportsSuccess() throws Exception {
        // closeTransaction for T1 answers 201, which lets the flow go on to the item complete
        // page.
        Engine.tell("closeTransaction.T1", "201");
        Engine.tell("getFirstCommonSetting.item_complete_url", "http://127.0.0.1/item_complete");

        new SnwNdkPayment(host).startView("http://127.0.0.1/confirm", "T1", 10, null);
        ActivityController<SnwNdkPaymentActivity> controller = openedAndLoaded();
        SnwNdkPaymentActivity activity = controller.get();
        // The transaction id and currency type are appended to the confirm URL as query
        // parameters.
        assertEquals("http://127.0.0.1/confirm?transaction_id=T1&currency_type=10", activity.getIntent().getStringExtra("url"));
        WebViewClient client = web(activity).getWebViewClient();
        client.shouldOverrideUrlLoading(activity.webView, "app://item_confirm_callback");
        // Confirming finishes in the background, so the test waits until the item complete page
        // for the same transaction id is loaded. The id has also been stored.
        await(() -> "http://127.0.0.1/item_complete?transaction_id=T1".equals(web(activity).getLastLoadedUrl()));
        assertEquals("T1", SnwNdkValue.getInstance().getTransactionId());
        client.onPageFinished(activity.webView, web(activity).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(activity.webView, "app://item_complete_callback");
        close(controller);
        assertEquals(1, Engine.callsOf("SnwNdkPaymentActivity.onSuccessPayment").size());
    }

    @Test
    public void ownedPurchasesFoundAtAuthGoToReceiptCheckOrCoinSelection() throws Exception {
        // A paid purchase whose payload is a transaction id rather than a coin_ one goes to
        // checkReceipt with package, product, token and payload, and afterAuthProcess is not
        // called.
        billing.addOwnedPurchase(purchase("itemToken", 0, "T9"));
        new SnwNdkPayment(host).checkOwnedItemsForAuth();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> Engine.callsOf("SnwNdkPayment.checkReceipt").size() == 1);
        assertEquals("(\"jp.quadenor.next.asn0026\", \"coin100\", \"itemToken\", \"T9\")", Engine.callsOf("SnwNdkPayment.checkReceipt").get(0));
        assertEquals(0, Engine.callsOf("SnwNdkPayment.afterAuthProcess").size());

        // Consuming the item clears it, so the second check sees only the coin purchase. That
        // leads to afterAuthProcess and to opening the coin select page taken from the common
        // settings.
        billing.consumePurchase(3, app.getPackageName(), "itemToken");
        billing.addOwnedPurchase(purchase("coinToken", 0, "coin_2"));
        Engine.tell("getFirstCommonSetting.coin_select_url", COIN_PAGE);
        new SnwNdkPayment(host).checkOwnedItemsForAuth();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Engine.callsOf("SnwNdkPayment.afterAuthProcess").size());
        assertEquals(COIN_PAGE, shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }
}
