/*
 * Dialog-style fragment hosted by a BaseFragmentActivity, which sets the parent link when it adds
 * or reattaches the fragment. close asks that parent to remove the fragment. When a dialog window
 * exists, the title bar is dropped at creation and the size from getWidth and getHeight is applied
 * on each activation.
 */
package com.veldadex.coretools.app;

import android.app.Dialog;
import android.view.Window;

import com.veldadex.coretools.Assert;

public abstract class BaseDialogFragment extends BaseFragment {

    private BaseFragmentActivity parentActivity;

    protected abstract int getWidth();

    protected abstract int getHeight();

    /**
     * Removes through the parent instead of dismissing, so the parent's container visibility and
     * active state are updated as well.
     */
    public void close() {
        logLifeCycleEvent("close()");

        BaseFragmentActivity parentActivity = getParentActivity();
        Assert.notNull(parentActivity);
        if (parentActivity != null) {
            parentActivity.removeFragment();
        }
    }

    protected final BaseFragmentActivity getParentActivity() {
        return parentActivity;
    }

    final void setParentActivity(BaseFragmentActivity parentActivity) {
        this.parentActivity = parentActivity;
    }

    @Override
    protected void onCreating() {
        Window dialogWindow = getDialogWindow();
        if (dialogWindow != null) {
            // Requested in onCreating, before the view is inflated, because window features must
            // be requested before content is added.
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    protected void onActivated() {
        Window dialogWindow = getDialogWindow();
        if (dialogWindow != null) {
            // Applied on every resume, since onActivated runs from onResume.
            dialogWindow.setLayout(getWidth(), getHeight());
        }
    }

    private Window getDialogWindow() {
        Dialog dialog = getDialog();
        return dialog != null ? dialog.getWindow() : null;
    }
}
