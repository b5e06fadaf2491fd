package com.veldadex.pythagorea.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.app.FragmentState;
import com.veldadex.coretools.views.WebViewHelper;
import com.veldadex.pythagorea.GameActivity;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.app.BaseMiniGeomFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Timer;

/**
 * Hosts the tutorial tabs in a pager and owns one WebView that every tab receives; only the tab
 * marked current puts it into its own container.
 */
public final class TutorialsFragment extends BaseMiniGeomFragment {
    public static final String NEED_START_ANIM = "com.veldadex.pythagorea.TutorialsFragment.NEED_START_ANIM";
    public static final String TAB_INDEX_KEY = "com.veldadex.pythagorea.TutorialsFragment.TAB_INDEX_KEY";
    private static final String BUNDLE_POSITION = "com.veldadex.pythagorea.TutorialsFragment.BUNDLE_POSITION";
    private static final String BUNDLE_FIRST_FRAGMENT_SHOWN = "com.veldadex.pythagorea.TutorialsFragment.BUNDLE_FIRST_FRAGMENT_SHOWN";
    WebView webView;
    Handler browserProgressHandler;
    boolean firstShow = true;
    int currentPosition = 0;
    private Timer browserProgressTimer;

    @Override
    protected int getViewId() {
        return R.layout.fragment_tutorials;
    }

    @Override
    protected void initFields() {
        browserProgressHandler = new Handler();
        browserProgressTimer = new Timer();
        createWebView();
    }

    /**
     * Built once per fragment and handed to every child in onCreated, so all tabs share this
     * single instance. It starts invisible.
     */
    private void createWebView() {
        webView = new WebView(getContext());

        WebViewHelper.setUp(webView);

        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new TutorialsWebChromeClient(this));
        webView.setWebViewClient(new TutorialsWebViewClient(this));
    }

    @Override
    protected void initViews(View view) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.fragment_tutorials_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.fragment_tutorials_pageIndicator);
        pager.a(new TutorialsPagerListener(this));
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new TutorialsIndicatorListener(this));
    }

    @Override
    protected void restoreState(Bundle bundle) {
        // A missing position falls back to tab 0.
        currentPosition = bundle.getInt(BUNDLE_POSITION, 0);
        firstShow = bundle.getBoolean(BUNDLE_FIRST_FRAGMENT_SHOWN, false);
    }

    @Override
    protected void onCreated() {
        CoreLogger.log(getLogTag(), "onCreated() - start");

        // Every child gets the shared WebView and is marked not current first, so at most one tab
        // ends up current. If no child matches currentPosition, no tab shows the WebView.
        List<TutorialsTabFragment> children = findChildFragments(TutorialsTabFragment.class);
        TutorialsTabFragment currentTutorialFragment = getTutorialFragment(currentPosition, children);

        for (TutorialsTabFragment child : children) {
            CoreLogger.log(getLogTag(), "onCreated() - child %d setWebView()", child.getCurrentIndex());
            child.setWebView(webView);
            child.setIsCurrent(false);
        }

        if (currentTutorialFragment != null) {
            CoreLogger.log(getLogTag(), "onCreated() - child %d addWebViewToVisualTree()", currentTutorialFragment.getCurrentIndex());
            currentTutorialFragment.setIsCurrent(true);
            currentTutorialFragment.addWebViewToVisualTree();
        }

        // Runs at once and then every 250 ms until the timer is cancelled in onDestroyView. A
        // cancelled Timer cannot be scheduled again, so initFields creates a new one.
        browserProgressTimer.schedule(new BrowserProgressTask(this), 0, 250);
        CoreLogger.log(getLogTag(), "onCreated() - end");
    }

    @Override
    public void onDestroyView() {
        CoreLogger.log(getLogTag(), "onDestroyView() - start");

        WebViewHelper.tearDown(webView);

        browserProgressTimer.cancel();

        CoreLogger.log(getLogTag(), "onDestroyView() - end");

        if (getActivity().getClass().equals(GameActivity.class)) {
            ((GameActivity) getActivity()).showRedoAnimIfNotYetShown();
        }

        super.onDestroyView();
    }

    @Override
    protected FragmentState onSaveInstanceState() {
        return new TutorialsSaveState(this);
    }

    /**
     * Returns the first child whose TAB_INDEX_KEY argument equals index, or null. A child without
     * the key reads as -1 and never matches a tab position. Every child must have arguments.
     */
    final TutorialsTabFragment getTutorialFragment(int index, List<TutorialsTabFragment> tutorialsTabFragments) {
        TutorialsTabFragment result = null;
        for (TutorialsTabFragment child : tutorialsTabFragments) {
            if (child.getArguments().getInt(TAB_INDEX_KEY, -1) == index) {
                result = child;
                CoreLogger.log(getLogTag(), "getTutorialFragment() - found child %d for position %d", result.getCurrentIndex(), index);
                break;
            }
        }

        return result;
    }
}
