/*
 * Reruns every test inherited from WebViewLifecycleJobsTest under Robolectric, with its
 * crosswalk() switch answering true instead.
 */
package net.pelvitec.sevenfw;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web-view jobs 6-10 on the Crosswalk path (its stand-in around one WebView). */
@RunWith(RobolectricTestRunner.class)
public class XWalkWebViewLifecycleJobsTest extends WebViewLifecycleJobsTest {
    @Override
    boolean crosswalk() {
        return true;
    }
}
