package jp.renlarix.ndk.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Button;

import net.pelvitec.sevenfw.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.payment.SnwNdkPaymentActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnwNdkViewActivityTest {

    private Application app;
    private Activity host;
    private SharedPreferences stored;

    @Before
    public void setUp() {
        Engine.listen();
        app = RuntimeEnvironment.getApplication();
        // This is the same file name SnwNdkValue writes to, so the asserts read exactly what the
        // callbacks stored.
        stored = app.getSharedPreferences("snw_ndk_value", Context.MODE_PRIVATE);
        host = Engine.launchWithSdk();
        Engine.tell("getAccessToken", "token1");
        Engine.tell("getFirstCommonSetting.trusted_domain", "127.0.0.1");
    }

    /** Runs the main thread's work until done holds, giving background tasks time to end. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Tries up to 500 times 10 ms apart and idles the main looper in between. A failing assert
        // follows if done never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the web view activity that the host was asked to open. */
    private ActivityController<SnwNdkPaymentActivity> opened() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Trusted and untrusted pages both open in SnwNdkPaymentActivity, so every test drives
        // that class.
        assertEquals(SnwNdkPaymentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SnwNdkPaymentActivity.class, intent).setup();
    }

    private static ShadowWebView web(SnwNdkViewActivity activity) {
        return shadowOf(activity.webView);
    }

    @Test
    public void trustedPageLoadsWithHeadersUntrustedWithCloseButtonAndClosingTellsTheEngine() throws Exception {
        // The auth code together with the token answer lets the trusted page carry the bearer
        // header.
        SnwNdkValue.getInstance().setAuthCode("code1");

        SnwNdkView.SnwWebView(host, "http://127.0.0.1/top", Collections.singletonMap("k", "v"));
        ActivityController<SnwNdkPaymentActivity> trusted = opened();
        // The trusted load comes after a background step, hence the wait; the k=v map becomes the
        // URL's query.
        await(() -> web(trusted.get()).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1/top?k=v", web(trusted.get()).getLastLoadedUrl());
        assertEquals("bearer token1", web(trusted.get()).getLastAdditionalHttpHeaders().get("Authorization"));
        // Destroying the screen is what reports the close to the engine.
        trusted.pause().stop().destroy();
        assertEquals(1, Engine.callsOf("SnwNdkNativeConnector.callWebViewCloseCallback").size());

        SnwNdkViewActivity.load(host, "http://example.com/page", Collections.singletonMap("k", "v"));
        ActivityController<SnwNdkPaymentActivity> untrusted = opened();
        assertEquals("http://example.com/page?k=v", web(untrusted.get()).getLastLoadedUrl());
        // The untrusted page gets no Authorization header even though an auth code and a token are
        // both available.
        assertNull(web(untrusted.get()).getLastAdditionalHttpHeaders().get("Authorization"));
        ViewGroup layout = (ViewGroup) untrusted.get().webView.getParent();
        // Untrusted screens put a close button before the WebView in its parent layout. Clicking
        // it finishes the screen, and destroying that screen counts a second close.
        Button close = (Button) layout.getChildAt(0);
        assertEquals("close", close.getText().toString());
        close.performClick();
        assertTrue(untrusted.get().isFinishing());
        untrusted.pause().stop().destroy();
        assertEquals(2, Engine.callsOf("SnwNdkNativeConnector.callWebViewCloseCallback").size());
    }

    @Test
    public void anUntrustedLinkOfTheTrustedPageGoesToTheOpenUntrustedScreenAndEachScreenForgetsOnlyItself() throws Exception {
        SnwNdkValue.getInstance().setAuthCode("code1");
        SnwNdkView.SnwWebView(host, "http://127.0.0.1/top", null);
        ActivityController<SnwNdkPaymentActivity> trusted = opened();
        await(() -> web(trusted.get()).getLastLoadedUrl() != null);
        SnwNdkViewActivity.load(host, "http://example.com/page", null);
        ActivityController<SnwNdkPaymentActivity> untrusted = opened();

        WebViewClient client = web(trusted.get()).getWebViewClient();
        // The trusted screen keeps its own page and sends a link to another host into the
        // untrusted screen that is already open. It returns true so that its own WebView does not
        // load the link.
        assertTrue(client.shouldOverrideUrlLoading(trusted.get().webView, "http://example.com/other"));
        assertEquals("http://example.com/other", web(untrusted.get()).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/top", web(trusted.get()).getLastLoadedUrl());

        // the trusted screen goes first: the untrusted one is still the one that closeAll closes
        trusted.pause().stop().destroy();
        SnwNdkViewActivity.closeAll();
        assertTrue(untrusted.get().isFinishing());
        untrusted.pause().stop().destroy();
        assertEquals(1, Engine.callsOf("SnwNdkNativeConnector.callWebViewCloseCallback").size());
    }

    @Test
    public void aFileInputOpensTheChooserAndHandsThePickedFileToThePage() throws Exception {
        SnwNdkView.SnwWebView(host, "http://127.0.0.1/top", null);
        SnwNdkPaymentActivity activity = opened().get();
        List<Uri[]> picked = new ArrayList<Uri[]>();
        // A params object asking for one video file with no capture, standing in for what the
        // page's input would supply.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };

        // Returning true means the screen took the callback. It starts a system chooser for
        // result, wrapping an intent typed with the accepted MIME type.
        assertTrue(web(activity).getWebChromeClient().onShowFileChooser(activity.webView, picked::add, params));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri file = Uri.parse("content://media/external/video/1");
        // An OK result with a data URI reaches the page's callback as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, picked.get(0));
    }

    @Test
    public void appCallbacksStoreWhatTheyCarryAndTellTheEngine() throws Exception {
        SnwNdkView.SnwWebView(host, "http://127.0.0.1/top", null);
        ActivityController<SnwNdkPaymentActivity> controller = opened();
        WebViewClient client = web(controller.get()).getWebViewClient();

        // authcode_callback stores the code at once, tells the engine in the background (hence the
        // await) and finishes the screen. Later callbacks still go through the same client.
        assertTrue(client.shouldOverrideUrlLoading(controller.get().webView, "app://authcode_callback?authorized_code=AC1"));
        assertEquals("AC1", SnwNdkValue.getInstance().getAuthCode());
        await(() -> Engine.callsOf("SnwNdkNativeConnector.setAuthCode").size() == 1);
        assertTrue(Engine.callsOf("SnwNdkNativeConnector.setAuthCode").get(0).endsWith(", \"AC1\")"));
        assertTrue(controller.get().isFinishing());

        client.shouldOverrideUrlLoading(controller.get().webView, "app://login_callback?ident_code=I1&secret_key=S1");
        assertEquals("I1/S1", stored.getString("ident_code", null) + "/" + stored.getString("secret_key", null));
        // Booleans appear in the recorded calls as 1 and 0, so ", 1)" means isSuccess was true.
        assertTrue(Engine.callsOf("SnwNdkNativeConnector.callLoginCallback").get(0).endsWith(", 1)"));

        client.shouldOverrideUrlLoading(controller.get().webView, "app://backup_callback?ident_code=I2&secret_key=S2");
        // Without secret_key the backup fails: the engine is told 0, and the values from the first
        // call stay stored.
        client.shouldOverrideUrlLoading(controller.get().webView, "app://backup_callback?ident_code=I3");
        assertEquals("I2/S2", stored.getString("backup_ident_code", null) + "/" + stored.getString("backup_secret_key", null));
        assertTrue(Engine.callsOf("SnwNdkNativeConnector.callBackupCallback").get(0).endsWith(", 1)"));
        assertTrue(Engine.callsOf("SnwNdkNativeConnector.callBackupCallback").get(1).endsWith(", 0)"));

        client.shouldOverrideUrlLoading(controller.get().webView, "app://logout_callback");
        // Logout removes the auth code, ident code and secret key entries altogether.
        assertFalse(stored.contains("auth_code") || stored.contains("ident_code") || stored.contains("secret_key"));
        assertTrue(Engine.callsOf("SnwNdkNativeConnector.callLogoutCallback").get(0).endsWith(", 1)"));

        client.shouldOverrideUrlLoading(controller.get().webView, "app://invite_callback?inviteId=V1&code=C1&detail=D1");
        // The invite's inviteId, code and detail parameters become the engine call's id, code and
        // message, after success 1.
        assertTrue(Engine.callsOf("SnwNdkNativeConnector.callInviteCallback").get(0).endsWith(", 1, \"V1\", \"C1\", \"D1\")"));

        // The client consumes webview_close; the close reaches the engine when the screen is
        // destroyed.
        assertTrue(client.shouldOverrideUrlLoading(controller.get().webView, "app://webview_close"));
        controller.pause().stop().destroy();
        assertEquals(1, Engine.callsOf("SnwNdkNativeConnector.callWebViewCloseCallback").size());
    }

    @Test
    public void redirectingCallbacksLoadTheirPagesAndResignClosesWithTheResignCallback() throws Exception {
        // Makes Play services appear installed and has the engine answer
        // callEnablePushNotification with true, which the pushnotify callbacks below rely on.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        Engine.tell("callEnablePushNotification", "true");
        SnwNdkView.SnwWebView(host, "http://127.0.0.1/top", null);
        ActivityController<SnwNdkPaymentActivity> controller = opened();
        SnwNdkPaymentActivity activity = controller.get();
        WebViewClient client = web(activity).getWebViewClient();

        client.shouldOverrideUrlLoading(activity.webView, "app://sns_login_callback?url=http://127.0.0.1/sns&p=1");
        // sns_login_callback loads its url parameter with the remaining parameters moved into that
        // URL's query. It also sets the force-untrusted extra on the screen's intent.
        assertEquals("http://127.0.0.1/sns?p=1", web(activity).getLastLoadedUrl());
        assertTrue(activity.getIntent().getBooleanExtra(SnwNdkViewActivity.INTENT_KEY_FORCE_UNTRUSTED, false));

        client.shouldOverrideUrlLoading(activity.webView, "app://retry_callback?url=http://127.0.0.1/retry&r=1");
        // retry_callback loads its URL the same way but after a background step, so the test
        // waits. The load carries the common headers such as platform.
        await(() -> "http://127.0.0.1/retry?r=1".equals(web(activity).getLastLoadedUrl()));
        assertEquals("android", web(activity).getLastAdditionalHttpHeaders().get("platform"));

        client.shouldOverrideUrlLoading(activity.webView, "app://pushnotify_callback?action=on");
        await(() -> web(activity).getLastLoadedUrl().startsWith("javascript:"));
        // The push switch result goes back to the page as a javascript: URL that calls pushSwitch
        // with the app id and whether push is now on.
        assertEquals("javascript:pushSwitch(\"placeholder-snw-app-id\", true);", web(activity).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(activity.webView, "app://pushnotify_callback?action=off");
        assertEquals("javascript:pushSwitch(\"placeholder-snw-app-id\", false);", web(activity).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(activity.webView, "app://resign_callback?redirect_url=http://127.0.0.1/bye&x=1");
        assertEquals(1, Engine.callsOf("SnwNdkNativeConnector.callRemoveAuthInfo").size());
        // resign_callback tells the engine to remove auth info and loads redirect_url with the
        // rest of the query.
        assertEquals("http://127.0.0.1/bye?x=1", web(activity).getLastLoadedUrl());
        activity.finish();
        controller.pause().stop().destroy();
        assertEquals(1, Engine.callsOf("SnwNdkNativeConnector.callResignCallback").size());
        // A screen closed after resign reports the resign callback and no ordinary close callback.
        assertEquals(0, Engine.callsOf("SnwNdkNativeConnector.callWebViewCloseCallback").size());
    }

    @Test
    public void networkLoadSslAndTokenErrorsReachTheErrorCallback() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, opening a page starts no activity and reports -1 "Network is
        // unavailable.", the first of the errors checked at the end.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SnwNdkView.SnwWebView(host, "http://127.0.0.1/top", null);
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        SnwNdkViewActivity.load(host, "http://127.0.0.1/top", null);
        ActivityController<SnwNdkPaymentActivity> controller = opened();
        WebViewClient client = web(controller.get()).getWebViewClient();
        // Load errors pass their code and description straight to the error callback.
        client.onReceivedError(controller.get().webView, -2, "host lookup", "http://127.0.0.1/top");
        // An SSL error is reported as -1 with a fixed message and finishes the screen.
        client.onReceivedSslError(controller.get().webView, ReflectionHelpers.callConstructor(SslErrorHandler.class),
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1/top"));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        // an auth code with no access token: the trusted page closes without loading
        SnwNdkValue.getInstance().setAuthCode("code1");
        // Undoes the token answer from setUp, so the stored auth code finds no token. The screen
        // then finishes before any load and reports the token failure.
        System.clearProperty("engine.getAccessToken");
        SnwNdkViewActivity.load(host, "http://127.0.0.1/top", null);
        ActivityController<SnwNdkPaymentActivity> noToken = opened();
        await(() -> noToken.get().isFinishing());
        assertNull(web(noToken.get()).getLastLoadedUrl());
        noToken.pause().stop().destroy();

        // Errors arrive in the order they were raised: no network, the load error, the SSL error,
        // then the missing token.
        assertEquals("[(-1, \"Network is unavailable.\"), (-2, \"host lookup\"), (-1, \"ssl verification error.\"), "
                + "(-1, \"failed to get accessToken.\")]", Engine.callsOf("SnwNdkNativeConnector.callWebViewErrorCallback").toString());
    }
}
