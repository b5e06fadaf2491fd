/*
 * Activity that hosts one optional BaseDialogFragment, found by the tag from getFragmentName, in
 * the container whose id is getFragmentId. addFragment and removeFragment commit a replace or a
 * remove at once and toggle the container's visibility. They also switch a flag that makes
 * isActive false while the fragment is added and raise the shared active-state event. Back closes
 * a visible fragment before leaving the activity. On recreation, a fragment restored by the
 * fragment manager is reattached in onCreating.
 */
package com.veldadex.coretools.app;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.transition.Fade;
import android.view.View;
import android.widget.FrameLayout;

import com.veldadex.coretools.Assert;
import com.veldadex.coretools.ui.widgets.BaseImageView;

public abstract class BaseFragmentActivity extends BaseActivity {
    /**
     * True while a fragment is added; isActiveInternal then reports the activity inactive even
     * when it is resumed.
     */
    private boolean isFragmentActive = false;
    private BaseImageView dialogWrapper = null;
    /**
     * Looked up in addFragment or onResume, so it stays null until one of them runs.
     */
    private FrameLayout fragmentContainer;

    protected abstract int getFragmentId();

    protected abstract String getFragmentName();

    protected abstract BaseDialogFragment getNewFragment(Bundle arguments);

    protected void onFragmentAdd(final BaseDialogFragment fragment) {
    }

    protected void onFragmentRemove(BaseDialogFragment fragment) {
    }

    protected TransactionInitializer getAddFragmentInitializer() { return new TransactionInitializer(); }

    protected TransactionInitializer getRemoveFragmentInitializer() { return new TransactionInitializer(); }

    /**
     * Uses an empty bundle, so a fragment added this way gets non-null arguments.
     */
    public final void showHideFragment() {
        showHideFragment(new Bundle());
    }

    protected final void showHideFragment(Bundle arguments) {
        logLifeCycleEvent("showHideFragment()");
        if (isFragmentVisible()) {
            removeFragment();
        } else {
            addFragment(arguments);
        }
    }

    protected final boolean isFragmentExists() {
        return getCurrentFragment() != null;
    }

    protected final BaseDialogFragment getCurrentFragment() {
        return (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(getFragmentName());
    }

    protected final boolean isFragmentVisible() {
        BaseDialogFragment fragment = getCurrentFragment();
        // A fragment found by tag but not visible counts as hidden, so showHideFragment adds a new
        // one that replaces it.
        return fragment != null && fragment.isVisible();
    }

    public void addFragment(Bundle arguments) {
        logLifeCycleEvent("addFragment()");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseDialogFragment fragment = getNewFragment(arguments);
        getAddFragmentInitializer().apply(transaction);
        // The fade transitions of 200 ms each are set only on KitKat and later, where
        // android.transition exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Fade fadeIn = new Fade(Fade.IN);
            fadeIn.setDuration(200);
            fragment.setEnterTransition(fadeIn);
            Fade fadeOut = new Fade(Fade.OUT);
            fadeOut.setDuration(200);
            fragment.setExitTransition(fadeOut);
        }
        // Lets the fragment's close call back into removeFragment.
        fragment.setParentActivity(this);
        fragment.setArguments(arguments);
        transaction.show(fragment);
        transaction.replace(getFragmentId(), fragment, getFragmentName());
        transaction.commit();
        // Executes the commit now, so the fragment is attached before onFragmentAdd runs and the
        // container is shown.
        getSupportFragmentManager().executePendingTransactions();
        onFragmentAdd(fragment);
        // Passing true marks the fragment as active, which deactivates the activity with source
        // Fragment and raises the event.
        onIsPausedChangedByFragment(true);
        fragmentContainer = (FrameLayout) findViewById(getFragmentId());
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    public void removeFragment() {
        logLifeCycleEvent("removeFragment()");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fetched before the remove, so onFragmentRemove still receives it after the commit.
        BaseDialogFragment fragment = getCurrentFragment();
        Assert.notNull(fragment);
        getRemoveFragmentInitializer().apply(transaction);
        transaction.remove(fragment);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
        if (fragment != null) {
            onFragmentRemove(fragment);
        }
        // Clearing the flag reactivates the activity with source Fragment and raises the event.
        onIsPausedChangedByFragment(false);
        if (fragmentContainer != null) {
            fragmentContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    boolean isActiveInternal() {
        return super.isActiveInternal() && !isFragmentActive;
    }

    @Override
    void onBackPressedInternal() {
        if (isFragmentVisible()) {
            removeFragment();
        } else {
            back();
        }
    }

    /**
     * Runs before the layout is set; after recreation the fragment manager already holds the old
     * fragment under the tag, so its parent link and the active flag are restored here.
     */
    @Override
    protected void onCreating() {
        super.onCreating();
        BaseDialogFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setParentActivity(this);
            isFragmentActive = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After recreation fragmentContainer is null even while a fragment is active, so it is
        // looked up before being shown.
        if (isFragmentActive) {
            if (fragmentContainer == null) fragmentContainer = (FrameLayout) findViewById(getFragmentId());
            fragmentContainer.setVisibility(View.VISIBLE);
        } else {
            if (fragmentContainer != null) fragmentContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void onIsPausedChangedByFragment(boolean isPaused) {
        this.isFragmentActive = isPaused;
        if (isPaused) {
            onDeactivated(ActivityEvent.Fragment);
        } else {
            onActivated(ActivityEvent.Fragment);
        }
        raiseIsPausedChanged();
    }
}
