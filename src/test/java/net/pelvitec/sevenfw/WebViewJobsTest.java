/*
 * Drives MainActivity's web-view jobs the way the engine does, and plays the renderer by firing
 * WebViewClient callbacks by hand. Engine calls come from a separate thread through fromEngine,
 * and idle() then runs the posted UI work and waits for page-fetch threads. Helpers such as
 * lastLoad and content hide how each path hands a page to its WebView. A subclass picks the path
 * through crosswalk(), and the one https TestServer records the requests so the platform path's
 * fetches can be checked in order.
 */
package net.pelvitec.sevenfw;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.quadenor.next.asn0026.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web-view jobs 1-5 as the engine drives them through MainActivity; each subclass runs them on one path
 * (Crosswalk's stand-in or the platform WebView), the test playing the renderer's part.
 */
public abstract class WebViewJobsTest {

    /**
     * These web types and animation types are the int codes MainActivity's start methods take;
     * FULL is full size and POPUP gives the 0.8-height frame checked below.
     */
    static final int WEB_TYPE_FULL = 1;
    static final int WEB_TYPE_POPUP = 2;
    static final int ANIME_NODE = 0;
    static final int ANIME_RIGHT = 2;

    /** One https server for the class; its requests are cleared for each test. */
    static TestServer server;

    /**
     * The activity of the current test, rebuilt before each test.
     */
    MainActivity main;

    /** true: the Crosswalk path; false: the platform WebView path. */
    abstract boolean crosswalk();

    @Before
    public void startMainActivity() throws Exception {
        // Sets up the Engine call recording used by callsOf and tell before the activity starts,
        // so calls made during setup are captured too.
        Engine.listen();
        // Chooses the web-view path for this subclass before the activity builds its views.
        SevenApplication.setSupportedDevice(crosswalk());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The server is made only once per class, so its page table carries over between tests;
        // only its request list is reset.
        if (server == null) server = TestServer.https();
        server.requests.clear();
        // WebViewHolder is a single shared instance, so the URLs a previous test left in it are
        // blanked.
        WebViewHolder.getInstance().setUrl("");
        WebViewHolder.getInstance().setRetryUrl("");
        idle();
    }

    @After
    public void forgetAnswers() {
        // Removes these system properties, which match the engine methods tests answer with
        // Engine.tell, so one test's answer cannot leak into a later test in the same JVM.
        System.clearProperty("engine.nativeGetSimulatorSceneSevenActivity");
        System.clearProperty("engine.nativeModelResTypeParam");
        System.clearProperty("engine.nativeSnwSdkVersion");
    }

    /** Runs what is posted to the UI thread, with the clock moved on so animations end; waits for fetch threads. */
    void idle() throws InterruptedException {
        // Three rounds are used because a finished fetch can post work that starts another fetch,
        // for example after a redirect. Each round moves the clock on one second and joins every
        // fetch thread for up to 5 s.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread != Thread.currentThread() && isFetch(thread)) thread.join(5000);
            }
        }
        // A last idle runs whatever the joined fetch threads posted as they ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A thread counts as a fetch when any frame of its current stack belongs to a class named
     * ...PageLoader, ...PageFetcher or ...HttpFetchTask. A thread that is outside those classes at
     * the moment it is inspected is not waited for.
     */
    static boolean isFetch(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            String name = frame.getClassName();
            if (name.endsWith("PageLoader") || name.endsWith("PageFetcher") || name.endsWith("HttpFetchTask")) return true;
        }
        return false;
    }

    /**
     * The engine calls from its own thread the methods that post their work to the UI thread; setMyPlayData,
     * loadWebView and callJavaScript post nothing, so the tests call those on the UI thread.
     */
    static void fromEngine(Runnable call) throws InterruptedException {
        // The call runs and ends on its own thread, so its posted UI work is still queued when
        // this returns; the caller's idle() runs it.
        Thread engine = new Thread(call);
        engine.start();
        engine.join();
    }

    /** The renderer's WebView of a web view (the one the Crosswalk stand-in wraps, or the view itself). */
    static WebView renderer(ViewGroup view) {
        // On the Crosswalk path the WebView is the first child of the wrapping ViewGroup. On the
        // platform path the view is the WebView itself.
        return view instanceof WebView ? (WebView) view : (WebView) view.getChildAt(0);
    }

    WebView page() {
        // main.webView is the root view object, and its webView field is the view put in the
        // container.
        return renderer(main.webView.webView);
    }

    /** The renderer finishes loading url in this view. */
    void finish(WebView view, String url) throws InterruptedException {
        // The callbacks fire started, then finished, as a real load would, and idle() runs what
        // they post.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle();
    }

    /** The URL a view was last given: Crosswalk loads it itself, the platform path is handed the fetched page under it. */
    String lastLoad(WebView view) {
        // Crosswalk is given the URL to load. The platform path is given fetched HTML, so the base
        // URL is what identifies the page.
        return crosswalk() ? shadowOf(view).getLastLoadedUrl() : shadowOf(view).getLastLoadDataWithBaseURL().baseUrl;
    }

    /** The URI of each request the server got, in order. */
    List<String> requested() {
        // Only the request URI is kept, with path and query, so the order of fetches can be
        // compared as lists.
        List<String> uris = new ArrayList<String>();
        for (TestServer.Request request : server.requests) uris.add(request.uri);
        return uris;
    }

    /** The engine opens a full-size root web view on a page of the server without animation; the renderer finishes it. */
    void open(String path, String body) throws Exception {
        // The page is registered before the start call because the platform path fetches it from
        // the server at once.
        server.page(path, 200, body);
        fromEngine(() -> main.startWebView(server.url(path), null, WEB_TYPE_FULL, ANIME_NODE));
        idle();
        finish(page(), server.url(path));
    }

    /** The page asks to go to url (a link or redirect); answers whether the app took the load over. */
    boolean navigate(String url) throws InterruptedException {
        // A true result means the app handled the URL itself, by loading it, routing it to the
        // engine, or reloading.
        boolean overridden = shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), url);
        idle();
        return overridden;
    }

    /** The page is loaded by the app itself, or by the renderer when the app lets it (the renderer then finishes it). */
    String go(String link) throws InterruptedException {
        // When the app took the load over, its URL may differ from the link, for example with
        // placeholders filled in. Otherwise the renderer loads the link as it is.
        String loaded = navigate(link) ? lastLoad(page()) : link;
        finish(page(), loaded);
        return loaded;
    }

    /** The HTML a view was handed: Crosswalk loads it from the temporary file it was written to, the platform WebView takes it as content. */
    String content(WebView view) throws Exception {
        if (!crosswalk()) return shadowOf(view).getLastLoadDataWithBaseURL().data;
        // On Crosswalk the last loaded URL is a file: URI, which is read as UTF-8.
        return new String(Files.readAllBytes(Paths.get(URI.create(shadowOf(view).getLastLoadedUrl()))), StandardCharsets.UTF_8);
    }

    /** The arguments of the last call of an engine method. */
    static String last(String method) {
        List<String> calls = Engine.callsOf(method);
        // Returns null when the method was never called, so a missing call fails as a null
        // comparison.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** Job 1: open a root web view of a type with an open animation; a second start replaces it, one during a close waits. */
    @Test
    public void startWebViewOpensThePageReplacesItAndWaitsForAClose() throws Exception {
        // Each page() call returns the builder's server, so all three pages are registered in one
        // chain.
        server.page("/first", 200, "<p>first</p>").page("/second", 200, "<p>second</p>").page("/third", 200, "<p>third</p>");
        String first = server.url("/first?a=1");
        // The parameter string "a=1" is appended to the URL as a query, giving /first?a=1.
        fromEngine(() -> main.startWebView(server.url("/first"), "a=1", WEB_TYPE_POPUP, ANIME_RIGHT));
        idle();
        assertEquals(first, lastLoad(page()));
        finish(page(), first);
        // Each recorded call is its argument list in parentheses with strings quoted.
        assertEquals(Arrays.asList("(\"" + first + "\")"), Engine.callsOf("sevenActivity.nativeSetNowUrl"));
        assertEquals(1, Engine.callsOf("sevenActivity.nativeWebViewDidFinishLoad").size());
        ViewGroup.LayoutParams frame = main.webView.webView.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.width);
        // The POPUP frame is 0.8 of the container height, rounded to nearest. A 1000-pixel
        // container gives 800.
        assertEquals((int) (main.webContainer.getHeight() * 0.8f + 0.5f), frame.height);

        ViewGroup firstView = main.webView.webView;
        fromEngine(() -> main.startWebView(server.url("/second"), null, WEB_TYPE_POPUP, ANIME_RIGHT));
        idle();
        // A second start builds a new root view instead of reusing the first, and clears the
        // engine's dialog stack once.
        assertNotSame(firstView, main.webView.webView);
        assertEquals(server.url("/second"), lastLoad(page()));
        assertEquals(1, Engine.callsOf("sevenActivity.nativeClearDialogStack").size());

        CustomRootWebView closing = main.webView;
        fromEngine(() -> main.finishWebView());
        fromEngine(() -> main.startWebView(server.url("/third"), null, WEB_TYPE_POPUP, ANIME_RIGHT));
        // Two single tasks are run: the close posted by finishWebView starts the close animation,
        // and the start posted next finds the close running and stores its URL.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The close animation has started; the new page waits in the session until it ends.
        assertSame(closing, main.webView);
        assertEquals(server.url("/third"), main.sessionInfo.url);
        // The animation ends once idle() moves the clock on, and the waiting start then replaces
        // the closed view.
        idle();
        assertNotSame(closing, main.webView);
        // Only the new view is left in the container, so the closed one was removed and not just
        // hidden.
        assertEquals(1, main.webContainer.getChildCount());
        assertEquals(server.url("/third"), lastLoad(page()));
        assertEquals(1, Engine.callsOf("sevenActivity.nativeStopSound").size());
        if (!crosswalk()) {
            // The server sees requests only on the platform path, which fetches each page itself.
            assertEquals(Arrays.asList("/first?a=1", "/second", "/third"), requested());
        }
    }

    /** Job 2: a link is reported and loaded (a redirect followed), rewritten in the simulator; seven:// and cacheclear:// are not loaded. */
    @Test
    public void linksAreReportedRewrittenAndLoadedCustomSchemesAreNot() throws Exception {
        open("/top", "<a href=next>next</a>");
        server.page("/next", 302, "", "Location", server.url("/moved")).page("/moved", 200, "<p>moved</p>");
        String link = server.url("/next");
        // The platform path overrides the link so it can fetch the page itself. Crosswalk lets the
        // renderer load it. Both paths report the link and the connection to the engine.
        assertEquals(!crosswalk(), navigate(link));
        assertEquals("(\"" + link + "\")", last("sevenActivity.nativeShouldStartLoadWithRequest"));
        assertEquals(1, Engine.callsOf("sevenActivity.nativeConnectedInWebView").size());
        if (!crosswalk()) {
            // The 302 from /next is followed by the app, so /moved is fetched and shown under its
            // own URL.
            assertEquals(Arrays.asList("/top", "/next", "/moved"), requested());
            assertEquals(server.url("/moved"), lastLoad(page()));
        }
        finish(page(), server.url("/moved"));
        assertEquals("(\"" + server.url("/moved") + "\")", last("sevenActivity.nativeSetNowUrl"));

        assertTrue(navigate("seven://seven/?p=1"));
        assertEquals("(null, \"seven://seven/?p=1\")", last("sevenActivity.nativeSetUrlScheme"));

        int reloads = shadowOf(page()).getReloadInvocations();
        assertTrue(navigate("cacheclear://"));
        assertEquals(reloads + 1, shadowOf(page()).getReloadInvocations());
        assertTrue(shadowOf(page()).didClearCacheIncludeDiskFiles());

        // With the simulator scene answered true, the app takes the link over and appends simu=1
        // to its query.
        Engine.tell("nativeGetSimulatorSceneSevenActivity", "true");
        assertTrue(navigate(server.url("/moved?x=1")));
        assertEquals(server.url("/moved?x=1&simu=1"), lastLoad(page()));
        finish(page(), server.url("/moved?x=1&simu=1"));
    }

    /** Job 3: an HTML dialog over the page; its seven:// button reaches the engine; close shuts the dialog, then the view. */
    @Test
    public void htmlDialogShowsOverThePageSendsItsButtonAndCloses() throws Exception {
        open("/top", "<p>top</p>");
        String html = "<a href=\"seven://button\">OK</a>";
        // The dialog is built over the open page, inside that root view's waitLayout.
        fromEngine(() -> main.setHtmlDialogView(html, WEB_TYPE_POPUP));
        idle();
        ViewGroup waitLayout = main.webView.rootView.findViewById(R.id.waitLayout);
        assertEquals(1, waitLayout.getChildCount());
        WebView dialog = renderer((ViewGroup) waitLayout.getChildAt(0));
        assertEquals(html, content(dialog));
        assertTrue(shadowOf(dialog).getWebViewClient().shouldOverrideUrlLoading(dialog, "seven://button"));
        assertEquals(Arrays.asList("(\"seven://button\")"), Engine.callsOf("sevenActivity.nativeEventCustomScheme"));

        // The first close shuts only the dialog: the page stays visible and no stop sound is sent.
        fromEngine(() -> main.closeHtmlDialogView());
        idle();
        assertEquals(0, waitLayout.getChildCount());
        assertNull(main.webView.htmlView);
        assertEquals(View.VISIBLE, main.webView.webView.getVisibility());
        assertEquals(0, Engine.callsOf("sevenActivity.nativeStopSound").size());

        // With no dialog left, the same call closes the root view itself, which sends the stop
        // sound once.
        fromEngine(() -> main.closeHtmlDialogView());
        idle();
        assertNull(main.webView);
        assertEquals(0, main.webContainer.getChildCount());
        assertEquals(1, Engine.callsOf("sevenActivity.nativeStopSound").size());
    }

    /** Job 4: startMyPlayData creates the view and asks the engine for the data; setMyPlayData shows it. */
    @Test
    public void myPlayDataCreatesTheViewAsksTheEngineAndShowsTheData() throws Exception {
        // A my-play view loads nothing from the server; it waits for the engine to supply its
        // HTML.
        fromEngine(() -> main.startMyPlayData(WEB_TYPE_POPUP));
        idle();
        assertEquals(1, Engine.callsOf("sevenActivity.nativeInitMyPlayData").size());
        assertEquals(main.webView, main.webContainer.getChildAt(0));
        assertTrue(server.requests.isEmpty());

        // setMyPlayData posts nothing, so it is called here on the test thread, which acts as the
        // UI thread.
        main.setMyPlayData("<p>my play</p>");
        idle();
        assertEquals("<p>my play</p>", content(page()));
    }

    /** Job 5: loadWebView loads content into the open view; callJavaScript runs a script in the page. */
    @Test
    public void loadWebViewLoadsContentAndCallJavaScriptRunsAScript() throws Exception {
        open("/top", "<p>top</p>");
        server.page("/content", 200, "<p>fetched</p>");
        // Called directly for the same reason as setMyPlayData. The HTML argument and the URL are
        // used differently by the two paths, as the assertion after this shows.
        main.loadWebView(server.url("/content"), "<p>given</p>");
        idle();
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page()).getLastLoadDataWithBaseURL();
        assertEquals(server.url("/content"), loaded.baseUrl);
        // Crosswalk shows the HTML it is given; the platform path fetches the URL itself.
        assertEquals(crosswalk() ? "<p>given</p>" : "<p>fetched</p>\n", loaded.data);

        main.callJavaScript("show(1)");
        // The script reaches the page as a javascript: URL load.
        assertEquals("javascript:show(1)", shadowOf(page()).getLastLoadedUrl());
    }

    /** Job 2's rules: offer, model_res_type and portal_app_ver placeholders are filled in from NoahPass, the engine and the versions. */
    @Test
    public void eachPlaceholderOfALinkIsFilledIn() throws Exception {
        open("/top", "<p>top</p>");
        server.page("/moved", 200, "<p>moved</p>");
        // These answers fill the model_res_type and portal_app_ver placeholders below.
        Engine.tell("nativeModelResTypeParam", "hd");
        Engine.tell("nativeSnwSdkVersion", "3.1");
        // go() returns the URL the app loaded, so each assertion shows one placeholder replaced.
        // offer=flg becomes offer=0.
        assertEquals(server.url("/moved?offer=0"), go(server.url("/moved?offer=flg")));
        assertEquals(server.url("/moved?model_res_type=hd"), go(server.url("/moved?model_res_type=num")));
        // the engine's version, 1.0.0, with its dots removed
        assertEquals(server.url("/moved?portal_app_ver=1.0.100.3.1"), go(server.url("/moved?portal_app_ver=0")));
    }

    /** Job 3 without a page: the dialog opens a root view of its own, which reports its load and closes on closeHtmlDialogView. */
    @Test
    public void htmlDialogWithNoPageOpensAViewOfItsOwn() throws Exception {
        // With no root view open, the dialog call creates one of its own and puts the HTML in it
        // as the page.
        fromEngine(() -> main.setHtmlDialogView("<p>notice</p>", WEB_TYPE_POPUP));
        idle();
        assertEquals(main.webView, main.webContainer.getChildAt(0));
        assertEquals("<p>notice</p>", content(page()));
        // The dialog's page reports its finished load to the engine like a normal page.
        finish(page(), "file:///");
        assertEquals(1, Engine.callsOf("sevenActivity.nativeWebViewDidFinishLoad").size());

        // One close removes the whole view here, because the dialog is the page.
        fromEngine(() -> main.closeHtmlDialogView());
        idle();
        assertNull(main.webView);
        assertEquals(0, main.webContainer.getChildCount());
    }

    /** Job 4 on an open view: startMyPlayData makes no other view and only asks the engine. */
    @Test
    public void myPlayDataOnAnOpenViewOnlyAsksTheEngine() throws Exception {
        open("/top", "<p>top</p>");
        CustomRootWebView open = main.webView;
        // With a view already open, only the engine is asked for the data; the container still
        // holds that one view.
        fromEngine(() -> main.startMyPlayData(WEB_TYPE_POPUP));
        idle();
        assertEquals(1, Engine.callsOf("sevenActivity.nativeInitMyPlayData").size());
        assertEquals(open, main.webView);
        assertEquals(1, main.webContainer.getChildCount());
    }
}
