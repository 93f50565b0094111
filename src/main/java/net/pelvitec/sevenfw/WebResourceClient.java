/*
 * Main resource client for the root view. It keeps a 30-second load timeout in refreshTimer,
 * records URLs in WebViewHolder for retries, drives the progress bar and rewrites navigations.
 * Each shouldOverrideUrlLoading call restarts the timer, and onLoadFinished and
 * onReceivedLoadError cancel it. If the timer fires first, LoadTimeoutTimerTask posts
 * LoadTimeoutTask, which stops the load and sets loadError. A finished load posts PageFinishedTask
 * to the handler.
 */
package net.pelvitec.sevenfw;

import android.view.View;
import android.webkit.WebResourceResponse;

import java.util.Timer;
import java.util.regex.Pattern;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

final class WebResourceClient extends XWalkResourceClient {
    final CustomRootWebView webView;

    WebResourceClient(CustomRootWebView rootView, XWalkView view) {
        super(view);
        webView = rootView;
    }

    @Override
    public final void onLoadFinished(XWalkView view, String urlString) {
        Debug.DebugLog.debug("snwWebView", "onLoadFinished:" + urlString);
        // loadError becomes true exactly when refreshTimer is still set at this point. The timer
        // is then cancelled and cleared.
        webView.loadError = webView.refreshTimer != null;
        if (webView.refreshTimer != null) {
            webView.refreshTimer.cancel();
            webView.refreshTimer = null;
        }
        // For a non-empty URL with loadError set: if no retry URL is stored, the URL is saved
        // through setUrl; otherwise the retry URL is cleared to "". With loadError unset, the URL
        // itself becomes the retry URL.
        if (urlString != null && urlString.length() > 0) {
            if (webView.loadError) {
                if (WebViewHolder.getInstance().getRetryUrl() == null || WebViewHolder.getInstance().getRetryUrl().length() <= 0) {
                    WebViewHolder.getInstance().setUrl(urlString);
                } else {
                    WebViewHolder.getInstance().setRetryUrl("");
                }
            } else {
                WebViewHolder.getInstance().setRetryUrl(urlString);
            }
        }
        if (webView.handler != null) {
            webView.handler.post(new PageFinishedTask(this, urlString));
        }
        super.onLoadFinished(view, urlString);
    }

    @Override
    public final void onLoadStarted(XWalkView view, String urlString) {
        Debug.DebugLog.debug("snwWebView", "onLoadStarted:" + urlString);
        super.onLoadStarted(view, urlString);
    }

    @Override
    public final void onProgressChanged(XWalkView view, int progress) {
        super.onProgressChanged(view, progress);
        if (webView.progressBar != null) {
            webView.progressBar.setProgress(progress);
            // A progress of 100 hides the bar, and any other value shows it.
            if (progress == 100) {
                webView.progressBar.setVisibility(View.GONE);
            } else {
                webView.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        Debug.DebugLog.warning("WebView", "onReceivedLoadError[" + errorCode + "]" + failingUrl);
        Debug.DebugLog.warning("WebView", description);
        // The timer is cancelled first, so the timeout cannot report a second error for this load.
        if (webView.refreshTimer != null) {
            webView.refreshTimer.cancel();
            webView.refreshTimer = null;
        }
        if (webView.getDelegate() != null) {
            webView.getDelegate().onPageError();
        }
        view.stopLoading();
        webView.loadError = true;
    }

    @Override
    public final WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String urlString) {
        Debug.DebugLog.debug("snwWebView", "shouldInterceptLoadRequest:" + urlString);
        return super.shouldInterceptLoadRequest(view, urlString);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(XWalkView view, String urlString) {
        boolean isSimulation;
        boolean isNormalDisplay;
        webView.loadError = false;
        if (webView.getDelegate() != null) {
            isSimulation = webView.getDelegate().isSimulation();
            isNormalDisplay = isSimulation && webView.getDelegate().isNormalDisplay();
            // Unlike SimpleResourceClient, the delegate here hears about every navigation, before
            // any rewriting happens.
            webView.getDelegate().onUrlLoad(urlString);
        } else {
            isSimulation = false;
            isNormalDisplay = false;
        }
        Debug.DebugLog.debug("snwWebViewClient#shouldOverrideUrlLoading", "Url:" + urlString);
        if (CustomRootWebView.isCustomPageUrl(urlString)) {
            view.load(CustomRootWebView.appendNormalParam(urlString), "");
            return true;
        }

        if (urlString.startsWith("seven://")) {
            Debug.DebugLog.debug("NewSeven", "launch");
            if (webView.getDelegate() != null) {
                webView.getDelegate().onSevenLaunch(urlString);
            }
            return true;
        }

        boolean handled;
        if (!urlString.contains("?simu=1") && !urlString.contains("?") && isSimulation && !isNormalDisplay) {
            view.load(urlString + "?simu=1", "");
            handled = true;
        } else if (!urlString.contains("simu=1") && isSimulation && !isNormalDisplay) {
            view.load(urlString + "&simu=1", "");
            handled = true;
        } else if (urlString.contains("offer=flg")) {
            boolean offerFlag = sevenActivity.noahPassGetOfferFlag();
            String replaced = offerFlag ? urlString.replace("offer=flg", "offer=1") : urlString.replace("offer=flg", "offer=0");
            view.load(replaced, "");
            handled = true;
        } else if (urlString.contains("model_res_type=num")) {
            String modelParam = CustomRootWebView.nativeModelResTypeParam();
            String replaced = urlString.replace("model_res_type=num", "model_res_type=" + modelParam);
            view.load(replaced, "");
            handled = true;
        } else if (urlString.contains("?portal_app_ver=0")) {
            String version = sevenActivity.getInstance().getVersion();
            // Only the part before the first underscore of the version is kept.
            int underscoreIndex = version.indexOf("_");
            if (underscoreIndex != -1) {
                version = version.substring(0, underscoreIndex);
            }
            // The regex removes every dot from the portal version before it is joined in.
            String replacement = ("" + version + ".") + Pattern.compile("\\.").matcher(sevenActivity.getInstance().getPortalVersion()).replaceAll("") + ".";
            String portalParam = "portal_app_ver=" + (replacement + CustomRootWebView.nativeSnwSdkVersion());
            String replaced = urlString.replace("?portal_app_ver=0", "?" + portalParam);
            view.load(replaced, "");
            handled = true;
        } else {
            // A cacheclear URL returns without restarting the timeout. The cache is cleared only
            // when a web view exists.
            if (urlString.startsWith("cacheclear://")) {
                CustomXWalkView walkView = (CustomXWalkView) webView.webView;
                if (walkView != null) {
                    walkView.clearCache(true);
                    walkView.reload(XWalkView.RELOAD_IGNORE_CACHE);
                }
                return true;
            }

            // Only https URLs with a delegate are left for the view to load. All other URLs,
            // including https with no delegate, return true, so the view does not load them.
            if (urlString.startsWith("https://") && webView.getDelegate() != null) {
                webView.getDelegate().onPageLoadStart();
                WebViewHolder.getInstance().setFlag(false);
                handled = false;
            } else {
                handled = true;
            }
        }

        // Restart the load timeout for this navigation
        if (webView.refreshTimer != null) {
            webView.refreshTimer.cancel();
            webView.refreshTimer = null;
        }
        // A daemon Timer does not keep the process alive. Each navigation gets a fresh Timer after
        // the old one is cancelled.
        webView.refreshTimer = new Timer(true);
        final LoadTimeoutTimerTask timeoutTask = new LoadTimeoutTimerTask(this, view);
        // 30000 ms is a 30-second timeout.
        webView.refreshTimer.schedule(timeoutTask, 30000L);
        return handled;
    }
}
