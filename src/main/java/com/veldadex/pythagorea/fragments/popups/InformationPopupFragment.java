/*
 * Popup dialog that opens on the hint list of InformationListFragment and hosts the screens opened
 * from it. It fills the base class's close, back and caption fields before super.initViews, names
 * the layout, content container, title and pixel size, and builds the main fragment by copying
 * four of its own arguments into it. When it is created and after each screen change, it hides the
 * back button if it was opened with the show-tutorials flag.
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
import com.veldadex.pythagorea.fragments.GlossaryFragment;

/**
 * Popup that hosts InformationListFragment and the screens it opens. Its own arguments are copied
 * into the list fragment, so every key read there must be present here.
 */
public final class InformationPopupFragment extends BaseMiniGeomDialogFragment {

    @Override
    protected int getViewId() {
        return R.layout.fragment_information_popup;
    }

    @Override
    protected void onCreated() {
        hidePrevButtonIfShowingTutorialsOnly();
    }

    @Override
    protected void showFragment(final Fragment fragment, final int titleId, final ShowMode animation) {
        // Re-applied after every screen change, so going deeper from the tutorials still shows no
        // back button.
        super.showFragment(fragment, titleId, animation);

        hidePrevButtonIfShowingTutorialsOnly();
    }

    @Override
    protected void initViews(final View inflatedContent) {
        // The base fields are set before super.initViews runs, so it sees them filled.
        closeButton = (BaseImageButton)inflatedContent.findViewById(R.id.fragment_information_popup_button_close);
        prevButton = (BaseImageButton)inflatedContent.findViewById(R.id.fragment_information_popup_button_back);
        caption = (BaseTextView)inflatedContent.findViewById(R.id.fragment_information_popup_text_caption);
        super.initViews(inflatedContent);
    }

    @Override
    protected int getMainFragmentTitleResId() {
        return R.string.infoMenuTitle;
    }

    @Override
    protected Class getMainFragmentClass() {
        // Pairs with getNewMainFragment: the same class as the instance it builds.
        return InformationListFragment.class;
    }

    @Override
    protected InformationListFragment getNewMainFragment() {
        final InformationListFragment informationListFragment = new InformationListFragment();

        final Bundle args = new Bundle();
        // The level id uses the key that InformationListFragment.showGlossaryFragment reads. A
        // missing string is copied as null, and a missing flag as false.
        args.putString(GlossaryFragment.ARGUMENT_LEVEL_ID, getArguments().getString(GlossaryFragment.ARGUMENT_LEVEL_ID));
        // Copied under the same key, so the list's onCreated and
        // hidePrevButtonIfShowingTutorialsOnly here read the same value.
        args.putBoolean(InformationListFragment.ARGUMENT_SHOW_TUTORIALS, getArguments().getBoolean(InformationListFragment.ARGUMENT_SHOW_TUTORIALS));
        args.putString(InformationListFragment.ARGUMENT_LEVEL_DESC, getArguments().getString(InformationListFragment.ARGUMENT_LEVEL_DESC));
        args.putBoolean(InformationListFragment.ARGUMENT_SHOW_REDO_ANIM, getArguments().getBoolean(InformationListFragment.ARGUMENT_SHOW_REDO_ANIM));
        informationListFragment.setArguments(args);

        return informationListFragment;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_information_popup_contentContainer;
    }

    // When the popup was opened straight to the tutorials, there is no list to go back to.
    private void hidePrevButtonIfShowingTutorialsOnly() {
        final Bundle arguments = getArguments();
        final boolean showTutorial = arguments.getBoolean(InformationListFragment.ARGUMENT_SHOW_TUTORIALS);
        if (showTutorial) {
            // INVISIBLE keeps the button's layout space; nothing in this class makes it visible
            // again.
            prevButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getWidth() {
        // Converts the dimension resource to whole pixels for the dialog's width; getHeight does
        // the same with popup_height.
        return getResources().getDimensionPixelSize(R.dimen.popup_width);
    }

    @Override
    protected int getHeight() {
        return getResources().getDimensionPixelSize(R.dimen.popup_height);
    }
}
