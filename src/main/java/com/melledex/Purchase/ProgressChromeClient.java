/*
 * Forwards each WebView load-progress value, from 0 to 100, to a listener, which
 * ActivityPurchaseWebview uses to drive its progress bar.
 */
package com.melledex.Purchase;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    public interface ProgressListener{
        void updateProgress(int progress);
    }

    /**
     * Must be non-null, because onProgressChanged calls it without a check.
     */
    private ProgressListener listener;

    public ProgressChromeClient(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        listener.updateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
