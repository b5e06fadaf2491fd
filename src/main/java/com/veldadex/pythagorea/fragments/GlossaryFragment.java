/*
 * Shows an online glossary in a WebView, choosing the page language from the device locale and
 * passing the view width to the server. Nothing loads until the layout listener reports a size.
 * Then onLayoutChanged either builds the first URL from the level id and section arguments or
 * rewrites a restored URL to the current language and width, and it loads the result only if the
 * WebView shows something else. GlossaryWebViewClient records each finished page in currentUrl and
 * GlossaryHistory, which the back key walks. Offline, a no-internet dialog shows, guarded by
 * dialogShown. The URL, history, WebView state and dialog flag all go through the saved bundle.
 */
package com.veldadex.pythagorea.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.app.FragmentState;
import com.veldadex.coretools.exceptions.CoreException;
import com.veldadex.coretools.system.NetworkMonitor;
import com.veldadex.coretools.system.NetworkState;
import com.veldadex.coretools.ui.DialogBuilder;
import com.veldadex.coretools.ui.DialogBuilderFactory;
import com.veldadex.coretools.ui.DialogWrapper;
import com.veldadex.coretools.views.LayoutChangedListener;
import com.veldadex.coretools.views.WebViewHelper;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.app.BaseMiniGeomFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The glossary fragment
 */
public final class GlossaryFragment extends BaseMiniGeomFragment implements LayoutChangedListener {
    /**
     * Optional argument keys read in onLayoutChanged; a missing key counts as empty.
     */
    public static final String ARGUMENT_LEVEL_ID = "com.veldadex.pythagorea.tutorialFragments.GlossaryFragment.ARGUMENT_LEVEL_ID";
    public static final String ARGUMENT_SECTION_NAME = "com.veldadex.pythagorea.tutorialFragments.GlossaryFragment.ARGUMENT_SECTION_NAME";
    /**
     * Bundle key for currentUrl, written by GlossarySaveState and read in restoreState.
     */
    public static final String BUNDLE_CURRENT_URL = "com.veldadex.pythagorea.tutorialFragments.GlossaryFragment.BUNDLE_CURRENT_URL";

    /**
     * Start of every built URL; the language segment follows it directly.
     */
    private static final String serverAddress = "http://www.geometry-glossary.example/";
    /**
     * Languages the glossary serves; rewriteUrl swaps only path segments equal to one of these.
     */
    private static final List langs = Arrays.asList("en", "ru", "fr", "zh");
    /**
     * Locale languages that get the ru pages.
     */
    private static final List langsToRu = Arrays.asList("uk", "be");
    /**
     * Countries whose zh locale gets the en pages instead of zh.
     */
    private static final List countryCodeToEn = Arrays.asList("HK", "TW");
    private static final String glossarySuffix = "/glossary";
    /**
     * Bundle key for dialogShown.
     */
    private static final String IsNoInternetDialogShownKey = "com.veldadex.pythagorea.tutorialFragments.GlossaryFragment.IsResetDialogShownKey";
    /**
     * URL of the page shown or to be shown. While CoreStrings.isEmpty reports it empty,
     * onLayoutChanged builds the first URL from the arguments.
     */
    String currentUrl;
    /**
     * True while the no-internet dialog is up. showNoInternet sets it and DismissListener clears
     * it, so repeated offline layout changes show the dialog just once.
     */
    boolean dialogShown;
    GlossaryHistory glossaryHistory;
    WebView webView;

    /**
     * Last width from onLayoutChanged; rewriteUrl writes it into the width parameter.
     */
    private int currentWidth;
    private DialogWrapper noInternetDialogWrapper;
    private View.OnLayoutChangeListener layoutListener;
    private View inflatedView;

    @Override
    protected int getViewId() {
        return R.layout.fragment_glossary;
    }

    @Override
    protected void initFields() {
        DialogBuilder builder = DialogBuilderFactory.create(getActivity());
        glossaryHistory = new GlossaryHistory(this);
        // A failure to build the dialog is logged, not rethrown.
        try {
            noInternetDialogWrapper = builder.setTitle(R.string.glossaryCannotLoadPage).setMessage(R.string.glossaryIsNotAvailable)
                    .setPositiveButton(R.string.ok, new OkClickListener(this)).setOnDismissListener(new DismissListener(this)).build();
        } catch (CoreException ex) {
            CoreLogger.error(getLogTag(), ex);
        }
    }

    @Override
    protected void onDeactivated() {
        // Closes the no-internet dialog when the fragment is deactivated.
        noInternetDialogWrapper.dismiss();
    }

    @Override
    protected void initViews(View view) {
        inflatedView = view;
        // The size this listener reports drives every page load through onLayoutChanged; the
        // returned listener is kept so onDestroyView can remove it.
        layoutListener = WebViewHelper.attachLayoutListener(inflatedView, this);

        webView = (WebView) view.findViewById(R.id.fragment_glossary_webView);
        WebViewHelper.setUp(webView);

        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Focus in touch mode lets the WebView get the back key through WebKeyListener.
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setOnKeyListener(new WebKeyListener(this));
        webView.setWebViewClient(new GlossaryWebViewClient(this));
        webView.setOnTouchListener(new WebTouchListener(this));
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Restored before the next layout change, so onLayoutChanged rewrites this URL instead of
        // building the first one.
        currentUrl = savedState.getString(BUNDLE_CURRENT_URL);
        webView.restoreState(savedState);
        glossaryHistory.restore(savedState);
        // A dialog that was up at save time shows again, but only after the view is attached to a
        // window.
        if (savedState.getBoolean(IsNoInternetDialogShownKey, false)) {
            restoreNoInternetDialogState();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the listener from initViews and tears down the WebView before the superclass
        // destroys the view.
        inflatedView.removeOnLayoutChangeListener(layoutListener);
        WebViewHelper.tearDown(webView);

        super.onDestroyView();
    }

    @Override
    protected FragmentState onSaveInstanceState() {
        return new GlossarySaveState(this);
    }

    private void restoreNoInternetDialogState() {
        CoreLogger.debug(getLogTag(), "restoreNoInternetDialogState() Showing ResetProgressDialog()");
        inflatedView.addOnAttachStateChangeListener(new DialogRestoreListener(this));
    }

    final void showNoInternet() {
        // The flag keeps repeated calls, such as several layout changes while offline, from
        // showing the dialog again while it is up.
        if (!dialogShown) {
            noInternetDialogWrapper.show();
            dialogShown = true;
        }
    }

    @Override
    public void onLayoutChanged(int width, int height) {
        currentWidth = width;

        // Any state other than CONNECTED shows the dialog and loads nothing, leaving currentUrl as
        // it was.
        if (NetworkMonitor.getConnectionState() != NetworkState.CONNECTED) {
            showNoInternet();
        } else {

            if (CoreStrings.isEmpty(currentUrl)) {
                // With no arguments bundle, or a missing key, the value is empty.
                String levelId = getArguments() == null ? CoreStrings.empty()
                        : getArguments().getString(GlossaryFragment.ARGUMENT_LEVEL_ID, CoreStrings.empty());
                String sectionName = getArguments() == null ? CoreStrings.empty()
                        : getArguments().getString(GlossaryFragment.ARGUMENT_SECTION_NAME, CoreStrings.empty());
                // A non-empty section becomes its own path segment; an empty one adds nothing.
                sectionName = CoreStrings.isEmpty(sectionName) ? sectionName : "/" + sectionName;
                // For example, language ru, section Lines, level 12 and width 720 give the base
                // followed by ru/glossary/Lines?l=mobile&app=MiniGeom&levelid=12&width=720.
                currentUrl = CoreStrings.format("%s%s%s%s?l=mobile&app=MiniGeom&levelid=%s&width=%d",
                        serverAddress, getLang(), glossarySuffix, sectionName, levelId, width);
            } else {
                // A restored or visited page keeps its path and parameters but gets the current
                // language and width.
                currentUrl = rewriteUrl(currentUrl);
            }

            // A layout pass that yields the URL already loaded does not reload the page.
            if (webView.getOriginalUrl() == null || !webView.getOriginalUrl().equals(currentUrl)) {
                webView.loadUrl(currentUrl);
            }
        }
    }

    /**
     * Rebuilds the URL from scheme, host and path segments, with any language segment swapped for
     * getLang(), then adds the parameters back with width set to currentWidth. A port or fragment
     * is not carried over. For example, /en/glossary with l=mobile&width=720, under a ru locale at
     * width 1080, becomes /ru/glossary with l=mobile&width=1080.
     */
    final String rewriteUrl(String url) {
        String resultUrl;
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
        Uri uri = Uri.parse(url);
        String path = CoreStrings.empty();

        /*
         * Change language code to correspond current locale without hostname and params
         */
        for (String str : uri.getPathSegments()) {
            // Only segments that are exactly one of the glossary's languages are swapped.
            if (langs.contains(str))
                str = getLang();

            // Each segment gets a leading slash, so segments ru and glossary give /ru/glossary,
            // with no trailing slash.
            path = CoreStrings.format("%s/%s", path, str);
        }

        resultUrl = CoreStrings.format("%s://%s%s", uri.getScheme(), uri.getHost(), path);

        // If originally url contains parameters
        if (sanitizer.getParameterList().size() > 0) {
            // Reached only when there is at least one parameter; with none, the URL ends at the
            // path.
            resultUrl += "?";
            for (UrlQuerySanitizer.ParameterValuePair param : sanitizer.getParameterList()) {
                resultUrl += CoreStrings.format("%s=%s&", param.mParameter,
                        param.mParameter.equals("width") ? String.valueOf(currentWidth) : param.mValue);
            }

            // Drops the trailing & that the loop leaves.
            resultUrl = resultUrl.substring(0, resultUrl.length() - 1);
        }

        return resultUrl;
    }

    private String getLang() {
        String result;
        // The first two characters of the locale string are taken as the language, such as zh from
        // zh_TW.
        String lang = Locale.getDefault().toString().substring(0, 2);
        String country = Locale.getDefault().getCountry();

        // For example: uk gives ru, zh with country TW gives en, zh with CN gives zh, and de, not
        // in langs, gives en.
        if (langsToRu.contains(lang))
            result = "ru";
        else {
            if (!langs.contains(lang) || (lang.equals("zh") && countryCodeToEn.contains(country))) {
                result = "en";
            } else {
                result = lang;
            }
        }

        return result;
    }

    /**
     * The glossary pages visited, oldest first, so back can return to the page before. It is kept
     * here rather than in the WebView, since the page is reloaded at each new width.
     */
    static final class GlossaryHistory {
        private static final String HistoryKey = "com.veldadex.pythagorea.tutorialFragments.GlossaryFragment.GlossaryHistory.HistoryKey";
        private final GlossaryFragment fragment;
        /**
         * Replaced as a whole by restore when the bundle holds a saved list.
         */
        private ArrayList<String> urls = new ArrayList<>();

        GlossaryHistory(GlossaryFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * A page equal to the last one is not added again.
         */
        void add(String url) {
            if (urls.isEmpty() || !urls.get(urls.size() - 1).equals(url)) {
                urls.add(url);
            }
        }

        boolean canGoBack() {
            // A single page has nothing before it, so back is not handled.
            return urls.size() > 1;
        }

        /**
         * Drops the last page and loads the one before it.
         */
        void goBack() {
            // WebKeyListener checks canGoBack first, so a page is left after this removal.
            urls.remove(urls.size() - 1);
            // Rewritten for the current width and stored so, as the reloaded page will report it.
            fragment.currentUrl = fragment.rewriteUrl(urls.get(urls.size() - 1));
            urls.set(urls.size() - 1, fragment.currentUrl);
            CoreLogger.debug(fragment.getLogTag(), "goBack() - %s", fragment.currentUrl);
            fragment.webView.loadUrl(fragment.currentUrl);
        }

        void save(Bundle bundle) {
            bundle.putStringArrayList(HistoryKey, urls);
        }

        void restore(Bundle bundle) {
            ArrayList<String> saved = bundle.getStringArrayList(HistoryKey);
            if (saved != null) {
                urls = saved;
            }
        }
    }

    /**
     * The no-internet dialog's button. The dialog closes itself; DismissListener clears the flag.
     */
    static final class OkClickListener implements View.OnClickListener {
        private final GlossaryFragment fragment;

        OkClickListener(GlossaryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            CoreLogger.debug(fragment.getLogTag(), "onClick() - no internet dialog OK");
        }
    }

    /**
     * Clears dialogShown once the no-internet dialog is gone, so it can show again.
     */
    static final class DismissListener implements DialogInterface.OnDismissListener {
        private final GlossaryFragment fragment;

        DismissListener(GlossaryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            fragment.dialogShown = false;
        }
    }

    /**
     * Back goes back in the glossary page history; with no page before, back is left to the
     * activity.
     */
    static final class WebKeyListener implements View.OnKeyListener {
        private final GlossaryFragment fragment;

        WebKeyListener(GlossaryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Returning false passes other keys on as well.
            if (keyCode != KeyEvent.KEYCODE_BACK || !fragment.glossaryHistory.canGoBack()) {
                return false;
            }

            // Both the press and the release of back are consumed, but only the release moves
            // back, so one press goes back one page.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                fragment.glossaryHistory.goBack();
            }

            return true;
        }
    }

    /**
     * Keeps link navigation inside the WebView and records every glossary page loaded.
     */
    static final class GlossaryWebViewClient extends WebViewClient {
        private final GlossaryFragment fragment;

        GlossaryWebViewClient(GlossaryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            CoreLogger.debug(fragment.getLogTag(), "onPageFinished() - %s", url);
            // Pages reached by links or redirects are caught here too, so currentUrl always holds
            // the last finished page for state saving.
            fragment.currentUrl = url;
            fragment.glossaryHistory.add(url);
        }
    }

    /**
     * A touch gives the WebView the focus back, so its key listener keeps getting back.
     */
    static final class WebTouchListener implements View.OnTouchListener {
        private final GlossaryFragment fragment;

        WebTouchListener(GlossaryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false lets the WebView still handle the touch itself.
            if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) && !view.hasFocus()) {
                view.requestFocus();
            }

            return false;
        }
    }

    /**
     * Saves the current URL, the WebView, the page history and whether the no-internet dialog is
     * shown, under the keys restoreState reads.
     */
    static final class GlossarySaveState extends FragmentState {
        private final GlossaryFragment fragment;

        GlossarySaveState(GlossaryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Bundle onSaveInstanceState(Bundle bundle) {
            bundle.putString(BUNDLE_CURRENT_URL, fragment.currentUrl);
            // The WebView writes into the same bundle that restoreState later hands back to
            // webView.restoreState.
            fragment.webView.saveState(bundle);
            fragment.glossaryHistory.save(bundle);
            bundle.putBoolean(IsNoInternetDialogShownKey, fragment.dialogShown);
            return bundle;
        }
    }

    /**
     * Shows the no-internet dialog again once the restored view is attached to its window.
     */
    static final class DialogRestoreListener implements View.OnAttachStateChangeListener {
        private final GlossaryFragment fragment;

        DialogRestoreListener(GlossaryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            // Removed first, so the dialog shows on the first attach only.
            view.removeOnAttachStateChangeListener(this);
            fragment.showNoInternet();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
        }
    }
}
