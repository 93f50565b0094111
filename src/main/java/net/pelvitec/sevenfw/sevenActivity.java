/*
 * Hosts a native game engine inside an Android activity: lifecycle, surface and touch events are
 * passed to the native library, and the native side calls back into the public methods here for
 * platform services such as fonts, storage paths, web views, dialogs, alarms and network requests.
 * onCreate checks storage and builds the shared state; surfaceCreated then starts a draw thread,
 * and surfaceChanged pauses that thread through surfaceLock while the native side resizes. Network
 * requests wait in a static queue, and connectUpdate runs them one at a time, each on its own
 * thread. Work that touches views is posted to uiHandler so it runs on the main thread. When focus
 * is gained, onWindowFocusChanged fits the web container to a 9:16 area, and touch coordinates are
 * mapped into that area before they reach native code.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smrtbeat.SmartBeat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jp.quadenor.next.asn0026.R;

import junit.framework.Assert;

import org.apache.http.impl.cookie.BasicClientCookie2;

public class sevenActivity extends Activity implements SurfaceHolder.Callback, CustomRootWebView.CustomRootWebViewDelegate
{
    /**
     * Static FIFO of pending ConnectRequest objects, shared by every instance of the activity.
     * connect appends under lock and connectUpdate takes index 0. onCreate replaces the list, so
     * anything queued before a new activity is created is dropped.
     */
    private static List connectQueue;
    SurfaceHolder surfaceHolder;
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Display size read in onCreate. surfaceChanged reports these values to native code in place
     * of the width and height the holder passes in.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Size of the web container as computed by onWindowFocusChanged, after the 9:16 fit and the
     * margin adjustments.
     */
    int contentWidth;
    int contentHeight;
    /**
     * Width in pixels of each black side bar. It is 0 when the fitted content fills the window
     * width.
     */
    int sideOffset;
    /**
     * Monitor for connectQueue, for reading instance and for finishWebView. A new object is
     * created in onCreate, but only on the path where storage is mounted.
     */
    private static Object lock;
    /**
     * Assigned as the last step of onCreate's success path, so getInstance returns null before
     * that and after a storage failure.
     */
    private static sevenActivity instance;
    /**
     * Milliseconds of the last call that intervalElapsed accepted. It is static, so the 3-second
     * window is shared across activity instances.
     */
    private static long lastCheckTime = 0;
    /**
     * Called once from onCreate, after initViews, so the SurfaceView passed in already exists and
     * is attached to rootLayout.
     */
    public static native void JNIonCreate(String packageName, String args[], Context context, SurfaceView surfaceView);
    
    public static native void nativeOnDestroy();
    public static native void nativeOnPause();
    public static native void nativeOnResume();
    public static native void nativeOnStart();
    
    public static native void nativeOnStop();
    public static native void nativeOnWindowFocusActive(int width, int height);
    public static native void nativeOnSurfaceChanged(int width, int height, Context context);
    public static native void nativeOnSurfaceCreated(Surface surface);
    public static native void nativeOnSurfaceDestroyed(Surface surface);
    public static native void nativeSceneNotifySurfaceChanged(int width, int height, Context context);
    public static native void nativeSceneOnPause();
    public static native void nativeSceneOnResume();
    public static native void nativeOnTouchEvent(int x, int y, int action);
    public static native void nativeOnDrawFrame(Context context);
    public static native void nativeSetActivity(Activity activity, AssetManager assetmanager);
    public static native void nativeEventCustomScheme(String url);
    public static native void nativeInitMyPlayData();
    public static native void nativeDebugNoPFLoginFlag(boolean noPfLogin);
    public static native void setJNI();
    public static native boolean nativeGetSimulatorSceneSevenActivity();
    public static native byte nativeGetActivityGpuAccelerationFlag();
    public static native void nativeDialogDelegate(int buttonIndex);
    public static native void nativeFinish();
    
    public static native void connectCallBack(String request, String headers, byte body[], long tag);
    public static native void nativeClearScene();
    public static native void nativeClearDialogStack();
    public static native void textFieldCallback(String text);
    public static native void nativeCallMovePortalScene();
    public static native void nativeShouldStartLoadWithRequest(String url);
    public static native void nativeStopSound();
    public static native void nativeLoadError();
    public static native void nativeCallMoveTitleScene();
    public static native void nativeClearWebView();
    public static native void nativeConnectedInWebView();
    public static native void nativeWebViewDidFinishLoad();
    public static native void nativeSetNowUrl(String url);
    public static native void nativeLoadWithError(int errorCode);
    public static native void nativeStopAnimation();
    public static native void nativeStartAnimation();
    public static native boolean nativeIsShowingPlatformWebView();
    public static native void nativeShowingEndDialog(boolean showing);
    public static native boolean nativeIsSlot();
    public static native boolean nativeisSimulationMode();
    public static native boolean nativeIsWaitSlot();
    public static native boolean nativeisTutorialMode();
    public static native void nativeNextTitleSecen();
    public static native void nativeCancelAutoPlay();
    public static native void nativeLoadDebugFlag();
    public static native void nativeSnwSdkInit(Context applicationContext);
    public static native void nativeSetDebugLoginId(String debugLoginId);
    public static native void nativeSetUrlScheme(Activity activity, String urlScheme);
    public static native void nativeReleaseEglCurrentContext();
    public static native void nativeSetScreenCoverFlag(boolean shown);
    /**
     * Heap counters that outputHeapSize writes to a file and then sets back to zero.
     */
    private long javaHeapSize;
    private long nativeHeapSize;
    private long totalHeapSize;
    /**
     * File name with a timestamp, set only in debug builds in onCreate. writeProcessMemory and
     * outputHeapSize both append to a file with this name.
     */
    String heapFileName;
    /**
     * When true, onStart, onResume, onPause and onStop skip their native calls. It is set after a
     * storage failure, by requestFinish and by disableNativeCalls.
     */
    boolean skipNativeCalls;
    /**
     * Set by onUrlLoad: true only when the last URL the web view was asked to load contains
     * "redraw=1".
     */
    boolean redrawRequested;
    SessionInfo sessionInfo;
    Vector tipsMessages;
    long lastInvalidateTime;
    /**
     * onPause holds this monitor while it calls nativeOnPause.
     */
    Object pauseLock;
    /**
     * Offsets and size of the content area, filled in by onWindowFocusChanged. toLocalPoint and
     * isOutOfBounds use them to map touches.
     */
    private int contentOffsetY = 0;
    private int contentOffsetX = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Read from rootLayout on the first focus gain that sees a nonzero size, then kept for later
     * focus changes.
     */
    private int windowWidth = 0;
    private int windowHeight = 0;
    /**
     * True from the moment connectUpdate starts a connection thread until onConnectFinished clears
     * it. While it is true, connectUpdate starts nothing new.
     */
    boolean isConnecting;
    /**
     * When true, every focus gain moves overlayLayout above the side bars and the other children
     * of rootLayout.
     */
    boolean bringOverlayToFront = true;
    boolean textFieldShowing = false;
    View editTextView = null;
    private View leftEdgeView = null;
    private View rightEdgeView = null;
    ImageView screenCoverView;
    FrameLayout webContainer;
    CustomRootWebView webView;
    CustomRootWebView secondWebView;
    SurfaceView surfaceView;
    LinearLayout overlayLayout;
    Handler uiHandler;
    /**
     * Tokens for the wait indicator. The indicator is shown when the first token is added and
     * hidden when the list becomes empty.
     */
    private List waitDialogs;
    FrameLayout rootLayout;
    private Thread drawThread = null;
    /**
     * Set before the draw thread starts and cleared by stopDrawThread and requestFinish.
     */
    boolean drawLoopRunning = false;
    private SurfaceHolder currentSurfaceHolder = null;
    /**
     * Set by surfaceChanged before it interrupts the draw thread. It is cleared by surfaceCreated
     * and by finishSurfaceChange.
     */
    boolean surfaceChangePending = false;
    /**
     * Used for the handshake in surfaceChanged, where the main thread waits on this object and
     * then notifies it.
     */
    Object surfaceLock = new Object();
    private Thread connectThread = null;
    /**
     * Login values kept so that onResume can write the web view cookies again on devices where
     * isSupportedDevice is false.
     */
    private String loginUrl = null;
    private String loginDomain = null;
    private String loginUid = null;
    private String loginSid = null;
    String appType = null;
    TextView connectDebugView;
    TextView debugMemoryView;
    LoadingView loadingView;
    View waitDialogView;
    AnimationDrawable indicatorAnimation;
    private Paint textPaint;
    RelativeLayout loadingLayout;
    ProgressBar progressBar;
    InputMethodManager inputMethodManager;
    
    private String playbitQuery = "";
    /**
     * Static flag, true between onResume and onPause. connect calls connectUpdate directly only
     * while it is false.
     */
    static boolean resumed = false;
    private static String baseUrl = null;
    
    /**
     * Marks the connection slot free, so the next connectUpdate can take the next queued request.
     */
    static void onConnectFinished(sevenActivity activity) {
        activity.isConnecting = false;
    }
    
    static void onTextFieldDone(sevenActivity activity) {
        activity.textFieldShowing = false;
    }
    
    // 描画ループ中ならループを止め、そうでなければActivityを終了する
    static void requestFinish(sevenActivity activity) {
        // In both branches skipNativeCalls is set, so later lifecycle callbacks skip native code.
        // In the draw-loop branch finish is not called here; only the loop flag is cleared.
        if (activity.drawLoopRunning) {
            activity.drawLoopRunning = false;
            activity.skipNativeCalls = true;
        } else {
            activity.skipNativeCalls = true;
            activity.finish();
        }
    }
    
    /**
     * Multiplies by the display density and rounds to the nearest pixel. For example, density 1.5
     * and 3 dp give 4.5, which rounds to 5 px.
     */
    static int dpToPx(sevenActivity activity, float dp) {
        return Math.round(activity.getResources().getDisplayMetrics().density * dp);
    }
    
    static void disableNativeCalls(sevenActivity activity) {
        activity.skipNativeCalls = true;
    }
    
    static void clearSurfaceView(sevenActivity activity) {
        activity.surfaceView = null;
    }
    
    static void finishSurfaceChange(sevenActivity activity) {
        activity.surfaceChangePending = false;
    }
    
    /*
     sevenActivity#writeProcessMemory
     process/ 以下のファイルに時刻付きで追記する
     */
    static void writeProcessMemory(sevenActivity activity, String message) {
        // Each line starts with the time in square brackets, in the pattern yyyy/MM/dd_HH:mm:ss,
        // followed by a space and then the message.
        Date date = new Date();
        String time = new SimpleDateFormat("'['yyyy/MM/dd_HH:mm:ss']' ").format(date);
        File file = new File(activity.getResourceRootDir() + "process/" + activity.heapFileName);
        // mkdir creates only the last directory level, and it also returns false when the
        // directory already exists. So the log line appears on every call after the first, and the
        // write is still attempted.
        if (!file.getParentFile().mkdir()) {
            Debug.DebugLog.info("writeProcessMemory", "directory not created");
        }
        
        FileOutputStream fileoutputstream = null;
        try {
            // Opened with append set to true, so each call adds one line to the end of the file.
            fileoutputstream = new FileOutputStream(file, true);
            OutputStreamWriter ow = new OutputStreamWriter(fileoutputstream, "UTF-8");
            BufferedWriter bw = new BufferedWriter(ow);
            bw.write(time + message + "\n");
            bw.flush();
            bw.close();
        } catch (Exception e) {
            // Write errors are only printed. The caller gets no sign that the write failed.
            e.printStackTrace();
        } finally {
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    // 行内の最初の数値を読み取り、KB単位としてバイト数で返す
    private static long readMemValue(byte mem[], int beginIndex) {
        // Scans from beginIndex until a newline or index 1024 for the first digit. It reads the
        // run of digits that follows, parses it as kilobytes and converts it to bytes.
        long value = 0L;
        for (; beginIndex < 1024 && mem[beginIndex] != '\n'; beginIndex++)
            if (mem[beginIndex] >= '0' && mem[beginIndex] <= '9') {
                int j;
                for (j = beginIndex + 1; j < 1024 && mem[j] >= '0' && mem[j] <= '9'; j++);
                // This String constructor takes a high byte of 0, so each byte becomes one char.
                // For "MemTotal:  2048000 kB" the digits "2048000" are parsed, and 2048000 * 1024
                // is returned.
                value = Integer.parseInt(new String(mem, 0, beginIndex, j - beginIndex));
                break;
            }
        
        // Returns 0 when no digit appears before the newline or before the end of the 1024-byte
        // buffer.
        return value * 1024L;
    }
    
    /**
     * Compares bytes with the chars of text, one position at a time. The text must end before
     * index 1023; for example, start 1016 with "MemTotal" gives 1016 + 8 = 1024, which is not
     * below 1024, so the result is false.
     */
    private static boolean matchesAt(byte mem[], int beginIndex, String text) {
        int length = text.length();
        if (beginIndex + length < 1024) {
            for (int i = 0; i < length; i++)
                if (mem[beginIndex + i] != text.charAt(i))
                    return false;
            
        } else {
            return false;
        }
        return true;
    }
    
    /**
     * Adds the request to the shared queue. It starts the request at once only when main is true,
     * no activity is resumed and an instance exists. Otherwise the request waits for the next
     * connectUpdate call.
     */
    public static void connect(String name, byte postData[], long tag, int timeout, int size, boolean main) {
        synchronized (lock) {
            connectQueue.add(new ConnectRequest(name, postData, tag, timeout, size));
            if (main && !resumed && instance != null)
                instance.connectUpdate();
        }
    }
    
    /**
     * Stacks the children of rootLayout from bottom to top: surface, web container, overlay, and
     * the debug memory view. Only the SurfaceView is created on every call, so calling this again
     * adds another SurfaceView while the other views are reused.
     */
    final void initViews(String debugLoginId) {
        if (rootLayout == null) {
            // The debug login id reaches native code only on the first call, when rootLayout is
            // still null.
            nativeSetDebugLoginId(debugLoginId);
            rootLayout = new FrameLayout(getApplicationContext());
            setContentView(rootLayout);
        }
        surfaceView = new SurfaceView(getApplicationContext());
        surfaceView.getHolder().addCallback(this);
        rootLayout.addView(surfaceView);
        if (webContainer == null) {
            webContainer = new FrameLayout(getApplicationContext());
            rootLayout.addView(webContainer);
        }
        if (overlayLayout == null) {
            overlayLayout = new LinearLayout(getApplicationContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            overlayLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            rootLayout.addView(overlayLayout, layoutParams);
        }
        // The memory view is created only in debug builds when the "memory" intent extra has
        // turned tracing on.
        if (Debug.DEBUG && Debug.traceEnabled && debugMemoryView == null) {
            debugMemoryView = new TextView(getApplicationContext());
            debugMemoryView.setTextColor(Color.BLUE);
            debugMemoryView.setText("N/A");
            debugMemoryView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            debugMemoryView.setGravity(Gravity.RIGHT);
            debugMemoryView.setBackgroundColor(Color.argb(128, 255, 255, 255));
            rootLayout.addView(debugMemoryView);
        }
        // Touches are read only from the surface; the listener maps them into content coordinates
        // before passing them to native code.
        surfaceView.setOnTouchListener(new TouchListener(this));
    }
    
    /**
     * In the simulator scene, the message depends on the native mode: simulation mode first, then
     * tutorial mode, otherwise the leave-the-seat message. Both dialogs cannot be cancelled, and
     * native code is told a dialog is showing after show().
     */
    public final void showExitDialog(boolean inSimulatorScene) {
        String successLabel = "OK";
        if (inSimulatorScene) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("確認");
            if (nativeisSimulationMode())
                builder.setMessage("遊技を終了してタイトルへ戻ります\nよろしいですか？");
            else if (nativeisTutorialMode())
                builder.setMessage("スペシャルモードを終了して、\n次へ進みます。\nよろしいですか？");
            else
                builder.setMessage("離席してアプリを終了しますか？\n※長時間放置すると強制的に精算状態となります。");
            builder.setPositiveButton(successLabel, new EndDialogListener(this));
            builder.setNegativeButton("Cancel", new EndDialogCloseListener(this));
            builder.setCancelable(false);
            builder.create().show();
            nativeShowingEndDialog(true);
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("確認");
            builder.setMessage("アプリを終了します\nよろしいですか？");
            builder.setPositiveButton(successLabel, new EndDialogRetryListener(this));
            builder.setNegativeButton("Cancel", new NoOpDialogClickListener(this));
            builder.setCancelable(false);
            builder.create().show();
            nativeShowingEndDialog(true);
        }
    }
    
    // 既存ファイルの中身を空にする
    private static void truncateFile(String filePath) {
        // Does nothing when the file is absent. Errors are printed and not thrown.
        File file = new File(filePath);
        if (file.exists()) {
            java.io.FileOutputStream fileoutputstream = null;
            try {
                // Append is false, so opening the stream already cuts the file to zero length
                // before the empty write.
                fileoutputstream = new java.io.FileOutputStream(file, false);
                java.io.OutputStreamWriter outputstreamwriter = new java.io.OutputStreamWriter(fileoutputstream, "UTF-8");
                java.io.BufferedWriter bufferedwriter = new java.io.BufferedWriter(outputstreamwriter);
                bufferedwriter.write("");
                bufferedwriter.flush();
                bufferedwriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileoutputstream != null) {
                    try {
                        fileoutputstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    public static String getBaseUrl() {
        return baseUrl;
    }
    
    /**
     * Reads instance under lock, so a caller sees the value stored when onCreate finished.
     */
    public static sevenActivity getInstance() {
        synchronized (lock) {
            return instance;
        }
    }
    
    /**
     * Stops the loop cooperatively: it clears the flag, interrupts any wait, and waits for the
     * thread to end.
     */
    private void stopDrawThread() {
        Debug.DebugLog.info("sevenActivity", "checkFlow_stopDrawableThread");
        if (drawThread != null)
            try {
                drawLoopRunning = false;
                drawThread.interrupt();
                // join blocks the calling thread until the loop returns. If the caller is
                // interrupted here, drawThread keeps its old reference.
                drawThread.join();
                drawThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }
    
    // 前回から3秒以上経過していればtrue
    private static boolean intervalElapsed() {
        // Example: with lastCheckTime at 10000, a call at 12000 returns false. A call at 13001
        // returns true and stores 13001. A clock that has moved backwards also returns true.
        long sysTime = System.currentTimeMillis();
        boolean passed = true;
        if (lastCheckTime + 3000L < sysTime)
            lastCheckTime = System.currentTimeMillis();
        else if (sysTime < lastCheckTime)
            lastCheckTime = System.currentTimeMillis();
        else
            passed = false;
        return passed;
    }
    
    static {
        // The native library must load before any native method of this class is called, so it is
        // loaded when the class is initialized.
        System.loadLibrary("SevenPortal");
        instance = null;
    }
    
    /**
     * Subtracts the content offsets. With a 60 px side bar, a touch at x = 100 becomes x = 40 in
     * content space.
     */
    final Point toLocalPoint(int inX, int inY) {
        Point point = new Point(0, 0);
        point.x = inX - contentOffsetX;
        point.y = inY - contentOffsetY;
        return point;
    }
    
    final boolean isOutOfBounds(int x, int y) {
        // Points on the right or bottom edge, where x equals viewWidth or y equals viewHeight,
        // still count as inside.
        return x < 0 || x > viewWidth || y < 0 || y > viewHeight;
    }
    
    @Override
    public final void onWebViewClosed() {
        nativeStopSound();
    }
    
    @Override
    public final void onLoadError(int errno) {
        nativeLoadWithError(errno);
    }
    
    @Override
    public final void onSevenLaunch(String url) {
        sevenActivity.nativeSetUrlScheme(null, url);
    }
    
    @Override
    final public void onSevenUrlOpen(String url) {
        nativeEventCustomScheme(url);
    }
    
    @Override
    final public void onPageLoadStart() {
        nativeConnectedInWebView();
    }
    
    @Override
    final public void onPageError() {
        nativeLoadError();
    }
    
    @Override
    final public void onUrlLoad(String url) {
        // Records whether the page asked for a redraw before native code decides whether the load
        // should go ahead.
        if (url.contains("redraw=1"))
            redrawRequested = true;
        else
            redrawRequested = false;
        nativeShouldStartLoadWithRequest(url);
    }
    
    @Override
    public final void onUrlChanged(String url) {
        nativeSetNowUrl(url);
        nativeWebViewDidFinishLoad();
    }
    
    @Override
    final public int getActivityAcceleration() {
        return nativeGetActivityGpuAccelerationFlag();
    }
    
    @Override
    final public boolean isNormalDisplay() {
        return nativeisSimulationMode();
    }
    
    @Override
    final public boolean isSimulation() {
        return nativeGetSimulatorSceneSevenActivity();
    }
    
    @Override
    final public void onCloseRequested() {
        nativeClearWebView();
    }
    
    @Override
    final public void onFinishView() {
        // A page still loading is closed as a web view; otherwise the HTML dialog is closed. The
        // view is detached only when it is not busy, and in debug builds the object is kept and
        // stays referenced.
        if (webView != null) {
            if (webView.isLoading())
                webView.closeWebView();
            else
                webView.closeHtmlDialog();
            if (! webView.isBusy()) {
                if (!SevenApplication.debugEnabled)
                    webView.release();
                webContainer.removeView(webView);
                if (!SevenApplication.debugEnabled)
                    webView = null;
            }
        }
        // Outside debug builds, a WebViewRestoreRunnable is posted when a session is present and
        // uiHandler exists.
        if (!SevenApplication.debugEnabled && sessionInfo != null && uiHandler!=null)
            this.uiHandler.post(new WebViewRestoreRunnable(this));
    }
    
    @Override
    public final void onMyPlayData() {
        nativeInitMyPlayData();
    }
    
    
    /*
     sevenActivity#getCommonResourceRootDir
     */
    public String getCommonResourceRootDir() {
        // Uses the shared external storage root when it is mounted, and the app's private files
        // directory otherwise. The returned path ends in "/", or is "" when no root is found.
        File root = null;
        
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = getFilesDir();
        }
        
        if (root != null) {
            return root.getAbsolutePath() + "/";
        }
        return "";
    }
    
    /*
     sevenActivity#getDeviceName()
     */
    public String getDeviceName() {
        return Build.MODEL;
    }
    
    
    /*
     sevenActivity#getExternalStorageRootDir
     */
    public String getExternalStorageRootDir() {
        // Returns "" when external storage is not mounted read-write.
        String root = "";
        
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return root;
    }
    
    
    /*
     sevenActivity#getInternalMemoryAvailableSize()
     @return long	bytes: ストレージの空き容量
     */
    public long getInternalMemoryAvailableSize() {
        // Starts with File.getFreeSpace. On API 19 and later, it may replace that figure with the
        // StatFs count of blocks available to apps.
        Debug.DebugLog.debug("sevenActivity", "getInternalMemoryAvailableSize");
        long size = 0;
        boolean bOutSDFlag = false;
        
        String status = Environment.getExternalStorageState();
        // A read-only mount also counts as external, so its free space is reported.
        if (Environment.MEDIA_MOUNTED.equals(status)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
            bOutSDFlag = true;
            File path = Environment.getExternalStorageDirectory();
            if (path != null) {
                size = path.getFreeSpace();
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String extraPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (extraPath != null) {
                        StatFs stat = new StatFs(extraPath);
                        // Block size times available blocks gives the space this app can use. It
                        // can be lower than the free bytes, which include reserved blocks.
                        long availableBytes = stat.getBlockSizeLong()*stat.getAvailableBlocksLong();
                        long freeBytes = stat.getFreeBytes();
                        Debug.DebugLog.debug("extra", "getFreeSpace:" + size);
                        Debug.DebugLog.debug("extra", "getFreeBytes:" + freeBytes);
                        Debug.DebugLog.debug("extra", "block*size:" + availableBytes);
                        // Example: getFreeSpace 500, free bytes 500 and available 400 gives 400.
                        // If getFreeSpace were 300, below the free bytes, 300 would be kept.
                        if( size>=freeBytes && freeBytes>availableBytes ){
                            Debug.DebugLog.debug("Extra", "size update!!");
                            size = availableBytes;
                        }
                    }
                }
            } catch (Exception e) {
                Debug.DebugLog.debug("", "size exception:" + e);
            }
        } else {
            File path = Environment.getDataDirectory();
            if (path != null) {
                size = path.getFreeSpace();
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String extraPath = Environment.getDataDirectory().getAbsolutePath();
                    if (extraPath != null) {
                        StatFs stat = new StatFs(extraPath);
                        long availableBytes = stat.getBlockSizeLong()*stat.getAvailableBlocksLong();
                        long freeBytes = stat.getFreeBytes();
                        Debug.DebugLog.debug("inner", "getFreeSpace:" + freeBytes);
                        Debug.DebugLog.debug("inner", "getFreeBytes:" + freeBytes);
                        Debug.DebugLog.debug("inner", "block*size:" + availableBytes);
                        if( size>=freeBytes && freeBytes>availableBytes ){
                            Debug.DebugLog.debug("inner", "size update!!");
                            size = availableBytes;
                        }
                    }
                }
            } catch (Exception e) {
                Debug.DebugLog.debug("", "size exception:" + e);
            }
            
            
        }
        // Logs the result as bytes and as megabytes, where bytes / 1024 / 1024 gives megabytes.
        Debug.DebugLog.info("sevenActivity","残り"+((bOutSDFlag == true) ? "外部" : "内部")+"ストレージ容量:"+size+"("+(((size/1024.0f)/1024.0f))+"M)");
        return size;
    }
    
    public String getNoahPassAppId() {
        return getString(0);
    }
    
    public String getNoahPassOfferId() {
        return getString(0);
    }
    
    public String getNoahPassSecretKey() {
        return getString(0);
    }
    
    
    /*
     sevenActivity#getOSVersion()
     */
    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
    
    
    /*
     sevenActivity#getPartyTrackAppId()
     */
    public int getPartyTrackAppId() {
        return getResources().getInteger(R.integer.pt_app_id);
    }
    
    
    /*
     sevenActivity#getPartyTrackAppKey()
     */
    public String getPartyTrackAppKey() {
        return getString(R.string.pt_app_key);
    }
    
    
    /*
     sevenActivity#getPortalVersion()
     */
    public String getPortalVersion() {
        return Debug.PORTAL_VERSION;
    }
    
    
    /*
     sevenActivity#getResourceRootDir
     */
    public String getResourceRootDir() {
        
        File root = null;
        
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = getExternalFilesDir(null);
        } else {
            root = getFilesDir();
        }
        
        if(root != null) {
            return root.getAbsolutePath() + "/";
        }
        return "";
    }
    
    /*
     sevenActivity#getResourceSaveRootDir
     */
    public String getResourceSaveRootDir() {
        File root = null;
        
        root = getFilesDir();
        
        if(root != null) {
            return root.getAbsolutePath() + "/";
        } else {
            return "";
        }
    }
    
    
    /*
     sevenActivity#getSnwAppId
     */
    public String getSnwAppId() {
        return getString(R.string.snw_app_id);
    }
    
    
    /*
     sevenActivity#getStringHeight
     @param size -> int		フォントのサイズ
     @return floatフォントのサイズset時の文字列の高さ
     */
    public float getStringHeight(int size) {
        // Sets the size on the shared textPaint, and the size stays set for the next caller.
        // ascent is negative, so ascent -20 and descent 5 give a height of 25.
        textPaint.setTextSize(size);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }
    
    
    /*
     sevenActivity#getStringWidth
     @param str -> String	文字列
     @param size-> int		フォントのサイズ
     @return floatフォントのサイズset時の文字列の幅
     */
    public float getStringWidth(String str, int size) {
        // Measures str with the same shared textPaint, whose size stays changed afterwards.
        textPaint.setTextSize(size);
        return textPaint.measureText(str);
    }
    
    
    /*
     sevenActivity#getVersion()
     */
    public String getVersion() {
        // Returns "" if the package manager cannot find this package.
        PackageManager pm = this.getPackageManager();
        PackageInfo info = null;
        String version = "";
        try {
            info = pm.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return version;
    }
    
    
    /*
     sevenActivity#goneWebView
     */
    public void goneWebView() {
        uiHandler.post(new HideViewRunnable(this));
    }
    
    
    /*
     sevenActivity#hideTextField
     */
    public void hideTextField() {
        // The flag is cleared here, before the runnable runs. Nothing happens when no text field
        // is showing or when editTextView was never inflated.
        if(textFieldShowing) {
            if(editTextView!=null){
                textFieldShowing=false;
                uiHandler.post(new HideTextFieldRunnable(this));
            }
        }
    }
    
    
    /*
     sevenActivity#hideWaitDialog
     */
    @Override
    public void hideWaitDialog(int iNumber) {
        // Removes the oldest token whatever iNumber is. The indicator is hidden only when the last
        // token is gone.
        if (waitDialogs != null && !waitDialogs.isEmpty()) {
            waitDialogs.remove(0);
            if (waitDialogs.isEmpty()) {
                uiHandler.post(new HideIndicatorRunnable(this));
            }
        }
    }
    
    
    /*
     sevenActivity#isInstalledApplication()
     */
    public boolean isInstalledApplication(String packageNameORnull) {
        // Returns false for null or "". Otherwise it looks for an exact match on the package name
        // of each installed application.
        final PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        
        if (packageNameORnull == null || packageNameORnull.equals("")) return false;
        for (ApplicationInfo packageInfo : packages) {
            if (packageNameORnull.equals(packageInfo.packageName))
                return true;
        }
        return false;
    }
    
    /*
     sevenActivity.addLocalPush(int, int, String)
     */
    public void addLocalPush(int iD, int delay, String text) {
        // 設定日時をデフォルト値（現在時刻）でインスタンス生成
        final Calendar calOffset = Calendar.getInstance();
        // The alarm fires delay seconds from now; for example, delay 3600 gives one hour later.
        final long currentTimeMs =  System.currentTimeMillis();
        calOffset.setTimeInMillis(currentTimeMs);
        calOffset.add(Calendar.SECOND, delay);
        
        //プッシュ通知パラメータ
        String title = getResources().getString(R.string.app_name);
        Context context = getBaseContext();
        int notificationId = iD;
        String message = text;
        
        //インテント作成
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.putExtra("id", notificationId);
        intent.putExtra("title", title);
        intent.putExtra("text", message);
        // The notification id is used as the request code, so each id has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras when the same id is scheduled again.
        PendingIntent sender = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        //アラームセット
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. set replaces an earlier alarm that
        // has an equal PendingIntent, so reusing an id moves that alarm.
        am.set(AlarmManager.RTC_WAKEUP, calOffset.getTimeInMillis(), sender);
    }
    
    /*
     sevenActivity.addSurfaceView()
     */
    public void addSurfaceView() {
        
        // The runnable is posted only when the debug removeSurfaceFlag is set.
        if (Debug.removeSurfaceFlag) {
            uiHandler.post(new ClearTextRunnable(this));
        }
    }
    
    /*
     sevenActivity.addTipsMessage(String)
     */
    public void addTipsMessage(String msg) {
        // tipsMessages is a Vector, so adds from any thread are synchronized.
        tipsMessages.add(msg);
    }
    
    public void breakItemIconResource() {
        // Each break method below empties one fixed resource file under the resource root, and
        // does nothing if the file is missing.
        truncateFile(getResourceRootDir() + "data100" + "/snfs00.pb");
    }
    
    public void breakPortalResource() {
        truncateFile(getResourceRootDir() + "common" + "/snfs00.pb");
    }
    
    public void breakSimulatorResource(int simulatorId) {
        // Pads the id to four digits, so 26 gives "asn0026".
        String dirName = String.format("asn%04d", simulatorId);
        truncateFile(getResourceRootDir() + dirName + "/sn000.nx");
    }
    
    public void breakSoundResource() {
        truncateFile(getResourceRootDir() + "data01" + "/sn000.nx");
    }
    
    /*
     sevenActivity.callJavaScript(String)
     */
    public void callJavaScript(String script) {
        if (webView != null) {
            webView.callJavaScript(script);
        }
    }
    
    /*
     sevenActivity.callShowEndDialog()
     */
    public void callShowEndDialog() {
        Debug.DebugLog.debug("sevenActivity", "callShowEndDialog");
        // Nothing is posted when onCreate took the storage-failure path, because uiHandler is then
        // null.
        if (uiHandler != null) {
            uiHandler.post(new EndDialogShowRunnable(this));
        }
    }
    
    /*
     sevenActivity.cancelLocalPush()
     */
    public void cancelLocalPush(int iD) {
        
        //インテント作成
        Context context = getBaseContext();
        Intent intent = new Intent(context, LocalPushReceiver.class);
        // Builds an intent with the same component and request code as addLocalPush. Intent
        // matching ignores extras, so this finds the PendingIntent that was scheduled and cancels
        // it.
        PendingIntent sender = PendingIntent.getBroadcast(context, iD, intent, 0);
        
        //アラームキャンセル
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        
        Debug.DebugLog.logDebug("cancelLocalPush id:"+iD);
    }
    /*
     sevenActivity.closeHtmlDialogView()
     */
    public void closeHtmlDialogView() {
        if(uiHandler != null) {
            uiHandler.post(new WebViewUpdateRunnable(this));
        }
    }
    /*
     sevenActivity.connectUpdate()
     */
    public void connectUpdate() {
        // Connectを実行しているか確認しておき、処理させる
        synchronized (lock) {
            // Returns without doing anything when no request is queued or a connection is already
            // running. So at most one connection thread runs at a time.
            if (connectQueue == null || connectQueue.isEmpty() || isConnecting) return;
            if (Debug.DEBUG) {
                // Debug builds post a runnable to show the connection indicator.
                this.uiHandler.post(new AddViewRunnable(this));
            }
            ConnectRequest cr = (ConnectRequest)connectQueue.get(0);
            // The head is removed under lock, so two callers can never take the same request.
            connectQueue.remove(0);
            ConnectionRunnable crunable = new ConnectionRunnable(this, cr);
            
            Debug.DebugLog.info("connectUpdate", "connectingThread_setup");
            
            connectThread = new Thread(crunable);
            // isConnecting is set before start, still under lock, so a concurrent caller sees the
            // slot as taken.
            isConnecting = true;
            connectThread.start();
            
            Debug.DebugLog.info("connectUpdate", "connectingThread_start");
        }
    }
    /*
     sevenActivity.createStringTexture(...)
     */
    public Bitmap createStringTexture(String inDrawStr, int r, int g, int b, int a, int inSize ) {
        // Draws one or more lines of text into a new ARGB bitmap that native code can use as a
        // texture. It changes the shared textPaint's antialias, colour and size.
        Bitmap tex;
        
        textPaint.setAntiAlias(true);
        // Each channel is clamped to 0..255; for example, r = 300 becomes 255 and a = -5 becomes
        // 0.
        if(r > 255) r= 255;
        else if(r < 0) r= 0;
        if(g > 255) g= 255;
        else if(g < 0) g= 0;
        if(b > 255) b= 255;
        else if(b < 0) b= 0;
        if(a > 255) a= 255;
        else if(a < 0) a= 0;
        
        // String.split drops trailing empty strings. "" gives one empty line, while "\n" gives no
        // lines, so row stays 1 and nothing is drawn.
        String[] drawTxt = inDrawStr.split("\n");
        int row = 1;
        if(drawTxt.length > 0){
            row = drawTxt.length;
        }
        
        textPaint.setColor(Color.argb(a,r,g,b));
        textPaint.setTextSize(inSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The line height is cut to an int, and each line takes exactly this many pixel rows.
        int height = (int)(fontMetrics.descent - fontMetrics.ascent);
        // at least one pixel wide, so that an empty string gives a blank texture
        int width = 1;
        for(String txt: drawTxt) {
            int buf = (int)textPaint.measureText(txt);
            if(buf > width){
                width = buf;
            }
        }
        
        // テクスチャを作成する
        tex = Bitmap.createBitmap(width, height * row, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tex);
        for(int i=0; i<drawTxt.length; i++) {
            float x = 0;
            // This simplifies to -ascent + i * height, which puts the top of line i at row i *
            // height. With ascent -20 and height 25, the baselines are 20, 45 and 70.
            float y = ((fontMetrics.descent-fontMetrics.ascent)/2) - (fontMetrics.ascent + fontMetrics.descent)/2 + (i*height);
            canvas.drawText(drawTxt[i], x, y, textPaint);
        }
        return tex;
    }
    /*
     sevenActivity.createStringTexture(...)
     */
    public Bitmap createStringTexture(String inDrawStr, float r, float g, float b, float a, int inSize ) {
        // Components are taken as 0..1 and scaled before the int overload clamps them. For
        // example, 0.5 gives 127 and 1.2 gives 306, which is clamped to 255.
        return this.createStringTexture(inDrawStr, (int)(r*255), (int)(g*255), (int)(b*255), (int)(a*255), inSize);
    }
    /*
     sevenActivity.finishWebView()
     */
    public void finishWebView() {
        // Runs under lock, so finishing the web view cannot overlap connectUpdate or getInstance.
        synchronized (lock) {
            Debug.DebugLog.debug("sevenActivity", "finishWebView");
            if (webView != null) {
                webView.finishWebView();
            }
        }
    }
    /*
     sevenActivity.keepScreen(boolean)
     */
    public void keepScreen(boolean isOn) {
        uiHandler.post(new KeepScreenOnRunnable(this, isOn));
    }
    /*
     sevenActivity.launchApplication(String, String)
     */
    public boolean launchApplication(String appName, String jsonStr) {
        // Looks through the launcher activities for one whose package equals appName. It sends
        // that activity an ACTION_SEND intent carrying jsonStr in the "json" extra, and returns
        // whether a match was found.
        boolean result = false;
        
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        ComponentName componentName;
        
        String pkgName = "";
        String clsName = "";
        final PackageManager pm = getPackageManager(); // パッケージマネージャ
        final List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : appList) {
            // The loop does not stop at the first hit, so if a package has several launcher
            // activities, the last one listed is started.
            if (info.activityInfo.applicationInfo.packageName.equals(appName)) {
                pkgName = info.activityInfo.applicationInfo.packageName;
                clsName = info.activityInfo.name;
                result = true;
            }
        }
        
        if (result) {
            if (pkgName != null && !pkgName.equals("")) {
                if (clsName != null && !clsName.equals("")) {
                    componentName = new ComponentName(pkgName, clsName);
                    
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setComponent(componentName);
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra("json", jsonStr);
                    // NEW_TASK starts the target in its own task. SINGLE_TOP reuses the target if
                    // it is already at the top.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    
                    // Debug flags from this launch and from the debug settings are forwarded, so
                    // the launched app can use the same settings.
                    if (Debug.DEBUG || Debug.FORCE_APP_CONNECT) {
                        Intent paramIntent = getIntent();
                        boolean r = paramIntent.getBooleanExtra("xwalk", false);
                        i.putExtra("xwalk", r);
                        r = paramIntent.getBooleanExtra("memory", false);
                        i.putExtra("memory", r);
                        
                        r = Debug.CONNECT_CHECK;
                        i.putExtra("connect", r);
                        r = Debug.MENU_NATIVE;
                        i.putExtra("menunative", r);
                        r = Debug.removeSurfaceFlag;
                        i.putExtra("surface", r);
                        r = Debug.BATTERY_CHECK;
                        i.putExtra("battery", r);
                        r = Debug.STORE_SAVE_DATA;
                        i.putExtra("store", r);                        
                        r = Debug.EXTRA_FLAG;
                        i.putExtra("flag", r);
                    }
                    
                    startActivity(i);
                }
            }
        }
        
        return result;
    }
    /*
     sevenActivity.loadWebView(url, html)
     */
    public void loadWebView(String url, String html) {
        if(webView!=null){
            webView.loadContent(url, html);
        }
    }
    /*
     sevenActivity.maxHeap()
     */
    public int maxHeap() {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the large-heap memory class in megabytes.
        return activityManager.getLargeMemoryClass();
    }
    /*
     sevenActivity.noahPassCommit(uid)
     */
    public void noahPassCommit(String uid) {
        jp.a.a.a.commit(uid);
    }
    /*
     sevenActivity.noahPassConnect(mediaID, secretID)
     */
    public void noahPassConnect(String mediaID, String secretID) {
        // The banner work is posted to the main thread. The other calls forward straight to
        // jp.a.a.a on the calling thread.
        uiHandler.post(new BannerConnectRunnable(this, mediaID, secretID));
    }
    /*
     sevenActivity.noahPassGetNewRewardNum()
     */
    public static int noahPassGetNewRewardNum() {
        return jp.a.a.a.getRewardNum();
    }
    /*
     sevenActivity.noahPassGetOfferFlag()
     */
    public static boolean noahPassGetOfferFlag() {
        return jp.a.a.a.getOfferFlag();
    }
    /*
     sevenActivity.noahPassHasNewOffer()
     */
    public static boolean noahPassHasNewOffer() {
        return jp.a.a.a.hasNewOffer();
    }
    /*
     sevenActivity.noahPassHideBanner()
     */
    public void noahPassHideBanner() {
        uiHandler.post(new BannerCloseRunnable(this));
    }
    /*
     sevenActivity.noahPassIsConnect()
     */
    public boolean noahPassIsConnect() {
        return jp.a.a.a.isConnect();
    }
    /*
     sevenActivity.noahPassPause()
     */
    public void noahPassPause() {
        jp.a.a.a.onPause();
    }
    /*
     sevenActivity.noahPassSetGuid(guid)
     */
    public void noahPassSetGuid(String guid) {
        jp.a.a.a.setGUID(guid);
    }
    /*
     sevenActivity.noahPassShowBanner(position)
     */
    public void noahPassShowBanner(int pos) {
        uiHandler.post(new BannerShowRunnable(this, pos));
    }
    /*
     sevenActivity.noahPassShowOffer(uid)
     */
    public void noahPassShowOffer(String uid) {
        // When no offer intent is returned, nothing is started.
        Intent intent = jp.a.a.a.getOfferIntent(uid, 0);
        if (null != intent) {
            startActivity(intent);
        }
    }
    
    /*
     sevenActivity.onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the activity only if external storage is mounted. Otherwise it shows an error
        // dialog and leaves most fields unset, including uiHandler, lock, pauseLock and instance.
        AssetManager assets;
        File file;
        
        super.onCreate(savedInstanceState);
        Debug.DebugLog.info("sevenActivity", "checkFlow_onCreate");
        getApplicationContext();
        
        /**
         * SmartBeat
         */
        
        try{
            // SmartBeat setup is wrapped in a try whose catch is empty, so a failure here does not
            // stop start-up.
            SmartBeat.initAndStartSession(getApplication(), getString(R.string.smartbeat_api_key));
            Debug.DebugLog.logDebug("SevenApplication#SmartBeat Initialize Success");
            
            if(getResources().getBoolean(R.bool.smartbeat_capture_on)) {
                SmartBeat.enableAutoScreenCapture();
                Debug.DebugLog.logDebug("SevenApplication#SmartBeat Capture On");
            }
        
            SmartBeat.setUserId("0");
            // The extra data is the MD5 hex string from getNris, not the raw device identifiers.
            SmartBeat.addExtraData("nris", getNris());
            
            SmartBeatUtil.setBreadcrumbsEnabled(getResources().getBoolean(R.bool.smartbeat_leavebreadcrumbs_on));
            if(SmartBeatUtil.isOnleaveBreadcrumbs()){
                Debug.DebugLog.logDebug("SevenApplication#SmartBeat leaveBreadcrumbs On");
            }
            
        } catch (Exception e)
        { }
        
        // The launch intent goes through the same handling as later intents, so a playbit URI that
        // started the app is captured too.
        onNewIntent(getIntent());
        String extraStrageStatus = android.os.Environment.getExternalStorageState();
        int iExtraStrageFlag = 0;
        
        // Only MEDIA_MOUNTED lets start-up go on. Every other state, read-only included, sets the
        // flag to 1.
        if (extraStrageStatus.equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {
            // マウント済み
            iExtraStrageFlag = 0;
        } else if(extraStrageStatus.equalsIgnoreCase(Environment.MEDIA_SHARED)){
            // USBセッション中
            iExtraStrageFlag = 1;
        } else if (extraStrageStatus.equalsIgnoreCase(android.os.Environment.MEDIA_BAD_REMOVAL)){
            // 不正な取り外し
            iExtraStrageFlag = 1;
        } else if (extraStrageStatus.equalsIgnoreCase(android.os.Environment.MEDIA_CHECKING)) {
            // マウント前チェック
            iExtraStrageFlag = 1;
        } else if (extraStrageStatus.equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // マウント済み＆読み取り専用
            iExtraStrageFlag = 1;
        } else if (extraStrageStatus.equalsIgnoreCase(android.os.Environment.MEDIA_NOFS)) {
            // ブランク＆サポートされていないfs
            iExtraStrageFlag = 1;
        } else if (extraStrageStatus.equalsIgnoreCase(android.os.Environment.MEDIA_REMOVED)) {
            // 無し
            iExtraStrageFlag = 1;
        } else if (extraStrageStatus.equalsIgnoreCase(android.os.Environment.MEDIA_UNMOUNTABLE)) {
            // ブランク＆マウント不可
            iExtraStrageFlag = 1;
        } else if (extraStrageStatus.equalsIgnoreCase(android.os.Environment.MEDIA_UNMOUNTED)) {
            // 無し＆アンマウント済み
            iExtraStrageFlag = 1;
        }else {
            iExtraStrageFlag = 1;
        }
        
        // With skipNativeCalls true, the lifecycle callbacks below do not call native code on this
        // failed activity.
        if(iExtraStrageFlag > 0) {
            Debug.DebugLog.logDebug("ExtraStrage None");
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("アプリ内部エラー");
            builder.setMessage("データインストールされている\n外部記憶メディア(SDカードなど)を\n正しくマウントしてください。");
            builder.setOnCancelListener(new ExitOnCancelListener(this));
            builder.setPositiveButton("OK", new PushOkListener(this));
            
            //ネイティブ呼び出し禁止
            skipNativeCalls = true;
            builder.show();
        } else {
            // Debug flags and the activity reference reach native code before any other native
            // setup call.
            nativeLoadDebugFlag();
            assets = getResources().getAssets();
            nativeSetActivity(this, assets);
            
            skipNativeCalls = false;
            sessionInfo = null;
            redrawRequested = false;
            lastInvalidateTime = 0;
            // The title layout is shown until initViews replaces the content view with rootLayout.
            setContentView(R.layout.title_layout);
            
            if(Debug.DEBUG) {
                TextView tmpText = (TextView)findViewById(R.id.versionName);
                tmpText.setText("Ver:"+DebugLoginActivity.getVersionName(this));
                tmpText.setVisibility(View.VISIBLE);
                tmpText = (TextView)findViewById(R.id.portalVersion);
                tmpText.setText("PortalVer:"+Debug.PORTAL_VERSION);
                tmpText.setVisibility(View.VISIBLE);
                
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("'heap_'yyyyMMdd_HHmmss'.txt'");
                heapFileName = sdf.format(date);
            }
            
            HttpConnection.setConnectivityManager((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE));
            String common_path = getCommonResourceRootDir() + "Documents/777next/common";
            file = new File(common_path);
            file.mkdirs();
            // The handler belongs to the main thread. It must exist before keepScreen, which posts
            // to it on the next line.
            uiHandler = new Handler();
            keepScreen(true);
            waitDialogs = new ArrayList();
            waitDialogView = null;
            indicatorAnimation = null;
            loadingLayout = null;
            progressBar = null;
            
            textPaint = new Paint();
            Typeface defaultFont = null;
            // Tries two system font files in order, then Roboto Regular. If none exists, the
            // default typeface stays, and debug builds fail the assertion.
            final File medium = new File("/system/fonts/MTLc3m.ttf");
            if (medium.exists()) {
                defaultFont = Typeface.createFromFile(medium);
            } else {
                final File light = new File("/system/fonts/MTLmr3m.ttf");
                if (light.exists()) {
                    defaultFont = Typeface.createFromFile(light);
                } else {
                    final File robotoRegular = new File("/system/fonts/Roboto-Regular.ttf");
                    if (robotoRegular.exists()) {
                        defaultFont = Typeface.createFromFile(robotoRegular);
                    } else {
                        Assert.assertTrue(!Debug.DEBUG);
                    }
                }
            }
            if (defaultFont != null) {
                textPaint.setTypeface(defaultFont);
            }
            
            // These are static, so each new activity resets the request queue and replaces the
            // lock object.
            connectQueue = new ArrayList();
            isConnecting = false;
            lock = new Object();
            
            javaHeapSize = 0;
            nativeHeapSize = 0;
            totalHeapSize = 0;
            tipsMessages = new Vector();
            
            
            if(Debug.DEBUG) {
                connectDebugView = new TextView(getApplicationContext());
                connectDebugView.setTextColor(Color.RED);
                connectDebugView.setText("Connect");
            }
            // setJNI and nativeClearScene run after the native activity reference has been set
            // above.
            setJNI();
            sevenActivity.nativeClearScene();
            // Hardware volume keys control the music stream while this activity is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            inputMethodManager=(InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            
            LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            editTextView = inflater.inflate(R.layout.edittext_layout, null);
            
            Intent paramIntent;
            String debugId = "";
            // Debug extras from the launcher intent: a login id, a flag that skips the platform
            // login, the web view device setting, and memory tracing.
            if (Debug.DEBUG || Debug.FORCE_APP_CONNECT) {
                paramIntent = getIntent();
                if (paramIntent.hasExtra("id")) {
                    debugId = paramIntent.getStringExtra("id");
                }
                if (paramIntent.hasExtra("flag")) {
                    boolean noPfLogin = paramIntent.getBooleanExtra("flag", false);
                    nativeDebugNoPFLoginFlag(noPfLogin);
                }
                if (paramIntent.hasExtra("xwalk")) {
                    boolean enable = paramIntent.getBooleanExtra("xwalk", false);
                    SevenApplication.setSupportedDevice(enable);
                }
                if (paramIntent.hasExtra("memory")) {
                    boolean enable = paramIntent.getBooleanExtra("memory", false);
                    Debug.traceEnabled = enable;
                }
            }
            
            // The full display size, used later by surfaceChanged.
            Point point = new Point();
            ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
            
            // initViews must run before JNIonCreate, because the native call receives the
            // surfaceView that initViews creates.
            initViews(debugId);
            sevenActivity.JNIonCreate(getPackageName(), null, this, surfaceView);
            if (Debug.DEBUG && Debug.traceEnabled) {
                // When tracing is on, reads up to 1024 bytes of /proc/meminfo and stores the
                // MemTotal line's value, in bytes, in Debug.totalMemoryBytes.
                byte mem[] = new byte[1024];
                FileInputStream memInput;
                try {
                    Debug.totalMemoryBytes = 0;
                    memInput = new FileInputStream("/proc/meminfo");
                    int len = memInput.read(mem);
                    memInput.close();
                    long memTotal = 0;
                    
                    int i;
                    // Walks line by line and stops as soon as a nonzero total has been read. A
                    // MemTotal line outside the first 1024 bytes would leave the total at 0.
                    for(i = 0; i < len && memTotal == 0; i++) {
                        if(matchesAt(mem, i, "MemTotal")) {
                            // Skips the 8 characters of "MemTotal" so that readMemValue starts at
                            // the colon.
                            i += 8;
                            memTotal = readMemValue(mem, i);
                        }//end if
                        
                        // Moves i to the end of the line; the outer i++ then steps past the
                        // newline.
                        for(; i < 1024 && mem[i] != '\n'; i++) {
                            ;
                        }//end for
                        
                    }//end for
                    
                    Debug.totalMemoryBytes = memTotal;
                    
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }//end try-catch
            }//end if
            
            pauseLock = new Object();
            final View screenCoverLayout=inflater.inflate(R.layout.screen_cover, null);
            if(screenCoverLayout!=null){
                // screenCoverView is taken out of its inflated layout. screenCoverON later adds it
                // directly to rootLayout.
                screenCoverView=(ImageView)screenCoverLayout.findViewById(R.id.screen_cover);
            }
            // Published last, so getInstance never returns an activity whose setup is only half
            // done.
            instance = this;
        }
    }
    
    /*
     sevenActivity.onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Releases the web views before the native teardown, then destroys and detaches the whole
        // view tree.
        Debug.DebugLog.info("sevenActivity",
                "checkFlow_onDestroy isFinishing:" +
                (isFinishing() ? "true" : "false")
                );
        super.onDestroy();
        if (webView != null) {
            webView.release();
        }
        if (SevenApplication.debugEnabled && secondWebView != null) {
            secondWebView.release();
        }
        nativeOnDestroy();
        
        // ビューツリーを破棄
        if (rootLayout != null) {
            // The web views in the tree are destroyed before the views are removed and rootLayout
            // is dropped.
            CustomRootWebView.destroyWebViews(rootLayout);
            rootLayout.removeAllViews();
            rootLayout = null;
        }
    }
    
    /*
     sevenActivity.onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Back in the simulator scene: with a web view open, a toast asks the user to close it
        // first. While waiting on the slot, the exit dialog opens and auto play is cancelled.
        // Otherwise a toast explains when the dialog will appear.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(nativeGetSimulatorSceneSevenActivity())
            {
                if(webView != null)
                {
                    // intervalElapsed limits these toasts to one every 3 seconds, however often
                    // Back is pressed.
                    if(intervalElapsed())
                    {
                        Toast.makeText(this, "ウインドウを閉じてシミュレーター画面に戻ってから、もう一度押してください", Toast.LENGTH_LONG).show();
                    }
                }
                else
                if(nativeIsWaitSlot())
                {
                    showExitDialog(true);
                    nativeCancelAutoPlay();
                }
                else
                {
                    if(intervalElapsed())
                    {
                        if(nativeIsSlot())
                        {
                            Toast.makeText(this, "全リール停止完了後にダイアログが表示されます。", Toast.LENGTH_LONG).show();
                        } else
                        {
                            Toast.makeText(this, "変動及び打出停止後にダイアログが表示されます。", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else
            {
                // Outside the simulator scene, Back opens the plain exit dialog.
                showExitDialog(false);
            }
        }
        if (Debug.DEBUG) {
            if (keyCode == KeyEvent.KEYCODE_MENU){
                long nativeHeapMemory = android.os.Debug.getNativeHeapAllocatedSize();
                long maxHeapMemory = Runtime.getRuntime().maxMemory();                        
                long totalHeapMemory = Runtime.getRuntime().totalMemory();
                long freeHeapMemory = Runtime.getRuntime().freeMemory();
                
                //Mem使用率
                String memper = Double.toString((double)(totalHeapMemory - freeHeapMemory + nativeHeapMemory) / maxHeapMemory * 100);
                // Usage is (Java used + native) / max heap * 100, cut to four decimals by the
                // substring. For example, "12.3456789" is shown as "12.3456".
                Toast.makeText(this, "native:" + nativeHeapMemory/1024 + "[KB]\n"
                        + "java:" + totalHeapMemory/1024 + "[KB]\n" 
                        + memper.subSequence(0, Math.min(memper.indexOf(".")+5, memper.length())) + "%", Toast.LENGTH_LONG).show();
            }
        }
        // Returns false for every key, so the event is reported as not handled.
        return false;
    }
    
    /*
     sevenActivity.onNewIntent(Intent)
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        // getIntent keeps the launch intent, so new extras are merged into it for later readers.
        // For URIs containing "playbit", the query string is kept in playbitQuery.
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if(bundle != null)
        {
            getIntent().putExtras(bundle);
        }
        Debug.DebugLog.info("sevenActivity", "onNewIntent");
        Uri intentUri = intent.getData();
        if(intentUri != null)
        {
            if(intentUri.toString().indexOf("playbit") != -1)
            {
                String query = intentUri.getQuery();
                // A playbit URI with no query clears playbitQuery to "".
                playbitQuery = (query != null) ? query : "";
            }
            Debug.DebugLog.info("sevenActivity", "getIntent " + getIntent() + " / uri = " + intentUri + " / tid = " + playbitQuery);
        }
    }
    
    
    
    /*
     sevenActivity.onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        Debug.DebugLog.info("sevenActivity", "checkFlow_onPause");
        // A stored query with a tid is dropped when the activity pauses, so it is not reused
        // later.
        if(playbitQuery.indexOf("tid=") != -1)
        {
            playbitQuery = "";
        }
        Debug.DebugLog.info("sevenActivity", "getIntent " + getIntent() + " / tid = " + playbitQuery);
        if(skipNativeCalls) {
        } else {
            // nativeOnPause runs while holding pauseLock.
            synchronized(pauseLock) {
                sevenActivity.nativeOnPause();
            }
            // Once resumed is false, connect starts queued requests at once through connectUpdate.
            resumed = false;
            if(webView != null) {
                webView.pauseWebView();
                // On supported devices, outside debug builds, the main web view is stopped as well
                // as paused.
                if(!SevenApplication.debugEnabled && SevenApplication.isSupportedDevice()) {
                    webView.stopWebView();
                }
            }
            if(SevenApplication.debugEnabled && secondWebView != null) {
                secondWebView.pauseWebView();
                if(!SevenApplication.debugEnabled && SevenApplication.isSupportedDevice()) {
                    secondWebView.stopWebView();
                }
            }
        }
    }
    
    /*
     sevenActivity.onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // The intent data is handled before anything else. If the handler reports that it used the
        // intent, the current web view is discarded further down.
        boolean intentHandled = BootActivity.handleIntentData(this);
        resumed = true;
        
        // Interrupts the draw thread, if one exists.
        if (drawThread != null) {
            drawThread.interrupt();
        }
        
        Debug.DebugLog.info("sevenActivity", "checkFlow_onResume");
        Uri intentUri = getIntent().getData();
        Debug.DebugLog.info("sevenActivity", "getIntent " + getIntent() + " / uri = " + intentUri);
        
        if (skipNativeCalls) {
        } else {
            // On devices where isSupportedDevice is false, the cookies are written again from the
            // saved login values, but only when all four are set.
            if (!SevenApplication.isSupportedDevice()) {
                if (loginUrl != null && loginDomain != null  && loginUid != null && loginSid != null) {
                    setWebViewLoginInfo(loginUrl, loginDomain, loginUid, loginSid);
                }
            }
            if (webView != null) {
                // A handled intent closes, stops and drops the web view; otherwise the view is
                // resumed and created.
                if (intentHandled)
                {
                    webView.closeWebView();
                    webView.stopWebView();
                    webView = null;
                }
                else
                {
                    webView.resumeAndCreate();
                }
            }

            if (SevenApplication.debugEnabled && secondWebView != null) {
                secondWebView.resumeAndCreate();
            }

            // The native resume runs after the web views have been restored.
            sevenActivity.nativeOnResume();
        }
    }
    
    /*
     sevenActivity.onStart()
     */
    @Override
    protected void onStart() {
        
        super.onStart();
        if(skipNativeCalls) {
        } else {
            sevenActivity.nativeOnStart();
        }
    }
    
    /*
     sevenActivity.onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        Debug.DebugLog.info("sevenActivity", "checkFlow_onStop");
        if(playbitQuery.indexOf("tid=") != -1) {
            playbitQuery = "";
        }
        Debug.DebugLog.info("sevenActivity", "getIntent " + getIntent() + " / tid = " + playbitQuery);
        // On supported devices, the web views are closed and stopped even when skipNativeCalls is
        // set.
        if (webView != null) {
            if(SevenApplication.isSupportedDevice()){
                webView.closeWebView();
                Debug.DebugLog.info("sevenActivity", "checkFlow_onStop2");
                webView.stopWebView();
                Debug.DebugLog.info("sevenActivity", "checkFlow_onStop3");
            }
        }
        if (SevenApplication.debugEnabled && secondWebView != null) {
            if(SevenApplication.isSupportedDevice()){
                secondWebView.closeWebView();
                Debug.DebugLog.info("sevenActivity", "checkFlow_onStop2");
                secondWebView.stopWebView();
                Debug.DebugLog.info("sevenActivity", "checkFlow_onStop3");
            }
        }
        if(skipNativeCalls) {
        } else {
            sevenActivity.nativeOnStop();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On focus gain, fits the web container to a 9:16 area with rounding allowance, centres
        // it, adds black side bars and tells native code the content size.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The window size is read only once, from the first focus gain where rootLayout has a
            // size.
            if (windowWidth == 0 || windowHeight == 0) {
                windowWidth = rootLayout.getWidth();
                windowHeight = rootLayout.getHeight();
            }
            // ウィンドウサイズを取得する
            final int w = this.windowWidth;
            final int h = this.windowHeight;
            Debug.DebugLog.logInfo("ScreenSize : " + w + ", " + h);
            
            final int baseWidth = 16;
            final int baseHeight = 9;
            
            // 基準比率で変換してみて、親の値に合った方にあわせる
            float mw = (float)(h / (float)baseWidth * baseHeight + 0.9);
            // Example: a 1200 x 1920 window gives mw = 1920 / 16 * 9 + 0.9 = 1080.9, which is
            // below 1200, so nw = 1080. Then mh = 1920.9, which is not below 1920, so nh = 1920.
            int nw = (mw < w) ? (int)mw : w;
            float mh = (float)(nw / (float)baseHeight * baseWidth + 0.9);
            int nh = (mh < h) ? (int)mh : h;
            Debug.DebugLog.logInfo(" ->  " + nw + ", " + nh);
            
            // In the 1200-wide example, (1200 - 1080) / 2 gives a 60 px bar on each side. A
            // negative result is clamped to 0 below.
            sideOffset = (this.windowWidth - nw) / 2;
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(nw, nh);
            if (sideOffset <= 0) {
                sideOffset = 0;
            }
            // Any odd pixel left over goes to the content. With w = 1201, the bars stay 60 and nw
            // becomes 1081.
            if (w != sideOffset * 2 + nw) {
                nw = w - sideOffset * 2;
            }
            // The same centring and leftover rule applies vertically, with topMargin kept at 0 or
            // more.
            layoutParams.topMargin = (windowHeight - nh) / 2;
            if (layoutParams.topMargin <= 0) {
                layoutParams.topMargin = 0;
            }
            if (h != layoutParams.topMargin * 2 + nh) {
                nh = h - layoutParams.topMargin * 2;
            }
            layoutParams.leftMargin = sideOffset;
            layoutParams.height = nh;
            layoutParams.width = nw;
            webContainer.setLayoutParams(layoutParams);
            
            contentWidth = layoutParams.width;
            contentHeight = layoutParams.height;
            final int orientation_w = layoutParams.width;
            final int orientation_h = layoutParams.height;
            // Native code receives the final content size after the leftover pixels have been
            // added.
            sevenActivity.nativeOnWindowFocusActive(orientation_w, orientation_h);
            
            // These values define the content area that toLocalPoint and isOutOfBounds use for
            // touches.
            contentOffsetY = layoutParams.topMargin;
            contentOffsetX = layoutParams.leftMargin;
            viewHeight = layoutParams.height;
            viewWidth = layoutParams.width;
            // Opaque black bars fill the side margins when the content is narrower than the
            // window; those of an earlier focus gain go first.
            rootLayout.removeView(leftEdgeView);
            rootLayout.removeView(rightEdgeView);
            // Each bar is an EdgeView that paints a black rectangle sideOffset wide and nh high.
            // The right bar starts at nw + sideOffset.
            if (sideOffset > 0) {
                leftEdgeView = new EdgeView(getApplicationContext(), sideOffset, nh, 0);
                rootLayout.addView(leftEdgeView);
                rightEdgeView = new EdgeView(getApplicationContext(), sideOffset, nh,
                        nw + sideOffset);
                rootLayout.addView(rightEdgeView);
            }
            // Moves overlayLayout back above the bars that were just added.
            if (bringOverlayToFront) {
                rootLayout.bringChildToFront(overlayLayout);
            }
        }
    }
    
    /*
     sevenActivity.outputHeapSize(int)
     */
    public void outputHeapSize(int inID) {
        // Appends one line with the three heap counters in kilobytes to heap/<heapFileName> under
        // the resource root, then sets the counters to zero.
        String exFileDir = getResourceRootDir();
        String heapDir = "heap/";
        
        File file = new File(exFileDir + heapDir + heapFileName);
        
        File fileDir = file.getParentFile();
        
        if (!fileDir.mkdir()) {
            Debug.DebugLog.info("outputHeapSize", "directory not created");
        }
        
        FileOutputStream fileoutputstream = null;
        
        try {
            fileoutputstream = new java.io.FileOutputStream(file, true);
            OutputStreamWriter ow = new OutputStreamWriter(fileoutputstream, "UTF-8");
            BufferedWriter bw = new BufferedWriter(ow);
            
            String line = "id:" + inID + " NativeHeapSize:" + nativeHeapSize/1024 + "[KB] JavaHeapSize:" + javaHeapSize/1024 + "[KB] TotalHeapSize:" + totalHeapSize/1024 + "[KB]\n" ;
            bw.write(line);
            bw.flush();
            bw.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The counters are zeroed even when the write failed.
        javaHeapSize = nativeHeapSize = totalHeapSize = 0;
    }
    
    /*
     sevenActivity.partyTrackPayment(String, float, int)
     */
    public void partyTrackPayment(String productID, float price, int count) {
        // The price is reported in JPY.
        it.partytrack.sdk.a.i tracker = new it.partytrack.sdk.a.i(new it.partytrack.sdk.a.h(productID, price, "JPY", count));
        tracker.start();
    }
    
    /*
     sevenActivity.partyTrackStart(int, String)
     */
    public void partyTrackStart(int appID, String appKey) {
        if (Debug.DEBUG) {
            it.partytrack.sdk.a.d.p = true;
        }
        it.partytrack.sdk.a.a.a(this, appID, appKey);
        new it.partytrack.sdk.a.i().start();
    }
    /*
     sevenActivity.reloadWebView
     */
    public void reloadWebView() {
        if(webView != null){
            webView.reloadWebView();
        }
    }
    /*
     sevenActivity.removeIndicator(void)
     */
    public void removeIndicator() {
        // The UI changes in these methods are posted, so they run on the main thread whatever
        // thread calls them.
        uiHandler.post(new HideProgressRunnable(this));
    }
    
    
    
    public void removeLoadingScreen() {
        Debug.DebugLog.logDebug("sevenActivity#removeLodingScreen()");
        uiHandler.post(new ClearOverlayRunnable(this));
    }
    
    
    /*
     sevenActivity.removeSurfaceView()
     */
    public void removeSurfaceView() {
        if (Debug.removeSurfaceFlag) {
            
            uiHandler.post(new RemoveTouchOverlayRunnable(this));
        }
    }
    
    /*
     sevenActivity.retryWebView
     */
    public void retryWebView(String inUrl) {
        if(webView != null){
            webView.retryWebView(inUrl);
        }
    }
    /*
     sevenActivity#screenCoverOFF(void)
     */
    public void screenCoverOFF() {
        if(screenCoverShown){
            // Hiding happens one second later, and only when the cover is showing.
            uiHandler.postDelayed(new CoverHideRunnable(this), 1000);
        }
    }
    
    
    public void screenCoverON() {
        // On the main thread, the cover is added at once. From any other thread, the same work is
        // posted to uiHandler.
        if (Thread.currentThread().equals(getMainLooper().getThread())) {
            // The shown flag stops the same view from being added to rootLayout twice.
            if(!screenCoverShown) {
                rootLayout.addView(screenCoverView);
            }
            screenCoverShown = true;
            nativeSetScreenCoverFlag(true);
        } else {
            uiHandler.post(new CoverShowRunnable(this));
        }
    }
    
    
    /**
     * True while the screen cover is on. screenCoverOFF reads it to decide whether to hide the
     * cover.
     */
    boolean screenCoverShown=false;
    /*
     sevenActivity.setHtmlDialogView
     */
    public void setHtmlDialogView(String param, int inViewType) {
        Debug.DebugLog.debug("sevenActivity", "setHtmlDialogView viewType:"+inViewType);
        if(uiHandler != null){
            // Skipped when onCreate took the storage-failure path and uiHandler is null.
            uiHandler.post(new HtmlDialogShowRunnable(this, inViewType, param));
        }
    }
    
    /*
     sevenActivity.setIndicator(int, int)
     */
    public void setIndicator(int inAX, int inAY) {
        uiHandler.post(new ShowProgressRunnable(this, inAX, inAY));
    }
    
    /*
     sevenActivity.setMyPlayData(String)
     */
    public void setMyPlayData(String tmppath) {
        //WebViewの読み込みを開始
        if(webView!=null){
            webView.loadHtml(tmppath);
        }
    }
    
    /*
     sevenActivity#setResumedLoadUrl
     */
    public void setResumedLoadUrl(String url) {
        // Expects webView to be set, because the URL goes straight to it.
        webView.setResumedUrl(url);
    }
    
    /*
     sevenActivity.setWebViewLoginInfo(String, String, String, String)
     */
    public void setWebViewLoginInfo(String url, String domain, String uid, String sid) {
        // Stores the login values for onResume and builds baseUrl. It then either defers the
        // cookie writes to the web view or writes three session cookies at once through
        // CookieManager.
        Debug.DebugLog.info("sevenActivity", "url:"+url);
        Debug.DebugLog.info("sevenActivity", "domain:"+domain);
        Debug.DebugLog.info("sevenActivity", "uid:"+uid);
        // The session id is masked in the log; only whether it is null is shown.
        Debug.DebugLog.info("sevenActivity", "sid:"+(sid != null ? "****" : "null"));
        
        loginUrl = url;
        loginDomain = domain;
        baseUrl = "https://" + domain;
        loginUid = uid;
        loginSid = sid;
        appType = SevenApplication.portalCode;
        
        if (SevenApplication.isSupportedDevice()) {
            // On supported devices, the cookie work is stored in CustomRootWebView.pendingAction
            // instead of being done here.
            CustomRootWebView.pendingAction = new CookieWriter(this, uid, domain, sid, url);
        } else {
            Debug.DebugLog.info("sevenActivity", "set cookie WebView");
            CookieManager cookieManager = CookieManager.getInstance();
            
            // The BasicClientCookie2 objects are used only for the log lines below. The cookies
            // actually written are the strings built further down.
            BasicClientCookie2 cookieUid = new BasicClientCookie2("next_uid", uid);
            cookieUid.setExpiryDate(new Date(System.currentTimeMillis() +
                    (86400000L * 3)));
            cookieUid.setDomain(domain);
            cookieUid.setPath("/");
            cookieUid.setAttribute("HttpOnly", "");
            
            Debug.DebugLog.info("sevenActivity", "set cookieSid");
            BasicClientCookie2 cookieSid = new BasicClientCookie2("next_sid", sid);
            cookieSid.setExpiryDate(new Date(System.currentTimeMillis() +
                    (86400000L * 3)));
            cookieSid.setDomain(domain);
            cookieSid.setPath("/");
            cookieSid.setAttribute("HttpOnly", "");
            
            Debug.DebugLog.info("sevenActivity", "set cookieAppType");
            BasicClientCookie2 cookieAppType = new BasicClientCookie2("next_app_type", appType);
            cookieAppType.setExpiryDate(new Date(System.currentTimeMillis() +
                    (86400000L * 3)));
            cookieAppType.setDomain(domain);
            cookieAppType.setPath("/");
            cookieAppType.setAttribute("HttpOnly", "");
            
            Debug.DebugLog.info("sevenActivity", "set CookieManager");
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
            cookieSyncManager.startSync();
            cookieManager.setAcceptCookie(true);
            
            Debug.DebugLog.info("sevenActivity", cookieUid.toString());
            Debug.DebugLog.info("sevenActivity", cookieSid.getName());
            Debug.DebugLog.info("sevenActivity", cookieAppType.toString());
            
            // Cookie expiry is formatted in GMT with English day and month names.
            SimpleDateFormat df = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Each cookie lasts three days (3 * 86400000 ms = 259200000 ms), with path "/", the
            // given domain and HttpOnly.
            cookieManager.setCookie(url, "next_uid=" + uid + "; expires=" + df.format(new Date(System.currentTimeMillis() + (86400000L * 3))) + " GMT; path=/; domain=" + domain + "; HttpOnly;");
            cookieManager.setCookie(url, "next_sid=" + sid + "; expires=" + df.format(new Date(System.currentTimeMillis() + (86400000L * 3))) + " GMT; path=/; domain=" + domain + "; HttpOnly;");
            cookieManager.setCookie(url, "next_app_type=" + appType + "; expires=" + df.format(new Date(System.currentTimeMillis() + (86400000L * 3))) + " GMT; path=/; domain=" + domain + "; HttpOnly;");
            Debug.DebugLog.info("sevenActivity", "complete setWebViewLoginInfo");
            
            // sync pushes the new cookies to storage right after they are set.
            cookieSyncManager.sync();
        }
    }
    
    /*
     sevenActivity.showDialog(title, message, button)
     */
    public void showDialog(String title, String message, DialogButton[] button) {
        uiHandler.post(new AlertDialogRunnable(this, title, message, button));
    }
    
    public void showLoadingScreen(float tipsTextSize, float loadingTextSize) {
        Debug.DebugLog.logDebug("sevenActivity#showLodingScreen()");
        uiHandler.post(new AddOverlayViewRunnable(this, tipsTextSize, loadingTextSize));
    }
    
    
    
    /*
     sevenActivity.showTextField
     */
    public void showTextField(){
        textFieldShowing = true;
        uiHandler.post(new ShowTextFieldRunnable(this));
    }
    
    /*
     sevenActivity.showWaitDialog()
     @return int	常に0
     */
    public int showWaitDialog() {
        // Adds a token only when no indicator view exists and no token is waiting. So repeated
        // calls add at most one token, which the next hideWaitDialog removes.
        if (waitDialogs != null && rootLayout!=null) {
            int returnNumber = 0;
            if(waitDialogView == null && waitDialogs.isEmpty()){
                returnNumber = 0;
                waitDialogs.add(returnNumber);
                uiHandler.post(new ShowIndicatorRunnable(this));
            }
        }
        return 0;
    }
    
    
    /*
     sevenActivity#snwNdkWebViewActivityClose()
     */
    public void snwNdkWebViewActivityClose() {
        if (uiHandler != null) {
            this.uiHandler.post(new SnwNdkCloseRunnable(this));
        }
    }
    
    
    /*
     sevenActivity#snwSdkInitFromJNI()
     */
    public void snwSdkInitFromJNI() {
        this.uiHandler.post(new SnwSdkInitRunnable(this, this));
    }
    /*
     sevenActivity.startExternalBrowser(url)
     */
    public void startExternalBrowser(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try{
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
     sevenActivity.startMyPlayData(int)
     */
    public void startMyPlayData(int inPlay) {
        if(uiHandler != null){
            this.uiHandler.post(new WebViewCreateRunnable(this, inPlay));
        }
    }
    /*
     sevenActivity.startWebView(url, data, inPlay, inTrans)
     */
    public void startWebView(String url, String data, int inPlay, int inTrans) {
        Debug.DebugLog.info("sevenActivity", "startWebView:url["+url+"]postBody:["+data+"]");
        if(data != null) {
            // data is added as a query string: "a?x=1" becomes "a?x=1&" plus data, and "a" becomes
            // "a?" plus data.
            if (url.indexOf("?") != -1) {
                url += "&" + data;
            } else {
                url += "?" + data;
            }
        }
        
        if (uiHandler != null) {
            this.uiHandler.post(new RootWebViewLoadRunnable(this, inPlay, inTrans, url));
        }
    }
    /*
     sevenActivity.startWebViewAnimation(inPlay, inTrans)
     */
    public void startWebViewAnimation(int inPlay, int inTrans) {
        // Animates only while a web view exists and has not finished.
        if(webView!= null && !webView.isWebViewFinished() && uiHandler != null){
            uiHandler.post(new WebViewAnimationRunnable(this, inPlay, inTrans));
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Debug.DebugLog.info("sevenActivity", "checkFlow_surfaceChanged");
        // The holder's sizes are replaced by the display size read in onCreate.
        width= screenWidth;
        height= screenHeight;
        Debug.DebugLog.debug("sevenActivity", "surfaceChanged width:"+width+" height:"+height);
        
        // 描画スレッドを待機させてから変更を通知する
        synchronized (surfaceLock) {
            try {
                // Sets the pending flag, interrupts the draw thread and waits on surfaceLock. The
                // main thread goes on only when another thread calls notify on that lock.
                surfaceChangePending = true;
                drawThread.interrupt();
                surfaceLock.wait();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        
        Debug.DebugLog.debug("sevenActivity", "threadCheck_surfaceChanged:change");
        // Native code resizes while the drawing side is held at the handshake. The final notify
        // then releases it.
        sevenActivity.nativeOnSurfaceChanged(width, height, this);
        surfaceWidth = width;
        surfaceHeight = height;
        synchronized (surfaceLock) {
            surfaceLock.notify();
        }
    }
    
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stores the holder, tells native code about the new surface and starts a fresh draw
        // thread.
        this.surfaceHolder = holder;
        Debug.DebugLog.info("sevenActivity", "checkFlow_surfaceCreated");
        currentSurfaceHolder = holder;
        surfaceChangePending = false;
        nativeOnSurfaceCreated(holder.getSurface());
        Debug.DebugLog.info("=============", "=============================");
        Debug.DebugLog.info("sevenActivity", "checkFlow_startDrawableThread");
        // Any earlier draw thread is stopped first, so two loops never run at once.
        this.stopDrawThread();
        drawLoopRunning = true;
        drawThread = new Thread(new GameLoopRunnable(this, this));
        drawThread.start();
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Debug.DebugLog.info("sevenActivity", "checkFlow_surfaceDestroyed");
        // With the debug removeSurfaceFlag set, the draw thread keeps running after the surface is
        // destroyed.
        if (!Debug.removeSurfaceFlag) {
            this.stopDrawThread();
        }
        // Passes the surface from the holder stored in surfaceCreated.
        nativeOnSurfaceDestroyed(currentSurfaceHolder.getSurface());
    }
    
    /*
     sevenActivity.vibrate()
     */
    public void vibrate() {
        Debug.DebugLog.logDebug("Vibrate#vibrate()");
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms, then vibrates for 500 ms. A repeat index of -1 means it plays
        // once.
        long[] pattern = {0L, 500L};
        vibrator.vibrate(pattern, -1);
    }
    
    /*
     sevenActivity.visibleWebView
     */
    public void visibleWebView() {
        uiHandler.post(new ShowViewRunnable(this));
    }
    
    /**
     * Maps surface touches into content coordinates and sends them to native code as 513 for down,
     * 514 for up and 512 for move. Any other action is sent as 0.
     */
    static final class TouchListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            boolean consumed = false;
            int eventActionCode = 0;
            int touchX = (int)event.getX();
            int touchY = (int)event.getY();
            // The activity is held through a WeakReference, so the listener does not keep it in
            // memory by itself.
            Point localPoint = activityRef.get().toLocalPoint(touchX, touchY);
            
            int localX = localPoint.x;
            int localY = localPoint.y;
            // In the simulator scene, a touch outside the content area sends a single synthetic
            // release at (0, 0) if a press was active. It then returns false.
            if(activityRef.get().isOutOfBounds(localX, localY) && sevenActivity.nativeGetSimulatorSceneSevenActivity()) {
                if(pressed) {
                    sevenActivity.nativeOnTouchEvent(0, 0, 514);
                    pressed = false;
                }//end if
                
            } else {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        eventActionCode = 513;
                        break;
                    case MotionEvent.ACTION_UP:
                        pressed = false;
                        eventActionCode = 514;
                        break;
                    
                    case MotionEvent.ACTION_MOVE:
                        // A move with no active press is consumed but not sent to native code.
                        if(! pressed) {
                            consumed = true;
                            return consumed;
                        }//end if
                        
                        eventActionCode = 512;
                        break;
                }//end switch
                //タッチ処理
                sevenActivity.nativeOnTouchEvent(localX, localY, eventActionCode);
                // Every touch that reaches native code is reported as handled.
                consumed = true;
            }//end if-else
            
            return consumed;
        }//end onTouch
        /**
         * Tracks whether a down was sent without its matching up, so moves and releases outside
         * the area are handled correctly.
         */
        private boolean pressed = false;
        private WeakReference<sevenActivity> activityRef;
        
        public TouchListener(sevenActivity activity) {
            super();
            activityRef = new WeakReference<sevenActivity>(activity);
        }//end constructor
        
    }//end class TouchListener
    
    /**
     * One queued network request: a name, an optional body, a tag returned to the caller, a
     * timeout and a size, as given to connect.
     */
    static final class ConnectRequest {
        
        public String name;
        public byte data[];
        public long tag;
        public int timeout;
        public int size;
        
        public ConnectRequest(String name, byte postData[], long tag, int timeout, int size) {
            this.name = name;
            this.data = postData;
            this.tag = tag;
            this.timeout = timeout;
            this.size = size;
        }//end constructor
        
    }//end class ConnectRequest
    
    /**
     * One button passed to showDialog; label is its text.
     */
    public static final class DialogButton {
        String label;
    }
    
    /**
     * Paints an opaque black rectangle of the given size at horizontal position x.
     * onWindowFocusChanged uses two of these as side bars.
     */
    static final class EdgeView extends View {
        public EdgeView(Context context, int width, int height, int x) {
            super(context);
            paint = new Paint();
            this.width = width;
            this.height = height;
            this.x = x;
            y = 0;
        }
        
        @Override
        protected final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(Color.BLACK);
            paint.setAlpha(255);
            // The colour is set to black with alpha 255 on every draw, so the bars are always
            // opaque.
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        
        private Paint paint;
        private int width;
        private int height;
        private int x;
        private int y;
    }
    
    /*
     sevenActivity.getNris()
     */
    public String getNris() {
        // Joins "IMEI", the telephony device id, "SRID" and the build serial, then returns their
        // MD5 digest as 32 lowercase hex characters.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        
        String imei = telephonyManager.getDeviceId();
        String nris = "";
        // With no device id, only the "IMEI" prefix is used, so the hash then depends only on the
        // serial.
        if (imei != null) {
            nris = "IMEI";
            nris += imei;
        } else {
            nris = "IMEI";
        }
        nris +="SRID";
        nris +=Build.SERIAL;
        Debug.DebugLog.debug("test", "getNris()"+nris);
        MessageDigest messageDigest;
        try{
            // getBytes uses the platform's default charset.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(nris.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for ( int i = 0; i < digest.length; i++){
                // Bytes below 0x10 get a leading zero, so 0x0a becomes "0a" and every byte gives
                // two characters.
                if ( (digest[i] & 0xff) < 0x10 )
                    hexString.append("0" + Integer.toHexString((0xFF & digest[i])));
                else
                    hexString.append(Integer.toHexString(0xFF & digest[i]));
            }
            Debug.DebugLog.debug("test", "nris:"+hexString.toString());
            return hexString.toString();
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        // Returns "" only when the runtime has no MD5 algorithm.
        return "";
    }
}//end class sevenActivity
