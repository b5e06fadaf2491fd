/*
 * Shows one tutorial page: a description text, a container that hosts the shared WebView while
 * this page is current, and a preloader shown until the page is revealed. The index from
 * TAB_INDEX_KEY picks the text and an asset URL under tutorials/tab<index+1>. The parent hands in
 * the WebView through setWebView, moves it in and out with addWebViewToVisualTree and
 * removeWebViewFromVisualTree, and marks the tab with setIsCurrent. On a layout change a current
 * tab loads about:blank and, a second later, its own URL if checkCanLoadUrl still passes;
 * animation calls go to the page's startAnimation() script.
 */
package com.veldadex.pythagorea.fragments;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veldadex.coretools.Assert;
import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.views.LayoutChangedListener;
import com.veldadex.coretools.views.WebViewHelper;
import com.veldadex.coretools.ui.widgets.BaseTextView;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.app.BaseMiniGeomFragment;

public final class TutorialsTabFragment extends BaseMiniGeomFragment implements LayoutChangedListener {
    /**
     * Reference to the parent's shared WebView; null until setWebView is called and set back to
     * null in onDestroyView.
     */
    WebView webView;
    ProgressBar viewPreloader;
    /**
     * -1 when the arguments or the key are missing.
     */
    int currentIndex;
    String url;
    /**
     * Null until initViews runs, which addWebViewToVisualTree checks for.
     */
    FrameLayout webViewContainer;

    private View.OnLayoutChangeListener layoutListener;
    private BaseTextView textView;
    /**
     * Set when addWebViewToVisualTree ran before the container existed; onCreated then adds the
     * WebView and clears it.
     */
    private boolean deferAddWebView;
    /**
     * Gate for loading the page; only the current tab may load into the shared WebView.
     */
    private boolean isCurrent;
    private View inflatedView;

    @Override
    protected int getViewId() {
        return R.layout.fragment_tutorials_tab;
    }

    @Override
    protected void initViews(View view) {
        inflatedView = view;

        // The returned listener is kept so onDestroyView can remove it; each layout change calls
        // onLayoutChanged, which starts the page load.
        layoutListener = WebViewHelper.attachLayoutListener(view, this);

        textView = (BaseTextView) view.findViewById(R.id.fragment_tutorials_tab_text_description);
        webViewContainer = (FrameLayout) view.findViewById(R.id.fragment_tutorials_tab_animationContainer);
        viewPreloader = (ProgressBar) view.findViewById(R.id.fragment_tutorials_preloader);
    }

    @Override
    protected void onCreated() {
        currentIndex = (getArguments() == null) ? -1 : getArguments().getInt(TutorialsFragment.TAB_INDEX_KEY, -1);
        CoreLogger.log(getLogTag(), "[%d]onCreated() - start", currentIndex);
        // Index 0 gives tutorials/tab1/index.html and index 4 gives tab5; the missing-index value
        // -1 gives tab0.
        url = CoreStrings.format("file:///android_asset/tutorials/tab%d/index.html", currentIndex + 1);
        CoreLogger.log(getLogTag(), "[%d]onCreated() - tabLink = %s", currentIndex, url);
        int id;

        switch (currentIndex) {
            case 0: {
                id = R.string.rulesText1MiniGeom;
                break;
            }
            case 1: {
                id = R.string.rulesText2;
                break;
            }
            case 2: {
                id = R.string.rulesText3;
                break;
            }
            case 3: {
                id = R.string.rulesText4;
                break;
            }
            case 4: {
                id = R.string.rulesText5;
                break;
            }
            // Any index outside 0 to 4 fails the assertion; if that returns, id stays -1 and the
            // text is left unchanged.
            default: {
                Assert.fail("Wrong tab index");
                id = -1;
                break;
            }
        }

        if (id != -1) {
            textView.setText(id);
        }

        // The flag is cleared in the arguments themselves, so a later view creation from the same
        // arguments takes the other branch. Here the tab makes itself current and hosts the
        // WebView without waiting for the parent.
        if (getArguments() != null && getArguments().getBoolean(TutorialsFragment.NEED_START_ANIM, false)) {
            CoreLogger.log(getLogTag(), "[%d]onCreated() - needStartAnimation", currentIndex);
            CoreLogger.log(getLogTag(), "[%d]onCreated() - starting animation", currentIndex);
            getArguments().putBoolean(TutorialsFragment.NEED_START_ANIM, false);
            setIsCurrent(true);
            addWebViewToVisualTree();
        } else {
            // Finishes an add that was asked for before the container existed; unlike
            // addWebViewToVisualTree it does not check whether the container is empty.
            if (deferAddWebView) {
                CoreLogger.log(getLogTag(), "[%d]onCreated() - deferAddWebView", currentIndex);
                CoreLogger.log(getLogTag(), "[%d]onCreated() - adding WebView to VisualTree", currentIndex);
                webViewContainer.addView(webView);
                deferAddWebView = false;
            }
        }

        Configuration configuration = getResources().getConfiguration();
        int orientation = getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);


        // Small-screen landscape puts the preloader at the right with a right margin of half the
        // screen width minus 30, in dp. For example, screenWidthDp 640 gives 290 dp.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && configuration.smallestScreenWidthDp < 600) {
            int margin = (int) DimensionUtils.dpToPx(configuration.screenWidthDp / 2 - 30);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            params.setMargins(0, 0, margin, 15);
            viewPreloader.setLayoutParams(params);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && configuration.smallestScreenWidthDp >= 600) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.setMargins(0, 0, 0, 15);
            viewPreloader.setLayoutParams(params);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            viewPreloader.setLayoutParams(params);
        }
        // The preloader stays visible until BrowserProgressTask in the parent hides it.
        viewPreloader.setVisibility(View.VISIBLE);

        CoreLogger.log(getLogTag(), "[%d]onCreated() - end", currentIndex);
    }

    /**
     * The WebView must already be set. When the container is missing, the add is deferred to
     * onCreated; when the container already has a child, nothing is added, so a second call cannot
     * add the view twice.
     */
    public void addWebViewToVisualTree() {
        CoreLogger.log(getLogTag(), "[%d]addWebViewToVisualTree() - start", currentIndex);
        Assert.notNull(webView, "WebView is null!");

        if (webViewContainer == null) {
            CoreLogger.log(getLogTag(), "[%d]addWebViewToVisualTree() - container is null", currentIndex);
            deferAddWebView = true;
        } else {
            if (webViewContainer.getChildCount() == 0) {
                CoreLogger.log(getLogTag(), "[%d]addWebViewToVisualTree() - adding WebView to VisualTree", currentIndex);
                webViewContainer.addView(webView);
            }
        }

        CoreLogger.log(getLogTag(), "[%d]addWebViewToVisualTree() - end", currentIndex);
    }

    @Override
    public void onDestroyView() {
        CoreLogger.log(getLogTag(), "[%d]onDestroyView() - start", currentIndex);

        // Stops later layout passes from calling onLayoutChanged on a tab whose view is gone.
        inflatedView.removeOnLayoutChangeListener(layoutListener);

        // Removal comes before nulling because removeWebViewFromVisualTree needs the reference and
        // asserts it is set.
        removeWebViewFromVisualTree();
        setWebView(null);

        CoreLogger.log(getLogTag(), "[%d]onDestroyView() - end", currentIndex);

        super.onDestroyView();
    }

    public void removeWebViewFromVisualTree() {
        CoreLogger.log(getLogTag(), "[%d]removeWebViewFromVisualTree() - start", currentIndex);

        Assert.notNull(webView, "WebView is null!");
        // ViewGroup.removeView does nothing when the view is not a child of this container.
        webViewContainer.removeView(webView);
        CoreLogger.log(getLogTag(), "[%d]removeWebViewFromVisualTree() - removing WebView from VisualTree", currentIndex);

        // Hiding the container and showing the preloader means a tab that gets the WebView back
        // shows the spinner until its page is revealed again.
        webViewContainer.setVisibility(View.INVISIBLE);
        CoreLogger.log(getLogTag(), "[%d]removeWebViewFromVisualTree() - hiding browser container", currentIndex);

        CoreLogger.log(getLogTag(), "[%d]removeWebViewFromVisualTree() - end", currentIndex);
        viewPreloader.setVisibility(View.VISIBLE);
    }

    public void setWebView(WebView webView) {
        if (webView == null)
            CoreLogger.log(getLogTag(), "[%d]setWebView() null", currentIndex);
        else
            CoreLogger.log(getLogTag(), "[%d]setWebView() notnull", currentIndex);
        this.webView = webView;

    }

    @Override
    public void onLayoutChanged(int left, int top) {
        CoreLogger.log(getLogTag(), "[%d]onLayoutChanged() - start", currentIndex);

        if (!checkCanLoadUrl()) {
            CoreLogger.log(getLogTag(), "[%d]onLayoutChanged() - end", currentIndex);
            return;
        }

        // The blank page goes in at once and the tab's own URL 1000 ms later, on a handler bound
        // to the calling thread's looper.
        webView.loadUrl("about:blank");
        new Handler().postDelayed(new DelayedLoadTask(this), 1000);
        CoreLogger.log(getLogTag(), "[%d]onLayoutChanged() - webView load async(): %s", currentIndex, url);
        CoreLogger.log(getLogTag(), "[%d]onLayoutChanged() - end", currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
        CoreLogger.log(getLogTag(), "[%d]setIsCurrent() - %s", currentIndex, isCurrent);
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void startJavaScriptAnimation() {
        // Runs on the main looper 500 ms later, whether or not the tab is still current by then.
        new Handler(Looper.getMainLooper()).postDelayed(new StartAnimationTask(this), 500);
    }

    final void callJavaScriptShow() {
        if (webView != null) {
            webView.loadUrl("javascript:startAnimation();");
        }
    }

    private void callJavaScriptHide() {
        if (webView != null) {
            webView.loadUrl("javascript:stopAnimation();");
        }
    }

    /**
     * True only when the tab is active, has a URL, is current, and the WebView is not already
     * showing that URL. The last check relies on webView being set. For example, right after
     * about:blank the URLs differ, so the delayed load can go ahead.
     */
    final boolean checkCanLoadUrl() {
        boolean result = false;
        if (!isActive()) {
            CoreLogger.log(getLogTag(), "[%d]checkCanLoadUrl() - not isActive()", currentIndex);
        } else if (CoreStrings.isEmpty(url)) {
            CoreLogger.log(getLogTag(), "[%d]checkCanLoadUrl() - url empty", currentIndex);
        } else if (!isCurrent()) {
            CoreLogger.log(getLogTag(), "[%d]checkCanLoadUrl() - not isCurrent", currentIndex);
        } else if (url.equals(webView.getUrl())) {
            CoreLogger.log(getLogTag(), "[%d]checkCanLoadUrl() - url is same", currentIndex);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Loads the tab's page a second after the blank page, if the tab may still load it.
     */
    static final class DelayedLoadTask implements Runnable {
        private final TutorialsTabFragment fragment;

        DelayedLoadTask(TutorialsTabFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Checked again because within the second the user may have changed pages or the view
            // may have been destroyed.
            if (fragment.checkCanLoadUrl()) {
                CoreLogger.log(fragment.getLogTag(), "[%d]DelayedLoadTask - loading %s", fragment.currentIndex, fragment.url);
                fragment.webView.loadUrl(fragment.url);
            }
        }
    }

    /**
     * Calls the page's startAnimation().
     */
    static final class StartAnimationTask implements Runnable {
        private final TutorialsTabFragment fragment;

        StartAnimationTask(TutorialsTabFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            CoreLogger.log(fragment.getLogTag(), "[%d]StartAnimationTask - start animation", fragment.currentIndex);
            fragment.callJavaScriptShow();
        }
    }
}
