/*
 * Keeps one main child fragment and swaps sub fragments into a single container in its place, with
 * a caption and a back button that follow what is shown. initFields reuses a main fragment already
 * held by the child fragment manager, or asks the subclass for a new one, and registers the dialog
 * as its host; initWithArguments then shows it. Every switch goes through showFragment, which
 * records the caption resource id. DialogSaveState writes that id out, and restoreState reads it
 * back to restore the caption and the back button.
 */
package com.veldadex.pythagorea.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.veldadex.coretools.Assert;
import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.app.ActiveClickListener;
import com.veldadex.coretools.app.ActiveStateOwner;
import com.veldadex.coretools.app.BaseDialogFragment;
import com.veldadex.coretools.app.FragmentState;
import com.veldadex.coretools.ui.ViewUtils;
import com.veldadex.coretools.ui.widgets.BaseImageButton;
import com.veldadex.coretools.ui.widgets.BaseTextView;
import com.veldadex.pythagorea.PythagoreaApplication;
import com.veldadex.pythagorea.R;

/**
 * Dialog that hosts a main child fragment and the sub fragments opened from it
 */
public abstract class BaseMiniGeomDialogFragment extends BaseDialogFragment implements SubFragmentHost {
    /**
     * Bundle key for currentCaptionResId; restoreState reads it with -1 as the default.
     */
    private static final String LastFragmentTitle = "com.veldadex.pythagorea.BaseMiniGeomDialogFragment.LastFragmentTitle";

    /**
     * Subclasses must assign these three views before initViews runs, since it asserts each is
     * set.
     */
    protected BaseImageButton closeButton;
    protected BaseImageButton prevButton;
    protected BaseTextView caption;
    /**
     * The one main fragment instance; showParentFragment always returns to it.
     */
    BaseMiniGeomDialogChildFragment mainFragment;
    /**
     * Caption of the fragment shown now. It is saved on save and compared with the main title on
     * restore to pick the back button's visibility.
     */
    int currentCaptionResId;

    @Override
    protected FragmentState onSaveInstanceState() {
        CoreLogger.debug(getLogTag(), "onSaveInstanceState() - current Fragment = %s", caption.getText().toString());
        return new DialogSaveState(this);
    }

    @Override
    protected void initFields() {
        // After a recreation the child fragment manager may still hold the main fragment, so it is
        // looked up by class before a new one is made.
        mainFragment = (BaseMiniGeomDialogChildFragment) findChildFragment(getMainFragmentClass());
        if (mainFragment == null) {
            mainFragment = getNewMainFragment();
        }

        // Runs on both paths, because the host is a plain field of the child and a found fragment
        // may not have it set.
        mainFragment.setParentFragmentManager(this);
    }

    @Override
    protected void initViews(View view) {
        Assert.notNull(closeButton, "Back button not set");
        Assert.notNull(prevButton, "Close button not set");
        Assert.notNull(caption, "Caption not set");

        ViewUtils.setTint(closeButton, ContextCompat.getColor(getContext(), R.color.gray), true);
        closeButton.setOnClickListener(new CloseClickListener(this, this));

        ViewUtils.setTint(prevButton, ContextCompat.getColor(getContext(), R.color.gray), true);
        prevButton.setOnClickListener(new PrevClickListener(this, this));

        // The root view takes the size from getHeight and getWidth.
        view.getLayoutParams().height = getHeight();
        view.getLayoutParams().width = getWidth();
    }

    @Override
    protected void restoreState(Bundle savedState) {
        currentCaptionResId = savedState.getInt(LastFragmentTitle, -1);
        // Back shows for any caption other than the main title: a saved sub fragment caption shows
        // it, and the main title hides it.
        prevButton.setVisibility(currentCaptionResId != getMainFragmentTitleResId() ? View.VISIBLE : View.INVISIBLE);
        caption.setText(currentCaptionResId);
    }

    @Override
    protected void initWithArguments(Bundle args) {
        showFragment(mainFragment, getMainFragmentTitleResId(), ShowMode.FirstShow);
    }

    protected void showFragment(Fragment fragment, int captionResId, ShowMode animation) {
        currentCaptionResId = captionResId;
        CoreLogger.debug(getLogTag(), "showFragment() - %s", PythagoreaApplication.getInstance().getResources().getString(currentCaptionResId));
        // Only a move into a sub fragment shows back; FirstShow and AnimationToList, as used here,
        // hide it.
        prevButton.setVisibility(animation == ShowMode.AnimationToSub ? View.VISIBLE : View.INVISIBLE);
        caption.setText(currentCaptionResId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Gives a fragment with no arguments an empty bundle; existing arguments are left as they
        // are.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }

        // replace removes whatever is in the container, so one child fragment shows at a time;
        // commit runs asynchronously.
        transaction.replace(getFragmentContainerId(), fragment).commit();
    }

    @Override
    public final void showSubFragment(Fragment fragment, int titleId) {
        showFragment(fragment, titleId, ShowMode.AnimationToSub);
    }

    @Override
    public final void showParentFragment() {
        // Goes back to the kept main fragment and its title rather than creating a new one.
        showFragment(mainFragment, getMainFragmentTitleResId(), ShowMode.AnimationToList);
    }

    protected abstract int getMainFragmentTitleResId();

    /**
     * Used with findChildFragment to find a main fragment that is already attached.
     */
    protected abstract Class getMainFragmentClass();

    /**
     * Called only when no main fragment is found among the child fragments.
     */
    protected abstract BaseMiniGeomDialogChildFragment getNewMainFragment();

    /**
     * Container view id where showFragment replaces child fragments.
     */
    protected abstract int getFragmentContainerId();

    /**
     * Saves the caption of the fragment last shown under the key that restoreState reads.
     */
    static final class DialogSaveState extends FragmentState {
        /**
         * The caption id is read from the dialog when saving, not when this object is made.
         */
        private final BaseMiniGeomDialogFragment fragment;

        DialogSaveState(BaseMiniGeomDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Bundle onSaveInstanceState(Bundle bundle) {
            bundle.putInt(LastFragmentTitle, fragment.currentCaptionResId);
            return bundle;
        }
    }

    /**
     * Closes the dialog while its owner is active.
     */
    static final class CloseClickListener extends ActiveClickListener<BaseMiniGeomDialogFragment> {
        CloseClickListener(ActiveStateOwner owner, BaseMiniGeomDialogFragment fragment) {
            super(owner, fragment);
        }

        @Override
        protected void onActiveClick(BaseMiniGeomDialogFragment fragment) {
            CoreLogger.debug(fragment.getLogTag(), "onClick() - close");
            fragment.close();
        }
    }

    /**
     * Goes back from a sub fragment to the main fragment while its owner is active.
     */
    static final class PrevClickListener extends ActiveClickListener<BaseMiniGeomDialogFragment> {
        PrevClickListener(ActiveStateOwner owner, BaseMiniGeomDialogFragment fragment) {
            super(owner, fragment);
        }

        @Override
        protected void onActiveClick(BaseMiniGeomDialogFragment fragment) {
            CoreLogger.debug(fragment.getLogTag(), "onClick() - back to the list");
            fragment.showParentFragment();
        }
    }
}
