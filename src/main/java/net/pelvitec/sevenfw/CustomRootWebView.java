/*
 * Hosts one embedded web page inside a RelativeLayout. It uses a CustomXWalkView on devices that
 * SevenApplication.isSupportedDevice() accepts and the platform WebView on all others, and nearly
 * every method branches on that check. A caller sets a delegate and the display size, then
 * createWebView/initView inflates the layout, configures the browser and starts a load, and
 * showWebView sizes the frame by WebType and plays the opening animation. The current URL, retry
 * URL, web type and animation type live in the WebViewHolder singleton, so pause, stop, resume and
 * reload can rebuild the page from them. Platform clients hold this view weakly and post their
 * results to its Handler.
 */
package net.pelvitec.sevenfw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import jp.quadenor.next.asn0026.R;

import org.chromium.net.X509Util;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

/**
 * Implements AnimationListener so that onAnimationEnd receives the end of every AnimationObject
 * this view starts on webView, whether it was started for opening or for closing.
 */
public class CustomRootWebView extends RelativeLayout implements Animation.AnimationListener
{
    static {
        // Both native libraries are loaded before any other static code runs, because the native
        // methods below, nativeSnwSdkVersion and nativeModelResTypeParam, cannot be called until
        // their library is loaded.
        System.loadLibrary("SevenPortal");
        System.loadLibrary("xwalkcore");
        // The supported-device check runs once per class load, so the certificate bytes and the
        // XWalk preference are fixed for the whole process; on other devices testRootCertificate
        // stays null, and initWebView reads it only on supported devices.
        if (SevenApplication.isSupportedDevice())
        {
            // Set in the static block so the preference is in place before initView inflates the
            // first XWalkView, which showWebView and startCloseAnimation later animate with
            // startAnimation.
            XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, true);
            // Bytes handed once per process to X509Util.addTestRootCertificate in initWebView;
            // they are static so all instances share them.
            testRootCertificate = Base64.decode("MIIDWDCCAkACCQDW91tb/EsiMDANBgkqhkiG9w0BAQUFADBuMQswCQYDVQQGEwJKUDEOMAwGA1UECAwFS3lvdG8xDjAMBgNVBAcMBUt5b3RvMRIwEAYDVQQKDAlUT1NFIElOQy4xCjAIBgNVBAsMAS0xHzAdBgNVBAMMFnNud3NldmVuLm5hcnVjaG9tZS5uZXQwHhcNMTQwNjE3MDA0MzA3WhcNMTUwNjE3MDA0MzA3WjBuMQswCQYDVQQGEwJKUDEOMAwGA1UECAwFS3lvdG8xDjAMBgNVBAcMBUt5b3RvMRIwEAYDVQQKDAlUT1NFIElOQy4xCjAIBgNVBAsMAS0xHzAdBgNVBAMMFnNud3NldmVuLm5hcnVjaG9tZS5uZXQwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCqdQWptBcrI98y6XF48UNoqS0FEGWXt3UKlFvrBT5CA7jmBsxd6jGeVxFZmHZIzmRODqEQ0ocKBR7Zttq/JySJoTlDM3kUFxNJn38XeilgB5+NGXtq61RdFAZeM50fXQyG9qk2UpMb4aaJBGou0eqaxVzXvRqdR6DL0TfdX9Mfrvypwug94usuyRUbvtCH5f3u0mgzszLit0EVCRYhn1Cr2h9mZmTBw9CByVcXAxnSXm099z5noxtJREs7D8k+D+jeikxoRkYFMn1AQceFEeD1JLmGXK15j6dMDEObwV34n1ULmSUjKeYmeZ3QtvQAIEJDTnmxGY9TQafiopX0kMI1AgMBAAEwDQYJKoZIhvcNAQEFBQADggEBAECneriaiKx7iuwj2aJTpOLZz9kVrzGNID/SCcshDFmp3UWVdkAkIECXGjSlnUdwyUrOetMgMA5kMpC5a27CHEGYDDl5G6vQXYqczFYS9nKEg/gm0FajuOAPOVW1sRn1t+sIoCNqJToO1tsZYnrGqZqXArDmwla7ag+qzSMeVnWyABjn44KqMOdoae+IE9S1KbkCwgyLU2cH9dwaSFB0qet5uWzbReYQ9JchLF22ZNniQYMC3kNIAgn0dOGpngFXGrPBFd5A18a3+mKHvNj8b91wp3xj5n3s+s56ULv35hrYT7oFfOCwD0vAGyxE33t0uB9SN3+T1ELGj/0muC7XbN8=",
                    Base64.DEFAULT);
        }
        else
        {
            testRootCertificate = null;
        }
    }

    /**
     * The ordinals are the ints that callers pass as webType and that WebViewHolder round-trips
     * through ordinal(), so reordering or inserting constants changes the meaning of every stored
     * or passed int.
     */
    public static enum WebType
    {
        WEB_TYPE_NONE,
        WEB_TYPE_FULL,
        WEB_TYPE_POPUP,
        WEB_TYPE_POPUP_SMALL,
        WEB_TYPE_ALIGN_UNDER,
        WEB_TYPE_ALIGN_UNDER_SMALL,
        WEB_TYPE_ALIGN_RIGHT_HALF,
        WEB_TYPE_ALIGN_EXCHANGE,
        WEB_TYPE_ALIGN_HALF_HEIGHT,
        WEB_TYPE_FRONT_LARGE,
        WEB_TYPE_FRONT_MODEL,
        WEB_TYPE_FRONT_SMALL,
        WEB_TYPE_MYPAGE_FROM_BBS,
        WEB_TYPE_ALIGN_UNDER_SMALL_FROM_AUTO,
        WEB_TYPE_PACHI_GAB_BANNER,
        WEB_TYPE_HIDDEN_VIEW,
        WEB_TYPE_HOME_FROM_DAKYU;

        /**
         * Linear scan over all constants. Any n without a constant, such as -1 or 17 (there are 17
         * constants, 0 through 16), returns WEB_TYPE_FULL instead of throwing as values()[n]
         * would.
         */
        public static WebType fromOrdinal(int n)
        {
            for (WebType i : EnumSet.allOf(WebType.class))
            {
                if (i.ordinal() == n) return i;
            }
            return WebType.WEB_TYPE_FULL;
        }
    }


    /**
     * Indexed by ordinal like WebType. The int form is stored in animeType and passed to
     * startCloseAnimation, so the constant order is part of the contract.
     */
    public static enum WebAnimeType
    {
        WEB_ANIME_TYPE_NODE,
        WEB_ANIME_TYPE_LEFT,
        WEB_ANIME_TYPE_RIGHT,
        WEB_ANIME_TYPE_TOP,
        WEB_ANIME_TYPE_DOWN,
        WEB_ANIME_TYPE_STOP,
        WEB_ANIME_TYPE_IN_OUT;

        /**
         * An unknown n falls back to WEB_ANIME_TYPE_NODE. That means no opening animation in
         * showWebView and an immediate finishView in startCloseAnimation.
         */
        public static WebAnimeType fromOrdinal(int n)
        {
            for (WebAnimeType i : EnumSet.allOf(WebAnimeType.class))
            {
                if (i.ordinal() == n) return i;
            }
            return WebAnimeType.WEB_ANIME_TYPE_NODE;
        }
    }

    /**
     * Both native results are spliced into URLs: the SDK version becomes the last part of
     * portal_app_ver, and the model parameter replaces model_res_type=num.
     */
    public native static String nativeSnwSdkVersion();
    public native static String nativeModelResTypeParam();

    /**
     * Holds -1 until initView sets it to LAYER_TYPE_SOFTWARE or LAYER_TYPE_HARDWARE; launchUrl
     * only writes it to the log.
     */
    int layerType = -1;
    /**
     * Static, so it is shared by all instances: the next initWebView on any instance runs it once,
     * after the browser is configured, and then clears it.
     */
    public static Runnable pendingAction;

    static int retryCount = 5;

    /**
     * Guards showWebView, which lays out and animates only while this is false. createWebView and
     * release reset it, and toggleInitialized flips it.
     */
    private boolean initialized = false;

    /**
     * Width and height come only from setDisplaySize, and initWebViewFrame derives every frame
     * size from them, so setDisplaySize has to be called before showWebView.
     */
    private int displayWidth;
    private int displayHeight;
    private float displayDensity;

    /**
     * Set by SnwWebViewClient when it hands a navigation to a PageFetcher thread; while it is
     * true, every further override is swallowed. initView resets it.
     */
    boolean redirecting = false;

    /**
     * Set by finishWebView and cleared by initView; onWaitFinished checks it so that a close held
     * back while an HTML dialog was busy can complete afterwards.
     */
    private boolean webViewFinished;

    /**
     * True once initView has started a URL or inline-HTML load. closeWebView clears it, and so
     * does onAnimationEnd when a close animation ends while the HTML dialog is busy. It feeds
     * isBusy.
     */
    private boolean loading;



    /**
     * Stored as a WebType ordinal and resolved through WebType.fromOrdinal when the frame is laid
     * out and when it is recorded in WebViewHolder.
     */
    private int webType;
    int animeType;
    /**
     * When true, initView loads nothing and only notifies onMyPlayData; loadHtml then loads its
     * HTML straight into webView instead of posting a dialog layout task.
     */
    private boolean myPlayData;
    /**
     * Cleared by the constructor and createWebView. initView calls closeHtmlDialog at its end
     * whenever this is set.
     */
    private boolean pendingClose;
    boolean htmlDialogOpen;
    String htmlContent;
    private String url;

    /**
     * Set by both clients' onReceivedError and cleared at the start of every overridden
     * navigation; WebViewTouchListener uses it to turn a tap after a failed load into a relaunch
     * request.
     */
    boolean loadError;

    /**
     * The inflated layout, activity_xwalk or activity_web; webView is looked up inside it by
     * R.id.webView, so rootView must be inflated before webView is read.
     */
    View rootView;
    /**
     * Holds a CustomXWalkView on supported devices and a platform WebView otherwise, so every cast
     * follows isSupportedDevice() or an instanceof test. It is null after stopWebView,
     * closeWebView or release on non-debug supported builds.
     */
    ViewGroup webView = null;
    /**
     * The separate view that holds the HTML dialog; hasHtmlView and the pause, resume and stop
     * paths treat it like webView.
     */
    ViewGroup htmlView = null;

    ProgressBar progressBar = null;

    /**
     * Set by reloadWebView and cleared only by finishReload.
     */
    boolean reloading;

    /**
     * A per-page watchdog that SnwWebViewClient starts on each page start. Page finish, errors,
     * XWalk reloads, closeWebView and release all cancel it.
     */
    Timer refreshTimer;

    /**
     * If set, it is disconnected by finishWebView before the finish task is posted.
     */
    HttpsURLConnection connection = null;

    /**
     * The running open or close animation. While it is non-null, showWebView and
     * startCloseAnimation start nothing new; onAnimationEnd clears it and reads its state to
     * decide what follows.
     */
    AnimationObject animation;

    /**
     * Set by startCloseAnimation. While it is true, initView stops recording the animation type in
     * WebViewHolder and ends by calling finishView.
     */
    boolean skipAnimation = false;

    /**
     * The id of the most recent PageLoader thread started by launchUrl.
     */
    long threadId = 0;

    /**
     * Read by initView to show or hide rootView; the aligned frame types in initWebViewFrame set
     * it back to true.
     */
    private boolean visible;

    /**
     * A one-shot URL override for the next resume. resumeAndCreate and the debug resume paths
     * prefer it over WebViewHolder's URLs; createWebView and resumeAndCreate clear it.
     */
    private String resumedUrl;

    /**
     * Static so the certificate is added once per process. It is set before the add is attempted,
     * so a failed add is not retried.
     */
    private static boolean certificateAdded = false;

    boolean pageReady;

    private static byte[] testRootCertificate;

    /**
     * Created in initView on the calling thread. Clients, finishWebView, closeHtmlDialog, loadHtml
     * and reloadWebView post UI work to it, so those posts depend on initView having run.
     */
    Handler handler;

    /**
     * Cleared by finishView and release. After that getDelegate returns null and every callback
     * guarded by a null check is silently skipped.
     */
    private CustomRootWebViewDelegate delegate;

    /**
     * Callbacks to the host. isSimulation and isNormalDisplay together decide whether simu=1 is
     * appended to URLs, and getActivityAcceleration is read once per initView.
     */
    public static interface CustomRootWebViewDelegate
    {
        public abstract void onPageError();

        public abstract void onWebViewClosed();

        public abstract void onLoadError(int errorCode);

        public abstract void onUrlChanged(String url);

        public abstract void onUrlLoad(String url);

        public abstract void onSevenLaunch(String url);

        public abstract void onPageLoadStart();

        public abstract void onFinishView();

        public abstract void onCloseRequested();

        /**
         * Package-private unlike the rest, so only an implementation in this package can implement
         * it.
         */
        abstract void onMyPlayData();

        public abstract boolean isNormalDisplay();

        public abstract void onSevenUrlOpen(String url);

        public abstract boolean isSimulation();

        public abstract int getActivityAcceleration();

        public abstract void hideWaitDialog(int iNumber);

    }

    /**
     * Routes JavaScript console output by level to Debug.DebugLog, so page logs appear under the
     * "WebView" tag; returning true marks each message as handled.
     */
    public static final class ConsoleChromeClient extends WebChromeClient
    {
        @Override
        public final boolean onConsoleMessage(android.webkit.ConsoleMessage cm)
        {
            switch (cm.messageLevel())
            {
            case DEBUG:
                Debug.DebugLog.debug("WebView", cm.message());
                break;
            case ERROR:
                Debug.DebugLog.error("WebView", cm.message());
                break;
            case LOG:
                Debug.DebugLog.info("WebView", cm.message());
                break;
            case TIP:
                Debug.DebugLog.verbose("WebView", cm.message());
                break;
            case WARNING:
                Debug.DebugLog.warning("WebView", cm.message());
                break;
            default:
                break;
            }
            return true;
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert text is also shown as a short Toast before the default handling runs.
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public final void onProgressChanged(WebView view, int progress)
        {
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * Recursively strips a view tree so nothing keeps drawables, listeners or bitmaps alive. It
     * handles the background first, then the type-specific content, and recurses through children
     * before removing them. CustomXWalkView is tested before FrameLayout and ViewGroup so it gets
     * its own stop, release and destroy sequence instead of the generic one. A null view is
     * ignored.
     */
    public static void recycleView(View v)
    {
        if (v == null) return;

        Object tag = v.getTag();
        if (tag != null)
        {
            tag = null;
        }
        // Either branch above leaves tag null, so this always clears the view's tag.
        v.setTag(tag);
        v.clearAnimation();
        v.setAnimation(null);

        Bitmap bitmap = null;
        // The background bitmap is captured before the drawable is detached and is recycled only
        // after setBackground(null), so the view no longer refers to it when it is freed.
        Drawable drawable = v.getBackground();
        if (drawable != null && (drawable instanceof BitmapDrawable))
        {
            BitmapDrawable bd = (BitmapDrawable)v.getBackground();
            bitmap = bd.getBitmap();
        }
        if (v.getBackground() != null)
        {
            v.getBackground().setCallback(null);
        }
        // View.setBackground exists from API 16; older releases only offer setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            v.setBackground(null);
        }
        else
        {
            v.setBackgroundDrawable(null);
        }
        if (bitmap != null)
        {
            bitmap.recycle();
        }

        if (v instanceof ImageView)
        {
            ImageView imageView = (ImageView)v;
            bitmap = null;
            // The image drawable's callback is cleared and the drawable detached before its bitmap
            // is recycled, in the same order as for the background.
            if (imageView.getDrawable() != null)
            {
                if (imageView.getDrawable() instanceof BitmapDrawable)
                {
                    BitmapDrawable bd = (BitmapDrawable)imageView.getDrawable();
                    bitmap = bd.getBitmap();
                }

                imageView.getDrawable().setCallback(null);
            }
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }
        else if (v instanceof ImageButton)
        {
            ImageButton imageButton = (ImageButton)v;
            bitmap = null;
            if (imageButton.getDrawable() != null)
            {
                if (imageButton.getDrawable() instanceof BitmapDrawable)
                {
                    BitmapDrawable bd = (BitmapDrawable)imageButton.getDrawable();
                    bitmap = bd.getBitmap();
                }

                imageButton.getDrawable().setCallback(null);
            }
            imageButton.setImageDrawable(null);
            imageButton.setOnClickListener(null);
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }
        else if (v instanceof TextView)
        {
            TextView textView = (TextView)v;
            textView.setText(null);
            textView.setOnClickListener(null);
        }
        else if (v instanceof Button)
        {
            Button button = (Button)v;
            button.setText(null);
            button.setOnClickListener(null);
        }
        else if (v instanceof WebView)
        {
            // The clients are cleared before destroy so no later callback reaches this class's
            // clients during teardown; the early return skips the generic branches.
            WebView webView = (WebView)v;
            int childCount = webView.getChildCount();
            for (int idx = 0; idx < childCount; idx++)
            {
                recycleView(webView.getChildAt(idx));
            }
            webView.removeAllViewsInLayout();
            webView.setOnTouchListener(null);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView.destroyDrawingCache();
            return;
        }
        else if (v instanceof ViewFlipper)
        {
            ViewFlipper viewFlipper = (ViewFlipper)v;
            int childCount = viewFlipper.getChildCount();
            for (int idx = 0; idx < childCount; idx++)
            {
                recycleView(viewFlipper.getChildAt(idx));
            }
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
            viewFlipper.removeAllViewsInLayout();
            viewFlipper.setOnClickListener(null);
            viewFlipper.setOnTouchListener(null);
        }
        else if (v instanceof CustomXWalkView)
        {
            // Loading is stopped and timers paused before release and onDestroy; the children are
            // recycled in between so they are freed while the view still exists.
            CustomXWalkView xWalkView = (CustomXWalkView)v;
            xWalkView.stopLoading();
            xWalkView.pauseTimers();
            xWalkView.onHide();
            xWalkView.release();
            xWalkView.clearCache(true);
            xWalkView.setOnKeyListener(null);
            int childCount = xWalkView.getChildCount();
            for (int idx = 0; idx < childCount; idx++)
            {
                recycleView(xWalkView.getChildAt(idx));
            }
            xWalkView.removeAllViewsInLayout();
            xWalkView.onDestroy();
        }
        else if (v instanceof FrameLayout)
        {
            FrameLayout frameLayout = (FrameLayout)v;
            frameLayout.setForeground(null);
            int childCount = frameLayout.getChildCount();
            for (int idx = 0; idx < childCount; idx++)
            {
                recycleView(frameLayout.getChildAt(idx));
            }
            frameLayout.removeAllViewsInLayout();
            frameLayout.setOnClickListener(null);
            frameLayout.setOnTouchListener(null);
        }
        else if (v instanceof GridView)
        {
            GridView gridView = (GridView)v;
            int childCount = gridView.getChildCount();
            for (int idx = 0; idx < childCount; idx++)
            {
                recycleView(gridView.getChildAt(idx));
            }
            gridView.removeAllViewsInLayout();
            // Adapters and item listeners are cleared only when present.
            if (gridView.getAdapter() != null) gridView.setAdapter(null);
            if (gridView.getOnItemClickListener() != null) gridView.setOnItemClickListener(null);
            gridView.setOnTouchListener(null);
        }
        else if (v instanceof ListView)
        {
            ListView listView = (ListView)v;
            int childCount = listView.getChildCount();
            for (int idx = 0; idx < childCount; idx++)
            {
                recycleView(listView.getChildAt(idx));
            }
            listView.removeAllViewsInLayout();
            if (listView.getAdapter() != null) listView.setAdapter(null);
            if (listView.getOnItemClickListener() != null) listView.setOnItemClickListener(null);
            listView.setOnTouchListener(null);
        }
        else if (v instanceof ViewGroup)
        {
            // Any other container: its children are recycled first, then removed, and its touch
            // listener is dropped.
            ViewGroup viewGroup = (ViewGroup)v;
            int childCount = viewGroup.getChildCount();
            for (int idx = 0; idx < childCount; idx++)
            {
                recycleView(viewGroup.getChildAt(idx));
            }
            viewGroup.removeAllViewsInLayout();
            viewGroup.setOnTouchListener(null);
        }
    }


    /**
     * Only stores the arguments. No view is inflated and no handler exists until createWebView or
     * initView runs. Loads start with loadError false and visible true.
     */
    public CustomRootWebView(Activity context, int webType, int webAnimeType, boolean isMyplayData, String html, String url)
    {
        super(context);
        this.webType = webType;
        this.animeType = webAnimeType;
        this.myPlayData = isMyplayData;
        this.pendingClose = false;
        this.htmlContent = html;
        this.url = url;
        this.progressBar = null;
        this.loadError = false;
        this.visible = true;
        Debug.DebugLog.debug("CustomRootWebView", "CustomRootWebView" + " url:" + url + " | " + "tmphtml:" + html);
    }

    final void loadUrl(ViewGroup view, String finalUrl, String html, String historyUrl)
    {
        if (getDelegate() == null)
        {
            Debug.DebugLog.debug("WebViewResponseHeader#load", "delegate: null");
            return;
        }
        if (getDelegate().isSimulation() && html == null && !finalUrl.contains("simu=1") && !getDelegate().isNormalDisplay())
        {
            if (!finalUrl.contains("?"))
            {
                finalUrl += "?simu=1";
            }
            else
            {
                finalUrl += "&simu=1";
            }
        }
        if (!SevenApplication.isSupportedDevice())
        {
            // On the platform WebView, the base URL is first given is_normal=1 by
            // appendNormalParam when it is a custom page; the html is then shown with that URL as
            // its base.
            String orgUrl = appendNormalParam(finalUrl);

            ((WebView)view).loadDataWithBaseURL(orgUrl, html, "text/html", "utf-8", historyUrl);
        }
        else
        {
            CustomXWalkView xWalkView = (CustomXWalkView)view;
            WebViewHolder.getInstance().setFlag(true);
            if (finalUrl != null && finalUrl.equals("file:///"))
            {
                // The HTML is written to a temporary file and loaded from there.
                BufferedWriter out = null;
                try
                {
                    File file = File.createTempFile("errordialog", ".html", getContext().getCacheDir());
                    out = new BufferedWriter(new FileWriter(file));
                    out.write(html);
                    String filepasss = "file://" + file.getAbsolutePath();
                    Debug.DebugLog.debug("WebView", "writed temp file:" + filepasss);
                    xWalkView.load(filepasss, null);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // nothing can be shown: reported as a page error
                    getDelegate().onPageError();
                }
                finally
                {
                    if (out != null)
                    {
                        try
                        {
                            out.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                // The html argument may be null here, as it is when launchUrl calls with only a
                // URL.
                xWalkView.load(finalUrl, html);
            }
        }
    }

    /**
     * Only configures view with the HTML clients through initWebView; nothing is loaded.
     */
    final void loadUrl(ViewGroup view)
    {
        initWebView(view, true);
    }

    /**
     * Configures a freshly inflated browser: JavaScript and DOM storage on, cache cleared and then
     * cache-first mode, wide viewport off, and the clients chosen by isHtml. isHtml selects
     * SimpleResourceClient or HtmlWebViewClient, otherwise WebResourceClient or SnwWebViewClient.
     * A failure to add the test certificate is rethrown as RuntimeException, so initView cannot
     * continue past it. Any static pendingAction runs last.
     */
    private void initWebView(ViewGroup view, boolean isHtml)
    {
        Debug.DebugLog.logDebug("CustomRootWebView#initWebView : ishtml = " + isHtml);
        if (SevenApplication.isSupportedDevice())
        {
            if (!certificateAdded)
            {
                certificateAdded = true;
                try
                {
                    X509Util.addTestRootCertificate(testRootCertificate);
                }
                catch (Exception err)
                {
                    err.printStackTrace();
                    throw new RuntimeException(err);
                }
            }
            CustomXWalkView xWalkView = (CustomXWalkView)view;
            xWalkView.getXWalkSettings().setJavaScriptEnabled(true);
            xWalkView.clearCache(true);
            xWalkView.getXWalkSettings().setDomStorageEnabled(true);
            xWalkView.getXWalkSettings().setAppCacheEnabled(true);
            xWalkView.getXWalkSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // Remote debugging is enabled only for Debug.DEBUG builds.
            if (Debug.DEBUG) XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
            xWalkView.resumeTimers();

            xWalkView.setOnKeyListener(new WebViewKeyListener(this));
            xWalkView.setResourceClient(isHtml ? new SimpleResourceClient(this, xWalkView) : new WebResourceClient(this, xWalkView));
            xWalkView.getXWalkSettings().setUseWideViewPort(false);
        }
        else
        {
            WebView webView = (WebView)view;
            webView.getSettings().setJavaScriptEnabled(true);
            // WebView.setWebContentsDebuggingEnabled exists only from KitKat, and it is enabled
            // only when Debug.DEBUG is set.
            if (Debug.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webView.clearCache(true);
            if (!isHtml)
            {
                webView.setWebViewClient(new SnwWebViewClient(this));
            }
            else
            {
                webView.setWebViewClient(new HtmlWebViewClient(this));
            }
            webView.setWebChromeClient(new ConsoleChromeClient());
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Starts the closing animation for type and marks this instance as closing through
     * skipAnimation. RIGHT and DOWN run in DIS_START state, so onAnimationEnd hides the view,
     * while STOP runs in STOP state and only clears the animation when it ends. NODE, or any
     * unknown int, finishes the view at once, and LEFT, TOP and IN_OUT do nothing. A running
     * animation or a null webView cancels the request.
     */
    void startCloseAnimation(int type)
    {
        Debug.DebugLog.debug("snwWebView", "[animeType:" + type + "]");
        this.skipAnimation = true;
        if (this.webView != null)
        {
            webView.setVisibility(VISIBLE);
        }
        if (animation == null && this.webView != null)
        {
            WebAnimeType anime = WebAnimeType.fromOrdinal(type);
            if (anime != WebAnimeType.WEB_ANIME_TYPE_NODE)
            {
                switch (anime)
                {
                case WEB_ANIME_TYPE_RIGHT:
                    animation = new AnimationObject();
                    animation.start(getContext(), R.anim.view_right_out_animation, AnimationObject.AnimationState.DIS_START, this);
                    webView.startAnimation(animation.getAnimation());
                    Debug.DebugLog.debug("snwWebView", "anim close");
                    break;
                case WEB_ANIME_TYPE_DOWN:
                    animation = new AnimationObject();
                    animation.start(getContext(), R.anim.view_up_out_animation, AnimationObject.AnimationState.DIS_START, this);
                    webView.startAnimation(animation.getAnimation());
                    break;
                case WEB_ANIME_TYPE_STOP:
                    animation = new AnimationObject();
                    animation.start(getContext(), R.anim.view_stop_animation, AnimationObject.AnimationState.STOP, this);
                    webView.startAnimation(animation.getAnimation());
                    Debug.DebugLog.debug("snwWebView", "anim stop");
                    break;
                default:
                    break;
                }
            }
            else
            {
                finishView();
            }
        }
        else
        {
            Debug.DebugLog.debug("snwWebView", "cancel:" + animation + "/" + webView);
        }
    }

    static boolean isCustomPageUrl(String url)
    {
        try
        {
            if (!SevenApplication.isSupportedDevice())
            {
                String baseUrl = sevenActivity.getBaseUrl();
                if (baseUrl != null && url.length() > baseUrl.length())
                {
                    url = url.substring(baseUrl.length());
                }
                if (url.length() > 1)
                {
                    String endStr = url.substring(url.length() - 1);
                    if (endStr.compareTo("/") != 0)
                    {
                        url += "/";
                    }
                }

                if (url.compareTo("/top/") == 0 || url.compareTo("/nextavatarskill/strengthcomposition/") == 0)
                {
                    return true;
                }
            }
        }
        catch (Exception err)
        {
            Debug.DebugLog.logDebug("!!! Error isCustomPageUrl:" + url);
            err.printStackTrace();
        }
        return false;
    }

    static String appendNormalParam(String url)
    {
        if (!SevenApplication.isSupportedDevice())
        {
            if (isCustomPageUrl(url))
            {
                try
                {
                    if (url.length() > 1)
                    {
                        String endStr = url.substring(url.length() - 1);
                        if (endStr.compareTo("/") != 0)
                        {
                            url += "/";
                        }
                    }
                }
                catch (Exception err) {}

                if (!url.contains("?"))
                {
                    url += "?is_normal=1";
                }
                else
                {
                    url += "&is_normal=1";
                }
            }
        }
        return url;
    }

    /**
     * Same as recycleView; the view is not detached from its parent first.
     */
    static void destroyWebViews(ViewGroup view)
    {
        recycleView(view);
    }

    /**
     * The view is detached from its parent before recycling so the parent no longer holds it.
     * removeAllViews then runs after recycleView has already removed the children in layout. A
     * null view is ignored.
     */
    private static void removeAndRecycle(ViewGroup view)
    {
        Debug.DebugLog.logDebug("CustomRootView#destroyView");
        if (view != null)
        {
            if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);

            recycleView(view);
            view.removeAllViews();
        }
    }

    /**
     * A lighter teardown than removeAndRecycle: the view is detached and emptied, then stopped,
     * cleared and destroyed without recursing into children or recycling bitmaps. The cast follows
     * isSupportedDevice(), so the view must be of the matching browser type.
     */
    static void destroyWebView(ViewGroup view)
    {
        if (view != null)
        {
            if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);

            view.removeAllViews();

            if (SevenApplication.isSupportedDevice())
            {
                CustomXWalkView xWalkView = (CustomXWalkView)view;
                xWalkView.stopLoading();
                xWalkView.clearCache(true);
                xWalkView.release();
                xWalkView.onHide();
                xWalkView.onDestroy();
            }
            else
            {
                WebView webView = (WebView)view;
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.clearCache(true);
                webView.destroy();
            }
        }
    }

    /**
     * On the platform WebView, the page is fetched by a PageLoader on a new thread instead of
     * loading directly, and that thread's id is kept. On supported devices it loads straight into
     * webView, or reports onPageError when there is no webView.
     */
    private void launchUrl(String finalUrl)
    {
        Debug.DebugLog.debug("snwWebView", "snwWebView::launch" + layerType + "  " + finalUrl);

        if (!SevenApplication.isSupportedDevice())
        {
            Thread thread = new Thread(new PageLoader(this, finalUrl));
            threadId = thread.getId();
            thread.start();
        }
        else
        {
            if (webView != null)
            {
                loadUrl(webView, finalUrl, null, null);
            }
            else if (getDelegate() != null)
            {
                getDelegate().onPageError();
            }
        }
    }

    /**
     * Clears the tracked and retry URLs so a later resumeAndCreate will not rebuild this page. The
     * delegate is told once and then dropped, so a second call only clears state.
     */
    final void finishView()
    {
        Debug.DebugLog.debug("CustomRootWebView", "finishView");
        WebViewHolder.getInstance().setUrl("");
        WebViewHolder.getInstance().setRetryUrl("");

        Debug.DebugLog.debug("CustomRootWebView", "finishView　url:" + WebViewHolder.getInstance().getUrl() + " retryUrl:" + WebViewHolder.getInstance().getRetryUrl());

        this.pageReady = false;

        if (getDelegate() != null)
        {
            getDelegate().onFinishView();
            setDelegate(null);
        }
        Debug.DebugLog.debug("snwWebView", "finishWebView_4");
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        Debug.DebugLog.debug("CustomRootWebView", "onAnimationEnd");

        // The Animation argument is ignored; the state comes from this view's own AnimationObject,
        // which is cleared before handling so that a new animation can start.
        if (this.animation == null) return;
        AnimationObject.AnimationState animState = this.animation.getState();
        this.animation = null;


        if (this.webView != null)
        {
            ViewGroup view = this.webView;
            view.setAnimation(null);
            view.invalidate();

            // Only a DIS_START animation hides the view. If an HTML dialog view exists and is
            // busy, loading is dropped and the close waits for onWaitFinished; otherwise
            // ViewUpdateTask is posted.
            if (animState == AnimationObject.AnimationState.DIS_START)
            {
                view.setVisibility(View.INVISIBLE);

                if (hasHtmlView()&& isBusy())
                {
                    loading = false;
                }
                else if (handler != null)
                {
                    handler.post(new ViewUpdateTask(this));
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    /**
     * Clients keep the root view only through a WeakReference, so a WebView still holding its
     * client does not keep this layout alive.
     */
    public static class WeakViewHolder extends WebViewClient
    {
        WeakReference<CustomRootWebView> viewRef;
    }

    public static final class SnwWebViewClient extends WeakViewHolder
    {
        public SnwWebViewClient(CustomRootWebView view)
        {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Uses view.getUrl(), the address after any redirect, instead of the url argument.
         * WebViewHolder is updated only while a URL is tracked, so state cleared by finishView
         * stays cleared. The retry URL is dropped because the page finished loading. The watchdog
         * is cancelled before LoadFinishedTask is posted.
         */
        @Override
        public final void onPageFinished(WebView view, String url)
        {
            Debug.DebugLog.debug("onPageFinished", "Url:" + url);

            String finalUrl = view.getUrl();
            if (WebViewHolder.getInstance().getUrl() != null && !WebViewHolder.getInstance().getUrl().isEmpty())
            {
                Debug.DebugLog.debug("onPageFinished#update", WebViewHolder.getInstance().getUrl() + " -> " + finalUrl);
                WebViewHolder.getInstance().setRetryUrl("");
                WebViewHolder.getInstance().setUrl(finalUrl);
            }

            if (this.viewRef.get().refreshTimer != null)
            {
                this.viewRef.get().refreshTimer.cancel();
                this.viewRef.get().refreshTimer = null;
            }
            if (this.viewRef.get().handler != null)
            {
                this.viewRef.get().handler.post(new LoadFinishedTask(this, finalUrl));
            }
        }

        /**
         * Any earlier watchdog is cancelled first so only one runs. The new Timer uses a daemon
         * thread and fires PlatformLoadTimeoutTimerTask after 30000 ms unless the page finishes or
         * fails first.
         */
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Debug.DebugLog.logDebug("onPageStarted:" + url);
            if (this.viewRef.get().refreshTimer != null)
            {
                this.viewRef.get().refreshTimer.cancel();
                this.viewRef.get().refreshTimer = null;
            }
            this.viewRef.get().refreshTimer =  new Timer(true);
            this.viewRef.get().refreshTimer.schedule(new PlatformLoadTimeoutTimerTask(this, view), 30000L);
        }

        /**
         * Stops the watchdog, reports onPageError, and sets loadError so that the next tap on the
         * root view can ask for a relaunch.
         */
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            Debug.DebugLog.debug("", "onReceivedError");

            if (this.viewRef.get().refreshTimer != null)
            {
                this.viewRef.get().refreshTimer.cancel();
                this.viewRef.get().refreshTimer = null;
            }

            if (this.viewRef.get().getDelegate() != null)
            {
                this.viewRef.get().getDelegate().onPageError();
            }

            this.viewRef.get().loadError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Answers every HTTP authentication request, whatever the host or realm, with the
         * credentials held in HttpConnection.
         */
        @Override
        public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
        {
            Debug.DebugLog.debug("", "onReceivedHttpAuthRequest");

            handler.proceed(HttpConnection.basicId, HttpConnection.basicPass);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, final String url)
        {
            Debug.DebugLog.debug("snwWebViewClient#shouldOverrideUrlLoading", "Url:" + url);

            // While a redirect is already being handled, further URL loads are ignored.
            if (this.viewRef.get().redirecting) return true;

            // Each new navigation starts without an error, so a tap triggers a relaunch only after
            // the latest navigation has failed.
            this.viewRef.get().loadError = false;

            final boolean isSimulate = this.viewRef.get().getDelegate() != null && this.viewRef.get().getDelegate().isSimulation();
            boolean isNormal = false;
            if (isSimulate) isNormal = this.viewRef.get().getDelegate().isNormalDisplay();
            if (this.viewRef.get().getDelegate() != null)
            {
                this.viewRef.get().getDelegate().onUrlLoad(url);
            }

            // Captured before any change to WebViewHolder, so it still names the page that was
            // showing.
            final String preUrl = WebViewHolder.getInstance().getUrl();

            if (url.startsWith("seven://"))
            {
                Debug.DebugLog.debug("NewSeven", "launch");
                if (viewRef.get().getDelegate() != null)
                {
                    viewRef.get().getDelegate().onSevenLaunch(url);
                }
                return true;
            }
            else if (url.startsWith("cacheclear://"))
            {
                WebView webView = (WebView)viewRef.get().webView;
                webView.clearCache(true);
                webView.reload();
                return true;
            }

            // The rewrites are applied to newUrl in order: is_normal, simu, offer, model_res_type,
            // portal_app_ver. The tests read the original url, so text added by an earlier step
            // cannot trigger a later one.
            String newUrl = appendNormalParam(url);

            if (!url.contains("?simu=1") && !newUrl.contains("?") && isSimulate && !isNormal)
            {
                newUrl = newUrl + "?simu=1";
            }
            else if (!url.contains("simu=1") && isSimulate && !isNormal)
            {
                newUrl = newUrl + "&simu=1";
            }

            // The placeholder offer=flg is replaced by offer=1 or offer=0 according to
            // sevenActivity.noahPassGetOfferFlag().
            if (url.contains("offer=flg"))
            {
                if (sevenActivity.noahPassGetOfferFlag())
                {
                    newUrl = newUrl.replace("offer=flg", "offer=1");
                }
                else
                {
                    newUrl = newUrl.replace("offer=flg", "offer=0");
                }
            }

            if (url.contains("model_res_type=num"))
            {
                newUrl = newUrl.replace("model_res_type=num", "model_res_type=" + nativeModelResTypeParam());
            }

            // Only "?portal_app_ver=0" is matched, so the placeholder is replaced only when it is
            // the first query parameter. If getVersion() returns "3.2_b" and getPortalVersion()
            // returns "1.0.5", the value becomes "3.2.105." followed by nativeSnwSdkVersion().
            if (url.contains("?portal_app_ver=0"))
            {

                String ver = sevenActivity.getInstance().getVersion();
                // Everything from the first underscore on is cut off; a version without an
                // underscore is used whole.
                int n = ver.indexOf("_");
                if (n != -1)
                {
                    ver = ver.substring(0, n);
                }
                String ua = "";

                final String REGEX_TEST_STR = "\\.";
                final String REPLACE_STR = "";

                final Pattern pattern = Pattern.compile(REGEX_TEST_STR);
                String temp = sevenActivity.getInstance().getPortalVersion();
                final Matcher matcher = pattern.matcher(temp);
                // The portal version is used with its dots removed.
                temp = matcher.replaceAll(REPLACE_STR);

                ua += ver;
                ua += ".";
                ua += temp;
                ua += ".";
                ua += nativeSnwSdkVersion();
                newUrl = newUrl.replace("?portal_app_ver=0", "?portal_app_ver=" + ua);
            }

            // The address the WebView itself reports is handed to PageFetcher alongside preUrl,
            // WebViewHolder's URL captured earlier.
            final String newPreUrl = view.getUrl();

            if (this.viewRef.get().getDelegate() != null)
            {
                this.viewRef.get().getDelegate().onPageLoadStart();
            }

            // redirecting is set before the thread starts so that overrides arriving during the
            // fetch are ignored. WebViewHolder then records the previous page as the retry URL and
            // the rewritten URL as current.
            this.viewRef.get().redirecting = true;
            final Thread thread = new Thread(new PageFetcher(this, url, newUrl, newPreUrl, preUrl));
            WebViewHolder.getInstance().setRetryUrl(preUrl);
            WebViewHolder.getInstance().setUrl(newUrl);

            thread.start();
            return true;
        }
    }

    final class WebViewTouchListener implements View.OnTouchListener
    {
        @Override
        public final boolean onTouch(View v, MotionEvent event)
        {
            boolean handled = true;
            if (event.getAction() == MotionEvent.ACTION_UP && loadError)
            {
                if (getDelegate() != null && !SevenApplication.nativeIsPortal())
                {
                    Debug.DebugLog.logDebug("### WebView onTouch");
                    getDelegate().onSevenLaunch("seven://seven/?p=%7B%22action%22%3A4%7D");
                }
                handled = false;
            }
            return handled;
        }
    }

    /**
     * The client used while the page shows inline HTML. It starts no watchdog and never navigates;
     * completion is posted as NotifyTask, and errors are reported through onLoadError with the
     * error code instead of onPageError.
     */
    public static final class HtmlWebViewClient extends WeakViewHolder
    {
        public HtmlWebViewClient(CustomRootWebView view)
        {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            if (this.viewRef.get().handler != null)
            {
                this.viewRef.get().handler.post(new NotifyTask(this, url));
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            Debug.DebugLog.debug("", "onReceivedError:(" + errorCode + ") " + description + " [" + failingUrl + "]");

            if (this.viewRef.get().getDelegate() != null)
            {
                this.viewRef.get().getDelegate().onLoadError(errorCode);
            }

            this.viewRef.get().loadError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
        {
            Debug.DebugLog.debug("", "onReceivedHttpAuthRequest");

            handler.proceed(HttpConnection.basicId, HttpConnection.basicPass);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Debug.DebugLog.debug("snwHtmlWebViewClient", "Url:" + url);

            this.viewRef.get().loadError = false;
            if (url.startsWith("seven://"))
            {
                Debug.DebugLog.debug("snwHtmlWebViewClient", "shouldOverrideUrlLoading");
                if (this.viewRef.get().getDelegate() != null)
                {
                    this.viewRef.get().getDelegate().onSevenUrlOpen(url);
                }
                else
                {
                    Debug.DebugLog.debug("snwHtmlWebViewClient", "delegate null");
                }
            }
            else if (url.startsWith("cacheclear://"))
            {
                if (this.viewRef.get().webView != null)
                {
                    WebView webView = (WebView)this.viewRef.get().webView;
                    webView.clearCache(true);
                    webView.reload();
                }
            }
            else
            {
                if (this.viewRef.get().getDelegate() != null)
                {
                    this.viewRef.get().getDelegate().onUrlLoad(url);
                }
            }
            return true;
        }

    }

    /**
     * Resets this instance for a new page: it clears resumedUrl and initialized, then runs
     * initView, so the next showWebView lays out and animates again. An empty html argument
     * selects the URL path in initView.
     */
    public final void createWebView(int webType, int animeType, boolean isMyplayData, String html, String url)
    {
        this.webType = webType;
        this.animeType = animeType;
        this.myPlayData = isMyplayData;
        this.pendingClose = false;
        this.htmlContent = html;
        this.url = url;
        resumedUrl = null;
        initialized = false;
        this.initView();
        Debug.DebugLog.debug("CustomRootWebView", "createWebView" + " url:" + url + " | " + "tmphtml:" + html);
    }

    public final void retryWebView(String finalUrl)
    {
        Debug.DebugLog.logDebug("retryWebView");

        if (webView != null)
        {

            if (webView instanceof CustomXWalkView)
            {
                if (finalUrl.startsWith("seven://"))
                {
                    Debug.DebugLog.debug("NewSeven", "launch : " + finalUrl);
                    if (getDelegate() != null) getDelegate().onSevenLaunch(finalUrl);
                }
                else if (finalUrl.startsWith("cacheclear://"))
                {
                    CustomXWalkView xWalkView = (CustomXWalkView)webView;
                    xWalkView.clearCache(true);
                    xWalkView.reload(XWalkView.RELOAD_IGNORE_CACHE);
                }
                else
                {
                    WebViewHolder.getInstance().setFlag(false);
                    WebViewHolder.getInstance().setUrl(finalUrl);
                    loadUrl(webView, finalUrl, null, null);
                }

            }
            else
            {
                if (finalUrl.startsWith("seven://"))
                {
                    Debug.DebugLog.debug("NewSeven", "launch : " + finalUrl);
                    if (getDelegate() != null) getDelegate().onSevenLaunch(finalUrl);
                }
                else if (finalUrl.startsWith("cacheclear://"))
                {
                    WebView webView = (WebView)this.webView;
                    webView.clearCache(true);
                    webView.reload();
                }
                else
                {
                    boolean isSimulate = false;
                    boolean isNormal = false;
                    if (getDelegate() != null)
                    {
                        isSimulate = getDelegate().isSimulation();
                        if (isSimulate)
                        {
                            isNormal = getDelegate().isNormalDisplay();
                        }
                    }
                    // The same simu=1 rule as in SnwWebViewClient: "?simu=1" for a URL with no
                    // query, "&simu=1" otherwise, and nothing when simu=1 is already present.
                    if (!finalUrl.contains("?simu=1") && !finalUrl.contains("?") && isSimulate && !isNormal)
                    {
                        finalUrl += "?simu=1";
                    }
                    else if (!finalUrl.contains("simu=1") && isSimulate && !isNormal)
                    {
                        finalUrl += "&simu=1";
                    }

                    if (finalUrl.contains("offer=flg"))
                    {
                        if (sevenActivity.noahPassGetOfferFlag())
                        {
                            finalUrl = finalUrl.replace("offer=flg", "offer=1");
                        }
                        else
                        {
                            finalUrl = finalUrl.replace("offer=flg", "offer=0");
                        }
                    }
                    if (finalUrl.contains("model_res_type=num"))
                    {
                        finalUrl = finalUrl.replace("model_res_type=num", "model_res_type=" + nativeModelResTypeParam());
                    }

                    Thread thread = new Thread(new HttpFetchTask(this, finalUrl));
                    thread.start();
                }
            }
        }
    }

    /**
     * Posts the HTML dialog for display on the UI thread; before initView has created the handler
     * the request is dropped.
     */
    public final void postWebEvent(String htmlTag, int id)
    {
        if (this.handler != null)
        {
            this.handler.post(new HtmlDialogShowTask(this, id, htmlTag));
        }
    }

    /**
     * On XWalk, url and html are loaded together. On the platform WebView, html is ignored and
     * only url, tagged by appendNormalParam, is fetched through launchUrl.
     */
    public final void loadContent(String url, String html)
    {
        if (webView != null)
        {
            if (webView instanceof CustomXWalkView)
            {
                CustomXWalkView xWalkView = (CustomXWalkView)webView;
                if (xWalkView != null)
                {
                    xWalkView.load(url, html);
                }
            }
            else
            {
                WebView webView = (WebView)this.webView;
                if (webView != null)
                {
                    launchUrl(appendNormalParam(url));
                }
            }
        }
    }

    public final void setDelegate(CustomRootWebViewDelegate delegate)
    {
        Debug.DebugLog.logDebug("webView SetDelegate : " + delegate);
        this.delegate = delegate;
    }

    public final void setWebType(int webType)
    {
        this.webType = webType;
    }

    public final void loadHtml(String html)
    {
        if (this.myPlayData)
        {
            this.webView.setBackgroundColor(Color.TRANSPARENT);
            this.loadUrl(this.webView, "file:///", html, null);
            this.pageReady = true;
        }
        else
        {
            this.handler.post(new HtmlDialogLayoutTask(this, html));
        }
    }

    /**
     * Sizes and places webView inside the display for a WebType, using only the dimensions from
     * setDisplaySize. rootView is first forced to MATCH_PARENT on black when it is not larger than
     * the display in both dimensions, and it is moved to the origin. Heights that add 0.5f before
     * the int cast round to the nearest pixel; the FRONT types truncate.
     */
    public final void initWebViewFrame(int webType)
    {
        Debug.DebugLog.debug("snwWebView", "initWebViewFrame:" + webType);

        float bairitu = 0f;
        int hi;
        int wi;
        LayoutParams params;

        WebType type = WebType.fromOrdinal(webType);

        if (rootView != null)
        {
            if ((rootView.getHeight() <= displayHeight || rootView.getWidth() <= displayWidth))
            {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                rootView.setBackgroundColor(Color.BLACK);
                rootView.setLayoutParams(params);
            }
            if (rootView.getX() != 0 || rootView.getY() != 0)
            {
                rootView.setX(0);
                rootView.setY(0);
            }
        }

        if (webView != null)
        {
            switch (type)
            {
            // On a 1080x1920 display the height is (int)(1920 * 0.80 + 0.5) = 1536 and the frame
            // is centred.
            case WEB_TYPE_POPUP:
                bairitu = 0.80f;
                hi = (int)((float)this.displayHeight * bairitu + 0.5f);
                params = new LayoutParams(LayoutParams.MATCH_PARENT, hi);
                params.addRule(CENTER_IN_PARENT);
                webView.setLayoutParams(params);
                break;

            // A display height of 1920 gives hi = 1152, and setY(1920 - 1152 = 768) pins the frame
            // to the bottom edge even though CENTER_IN_PARENT is also set.
            case WEB_TYPE_POPUP_SMALL:
                bairitu = 0.60f;
                hi = (int)((float)this.displayHeight * bairitu + 0.5f);
                params = new LayoutParams(LayoutParams.MATCH_PARENT, hi);
                params.addRule(CENTER_IN_PARENT);
                webView.setLayoutParams(params);
                webView.setY(displayHeight - hi);
                break;

            // The width is the full display width, so X is always 0. With a display height of
            // 1920, hi = 1056 and Y = 864, aligning the frame to the bottom.
            case WEB_TYPE_ALIGN_UNDER:
                bairitu = 0.55f;
                hi = (int)((float)this.displayHeight * bairitu + 0.5f);
                wi = (int)((float)this.displayWidth * 1.0f);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                webView.setX((displayWidth - wi) / 2);
                webView.setY(displayHeight - hi);
                visible = true;
                break;

            case WEB_TYPE_ALIGN_UNDER_SMALL:
                bairitu = 0.6302817f;
                hi = (int)((float)this.displayHeight * bairitu + 0.5f);
                wi = (int)((float)this.displayWidth * 1.0f);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                webView.setX((displayWidth - wi) / 2);
                webView.setY(displayHeight - hi);
                visible = true;
                break;

            // A display width of 1080 gives a 540-pixel frame at X = 540, full height, on the
            // right half.
            case WEB_TYPE_ALIGN_RIGHT_HALF:
                wi = this.displayWidth / 2;
                params = new LayoutParams(wi, LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(params);
                webView.setX(displayWidth - wi);
                webView.setY(0);
                visible = true;
                break;

            case WEB_TYPE_ALIGN_EXCHANGE:
                bairitu = 0.4273648f;
                hi = (int)((float)this.displayHeight * bairitu + 0.5f);
                wi = (int)((float)this.displayWidth * 1.0f);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                webView.setX((displayWidth - wi) / 2);
                webView.setY(displayHeight - hi);
                visible = true;
                break;

            case WEB_TYPE_ALIGN_HALF_HEIGHT:
                bairitu = 0.5f;
                hi = (int)((float)this.displayHeight * bairitu + 0.5f);
                wi = (int)((float)this.displayWidth * 1.0f);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                webView.setX((displayWidth - wi) / 2);
                webView.setY(displayHeight - hi);
                visible = true;
                break;

            // On 1080x1920, wi = 864 and hi = 1440, centred at X = 108 and Y = 240.
            case WEB_TYPE_FRONT_LARGE:
                bairitu = 0.75f;
                wi = (int)((float)this.displayWidth * 0.80f);
                hi = (int)((float)this.displayHeight * bairitu);
                Debug.DebugLog.info("snwWebView", ":wi:" + wi);
                Debug.DebugLog.info("snwWebView", ":he:" + hi);
                Debug.DebugLog.info("snwWebView", ":(getDisplayWidth() - wi) / 2:" + (displayWidth - wi) / 2);
                webView.setX((displayWidth - wi) / 2);
                webView.setY((displayHeight - hi) / 2);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                break;

            case WEB_TYPE_FRONT_MODEL:
                bairitu = 0.45f;
                wi = (int)((float)this.displayWidth * 0.90f);
                hi = (int)((float)this.displayHeight * bairitu);
                Debug.DebugLog.info("snwWebView", ":wi:" + wi);
                Debug.DebugLog.info("snwWebView", ":he:" + hi);
                Debug.DebugLog.info("snwWebView", ":(getDisplayWidth() - wi) / 2:" + (displayWidth - wi) / 2);
                webView.setX((displayWidth - wi) / 2);
                webView.setY((displayHeight - hi) / 2);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                break;

            case WEB_TYPE_FRONT_SMALL:
                bairitu = 0.22f;
                wi = (int)((float)this.displayWidth * 0.88f);
                hi = (int)((float)this.displayHeight * bairitu);
                Debug.DebugLog.info("snwWebView", ":wi:" + wi);
                Debug.DebugLog.info("snwWebView", ":he:" + hi);
                Debug.DebugLog.info("snwWebView", ":(getDisplayWidth() - wi) / 2:" + (displayWidth - wi) / 2);
                webView.setX((displayWidth - wi) / 2);
                webView.setY((displayHeight - hi) / 2);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                break;

            // The banner shrinks rootView to the same size as webView with a transparent
            // background, both at the top edge, so the rest of the screen is not covered.
            case WEB_TYPE_PACHI_GAB_BANNER:
                bairitu = 0.1f;
                hi = (int)((float)this.displayHeight * bairitu);
                wi = (int)((float)this.displayWidth * 1.0f);
                Debug.DebugLog.info("snwWebView", ":wi:" + wi);
                Debug.DebugLog.info("snwWebView", ":he:" + hi);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                webView.setX(0);
                webView.setY(0);
                rootView.setBackgroundColor(Color.TRANSPARENT);
                rootView.setLayoutParams(params);
                rootView.setY(0);
                break;

            // A 0x0 frame for both views keeps the page loaded but gives it nothing to draw into.
            case WEB_TYPE_HIDDEN_VIEW:
                params = new LayoutParams(0, 0);
                webView.setLayoutParams(params);
                webView.setX(0);
                webView.setY(0);
                rootView.setLayoutParams(params);
                rootView.setY(0);
                break;

            // Adding 0.9f before the cast rounds up almost every fraction: on 1080x1920, hi =
            // (int)(998.4 + 0.9) = 999 and wi = (int)(777.6 + 0.9) = 778, centred at X = 151 and Y
            // = 460 over a half-transparent black background.
            case WEB_TYPE_HOME_FROM_DAKYU:
                bairitu = 0.52f;
                hi = (int)((float)this.displayHeight * bairitu + 0.9f);
                wi = (int)((float)this.displayWidth * 0.72f + 0.9f);
                Debug.DebugLog.info("snwWebView", ":wi:" + wi);
                Debug.DebugLog.info("snwWebView", ":he:" + hi);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                webView.setX((displayWidth - wi) / 2);
                webView.setY((displayHeight - hi) / 2);
                rootView.setBackgroundColor(0x80000000);
                visible = true;
                break;

            // Covers WEB_TYPE_NONE, WEB_TYPE_FULL, WEB_TYPE_MYPAGE_FROM_BBS and
            // WEB_TYPE_ALIGN_UNDER_SMALL_FROM_AUTO: the frame fills the display from the origin.
            default:
                bairitu = 1.0f;
                hi = (int)((float)this.displayHeight * bairitu);
                wi = (int)((float)this.displayWidth * 1.0f);
                Debug.DebugLog.info("snwWebView", "wv.getWidth():" + displayWidth);
                Debug.DebugLog.info("snwWebView", "wv.getHeight():" + displayHeight);
                Debug.DebugLog.info("snwWebView", "wv.getWidth()*0.5f:" + wi);
                Debug.DebugLog.info("snwWebView", "wv.getHeight()*0.5f:" + hi);
                webView.setX(0);
                webView.setY(0);
                params = new LayoutParams(wi, hi);
                webView.setLayoutParams(params);
                break;
            }
        }
    }

    /**
     * Must be called before showWebView; zero sizes lay out zero-sized frames for every type.
     */
    public final void setDisplaySize(int width, int height, float density)
    {
        Debug.DebugLog.debug("CustomRootWebView", "DisplaySize displayWidth:[" + width + "]displayHeight:[" + height + "]");
        this.displayWidth = width;
        this.displayHeight = height;
        this.displayDensity = density;
    }

    /**
     * Builds the page for the current fields. It inflates the layout or reuses it in debug, finds
     * webView, picks the layer type, configures the browser, creates the handler, and then either
     * defers to the delegate for my-play data, loads inline HTML, or launches the URL. Its last
     * steps honour a pending dialog close and, when skipAnimation is set, finish the view at once.
     */
    public final void initView()
    {
        Debug.DebugLog.debug("CustomRootWebView", "init()");
        pageReady = false;
        redirecting = false;
        reloading = false;
        this.webViewFinished = false;
        Debug.DebugLog.info("CustomRootWebView", "webView type:[" + webType + "]");
        Debug.DebugLog.info("CustomRootWebView", "webView animeType:[" + animeType + "]");
        this.refreshTimer = null;
        int activityAcceleration = 0;
        if (getDelegate() != null) activityAcceleration = getDelegate().getActivityAcceleration();
        Debug.DebugLog.info("CustomRootWebView", "activityAcceleration:[" + activityAcceleration + "]");
        boolean requireView = false;
        // In debug builds an existing rootView is reused instead of inflated, and requireView
        // records whether this is the first build, the only case in which rootView is added to
        // this layout.
        if (SevenApplication.debugEnabled && this.rootView == null)
        {
            requireView = true;
        }
        int layerType = LAYER_TYPE_NONE;
        if (SevenApplication.isSupportedDevice())
        {
            Debug.DebugLog.debug("CustomRootWebView", "XWalkView");
            if (!SevenApplication.debugEnabled || this.rootView == null)
            {
                this.rootView = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.activity_xwalk, null);
            }
            layerType = LAYER_TYPE_HARDWARE;
        }
        else
        {
            Debug.DebugLog.debug("CustomRootWebView", "noXWalkView");
            if (!SevenApplication.debugEnabled || this.rootView == null)
            {
                this.rootView = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.activity_web, null);
            }
        }
        // In the debug reuse case, rootView is already attached, so it is not added again and the
        // closing flag is reset so the page is not finished straight away.
        if (SevenApplication.debugEnabled && !requireView)
        {
            this.skipAnimation = false;
        }
        else
        {
            this.addView(this.rootView);
        }
        rootView.setOnTouchListener(new WebViewTouchListener());

        this.webView = (ViewGroup)rootView.findViewById(R.id.webView);
        this.webView.setBackgroundColor(Color.TRANSPARENT);

        // Hardware layering of rootView is requested only when the delegate reports acceleration 1
        // on a supported device.
        if (activityAcceleration == 1 && SevenApplication.isSupportedDevice())
        {
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // The platform WebView gets a software layer; XWalk gets a hardware layer.
        if (layerType == LAYER_TYPE_NONE)
        {
            Debug.DebugLog.debug("WebView", "GPU Acceleration off");
            this.layerType = LAYER_TYPE_SOFTWARE;
            webView.setLayerType(this.layerType, null);
        }
        else if (layerType == LAYER_TYPE_HARDWARE)
        {
            Debug.DebugLog.debug("WebView", "GPU Acceleration on");
            this.layerType = LAYER_TYPE_HARDWARE;
            webView.setLayerType(this.layerType, null);
        }

        // On the platform WebView, rootView is always hardware-layered even though webView itself
        // is software-layered, and timers are resumed in case an earlier pause stopped them.
        if (!SevenApplication.isSupportedDevice())
        {
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            ((WebView)this.webView).resumeTimers();
        }
        if (this.htmlContent == null || this.htmlContent.equals(""))
        {
            this.initWebView(this.webView, false);
        }
        else
        {
            this.initWebView(this.webView, true);
        }

        if (this.visible)
        {
            rootView.setVisibility(VISIBLE);
        }
        else
        {
            rootView.setVisibility(GONE);
        }

        // The handler is created after initWebView, so a pendingAction run there cannot use this
        // instance's handler yet; the loads below and closeHtmlDialog can.
        this.handler = new Handler();
        this.animation = null;

        // Each branch records the web type in WebViewHolder, and the animation type too unless a
        // close is in progress, so that resume can rebuild the same frame.
        if (this.myPlayData)
        {
            if (this.getDelegate() != null) this.getDelegate().onMyPlayData();
            Debug.DebugLog.debug("WebView", "isMyPlayData");
            WebViewHolder.getInstance().setWebType(WebType.fromOrdinal(this.webType));

            if (!skipAnimation) WebViewHolder.getInstance().setAnimeType(WebAnimeType.fromOrdinal(this.animeType));
        }
        else if (this.htmlContent != null && !this.htmlContent.equals(""))
        {
            this.webView.setBackgroundColor(Color.TRANSPARENT);
            this.loadUrl(this.webView, "file:///", this.htmlContent, null);
            this.loading = true;
            pageReady = true;
            WebViewHolder.getInstance().setWebType(WebType.fromOrdinal(this.webType));

            if (!skipAnimation) WebViewHolder.getInstance().setAnimeType(WebAnimeType.fromOrdinal(this.animeType));
        }
        else
        {
            WebViewHolder.getInstance().setUrl(url);
            WebViewHolder.getInstance().setWebType(WebType.fromOrdinal(this.webType));

            if (!skipAnimation) WebViewHolder.getInstance().setAnimeType(WebAnimeType.fromOrdinal(this.animeType));


            // In debug builds a page without an animation type still gets view_up_animation in
            // STOP state, which onAnimationEnd only clears.
            if (SevenApplication.debugEnabled && WebAnimeType.fromOrdinal(this.animeType) == WebAnimeType.WEB_ANIME_TYPE_NODE)
            {
                animation = new AnimationObject();
                this.animation.start(getContext(), R.anim.view_up_animation, AnimationObject.AnimationState.STOP, this);
                webView.startAnimation(this.animation.getAnimation());
                webView.invalidate();
            }
            this.launchUrl(this.url);
            this.loading = true;
        }

        // A dialog close requested before the view existed is carried out now that the handler
        // exists.
        if (this.pendingClose) this.closeHtmlDialog();

        // Once startCloseAnimation has run on this instance, every later build loads and then
        // finishes immediately, except after the debug reuse path has reset the flag.
        if (skipAnimation)
        {
            Debug.DebugLog.debug("WebView", "renew cancel");
            finishView();
        }
    }

    /**
     * Runs once per initialized cycle: lays out the frame, makes webView visible and starts the
     * opening animation for animeType when none is running. NODE, LEFT and TOP show the page
     * without animation. IN_OUT runs in DIS_START state, so onAnimationEnd hides the page again
     * when it ends. initialized is set even when webView is null.
     */
    public final void showWebView()
    {
        if (!initialized)
        {
            initWebViewFrame(this.webType);

            int type = this.animeType;
            Debug.DebugLog.debug("snwWebView", "[animeType:" + type + "]");

            if (this.webView != null)
            {
                webView.setVisibility(VISIBLE);

                if (animation == null)
                {

                    WebAnimeType anime = WebAnimeType.fromOrdinal(type);

                    switch (anime)
                    {
                    case WEB_ANIME_TYPE_NODE:
                        break;
                    case WEB_ANIME_TYPE_LEFT:
                        break;
                    case WEB_ANIME_TYPE_RIGHT:
                        // anime start.
                        animation = new AnimationObject();
                        animation.start(getContext(), R.anim.view_right_animation, AnimationObject.AnimationState.SHOW_START, this);
                        webView.startAnimation(animation.getAnimation());
                        webView.invalidate();
                        Debug.DebugLog.debug("snwWebView", "anim open");

                        break;
                    case WEB_ANIME_TYPE_TOP:
                        break;
                    case WEB_ANIME_TYPE_DOWN:
                        // anime start.
                        animation = new AnimationObject();
                        animation.start(getContext(), R.anim.view_up_animation, AnimationObject.AnimationState.SHOW_START, this);
                        webView.startAnimation(animation.getAnimation());
                        break;
                    case WEB_ANIME_TYPE_STOP:
                        // anime start.
                        animation = new AnimationObject();
                        animation.start(getContext(), R.anim.view_stop_animation, AnimationObject.AnimationState.STOP, this);
                        webView.startAnimation(animation.getAnimation());
                        webView.invalidate();
                        Debug.DebugLog.debug("snwWebView", "anim stop");
                        break;
                    case WEB_ANIME_TYPE_IN_OUT:
                        // anime start.
                        animation = new AnimationObject();
                        animation.start(getContext(), R.anim.view_in_out_animation, AnimationObject.AnimationState.DIS_START, this);
                        webView.startAnimation(animation.getAnimation());
                        Debug.DebugLog.debug("snwWebView", "anim in out");
                        break;
                    default:
                        break;
                    }
                }
            }

            initialized = true;
        }
    }

    public final void setAnimeType(int animeType)
    {
        this.animeType = animeType;
    }

    /**
     * Runs content as a javascript: URL on whichever browser is present; content is not escaped,
     * so it must already be valid script. Nothing happens while webView is null.
     */
    public final void callJavaScript(String content)
    {
        if (this.webView != null)
        {
            if (this.webView instanceof CustomXWalkView)
            {
                CustomXWalkView xWalkView = (CustomXWalkView)this.webView;
                if (xWalkView != null)
                {
                    xWalkView.load("javascript:" + content, null);
                }
            }
            else
            {
                WebView webView = (WebView)this.webView;
                if (webView != null)
                {
                    webView.loadUrl("javascript:" + content);
                }
            }
        }
    }

    public final boolean hasHtmlView()
    {
        return htmlView != null;
    }

    /**
     * Marks the page finished, drops any open connection, and posts FinishWebViewTask. Without a
     * handler only the flag is set, which onWaitFinished can act on later.
     */
    public final void finishWebView()
    {
        Debug.DebugLog.debug("snwWebView", "finishWebView");
        this.webViewFinished = true;
        if (this.handler != null)
        {
            if (this.connection != null) this.connection.disconnect();
            this.handler.post(new FinishWebViewTask(this));
        }
        Debug.DebugLog.debug("snwWebView", "finishWebView_");
    }

    public final int getDisplayHeight()
    {
        return displayHeight;
    }

    public final void setResumedUrl(String url)
    {
        this.resumedUrl = url;
        Debug.DebugLog.debug("NewSeven", "setResumedLoadUrl : " + this.resumedUrl);
    }

    /**
     * Clears the dialog state. If a dialog view exists, its removal is posted as WaitViewRemover,
     * which needs the handler; otherwise the host is asked to close through onCloseRequested.
     */
    public final void closeHtmlDialog()
    {
        Debug.DebugLog.debug("snwWebView", "closeHtmlDialogView");

        this.htmlDialogOpen = false;
        this.htmlContent = "";
        if (this.htmlView != null)
        {
            this.handler.post(new WaitViewRemover(this));
        }
        else if (getDelegate() != null)
        {
            getDelegate().onCloseRequested();
        }
    }

    /**
     * Detaches the dialog view. Outside debug builds it is also destroyed and forgotten; in debug
     * builds the object is kept for reuse.
     */
    final void removeHtmlView()
    {
        if (this.htmlView != null && this.htmlView.getParent() != null) ((ViewGroup)this.htmlView.getParent()).removeView(this.htmlView);
        if (!SevenApplication.debugEnabled)
        {
            destroyWebView(this.htmlView);
            this.htmlView = null;
        }
    }

    // The close held back in onAnimationEnd while the dialog was shown is finished now.
    static void onWaitFinished(CustomRootWebView view)
    {
        // Nothing happens unless finishWebView has set the flag since the last initView.
        if (view.webViewFinished)
        {
            view.finishView();
        }
    }

    /**
     * Logs when no delegate is set and returns null, so every caller has to check the result.
     */
    public final CustomRootWebViewDelegate getDelegate()
    {
        if (this.delegate == null)
        {
            Debug.DebugLog.logDebug("CustomRootWebViewDelegate getDelegate : null");
        }
        return this.delegate;
    }

    /**
     * Resumes existing views, then rebuilds whatever stopWebView or closeWebView destroyed. On the
     * platform WebView, the retry URL is relaunched in preference to the current URL; when no URL
     * is tracked and there is no inline HTML, the page is reloaded. If webView is gone and a URL
     * is tracked, the page is recreated from resumedUrl, else the retry URL, else the current URL.
     * If only inline HTML remains, it is recreated from that HTML. Debug builds always rebuild in
     * place.
     */
    public final void resumeAndCreate()
    {
        Debug.DebugLog.logDebug("CustomRootWebView#onResume");

        if (this.webView != null)
        {
            if (SevenApplication.isSupportedDevice())
            {
                CustomXWalkView xWalkView = (CustomXWalkView)this.webView;
                xWalkView.resumeTimers();
                xWalkView.onShow();
            }
            else
            {
                WebView webView = (WebView)this.webView;
                webView.resumeTimers();
                if (WebViewHolder.getInstance().getUrl() != null && (WebViewHolder.getInstance().getUrl() != ""))
                {
                    String retryUrl = WebViewHolder.getInstance().getRetryUrl();
                    if (retryUrl != null && retryUrl.length() > 0)
                    {
                        launchUrl(WebViewHolder.getInstance().getRetryUrl());
                    }
                    else
                    {
                        launchUrl(WebViewHolder.getInstance().getUrl());
                    }
                }
                else if (this.htmlContent == null || this.htmlContent.equals(""))
                {
                    webView.reload();
                }
            }
        }

        if (this.htmlView != null)
        {
            if (SevenApplication.isSupportedDevice())
            {
                CustomXWalkView xWalkView = (CustomXWalkView)this.htmlView;
                xWalkView.resumeTimers();
                xWalkView.onShow();
            }
            else
            {
                WebView webView = (WebView)this.htmlView;
                webView.resumeTimers();
            }
        }
        Debug.DebugLog.logDebug("CustomRootWebView#onResume : " + WebViewHolder.getInstance().getUrl());
        Debug.DebugLog.logDebug("CustomRootWebView#onResume : " + this.htmlContent);

        if (this.webView == null && (WebViewHolder.getInstance().getUrl() != null) && !WebViewHolder.getInstance().getUrl().equals(""))
        {
            Debug.DebugLog.debug("CustomRootWebView", "createWebView_xwalk");

            // createWebView is called with empty html, which clears htmlContent, so it is saved
            // first, restored afterwards and reposted as dialog event 0.
            String tmpHtml = this.htmlContent;
            String normalUrl = WebViewHolder.getInstance().getUrl();
            String finalUrl = (WebViewHolder.getInstance().getRetryUrl() != null && WebViewHolder.getInstance().getRetryUrl().length() != 0 ? WebViewHolder.getInstance().getRetryUrl() : normalUrl);

            if (this.resumedUrl != null && this.resumedUrl.length() != 0)
            {
                finalUrl = this.resumedUrl;
            }
            // resumedUrl applies to one resume only.
            this.resumedUrl = null;
            this.createWebView(WebViewHolder.getInstance().getWebType().ordinal(), WebViewHolder.getInstance().getAnimeType().ordinal(), false, "", finalUrl);
            this.showWebView();
            this.htmlContent = tmpHtml;
            if (this.htmlContent != null && !this.htmlContent.equals(""))
            {
                this.postWebEvent(this.htmlContent, 0);
            }
        }
        else if (this.webView == null && this.htmlContent != null && !this.htmlContent.equals(""))
        {
            Debug.DebugLog.debug("CustomRootWebView", "createWebView_native");
            this.createWebView(WebViewHolder.getInstance().getWebType().ordinal(), WebViewHolder.getInstance().getAnimeType().ordinal(), false, this.htmlContent, "");
            this.showWebView();
        }
        else if (SevenApplication.debugEnabled && this.webView != null)
        {
            String normalUrl = this.resumedUrl;
            String finalUrl = (normalUrl != null && normalUrl.length() != 0 ? this.resumedUrl : WebViewHolder.getInstance().getUrl());

            this.createWebView(WebViewHolder.getInstance().getWebType().ordinal(), WebViewHolder.getInstance().getAnimeType().ordinal(), false, "", finalUrl);
            this.showWebView();
        }
        Debug.DebugLog.logDebug("CustomRootWebView#onResume_");
    }

    /**
     * Resumes the existing views like resumeAndCreate, but it relaunches only the current URL,
     * ignoring the retry URL, and never recreates a missing webView outside debug builds.
     */
    public final void resumeWebView()
    {
        Debug.DebugLog.logDebug("CustomRootWebView#onResume");

        if (this.webView != null)
        {
            if (SevenApplication.isSupportedDevice())
            {
                CustomXWalkView xWalkView = (CustomXWalkView)this.webView;
                xWalkView.resumeTimers();
                xWalkView.onShow();
            }
            else
            {
                WebView webView = (WebView)this.webView;
                webView.resumeTimers();
                if (WebViewHolder.getInstance().getUrl() != null && (WebViewHolder.getInstance().getUrl() != ""))
                {
                    launchUrl(WebViewHolder.getInstance().getUrl());
                }
                else if (this.htmlContent == null || this.htmlContent.equals(""))
                {
                    webView.reload();
                }
            }
        }

        if (this.htmlView != null)
        {
            if (SevenApplication.isSupportedDevice())
            {
                CustomXWalkView xWalkView = (CustomXWalkView)this.htmlView;
                xWalkView.resumeTimers();
                xWalkView.onShow();
            }
            else
            {
                WebView webView = (WebView)this.htmlView;
                webView.resumeTimers();
            }
        }

        if (SevenApplication.debugEnabled && this.webView != null)
        {
            String normalUrl = this.resumedUrl;
            String finalUrl = (normalUrl != null && normalUrl.length() != 0 ? this.resumedUrl : WebViewHolder.getInstance().getUrl());

            this.createWebView(WebViewHolder.getInstance().getWebType().ordinal(), WebViewHolder.getInstance().getAnimeType().ordinal(), false, "", finalUrl);
            this.showWebView();
        }
    }

    /**
     * XWalk views are stopped, paused and hidden. Platform timers are paused only when
     * sevenActivity is not showing a platform WebView, because pauseTimers affects every WebView
     * in the process. On supported non-debug builds rootView is then torn down; the webView and
     * htmlView fields are cleared only by stopWebView, and resumeAndCreate rebuilds only when
     * webView is null.
     */
    public final void pauseWebView()
    {
        Debug.DebugLog.logDebug("CustomRootWebView#onPause");

        if (this.webView != null)
        {
            if (SevenApplication.isSupportedDevice())
            {
                CustomXWalkView xWalkView = (CustomXWalkView)this.webView;
                xWalkView.stopLoading();
                xWalkView.pauseTimers();
                xWalkView.onHide();
            }
            else
            {
                if (!sevenActivity.nativeIsShowingPlatformWebView())
                {
                    WebView webView = (WebView)this.webView;
                    webView.pauseTimers();
                }
            }
        }

        if (this.htmlView != null)
        {
            if (SevenApplication.isSupportedDevice())
            {
                CustomXWalkView xWalkView = (CustomXWalkView)this.htmlView;
                xWalkView.stopLoading();
                xWalkView.pauseTimers();
                xWalkView.onHide();
            }
            else
            {
                if (!sevenActivity.nativeIsShowingPlatformWebView())
                {
                    WebView webView = (WebView)this.htmlView;
                    webView.pauseTimers();
                }
            }
        }

        if (SevenApplication.isSupportedDevice() && !SevenApplication.debugEnabled)
        {
            removeAndRecycle((ViewGroup)rootView);
            this.rootView = null;
        }

        Debug.DebugLog.logDebug("CustomRootWebView#onPause_");
    }

    /**
     * On supported non-debug builds this detaches and recycles both browsers and nulls their
     * fields, which is what lets resumeAndCreate rebuild them; other builds keep them.
     */
    public final void stopWebView()
    {
        Debug.DebugLog.logDebug("CustomRootWebView#onStop");

        if (SevenApplication.isSupportedDevice() && !SevenApplication.debugEnabled)
        {
            if (this.webView != null)
            {
                removeAndRecycle(this.webView);
                this.webView = null;
            }
            if (this.htmlView != null)
            {
                removeAndRecycle(this.htmlView);
                this.htmlView = null;
            }
        }

        Debug.DebugLog.logDebug("CustomRootWebView#onStop_");
    }

    /**
     * Clears the tracked URL, cancels the watchdog, drops the animation and resets initialized.
     * Outside debug builds the views are torn down, and the delegate gets onWebViewClosed before
     * it is cleared. The retry URL and the other WebViewHolder fields are left as they are.
     */
    public final void release()
    {
        Debug.DebugLog.logDebug("CustomRootWebview#onDestroy");
        Debug.DebugLog.logDebug(" close : " + WebViewHolder.getInstance().getUrl());
        WebViewHolder.getInstance().setUrl("");
        if (this.refreshTimer != null)
        {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        if (this.animation != null)
        {
            this.animation = null;
        }

        initialized = false;
        if (!SevenApplication.debugEnabled)
        {
            removeAndRecycle((ViewGroup)rootView);
            this.rootView = null;

            removeAndRecycle(this.webView);
            this.webView = null;
            destroyWebView(this.htmlView);
            this.htmlView = null;
        }
        if (getDelegate() != null)
        {
            getDelegate().onWebViewClosed();
        }
        this.setDelegate(null);

        Debug.DebugLog.logDebug("CustomRootWebview#onDestroy__");
    }

    /**
     * Stops loading and cancels the watchdog. On supported devices the XWalk view is hidden and,
     * outside debug builds, both views are recycled and nulled. On the platform WebView the
     * clients are detached and the view is destroyed only outside debug builds, while the webView
     * field keeps its reference.
     */
    public final void closeWebView()
    {
        Debug.DebugLog.logDebug("CustomRootWebView#closeWebView");
        this.loading = false;
        Debug.DebugLog.logDebug("CustomRootWebView#closeWebView setUrl:" + WebViewHolder.getInstance().getUrl() + " setRetryUrl:" + WebViewHolder.getInstance().getRetryUrl());

        if (this.refreshTimer != null)
        {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        if (SevenApplication.isSupportedDevice())
        {
            CustomXWalkView xWalkView = (CustomXWalkView)this.webView;
            if (xWalkView != null)
            {
                xWalkView.stopLoading();
                xWalkView.clearCache(true);
                xWalkView.pauseTimers();
                xWalkView.onHide();
            }

            if (!SevenApplication.debugEnabled)
            {
                removeAndRecycle(this.webView);
                this.webView = null;

                removeAndRecycle((ViewGroup)rootView);
                this.rootView = null;
            }
        }
        else
        {
            if (this.webView != null)
            {
                WebView webView = (WebView)this.webView;
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.clearCache(true);
                if (!SevenApplication.debugEnabled) webView.destroy();
            }
        }
        Debug.DebugLog.logDebug("CustomRootWebView#closeWebView_");
    }

    /**
     * Flips the guard that showWebView checks, so a caller can suppress or re-enable the next
     * layout and opening animation.
     */
    public final void toggleInitialized()
    {
        initialized = !initialized;
    }

    public final boolean isWebViewFinished()
    {
        return webViewFinished;
    }

    public final View getWebView()
    {
        return webView;
    }

    /**
     * Busy while a load started by initView is still in progress or an HTML dialog is open;
     * onAnimationEnd uses this to hold a close back.
     */
    public final boolean isBusy()
    {
        return this.loading || this.htmlDialogOpen;
    }

    public final boolean isLoading()
    {
        return this.loading;
    }

    public final int getWebType()
    {
        return this.webType;
    }

    /**
     * The only place that clears reloading.
     */
    static void finishReload(CustomRootWebView view)
    {
        view.reloading = false;
    }

    /**
     * On XWalk the view is stopped, its cache cleared and it is paused and hidden;
     * ReloadWebViewTask is posted to the handler 500 ms later, so initView must already have run.
     * On the platform WebView, the current tracked URL is relaunched through launchUrl, or the
     * page is reloaded in place when none is tracked. Either way reloading stays true until
     * finishReload; the retry URL appears only in the log.
     */
    public final void reloadWebView()
    {
        if (WebViewHolder.getInstance().getRetryUrl() != null && !WebViewHolder.getInstance().getRetryUrl().isEmpty())
        {
            Debug.DebugLog.logDebug("reloadWebView : " + WebViewHolder.getInstance().getRetryUrl());
        }
        else
        {
            Debug.DebugLog.logDebug("reloadWebView : " + WebViewHolder.getInstance().getUrl());
        }

        if (this.webView != null)
        {
            if (this.webView instanceof CustomXWalkView)
            {
                if (this.refreshTimer != null)
                {
                    this.refreshTimer.cancel();
                    this.refreshTimer = null;
                }

                CustomXWalkView xWalkView = (CustomXWalkView)this.webView;
                if (this.webView != null)
                {
                    xWalkView.stopLoading();
                    Debug.DebugLog.logDebug("reloadWebView#clearCache");
                    xWalkView.clearCache(true);
                    xWalkView.pauseTimers();
                    xWalkView.onHide();
                }
                handler.postDelayed(new ReloadWebViewTask(this, xWalkView), 500);
                this.reloading = true;
            }
            else
            {
                WebView webView = (WebView)this.webView;
                Debug.DebugLog.logDebug("reloadWebView#2");

                if (webView != null)
                {
                    if (WebViewHolder.getInstance().getUrl() != null && !WebViewHolder.getInstance().getUrl().isEmpty())
                    {
                        launchUrl(WebViewHolder.getInstance().getUrl());
                    }
                    else
                    {
                        webView.reload();
                    }

                    this.reloading = true;
                }
            }
        }
    }

}
