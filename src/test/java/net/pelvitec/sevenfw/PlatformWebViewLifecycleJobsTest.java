/*
 * Runs the inherited WebViewLifecycleJobsTest cases on the platform WebView path. It also checks
 * that pages the test server answers with 404 reach the engine as nativeLoadError, both on the
 * first open and on a retry.
 */
package net.pelvitec.sevenfw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Web-view jobs 6-10 on the platform path (android WebView, pages fetched by PageLoader/PageFetcher/HttpFetchTask). */
@RunWith(RobolectricTestRunner.class)
public class PlatformWebViewLifecycleJobsTest extends WebViewLifecycleJobsTest {
    @Override
    boolean crosswalk() {
        return false;
    }

    @Test
    public void pagesTheAppFailsToFetchReachTheEngineAsLoadErrors() throws Exception {
        main.startWebView(server.url("/missing"), null, WEB_TYPE_FULL, ANIME_NODE);
        idle();
        assertEquals(1, Engine.callsOf("sevenActivity.nativeLoadError").size());
        main.retryWebView(server.url("/gone"));
        idle();
        assertEquals(2, Engine.callsOf("sevenActivity.nativeLoadError").size());
        // Both paths were really requested, in order, so each error came from a fetched 404
        // answer.
        assertEquals("/missing /gone", server.requests.get(0).uri + " " + server.requests.get(1).uri);
    }
}
