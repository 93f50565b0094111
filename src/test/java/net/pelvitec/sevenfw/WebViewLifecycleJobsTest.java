/*
 * Drives MainActivity through load errors, timeouts, closing, login cookies, basic auth and the
 * activity lifecycle, playing the renderer by firing WebViewClient callbacks by hand. Each test
 * gets a new activity controller and its own https TestServer, which is stopped afterwards. idle()
 * runs posted UI work and joins page-fetch threads, while await() polls in real time for work
 * driven by timers. A subclass picks the Crosswalk or platform path through crosswalk(), and
 * helpers such as shown and html hide how each path hands a page to its WebView.
 */
package net.pelvitec.sevenfw;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web-view jobs 6-10 (errors, close, login cookies, basic auth, lifecycle) as the engine drives them
 * through MainActivity; each subclass runs them on one path, the test playing the renderer's part.
 */
public abstract class WebViewLifecycleJobsTest {

    /**
     * Codes MainActivity takes for the web type and for the animation on open and close.
     * ANIME_STOP keeps the view after finishWebView.
     */
    static final int WEB_TYPE_FULL = 1;
    static final int ANIME_NODE = 0;
    static final int ANIME_RIGHT = 2;
    static final int ANIME_DOWN = 4;
    static final int ANIME_STOP = 5;

    /**
     * Kept so tests can drive pause, stop, restart and resume on the same activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    TestServer server;

    /** true: the Crosswalk path; false: the platform WebView path. */
    abstract boolean crosswalk();

    @Before
    public void startMainActivity() throws Exception {
        Engine.listen();
        SevenApplication.setSupportedDevice(crosswalk());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The web views' shared holder as at the app's start (the test methods share one JVM).
        WebViewHolder.getInstance().setUrl("");
        WebViewHolder.getInstance().setRetryUrl("");
        // The web type and anime type are also cleared here, so a close cannot follow animation
        // settings left by an earlier test.
        WebViewHolder.getInstance().setWebType(null);
        WebViewHolder.getInstance().setAnimeType(null);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        main = controller.get();
        server = TestServer.https();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs what is due on the UI thread, waiting for the page fetches that post their results to it. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            // idle() runs only tasks already due and does not move the clock on, so delayed
            // animations and timers are left alone. The 50 ms sleep gives fetch threads time to
            // start before they are looked for.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement frame : thread.getStackTrace()) {
                    // Any thread with a PageLoader, PageFetcher or HttpFetchTask frame anywhere in
                    // a package is joined for up to 10 s, and its other frames are skipped.
                    if (frame.getClassName().matches(".*\\.(PageLoader|PageFetcher|HttpFetchTask)")) {
                        thread.join(10000);
                        break;
                    }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the UI thread until the condition holds, for at most the given seconds of real time. */
    static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Polls every 50 ms of real time and stops early once the condition holds. The final
        // assert fails the test if time ran out.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The renderer's WebView of a web view: the one the Crosswalk stand-in wraps, or the view itself. */
    static WebView renderer(View view) {
        // Takes a View instead of a ViewGroup because the dialog's htmlView is passed here as
        // well.
        return view instanceof WebView ? (WebView) view : (WebView) ((ViewGroup) view).getChildAt(0);
    }

    WebView page() {
        return renderer(main.webView.webView);
    }

    static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    /** The URL the renderer was last given: loaded by itself (Crosswalk) or fetched by the app and loaded as content. */
    String shown(WebView view) {
        return crosswalk() ? shadowOf(view).getLastLoadedUrl() : shadowOf(view).getLastLoadDataWithBaseURL().baseUrl;
    }

    /** The HTML the renderer was last given: as content, or (Crosswalk) in the file it loads. */
    String html(WebView view) throws Exception {
        // The last loaded URL is read on both paths but used only for Crosswalk, where it is the
        // file: URI of the HTML.
        String url = shadowOf(view).getLastLoadedUrl();
        return crosswalk() ? new String(Files.readAllBytes(Paths.get(URI.create(url))), StandardCharsets.UTF_8)
                : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** The renderer loads url to its end. */
    static void finish(WebView view, String url) throws InterruptedException {
        client(view).onPageStarted(view, url, null);
        client(view).onPageFinished(view, url);
        idle();
    }

    /** The engine opens a full-size web view on a page of the server, which the renderer then loads. */
    WebView open(String path, int animeType) throws InterruptedException {
        // startWebView is called here on the test thread; the following idle() runs what it posts.
        main.startWebView(server.url(path), null, WEB_TYPE_FULL, animeType);
        idle();
        // Checks that the page really reached the renderer before it is finished.
        assertEquals(server.url(path), shown(page()));
        finish(page(), server.url(path));
        return page();
    }

    @Test
    public void job6_loadErrorRetryAndReloadReachTheEngine() throws Exception {
        server.page("/a", 200, "<p>a</p>").page("/b", 200, "<p>b</p>");
        WebView page = open("/a", ANIME_NODE);
        // A host-lookup failure on the page is reported to the engine once and marks the root view
        // as failed.
        client(page).onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", server.url("/a"));
        idle();
        assertEquals(1, Engine.callsOf("sevenActivity.nativeLoadError").size());
        assertTrue(main.webView.loadError);

        // A retry loads the given URL into the same WebView, so the earlier page handle still
        // works.
        main.retryWebView(server.url("/b"));
        idle();
        assertEquals(server.url("/b"), shown(page));

        main.showWaitDialog();
        idle();
        assertNotNull(main.waitDialogView);
        int requests = server.requests.size();
        // A reload is counted as a renderer reload on Crosswalk and as one new server request on
        // the platform path.
        main.reloadWebView();
        // Moves the clock 500 ms so reload work posted with a delay runs before idle() waits for
        // the fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();
        assertEquals(1, crosswalk() ? shadowOf(page).getReloadInvocations() : server.requests.size() - requests);
        // The wait dialog stays up until the reloaded page finishes.
        assertNotNull(main.waitDialogView);
        finish(page, shown(page));
        assertNull(main.waitDialogView);
        // Two finished loads are counted: the open and this reload. The retry's page was never
        // finished.
        assertEquals(2, Engine.callsOf("sevenActivity.nativeWebViewDidFinishLoad").size());
    }

    @Test
    public void job6_aLoadStillRunningAfter30sIsStoppedAndReported() throws Exception {
        server.page("/a", 200, "<p>a</p>").page("/slow", 200, "<p>slow</p>");
        WebView page = open("/a", ANIME_NODE);
        long started = System.currentTimeMillis();
        client(page).shouldOverrideUrlLoading(page, server.url("/slow"));
        idle();
        // The page is started and never finished, so only the timeout can end it.
        client(page).onPageStarted(page, server.url("/slow"), null);
        // The timeout is a java.util.Timer, so it runs on real time.
        await(() -> !Engine.callsOf("sevenActivity.nativeLoadError").isEmpty(), 40);
        assertTrue(System.currentTimeMillis() - started >= 30000);
        assertTrue(main.webView.loadError);
        assertEquals(1, Engine.callsOf("sevenActivity.nativeLoadError").size());
    }

    @Test
    public void retryHandsSevenUrlsToTheEngineAndClearsTheCacheForCacheclear() throws Exception {
        server.page("/a", 200, "<p>a</p>");
        WebView page = open("/a", ANIME_NODE);
        main.retryWebView("seven://seven/?p=1");
        main.retryWebView("cacheclear://");
        idle();
        assertEquals(Arrays.asList("(null, \"seven://seven/?p=1\")"), Engine.callsOf("sevenActivity.nativeSetUrlScheme"));
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(server.url("/a"), shown(page));
    }

    @Test
    public void anHtmlDialogsLoadErrorReachesTheEngineWithItsCode() throws Exception {
        server.page("/a", 200, "<p>a</p>");
        open("/a", ANIME_NODE);
        main.setHtmlDialogView("<a href='seven://close'>close</a>", WEB_TYPE_FULL);
        idle();
        WebView dialog = renderer(main.webView.htmlView);
        // The dialog's error goes to nativeLoadWithError with its error code. The page's
        // nativeLoadError is not called.
        client(dialog).onReceivedError(dialog, WebViewClient.ERROR_CONNECT, "connect", "https://127.0.0.1/img.png");
        idle();
        assertEquals(Arrays.asList("(" + WebViewClient.ERROR_CONNECT + ")"), Engine.callsOf("sevenActivity.nativeLoadWithError"));
        assertTrue(Engine.callsOf("sevenActivity.nativeLoadError").isEmpty());
    }

    @Test
    public void job7_finishWebViewPlaysTheCloseAnimationThenRemovesTheView() throws Exception {
        server.page("/a", 200, "<p>a</p>");
        open("/a", ANIME_RIGHT);
        CustomRootWebView root = main.webView;
        main.finishWebView();
        // Running one task starts the close animation on the inner view; the root stays in place
        // until the animation ends.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(AnimationObject.AnimationState.DIS_START, root.animation.getState());
        assertSame(root.animation.getAnimation(), root.webView.getAnimation());
        assertSame(root, main.webView);
        idle();
        assertNull(main.webView);
        assertNull(root.getParent());
        assertEquals(1, Engine.callsOf("sevenActivity.nativeStopSound").size());
        // Closing also blanks the shared holder's URL.
        assertEquals("", WebViewHolder.getInstance().getUrl());
    }

    @Test
    public void closeFollowsTheAnimeTypeAndWhatTheViewShows() throws Exception {
        server.page("/a", 200, "<p>a</p>");
        // NODE: no animation, the view goes at once; DOWN: its own close animation first.
        for (int animeType : new int[] {ANIME_NODE, ANIME_DOWN}) {
            open("/a", animeType);
            CustomRootWebView root = main.webView;
            main.finishWebView();
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Only ANIME_DOWN attaches an animation object when closing; ANIME_NODE removes the
            // view with no animation.
            assertEquals(animeType == ANIME_DOWN, root.animation != null);
            idle();
            assertNull(main.webView);
        }
        // Each close sends one stop sound, and pages that were loaded from a URL are not cleared
        // in the engine.
        assertEquals(2, Engine.callsOf("sevenActivity.nativeStopSound").size());
        assertTrue(Engine.callsOf("sevenActivity.nativeClearWebView").isEmpty());

        // STOP: the still animation plays and the view stays until the engine closes it.
        open("/a", ANIME_STOP);
        main.finishWebView();
        idle();
        assertNotNull(main.webView);
        assertEquals(View.VISIBLE, main.webView.webView.getVisibility());
        // Under ANIME_STOP the view is kept after finishWebView, and closeHtmlDialogView is what
        // removes it.
        main.closeHtmlDialogView();
        idle();
        assertNull(main.webView);

        // A my-play view, which loads no page, is cleared in the engine too.
        main.startMyPlayData(WEB_TYPE_FULL);
        idle();
        main.finishWebView();
        idle();
        assertNull(main.webView);
        assertEquals(1, Engine.callsOf("sevenActivity.nativeClearWebView").size());
        // The four stop sounds come from the NODE, DOWN and STOP closes and the my-play close.
        assertEquals(4, Engine.callsOf("sevenActivity.nativeStopSound").size());
    }

    @Test
    public void job8_loginInfoGivesThePagesTheLoginCookies() throws Exception {
        server.page("/a", 200, "<p>a</p>");
        String url = server.url("/a");
        // Gives a URL, a domain and two IDs, which end up in the cookies checked below.
        main.setWebViewLoginInfo(url, "127.0.0.1", "u1", "s1");
        // The platform path writes the cookies at once; Crosswalk when it sets up the next view.
        assertEquals(!crosswalk(), CookieManager.getInstance().getCookie(url) != null);
        open("/a", ANIME_NODE);
        String cookies = CookieManager.getInstance().getCookie(url);
        // All three cookies must be in the cookie store, and on the platform path also in the
        // first request's Cookie header, since the app fetches that page itself.
        for (String cookie : new String[] {"next_uid=u1", "next_sid=s1", "next_app_type=" + SevenApplication.portalCode}) {
            assertTrue(cookies, cookies.contains(cookie));
            if (!crosswalk()) assertTrue(server.requests.get(0).header("Cookie").contains(cookie));
        }
    }

    @Test
    public void job9_basicAuthIsAnsweredWithHttpConnectionsCredentials() throws Exception {
        // These answers are the basic-auth ID and password that the page's auth request is
        // expected to carry.
        Engine.tell("getBasicID", "user");
        Engine.tell("getBasicPass", "secret");
        TestServer api = TestServer.http().page("/api", 200, "{}");
        // A request to a plain http server is run through to its callback before any page opens,
        // so the credentials have been used once already.
        sevenActivity.connect("{\"url\":\"" + api.url("/api") + "\"}", new byte[0], 0, 0, 0, false);
        main.connectUpdate();
        await(() -> !Engine.callsOf("sevenActivity.connectCallBack").isEmpty(), 10);
        api.stop();

        server.page("/a", 200, "<p>a</p>");
        WebView page = open("/a", ANIME_NODE);
        List<String> answers = new ArrayList<String>();
        client(page).onReceivedHttpAuthRequest(page, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add(username + ":" + password);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, "127.0.0.1", "staging");
        // At least one answer must have been given, and every answer must be proceed with user and
        // secret; a cancel fails.
        assertFalse(answers.isEmpty());
        for (String answer : answers) assertEquals("user:secret", answer);
    }

    @Test
    public void job10_pauseStopAndResumeReopenTheShownOrTheResumedUrl() throws Exception {
        server.page("/a", 200, "<p>a</p>").page("/c", 200, "<p>c</p>");
        WebView page = open("/a", ANIME_NODE);
        CustomRootWebView root = main.webView;

        // Stopping the activity lets Crosswalk release its renderer while the platform WebView is
        // kept.
        controller.pause().stop();
        // Crosswalk gives its view up while stopped; the platform WebView stays.
        assertEquals(crosswalk(), root.webView == null);
        controller.restart().resume();
        idle();
        assertSame(root, main.webView);
        // The root view object survives, but on Crosswalk its renderer is a new WebView.
        assertEquals(crosswalk(), page != page());
        assertEquals(server.url("/a"), shown(page()));
        // The platform path fetches the page again on resume, giving a second request after the
        // first open.
        if (!crosswalk()) assertEquals(2, server.requests.size());

        // setResumedLoadUrl names the page that a recreated (Crosswalk) view opens; the platform view reloads its own.
        finish(page(), server.url("/a"));
        // Only a recreated Crosswalk view opens this URL; the platform view reloads the page it
        // already had.
        main.setResumedLoadUrl(server.url("/c"));
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(server.url(crosswalk() ? "/c" : "/a"), shown(page()));
    }

    @Test
    public void aMyPlayViewShowingADialogComesBackAfterStopAndResume() throws Exception {
        // The my-play data and then a dialog are set before the lifecycle cycle.
        main.startMyPlayData(WEB_TYPE_FULL);
        idle();
        main.setMyPlayData("<p>data</p>");
        main.setHtmlDialogView("<p>dialog</p>", WEB_TYPE_FULL);
        idle();
        controller.pause().stop().restart().resume();
        idle();
        // Crosswalk recreates the view on the dialog's HTML; the platform view kept its dialog.
        assertEquals("<p>dialog</p>", html(crosswalk() ? page() : renderer(main.webView.htmlView)));
        // Resuming does not ask the engine for my-play data again.
        assertEquals(1, Engine.callsOf("sevenActivity.nativeInitMyPlayData").size());
    }
}
