/*
 * Plain holder of one pending web view request: URL or HTML, target view id, animation type.
 */
package net.pelvitec.sevenfw;

/**
 * 保存済みWebView要求。終了済みのビューに届いた要求を保持し、WebViewRestoreRunnableで再生する。
 */
final class SessionInfo {

    public boolean pendingCreate;
    public String url;
    public String html;
    public int viewId;
    public int animeType;
}
