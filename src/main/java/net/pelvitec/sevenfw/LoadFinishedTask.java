package net.pelvitec.sevenfw;

/**
 * Reports the finished page text to the delegate. When reloading, it also ends the reload and
 * hides the wait dialog.
 */
final class LoadFinishedTask implements Runnable {
    final CustomRootWebView.SnwWebViewClient owner;
    private final String text;

    LoadFinishedTask(CustomRootWebView.SnwWebViewClient owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.owner.viewRef.get().getDelegate() != null) {
            this.owner.viewRef.get().getDelegate().onUrlChanged(this.text);
        }
        if (this.owner.viewRef.get().reloading) {
            CustomRootWebView.finishReload(this.owner.viewRef.get());
            if (this.owner.viewRef.get().getDelegate() != null) {
                this.owner.viewRef.get().getDelegate().hideWaitDialog(0);
            }

        }
        // loadError is set on every run, whether or not reloading.
        this.owner.viewRef.get().loadError = true;

    }
}
