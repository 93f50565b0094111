/*
 * Tests the loading screen's tips and growing dots, the wait indicator, the progress spinner and
 * the screen cover, all on the main activity from StartedMainActivity. The loading view's timers
 * run on real time. So next polls the wall clock, idling the looper every 50 ms for up to 10
 * seconds, until a text changes. Each show call posts its view into rootLayout and each remove
 * call takes it away. So the tests idle before checking, and they check that repeated calls add or
 * remove only one view. The engine learns of the screen cover through nativeSetScreenCoverFlag.
 */
package net.pelvitec.sevenfw;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.Instant;

import jp.quadenor.next.asn0026.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: the loading screen, the wait indicator, the progress spinner and the screen cover. */
@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest extends StartedMainActivity {

    private static void tap(View view) {
        // A single ACTION_DOWN at (5, 5) with the current uptime counts as the tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /** Wall-clock milliseconds (the sandbox's System.currentTimeMillis is the paused test clock). */
    private static long realTime() {
        return Instant.now().toEpochMilli();
    }

    /** The view's next text, once the loading view's own timers change it (real time passes). */
    private static String next(TextView view, String now) throws InterruptedException {
        long end = realTime() + 10000;
        // Returns as soon as the text changes. After 10 seconds it returns the unchanged text, so
        // the caller's assertEquals shows what stayed.
        while (now.equals(view.getText().toString()) && realTime() < end) {
            Thread.sleep(50);
            idle();
        }
        return view.getText().toString();
    }

    @Test
    public void loadingScreenShowsTipsAndGrowingDotsUntilRemoved() throws Exception {
        main.addTipsMessage("tip one");
        main.addTipsMessage("tip two");
        main.addTipsMessage("tip three");
        long shown = realTime();
        // The first size sets the tips text size, as the 24f check shows; the second size isn't
        // checked here.
        main.showLoadingScreen(24f, 30f);
        idle();
        LoadingView loading = main.loadingView;
        assertSame(main.rootLayout, loading.getParent());
        TextView tips = (TextView) loading.findViewById(R.id.tips_text);
        TextView dots = (TextView) loading.findViewById(R.id.loading_text);
        assertEquals("tip one", tips.getText().toString());
        assertEquals(24f, tips.getTextSize(), 0f);
        // The dots start at one.
        assertEquals("Now Loading.", dots.getText().toString());

        assertEquals("Now Loading..", next(dots, "Now Loading."));
        // The second dot comes about a second after the screen is shown; 990 ms leaves 10 ms of
        // slack.
        assertTrue(realTime() - shown >= 990);

        long tapped = realTime();
        tap(loading.findViewById(R.id.tips_layout));
        // A tap moves to the next tip at once. The next automatic change comes about five seconds
        // later (4990 ms with slack).
        assertEquals("tip two", tips.getText().toString());
        assertEquals("tip three", next(tips, "tip two"));
        assertTrue(realTime() - tapped >= 4990);

        main.removeLoadingScreen();
        idle();
        assertNull(main.loadingView);
        assertEquals(-1, main.rootLayout.indexOfChild(loading));
        // Removing the screen also empties the tips list, so the next loading screen starts with
        // no tips.
        assertTrue(main.tipsMessages.isEmpty());
    }

    @Test
    public void waitIndicatorSpinnerAndScreenCoverComeAndGo() {
        main.showWaitDialog();
        idle();
        View indicator = main.waitDialogView;
        assertSame(main.rootLayout, indicator.getParent());
        // The indicator's animation runs while it is shown.
        assertTrue(main.indicatorAnimation.isRunning());
        main.hideWaitDialog(0);
        idle();
        assertNull(main.waitDialogView);
        assertEquals(-1, main.rootLayout.indexOfChild(indicator));

        int children = main.rootLayout.getChildCount();
        main.setIndicator(10, 20);
        main.setIndicator(40, 60);
        idle();
        RelativeLayout spinnerLayout = main.loadingLayout;
        assertSame(main.rootLayout, spinnerLayout.getParent());
        ProgressBar spinner = main.progressBar;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
        // The expected offset is half the 32 dp spinner size in pixels, rounded and then halved by
        // integer division. At density 1 that is 16, giving margins of 56 and 76 for the second
        // call.
        int half = (int) (32f * main.getResources().getDisplayMetrics().density + 0.5f) / 2;
        assertEquals(40 + half, params.leftMargin);
        assertEquals(60 + half, params.topMargin);
        main.removeIndicator();
        idle();
        assertNull(main.loadingLayout);
        // the second spinner took the first one's place: neither stays
        assertEquals(children, main.rootLayout.getChildCount());

        main.screenCoverON();
        // The cover is added right away here, with no idle, because the call is made on the UI
        // thread.
        assertSame(main.rootLayout, main.screenCoverView.getParent());
        main.screenCoverOFF();
        idle();
        assertSame(main.rootLayout, main.screenCoverView.getParent());
        // screenCoverOFF leaves the cover in place until the main looper's clock moves on one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(main.screenCoverView.getParent());
        // The flag is reported as 1 on and then 0 off, in that order.
        assertEquals(1, Engine.callsOf("sevenActivity.nativeSetScreenCoverFlag").indexOf("(0)"));
        assertEquals("(1)", Engine.callsOf("sevenActivity.nativeSetScreenCoverFlag").get(0));
    }

    @Test
    public void tipsWrapAndRepeatedCallsChangeNothingTwice() throws Exception {
        main.addTipsMessage("first");
        main.addTipsMessage("second");
        main.showLoadingScreen(20f, 20f);
        idle();
        View tipsLayout = main.loadingView.findViewById(R.id.tips_layout);
        TextView tips = (TextView) main.loadingView.findViewById(R.id.tips_text);
        tap(tipsLayout);
        tap(tipsLayout);
        // With two tips, two taps wrap back to the first.
        assertEquals("first", tips.getText().toString());
        main.removeLoadingScreen();
        // The second removal finds no loading screen and changes nothing.
        main.removeLoadingScreen();
        idle();
        assertNull(main.loadingView);
        // with no tips the screen shows the loading text alone
        main.showLoadingScreen(20f, 20f);
        idle();
        assertEquals("Now Loading.", ((TextView) main.loadingView.findViewById(R.id.loading_text)).getText().toString());
        main.removeLoadingScreen();
        idle();

        // one indicator however often it is asked for; hiding with none showing does nothing
        main.showWaitDialog();
        main.showWaitDialog();
        idle();
        // A third call after the looper idles still leaves a single indicator.
        main.showWaitDialog();
        idle();
        int indicators = 0;
        for (int i = 0; i < main.rootLayout.getChildCount(); i++) {
            if (main.rootLayout.getChildAt(i) == main.waitDialogView) {
                indicators++;
            }
        }
        assertEquals(1, indicators);
        main.hideWaitDialog(0);
        // Hiding a second time with nothing showing does nothing.
        main.hideWaitDialog(0);
        idle();
        assertNull(main.waitDialogView);

        // the engine's thread: the cover is posted to the UI thread, added once; off when not shown does nothing
        main.screenCoverOFF();
        Thread engine = new Thread(new Runnable() {
            public void run() {
                main.screenCoverON();
                main.screenCoverON();
            }
        });
        engine.start();
        engine.join();
        // From another thread, screenCoverON only posts its work. Nothing shows until the looper
        // idles, and the two posts together add the cover once.
        assertNull(main.screenCoverView.getParent());
        idle();
        assertSame(main.rootLayout, main.screenCoverView.getParent());
        assertFalse(Engine.callsOf("sevenActivity.nativeSetScreenCoverFlag").contains("(0)"));
    }
}
