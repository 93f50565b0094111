/*
 * Checks, on an already started main activity, that banner, offer, payment and session calls pass
 * their arguments on to the classes named in the assertions. It reads what those classes kept
 * straight from their static fields by reflection, and looks at the banner's place in the overlay
 * layout.
 */
package net.pelvitec.sevenfw;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Instant;

import jp.quadenor.next.asn0026.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: ads and tracking reaching their services' stand-ins (job 15, text textures, is in TextTextureTest). */
@RunWith(RobolectricTestRunner.class)
public class AdsAndTrackingTest extends StartedMainActivity {

    /** What a service's stand-in kept (its static field). */
    private static Object kept(String className, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class; setAccessible allows
        // reading private ones, and get(null) works only because the field is static.
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void bannerSitsAtTheOverlaysBottomAndTheOtherCallsReachTheirServices() throws Exception {
        // Before connect, showing the banner adds nothing to the overlay.
        main.noahPassShowBanner(50);
        idle();
        assertEquals(0, main.overlayLayout.getChildCount());
        // After connect, the media id and secret end up in the appId and appKey fields of
        // jp.a.a.a.
        main.noahPassConnect("media-1", "secret-1");
        idle();
        assertTrue(main.noahPassIsConnect());
        assertEquals("media-1", kept("jp.a.a.a", "appId"));
        assertEquals("secret-1", kept("jp.a.a.a", "appKey"));
        main.noahPassShowBanner(50);
        idle();
        assertEquals(1, main.overlayLayout.getChildCount());
        LinearLayout holder = (LinearLayout) main.overlayLayout.getChildAt(0);
        // Bottom gravity together with a bottom edge equal to the overlay's height places the
        // holder flush against the overlay's lower edge.
        assertEquals(Gravity.BOTTOM, ((LinearLayout.LayoutParams) holder.getLayoutParams()).gravity);
        assertEquals(main.overlayLayout.getHeight(), holder.getBottom());
        View banner = holder.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Hiding sets the banner to GONE but keeps it in its holder.
        main.noahPassHideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        // These four calls are checked without idle, so their values must reach the fields
        // synchronously.
        main.noahPassSetGuid("guid-9");
        main.noahPassCommit("uid-9");
        main.noahPassPause();
        main.noahPassShowOffer("uid-9");
        assertEquals("guid-9", kept("jp.a.a.a", "guid"));
        assertEquals("uid-9", kept("jp.a.a.a", "committedUid"));
        assertEquals(true, kept("jp.a.a.a", "paused"));
        // The reward count and offer flags are read from sevenActivity and stay at zero and false;
        // showing an offer starts no activity.
        assertEquals(0, sevenActivity.noahPassGetNewRewardNum());
        assertFalse(sevenActivity.noahPassGetOfferFlag() || sevenActivity.noahPassHasNewOffer());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The id and key come from the activity's getters and are compared later with
        // R.integer.pt_app_id and R.string.pt_app_key.
        main.partyTrackStart(main.getPartyTrackAppId(), main.getPartyTrackAppKey());
        main.partyTrackPayment("coin_100", 120f, 2);
        // Start and payment complete off the test thread; polling every 20 ms for up to 5 seconds
        // waits for both started and lastPayment.
        long end = Instant.now().toEpochMilli() + 5000;
        while ((kept("it.partytrack.sdk.a.a", "lastPayment") == null || !(Boolean) kept("it.partytrack.sdk.a.a", "started"))
                && Instant.now().toEpochMilli() < end) {
            Thread.sleep(20);
        }
        assertEquals(main.getResources().getInteger(R.integer.pt_app_id), kept("it.partytrack.sdk.a.a", "appId"));
        assertEquals(main.getString(R.string.pt_app_key), kept("it.partytrack.sdk.a.a", "appKey"));
        assertEquals(true, kept("it.partytrack.sdk.a.a", "started"));
        Object payment = kept("it.partytrack.sdk.a.a", "lastPayment");
        // The payment object's own productId field is read the same reflective way.
        Field product = payment.getClass().getDeclaredField("productId");
        product.setAccessible(true);
        assertEquals("coin_100", product.get(payment));

        // No call in this test starts the session, so it must already be running after activity
        // start, using the resource API key.
        assertEquals(true, kept("com.smrtbeat.SmartBeat", "sessionStarted"));
        assertEquals(main.getString(R.string.smartbeat_api_key), kept("com.smrtbeat.SmartBeat", "apiKey"));
    }
}
