/*
 * Runs the inherited WebViewJobsTest cases with crosswalk() returning false, so they take the
 * platform WebView path. It adds two cases of its own against the test server.
 */
package net.pelvitec.sevenfw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web-view jobs 1-5 on the platform path (android WebView, pages fetched by PageLoader/PageFetcher/HttpFetchTask). */
@RunWith(RobolectricTestRunner.class)
public class PlatformWebViewJobsTest extends WebViewJobsTest {
    @Override
    boolean crosswalk() {
        return false;
    }

    /** Job 2 in the simulator on a custom page (the login domain's /top/): the page gets is_normal and simu in one query. */
    @Test
    public void aCustomPageInTheSimulatorGetsOneQuery() throws Exception {
        // Login info points at this test server, given as its root URL and as host:port without
        // the scheme; the static baseUrl is reset in the finally block so later tests start
        // without it.
        main.setWebViewLoginInfo(server.url("/"), server.url("").substring("https://".length()), "u1", "s1");
        Engine.tell("nativeGetSimulatorSceneSevenActivity", "true");
        try {
            server.page("/top/", 200, "<p>top</p>");
            fromEngine(() -> main.startWebView(server.url("/top"), null, WEB_TYPE_FULL, ANIME_NODE));
            idle();
            // Asking for /top ends on /top/ carrying is_normal=1 and simu=1 together in one query,
            // with simu there because the engine reports the simulator scene.
            finish(page(), server.url("/top/?is_normal=1&simu=1"));
            navigate(server.url("/top"));
            // Both loads reach the server as the same single-query URL, the first from
            // startWebView and the second from navigating again.
            assertEquals("/top/?is_normal=1&simu=1 /top/?is_normal=1&simu=1", requested().get(0) + " " + requested().get(1));
        } finally {
            ReflectionHelpers.setStaticField(sevenActivity.class, "baseUrl", null);
        }
    }

    /** Job 2: a fetched page that arrives after its view is gone is dropped. */
    @Test
    public void aPageThatArrivesAfterItsViewIsGoneIsDropped() throws Exception {
        open("/top", "<p>top</p>");
        server.page("/next", 200, "<p>next</p>");
        CustomRootWebView.SnwWebViewClient client = (CustomRootWebView.SnwWebViewClient) shadowOf(page()).getWebViewClient();
        // true means the client takes the navigation over and fetches /next itself.
        assertTrue(client.shouldOverrideUrlLoading(page(), server.url("/next")));
        // Waits up to about 5 s for the server to see the second request, then joins the fetch
        // threads so the page has arrived before the view is let go.
        for (int i = 0; i < 500 && server.requests.size() < 2; i++) {
            Thread.sleep(10);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (isFetch(thread)) thread.join(5000);
        }
        // Clearing the client's view reference stands for the view being gone; idling then
        // delivers the fetched page, which must be dropped, so /top stays the last load.
        client.viewRef.clear();
        idle();
        assertEquals(server.url("/top"), lastLoad(page()));
    }
}
