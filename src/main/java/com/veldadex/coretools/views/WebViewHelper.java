package com.veldadex.coretools.views;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Layout listening and WebView set-up/tear-down for the fragments that show web pages.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * Calls listener after every layout pass of view, changed or not. The returned listener is
     * what the caller removes again with removeOnLayoutChangeListener.
     */
    public static View.OnLayoutChangeListener attachLayoutListener(View view, LayoutChangedListener listener) {
        View.OnLayoutChangeListener layoutListener = new LayoutListener(listener);
        view.addOnLayoutChangeListener(layoutListener);
        return layoutListener;
    }

    /**
     * The pages run JavaScript (the tutorial animations are started through it).
     */
    public static void setUp(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Stops loading, takes the WebView out of its parent and destroys it.
     */
    public static void tearDown(WebView webView) {
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    private static final class LayoutListener implements View.OnLayoutChangeListener {
        private final LayoutChangedListener listener;

        LayoutListener(LayoutChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            listener.onLayoutChanged(right - left, bottom - top);
        }
    }
}
