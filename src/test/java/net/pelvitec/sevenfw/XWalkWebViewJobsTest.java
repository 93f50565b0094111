/*
 * Reruns every test inherited from WebViewJobsTest under Robolectric, with its crosswalk() switch
 * answering true.
 */
package net.pelvitec.sevenfw;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web-view jobs 1-5 on the Crosswalk path (its stand-in around one WebView). */
@RunWith(RobolectricTestRunner.class)
public class XWalkWebViewJobsTest extends WebViewJobsTest {
    @Override
    boolean crosswalk() {
        return true;
    }
}
