/*
 * Resource client that routes navigations for the root view's XWalkView. shouldOverrideUrlLoading
 * either rewrites a URL and loads it itself (returning true), hands the URL to the delegate, or
 * returns false so the view loads it. Finished loads are forwarded through SimpleLoadFinishedTask
 * on the handler. Load errors go straight to the delegate's onLoadError with the error code.
 * loadError is cleared at the start of each navigation and set on errors.
 */
package net.pelvitec.sevenfw;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

final class SimpleResourceClient extends XWalkResourceClient {
    final CustomRootWebView webView;

    SimpleResourceClient(CustomRootWebView rootView, XWalkView view) {
        super(view);
        webView = rootView;
    }

    @Override
    public final void onLoadFinished(XWalkView urlView, String urlString) {
        Debug.DebugLog.debug("onLoadFinish", "onLoadFInish");
        // With no handler, the finish notification is skipped.
        if (webView.handler != null) {
            webView.handler.post(new SimpleLoadFinishedTask(this, urlString));
        }
        super.onLoadFinished(urlView, urlString);
    }

    @Override
    public final void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        Debug.DebugLog.debug("", "onReceivedError");
        if (webView.getDelegate() != null) {
            webView.getDelegate().onLoadError(errorCode);
        }
        webView.loadError = true;
        super.onReceivedLoadError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(XWalkView view, String urlString) {
        // The checks below run in order and the first match wins.
        boolean isSimulation;
        boolean isNormalDisplay;
        webView.loadError = false;
        if (webView.getDelegate() != null) {
            isSimulation = webView.getDelegate().isSimulation();
            // isNormalDisplay is consulted only in simulation mode, so it stays false otherwise.
            isNormalDisplay = isSimulation && webView.getDelegate().isNormalDisplay();
        } else {
            isSimulation = false;
            isNormalDisplay = false;
        }
        Debug.DebugLog.debug("snwHtmlWebViewClient", "Url:" + urlString);
        if (CustomRootWebView.isCustomPageUrl(urlString)) {
            view.load(CustomRootWebView.appendNormalParam(urlString), "");
            return true;
        }
        if (urlString.startsWith("seven://")) {
            Debug.DebugLog.debug("NewSeven", "launch");
            if (webView.getDelegate() != null) {
                webView.getDelegate().onSevenUrlOpen(urlString);
            }
            return true;
        }

        if (!urlString.contains("?simu=1") && !urlString.contains("?") && isSimulation && !isNormalDisplay) {
            view.load(urlString + "?simu=1", "");
            return true;
        }
        if (!urlString.contains("simu=1") && isSimulation && !isNormalDisplay) {
            view.load(urlString + "&simu=1", "");
            return true;
        }

        // Every "offer=flg" is replaced with offer=1 or offer=0, depending on sevenActivity's
        // offer flag.
        if (urlString.contains("offer=flg")) {
            boolean offerFlag = sevenActivity.noahPassGetOfferFlag();
            String replaced = offerFlag ? urlString.replace("offer=flg", "offer=1") : urlString.replace("offer=flg", "offer=0");
            view.load(replaced, "");
            return true;
        }

        if (urlString.contains("model_res_type=num")) {
            String modelParam = CustomRootWebView.nativeModelResTypeParam();
            String replaced = urlString.replace("model_res_type=num", "model_res_type=" + modelParam);
            view.load(replaced, "");
            return true;
        }

        // webView.webView must be a CustomXWalkView. Its cache is cleared and it reloads, ignoring
        // the cache.
        if (urlString.startsWith("cacheclear://")) {
            CustomXWalkView walkView = (CustomXWalkView) webView.webView;
            walkView.clearCache(true);
            walkView.reload(XWalkView.RELOAD_IGNORE_CACHE);
            return true;
        }

        // For https URLs the delegate is told about the load and its start, then false lets the
        // view load the URL itself. Other unmatched URLs also return false.
        if (urlString.startsWith("https://")) {
            if (webView.getDelegate() == null) {
                return false;
            }
            webView.getDelegate().onUrlLoad(urlString);
            webView.getDelegate().onPageLoadStart();
            return false;
        }

        return false;
    }
}
