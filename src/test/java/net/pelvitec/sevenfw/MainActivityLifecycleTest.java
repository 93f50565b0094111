/*
 * Drives MainActivity through Robolectric and checks, in the Engine call log, which sevenActivity
 * native calls each step produces. Each test starts with a fresh log and mounted storage. launch
 * builds and sets up the activity, and createSurface hands the fake surface to the activity's
 * callback, which starts the game loop on a real thread. Because that thread runs outside the main
 * looper, tests poll with awaitCalls and move the sandbox clock on while they wait. The @After
 * step stops a running loop and clears the engine.* properties of the queried natives, so one
 * test's answers do not leak into the next.
 */
package net.pelvitec.sevenfw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity (sevenActivity): storage check, lifecycle and game loop, letterbox and touch, back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLifecycleTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // A fresh call log for each test is what lets exact counts such as the two nativeOnDestroy
        // calls below hold.
        Engine.listen();
        // Mounted storage lets setup pass the storage check; the first test unmounts it again to
        // reach the error dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopLoop() {
        // the game loop is a real thread: stop it, so the JVM can end
        if (main != null && main.surfaceView != null && main.drawLoopRunning) {
            // surfaceDestroyed is only called while a loop runs; the guard covers tests that never
            // launched, never made a surface, or already ended their loop.
            main.surfaceDestroyed(main.surfaceHolder);
        }
        for (String query : new String[] {"nativeGetSimulatorSceneSevenActivity", "nativeIsWaitSlot", "nativeIsSlot",
                "nativeisSimulationMode", "nativeisTutorialMode"}) {
            System.clearProperty("engine." + query);
        }
    }

    private void launch() {
        // setup() runs create, start, resume and visible, so the lifecycle calls have reached the
        // engine before a test does anything.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private SurfaceHolder.Callback surfaceCallback() {
        // The activity registered its callback on the surface view's fake holder; the first
        // callback is driven directly, standing in for the system's surface events.
        return shadowOf(main.surfaceView).getFakeSurfaceHolder().getCallbacks().iterator().next();
    }

    private void createSurface() {
        surfaceCallback().surfaceCreated(main.surfaceView.getHolder());
    }

    /**
     * Waits until the engine was told this call n times. The loop is a real thread on the sandbox's
     * clock: the clock moves on a frame (20 ms) each round.
     */
    private static List<String> awaitCalls(String method, int n) throws InterruptedException {
        List<String> calls = Engine.callsOf(method);
        // At most 500 rounds of 20 ms, about 10 s on the wall clock, before the assert below fails
        // and reports the count reached.
        for (int round = 0; round < 500 && calls.size() < n; round++) {
            // Both clocks must move: the sandbox clock so the loop's frame timing sees time pass,
            // and the real sleep so the loop thread actually gets to run.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(20);
            calls = Engine.callsOf(method);
        }
        assertTrue(method + " told " + calls.size() + " times", calls.size() >= n);
        return calls;
    }

    /** The engine was told these sevenActivity calls in this order (others and repeats left out). */
    private static void assertCallOrder(String... methods) {
        List<String> wanted = Arrays.asList(methods);
        List<String> seen = new java.util.ArrayList<String>();
        for (String line : Engine.calls()) {
            // Log lines read "[engine] sevenActivity.<method>(args)", and the name is the text
            // between that prefix and the first '('; for example "[engine]
            // sevenActivity.nativeOnStart(...)" gives nativeOnStart.
            String method = line.substring("[engine] sevenActivity.".length(), line.indexOf('('));
            if (line.startsWith("[engine] sevenActivity.") && wanted.contains(method)
                    && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(method))) {
                seen.add(method);
            }
        }
        // The comparison is exact, so a wanted call that is missing, extra or out of order fails
        // the test.
        assertEquals(wanted, seen);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The click's effects are posted to the main looper; idling runs them so the asserts after
        // a click can see them.
        shadowOf(main.getMainLooper()).idle();
    }

    private boolean back() {
        // Returns what onKeyDown returned; the end-dialog test expects false.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void unmountedStorageShowsTheInternalErrorAndEnds() {
        // Storage is unmounted before setup, so the activity shows the error dialog instead of
        // passing its lifecycle on to the engine.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<MainActivity> ok = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = latestDialog();
        assertEquals("アプリ内部エラー", shadowOf(dialog).getTitle().toString());
        // The same dialog is left two ways, by the positive button here and by cancelling it
        // below, and both must finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(ok.get().getMainLooper()).idle();
        assertTrue(ok.get().isFinishing());
        ok.pause().stop().destroy();

        ActivityController<MainActivity> cancel = Robolectric.buildActivity(MainActivity.class).setup();
        latestDialog().cancel();
        shadowOf(cancel.get().getMainLooper()).idle();
        assertTrue(cancel.get().isFinishing());
        cancel.pause().stop().destroy();

        // the engine heard of neither activity's lifecycle, only of its end
        assertEquals(Arrays.asList(), Engine.callsOf("sevenActivity.nativeOnStart"));
        assertEquals(Arrays.asList(), Engine.callsOf("sevenActivity.nativeOnResume"));
        assertEquals(Arrays.asList(), Engine.callsOf("sevenActivity.nativeOnPause"));
        assertEquals(Arrays.asList(), Engine.callsOf("sevenActivity.nativeOnStop"));
        assertEquals(2, Engine.callsOf("sevenActivity.nativeOnDestroy").size());
    }

    @Test
    public void lifecycleReachesTheEngineAndTheGameLoopDrawsWhileResumed() throws Exception {
        launch();
        createSurface();
        // The first nativeSceneOnResume shows that the loop thread has started working on the new
        // surface.
        awaitCalls("sevenActivity.nativeSceneOnResume", 1);

        // The 111 x 222 given here do not reach the engine: the assert below expects the display
        // size and the activity's toString.
        surfaceCallback().surfaceChanged(main.surfaceView.getHolder(), 1, 111, 222);
        android.graphics.Point display = new android.graphics.Point();
        main.getWindowManager().getDefaultDisplay().getSize(display);
        assertEquals("(" + display.x + ", " + display.y + ", \"" + main + "\")",
                Engine.callsOf("sevenActivity.nativeOnSurfaceChanged").get(0));
        awaitCalls("sevenActivity.nativeSceneNotifySurfaceChanged", 1);
        // Three frames show that the loop keeps drawing, not just once.
        awaitCalls("sevenActivity.nativeOnDrawFrame", 3);

        controller.pause();
        assertFalse(sevenActivity.resumed);
        surfaceCallback().surfaceDestroyed(main.surfaceView.getHolder());
        // drawLoopRunning is read straight after surfaceDestroyed returns, so destroying the
        // surface must have stopped the loop by then.
        assertFalse(main.drawLoopRunning);
        int frames = Engine.callsOf("sevenActivity.nativeOnDrawFrame").size();
        controller.stop().destroy();
        // The 100 ms sleep gives a loop that was still alive the chance to draw again; the frame
        // count must not move.
        Thread.sleep(100);
        assertEquals(frames, Engine.callsOf("sevenActivity.nativeOnDrawFrame").size());

        // nativeReleaseEglCurrentContext appears twice: once after the scene resumes on the new
        // surface, and again after the scene pauses, before the surface goes.
        assertCallOrder("nativeOnStart", "nativeOnResume", "nativeOnSurfaceCreated", "nativeSceneOnResume",
                "nativeReleaseEglCurrentContext", "nativeOnSurfaceChanged", "nativeSceneNotifySurfaceChanged",
                "nativeOnPause", "nativeSceneOnPause", "nativeReleaseEglCurrentContext", "nativeOnSurfaceDestroyed",
                "nativeOnStop", "nativeOnDestroy");
    }

    @Test
    public void aSurfaceChangeWhilePausedCompletesAndBlockedCallsStayAway() throws Exception {
        launch();
        createSurface();
        awaitCalls("sevenActivity.nativeSceneOnResume", 1);
        controller.pause();
        // the paused loop sleeps; the change wakes it for the handshake, and drawing waits for the resume
        surfaceCallback().surfaceChanged(main.surfaceView.getHolder(), 1, 111, 222);
        // No wait comes between surfaceChanged and these counts, so surfaceChanged must return
        // only after the paused loop has done its handshake.
        assertEquals(1, Engine.callsOf("sevenActivity.nativeOnSurfaceChanged").size());
        assertEquals(1, Engine.callsOf("sevenActivity.nativeReleaseEglCurrentContext").size());
        assertEquals(Arrays.asList(), Engine.callsOf("sevenActivity.nativeOnDrawFrame"));

        // once native calls are blocked, the lifecycle no longer reaches the engine; the loop goes on
        sevenActivity.disableNativeCalls(main);
        // Stop, start and resume all run with native calls blocked, so their counts stay at what
        // launch and the earlier pause logged (one start, one resume, one pause, no stop).
        controller.stop().start().resume();
        awaitCalls("sevenActivity.nativeOnDrawFrame", 1);
        // Still one release: resuming the loop did not hand back the EGL context again.
        assertEquals(1, Engine.callsOf("sevenActivity.nativeReleaseEglCurrentContext").size());
        assertEquals(1, Engine.callsOf("sevenActivity.nativeOnStart").size());
        assertEquals(1, Engine.callsOf("sevenActivity.nativeOnResume").size());
        assertEquals(1, Engine.callsOf("sevenActivity.nativeOnPause").size());
        assertEquals(Arrays.asList(), Engine.callsOf("sevenActivity.nativeOnStop"));
    }

    @Test
    public void focusLetterboxesTheContentAndTouchesArriveInContentCoordinates() {
        launch();
        // Window focus is what lays out the letterbox and sends nativeOnWindowFocusActive with the
        // content size.
        controller.windowFocusChanged(true);
        // Robolectric's default screen leaves a 320x414 root: 9:16 of its height is 233 wide,
        // and the odd pixel left over goes to the content
        assertEquals(320, main.rootLayout.getWidth());
        assertEquals(414, main.rootLayout.getHeight());
        assertEquals(Arrays.asList("(234, 414)"), Engine.callsOf("sevenActivity.nativeOnWindowFocusActive"));
        int bar = main.sideOffset;
        // 320 - 233 leaves 87 spare pixels; each bar gets 87 / 2 = 43 and the content the other
        // 234, the width the engine was given above.
        assertEquals(43, bar);
        assertEquals(bar, ((android.widget.FrameLayout.LayoutParams) main.webContainer.getLayoutParams()).leftMargin);
        // two black bars, one on each side
        List<String> bars = new java.util.ArrayList<String>();
        for (int i = 0; i < main.rootLayout.getChildCount(); i++) {
            View child = main.rootLayout.getChildAt(i);
            if (child instanceof sevenActivity.EdgeView) {
                android.graphics.Canvas canvas = new android.graphics.Canvas();
                child.draw(canvas);
                // The shadow canvas records each drawn rect; each bar must have drawn one black
                // rect over its side.
                ShadowCanvas.RectPaintHistoryEvent rect = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getLastDrawnRect();
                assertEquals(android.graphics.Color.BLACK, rect.paint.getColor());
                bars.add(rect.rect.toShortString());
            }
        }
        // The left bar spans x 0 to 43 and the right one 277 to 320, where 43 + 234 = 277, so the
        // content sits between them at full height.
        assertEquals(Arrays.asList("[0.0,0.0][43.0,414.0]", "[277.0,0.0][320.0,414.0]"), bars);
        // The overlay layout must be the last child, so it is drawn above the content and the
        // bars.
        assertEquals(main.overlayLayout, main.rootLayout.getChildAt(main.rootLayout.getChildCount() - 1));

        touch(MotionEvent.ACTION_DOWN, bar + 10, 20);
        touch(MotionEvent.ACTION_MOVE, bar + 30, 40);
        touch(MotionEvent.ACTION_UP, bar + 30, 40);
        // x arrives with sideOffset taken off, so bar + 10 becomes 10; the third value is what the
        // log holds for down, move and up in turn.
        assertEquals(Arrays.asList("(10, 20, 513)", "(30, 40, 512)", "(30, 40, 514)"),
                Engine.callsOf("sevenActivity.nativeOnTouchEvent"));
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes through the surface view's dispatchTouchEvent, so the result tells
        // whether the view consumed it.
        return main.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchesOutsideTheContentInTheSimulatorSceneReleaseTheHeldPress() {
        launch();
        controller.windowFocusChanged(true);
        int bar = main.sideOffset;
        // a move with no press is swallowed
        assertTrue(touch(MotionEvent.ACTION_MOVE, bar + 5, 5));
        // outside the content, outside the simulator scene, the touch still goes on (negative x)
        touch(MotionEvent.ACTION_DOWN, 0, 5);
        // From here on the engine reports the simulator scene, which changes what a touch outside
        // the content does.
        Engine.tell("nativeGetSimulatorSceneSevenActivity", "true");
        // in the simulator scene leaving the content lifts the press once at (0,0) and is not consumed
        assertFalse(touch(MotionEvent.ACTION_MOVE, 0, 5));
        assertFalse(touch(MotionEvent.ACTION_MOVE, 0, 6));
        // Only two touches reach the engine: the down at x 0 - sideOffset and one lift at (0,0);
        // the second move outside sends nothing more.
        assertEquals(Arrays.asList("(" + (-bar) + ", 5, 513)", "(0, 0, 514)"),
                Engine.callsOf("sevenActivity.nativeOnTouchEvent"));
    }

    @Test
    public void backOutsideTheSimulatorAsksToEndAndOkEndsLoopAndActivity() throws Exception {
        launch();
        createSurface();
        awaitCalls("sevenActivity.nativeSceneOnResume", 1);

        // The back key is not consumed; the engine hears (1) when the end dialog shows and (0)
        // once it is answered.
        assertFalse(back());
        AlertDialog dialog = latestDialog();
        assertEquals("アプリを終了します\nよろしいですか？", shadowOf(dialog).getMessage().toString());
        assertEquals(Arrays.asList("(1)"), Engine.callsOf("sevenActivity.nativeShowingEndDialog"));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("(1)", "(0)"), Engine.callsOf("sevenActivity.nativeShowingEndDialog"));

        // After OK the test waits for nativeFinish, then polls for up to 5 s (250 rounds of 20 ms)
        // until the activity is finishing.
        awaitCalls("sevenActivity.nativeFinish", 1);
        for (int round = 0; round < 250 && !main.isFinishing(); round++) {
            Thread.sleep(20);
        }
        assertTrue(main.isFinishing());
        assertFalse(main.drawLoopRunning);
        controller.pause().stop().destroy();
        // Once the activity has ended this way, pause no longer reaches the engine, while destroy
        // still does, once.
        assertEquals(Arrays.asList(), Engine.callsOf("sevenActivity.nativeOnPause"));
        assertEquals(1, Engine.callsOf("sevenActivity.nativeOnDestroy").size());
    }

    @Test
    public void backInTheSimulatorSceneDependsOnWebViewAndSlot() throws Exception {
        launch();
        Engine.tell("nativeGetSimulatorSceneSevenActivity", "true");

        // the slot is still turning: a hint for slots or for the others, at most once every 3 s
        Engine.tell("nativeIsSlot", "true");
        back();
        assertEquals("全リール停止完了後にダイアログが表示されます。", ShadowToast.getTextOfLatestToast());
        back();
        // A second back within 3 s shows no new toast.
        assertEquals(1, ShadowToast.shownToastCount());
        Thread.sleep(3100); // the 3 s are counted on the wall clock
        Engine.tell("nativeIsSlot", "false");
        back();
        assertEquals("変動及び打出停止後にダイアログが表示されます。", ShadowToast.getTextOfLatestToast());

        // the slot waits: the end dialog; OK goes to the title in simulation, to the portal in the tutorial
        Engine.tell("nativeIsWaitSlot", "true");
        Engine.tell("nativeisSimulationMode", "true");
        back();
        assertEquals("遊技を終了してタイトルへ戻ります\nよろしいですか？", shadowOf(latestDialog()).getMessage().toString());
        assertEquals(1, Engine.callsOf("sevenActivity.nativeCancelAutoPlay").size());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Engine.callsOf("sevenActivity.nativeCallMoveTitleScene").size());

        Engine.tell("nativeisSimulationMode", "false");
        Engine.tell("nativeisTutorialMode", "true");
        back();
        assertEquals("スペシャルモードを終了して、\n次へ進みます。\nよろしいですか？", shadowOf(latestDialog()).getMessage().toString());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Engine.callsOf("sevenActivity.nativeCallMovePortalScene").size());
        // Moving to the portal leaves the activity running.
        assertFalse(main.isFinishing());

        // otherwise OK ends the activity (no loop runs here)
        Engine.tell("nativeisTutorialMode", "false");
        back();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // Ending from this dialog sets skipNativeCalls as well as finishing the activity.
        assertTrue(main.skipNativeCalls);

        // a web view is open: a hint to close it first
        main.startWebView("http://127.0.0.1:1/page", null, 0, 0);
        // Opening the web view is posted to the main looper; idling makes it open before the next
        // back.
        shadowOf(main.getMainLooper()).idle();
        // Waiting out the 3 s again keeps the next hint toast from being held back.
        Thread.sleep(3100);
        back();
        assertEquals("ウインドウを閉じてシミュレーター画面に戻ってから、もう一度押してください", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Engine.callsOf("sevenActivity.nativeCancelAutoPlay").size());
    }
}
