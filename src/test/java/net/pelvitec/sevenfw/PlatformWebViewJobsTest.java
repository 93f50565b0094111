package net.pelvitec.sevenfw;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web-view jobs 1-5 on the platform path (android WebView, pages fetched by PageLoader/PageFetcher/HttpFetchTask). */
@RunWith(RobolectricTestRunner.class)
public class PlatformWebViewJobsTest extends WebViewJobsTest {
    @Override
    boolean crosswalk() {
        return false;
    }
}
