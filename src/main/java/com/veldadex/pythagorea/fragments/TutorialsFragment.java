/*
 * Runs a five-page tutorial pager in which all pages share one WebView owned by this fragment.
 * initViews wires the pager, its adapter and the page indicator. onCreated hands the WebView to
 * every existing tab, places it only in the tab at currentPosition, and starts a 250 ms timer that
 * reveals the page once it has loaded. When a page is selected, the listener moves the WebView
 * from the old tab to the new one and starts its animation. currentPosition and firstShow go
 * through a bundle on save and restore, and onDestroyView tears down the WebView and cancels the
 * timer.
 */
package com.veldadex.pythagorea.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.app.FragmentState;
import com.veldadex.coretools.views.WebViewHelper;
import com.veldadex.pythagorea.GameActivity;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.app.BaseMiniGeomFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class TutorialsFragment extends BaseMiniGeomFragment {
    /**
     * Argument flag the adapter puts only on page 0 while firstShow is still set; the tab clears
     * it after acting on it.
     */
    public static final String NEED_START_ANIM = "com.veldadex.pythagorea.TutorialsFragment.NEED_START_ANIM";
    /**
     * Argument holding each tab's page position; getTutorialFragment matches on it, and the tab
     * derives its text and URL from it.
     */
    public static final String TAB_INDEX_KEY = "com.veldadex.pythagorea.TutorialsFragment.TAB_INDEX_KEY";
    private static final String BUNDLE_POSITION = "com.veldadex.pythagorea.TutorialsFragment.BUNDLE_POSITION";
    private static final String BUNDLE_FIRST_FRAGMENT_SHOWN = "com.veldadex.pythagorea.TutorialsFragment.BUNDLE_FIRST_FRAGMENT_SHOWN";
    /**
     * The single WebView shared by all tabs; at any time at most one tab's container should hold
     * it, since a view can have only one parent.
     */
    WebView webView;
    /**
     * The timer task posts through this handler, so the visibility changes run on the handler's
     * thread and not on the Timer's background thread.
     */
    Handler browserProgressHandler;
    /**
     * True until the adapter first builds page 0, then false, so the start-animation flag is
     * handed out once.
     */
    boolean firstShow = true;
    /**
     * Page whose tab currently hosts the WebView; updated in onPageSelected and kept across save
     * and restore.
     */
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

    private void createWebView() {
        webView = new WebView(getContext());

        WebViewHelper.setUp(webView);

        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Kept invisible until BrowserProgressTask sees the current tab's page fully loaded.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new TutorialsWebChromeClient(this));
        webView.setWebViewClient(new TutorialsWebViewClient(this));
    }

    @Override
    protected void initViews(View view) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.fragment_tutorials_pager);
        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.fragment_tutorials_pageIndicator);
        // The adapter uses the child fragment manager, which is where findChildFragments later
        // finds the tabs.
        pager.setAdapter(new TutorialsPagerAdapter(this));
        indicator.setViewPager(pager);
        // Page changes reach this listener through the indicator, which is bound to the pager on
        // the previous line.
        indicator.setOnPageChangeListener(new TutorialsIndicatorListener(this));
    }

    @Override
    protected void restoreState(Bundle bundle) {
        // Missing keys give page 0 and a firstShow of false, so a restored fragment without the
        // flag does not mark page 0 for the start animation again.
        currentPosition = bundle.getInt(BUNDLE_POSITION, 0);
        firstShow = bundle.getBoolean(BUNDLE_FIRST_FRAGMENT_SHOWN, false);
    }

    @Override
    protected void onCreated() {
        CoreLogger.log(getLogTag(), "onCreated() - start");

        // After a restore the tabs already exist, and those whose view was destroyed have dropped
        // their WebView reference. Every child therefore gets the shared WebView and is marked not
        // current; then only the tab at currentPosition becomes current and hosts it.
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

        // First run at once, then every 250 ms, until onDestroyView cancels the timer.
        browserProgressTimer.schedule(new BrowserProgressTask(this), 0, 250);
        CoreLogger.log(getLogTag(), "onCreated() - end");
    }

    @Override
    public void onDestroyView() {
        CoreLogger.log(getLogTag(), "onDestroyView() - start");

        WebViewHelper.tearDown(webView);

        browserProgressTimer.cancel();

        CoreLogger.log(getLogTag(), "onDestroyView() - end");

        // Matches the exact GameActivity class only, not subclasses.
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
     * Linear search on the TAB_INDEX_KEY argument; the first match wins and null comes back when
     * none matches. A tab without the key reads -1 and so never matches a page. Each child must
     * carry arguments, as the adapter gives them.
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

    /**
     * The tab fragment at currentPosition, or null when none matches. Null too once this fragment
     * is no longer added, since its child fragment manager is then out of reach.
     */
    final TutorialsTabFragment getCurrentTutorialFragment() {
        if (!isAdded()) {
            return null;
        }

        List<TutorialsTabFragment> children = findChildFragments(TutorialsTabFragment.class);
        return getTutorialFragment(currentPosition, children);
    }

    /**
     * The pager's adapter: five TutorialsTabFragment pages on the child fragment manager, each
     * with its TAB_INDEX_KEY. The first page of a first show gets NEED_START_ANIM. Every page the
     * pager puts up receives the shared WebView.
     */
    static final class TutorialsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Five pages, matching the five indexes 0 to 4 that TutorialsTabFragment maps to a text.
         */
        private static final int TAB_COUNT = 5;
        private final TutorialsFragment fragment;

        TutorialsPagerAdapter(TutorialsFragment fragment) {
            super(fragment.getChildFragmentManager());
            this.fragment = fragment;
        }

        @Override
        public Fragment getItem(int position) {
            CoreLogger.log(fragment.getLogTag(), "getItem() - %d", position);
            TutorialsTabFragment tab = new TutorialsTabFragment();
            Bundle args = new Bundle();
            args.putInt(TAB_INDEX_KEY, position);
            // The first build of page 0 gets NEED_START_ANIM and clears firstShow, so any later
            // build of page 0 gets no flag.
            if (position == 0 && fragment.firstShow) {
                args.putBoolean(NEED_START_ANIM, true);
                fragment.firstShow = false;
            }
            tab.setArguments(args);
            return tab;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either an existing tab or a new one from getItem; the WebView is set
            // in both cases because a tab whose view was destroyed has nulled its reference.
            TutorialsTabFragment tab = (TutorialsTabFragment) super.instantiateItem(container, position);
            tab.setWebView(fragment.webView);
            return tab;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }

    /**
     * Moves the shared WebView from the tab that was current to the selected one and starts its
     * animation.
     */
    static final class TutorialsIndicatorListener implements ViewPager.OnPageChangeListener {
        private final TutorialsFragment fragment;

        TutorialsIndicatorListener(TutorialsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            CoreLogger.log(fragment.getLogTag(), "onPageSelected() - %d", position);
            // Looked up before currentPosition changes, so this is the tab being left. It gives up
            // the WebView first, because the view must be out of its old parent before another
            // container can take it.
            TutorialsTabFragment previous = fragment.getCurrentTutorialFragment();
            if (previous != null) {
                previous.removeWebViewFromVisualTree();
                previous.setIsCurrent(false);
            }

            fragment.currentPosition = position;
            TutorialsTabFragment current = fragment.getCurrentTutorialFragment();
            if (current != null) {
                // Set again, since this tab may have dropped its reference in onDestroyView.
                current.setWebView(fragment.webView);
                current.setIsCurrent(true);
                current.addWebViewToVisualTree();
                // Posted with a delay; onPageFinished can also start the animation when the page
                // finishes loading later.
                current.startJavaScriptAnimation();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Logs the page load progress of the shared WebView.
     */
    static final class TutorialsWebChromeClient extends WebChromeClient {
        private final TutorialsFragment fragment;

        TutorialsWebChromeClient(TutorialsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            CoreLogger.log(fragment.getLogTag(), "onProgressChanged() - %d", newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Starts the animation of the current tab once its page has loaded.
     */
    static final class TutorialsWebViewClient extends WebViewClient {
        private final TutorialsFragment fragment;

        TutorialsWebViewClient(TutorialsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CoreLogger.log(fragment.getLogTag(), "onPageFinished() - %s", url);
            super.onPageFinished(view, url);
            TutorialsTabFragment current = fragment.getCurrentTutorialFragment();
            // Fires only for the current tab's own page, so the about:blank load that precedes
            // each real load does not start an animation.
            if (current != null && current.isCurrent() && url != null && url.equals(current.url)) {
                current.startJavaScriptAnimation();
            }
        }
    }

    /**
     * Timer work: on the main thread, shows the current tab's WebView and hides its preloader once
     * the tab's page is fully loaded.
     */
    static final class BrowserProgressTask extends TimerTask {
        private final TutorialsFragment fragment;

        BrowserProgressTask(TutorialsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // TimerTask.run executes on the Timer thread; posting moves the view checks onto the
            // handler's thread.
            fragment.browserProgressHandler.post(new Runnable() {
                @Override
                public void run() {
                    TutorialsTabFragment current = fragment.getCurrentTutorialFragment();
                    // Null when no tab matches currentPosition or this fragment is no longer
                    // added.
                    if (current == null) {
                        return;
                    }

                    WebView webView = current.webView;
                    // All three must hold: loading is at 100, the WebView shows this tab's URL
                    // rather than about:blank, and the container is not yet visible, so a reveal
                    // happens once per load. Because removeWebViewFromVisualTree hides the
                    // container again, returning to a tab triggers a fresh reveal.
                    if (webView.getProgress() == 100 && current.url.equals(webView.getUrl())
                            && current.webViewContainer.getVisibility() != View.VISIBLE) {
                        CoreLogger.log(fragment.getLogTag(), "BrowserProgressTask - tab %d loaded", current.getCurrentIndex());
                        webView.setVisibility(View.VISIBLE);
                        current.webViewContainer.setVisibility(View.VISIBLE);
                        current.viewPreloader.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Saves the current tab position and the first-show flag under the keys restoreState reads.
     */
    static final class TutorialsSaveState extends FragmentState {
        private final TutorialsFragment fragment;

        TutorialsSaveState(TutorialsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Bundle onSaveInstanceState(Bundle bundle) {
            bundle.putInt(BUNDLE_POSITION, fragment.currentPosition);
            bundle.putBoolean(BUNDLE_FIRST_FRAGMENT_SHOWN, fragment.firstShow);
            return bundle;
        }
    }
}
