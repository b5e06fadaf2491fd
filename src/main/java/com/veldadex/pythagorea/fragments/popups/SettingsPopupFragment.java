/*
 * Popup dialog whose main screen is SettingsListFragment; it names the layout, content container,
 * title and pixel size, and fills the base close, back and caption fields before super.initViews.
 * When opened with ARGUMENT_SHOW_STATISTICS set, onCreated moves straight on to the statistics
 * screen, and the back button is hidden then and after every later screen change.
 */
package com.veldadex.pythagorea.fragments.popups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veldadex.coretools.ui.widgets.BaseImageButton;
import com.veldadex.coretools.ui.widgets.BaseTextView;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.app.BaseMiniGeomDialogFragment;
import com.veldadex.pythagorea.app.ShowMode;
import com.veldadex.pythagorea.fragments.StatisticsFragment;

public final class SettingsPopupFragment extends BaseMiniGeomDialogFragment {
    /**
     * Read with a default of false, so leaving it out opens the settings list.
     */
    public static final String ARGUMENT_SHOW_STATISTICS = "com.veldadex.pythagorea.SettingsListFragment.ArgumentShowStatics";

    @Override
    protected int getViewId() {
        return R.layout.fragment_settings_popup;
    }

    @Override
    protected void onCreated() {
        final boolean showStatistics = getArguments().getBoolean(ARGUMENT_SHOW_STATISTICS, false);
        // The statistics screen is opened before the back button check, which then hides the
        // button.
        if (showStatistics) {
            showStatisticsFragment();
        }

        hidePrevButtonIfShowingStatisticsOnly();
    }

    @Override
    protected void showFragment(final Fragment fragment, final int titleId, final ShowMode animation) {
        super.showFragment(fragment, titleId, animation);

        // Re-checked after every screen change so the back button stays hidden in statistics-only
        // mode.
        hidePrevButtonIfShowingStatisticsOnly();
    }

    @Override
    protected void initViews(final View inflatedContent) {
        closeButton = (BaseImageButton)inflatedContent.findViewById(R.id.fragment_settings_popup_button_close);
        prevButton = (BaseImageButton)inflatedContent.findViewById(R.id.fragment_settings_popup_button_back);
        caption = (BaseTextView)inflatedContent.findViewById(R.id.fragment_settings_popup_text_caption);
        super.initViews(inflatedContent);
    }

    @Override
    protected int getMainFragmentTitleResId() {
        return R.string.settingsScreenTitle;
    }

    @Override
    protected Class getMainFragmentClass() {
        return SettingsListFragment.class;
    }

    @Override
    protected SettingsListFragment getNewMainFragment() {
        // Gets no arguments; the statistics flag is handled by this popup, not by the list.
        return new SettingsListFragment();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_settings_popup_contentContainer;
    }

    @Override
    protected int getWidth() {
        return getResources().getDimensionPixelSize(R.dimen.popup_width);
    }

    @Override
    protected int getHeight() {
        return getResources().getDimensionPixelSize(R.dimen.popup_height);
    }

    private void showStatisticsFragment() {
        showSubFragment(new StatisticsFragment(), R.string.statisticsTitle);
    }

    // When the popup was opened straight to the statistics, there is no list to go back to.
    private void hidePrevButtonIfShowingStatisticsOnly() {
        final Bundle arguments = getArguments();
        final boolean showStatistics = arguments.getBoolean(ARGUMENT_SHOW_STATISTICS);
        if (showStatistics) {
            // INVISIBLE keeps the button's layout space; nothing in this class shows it again.
            prevButton.setVisibility(View.INVISIBLE);
        }
    }
}
