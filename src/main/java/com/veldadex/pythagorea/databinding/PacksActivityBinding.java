/*
 * Binds the pack list screen to a PacksViewModel, and the back button is the only view it wires.
 * The constructor maps ten views, creates one click listener and marks the binding for a full
 * pass. executeBindings attaches that listener when bit 2 is set, and clicks then reach
 * onBindingClick, which reads the current view model and forwards the click. Setting the view
 * model only marks bit 1, since the model is looked up at click time.
 */
package com.veldadex.pythagorea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.pythagorea.BR;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.binding.callback.BindingClickListener;
import com.veldadex.pythagorea.uiElements.clickableViews.AlphaOnTouchImageButton;
import com.veldadex.pythagorea.viewmodels.PacksViewModel;

public class PacksActivityBinding extends PacksActivityBaseBinding implements BindingClickListener.BindingClickCallback {
    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    private final ConstraintLayout rootLayout;

    private final View.OnClickListener clickListener;

    public PacksActivityBinding(DataBindingComponent bindingComponent, View view) {
        // Ten slots: the root at 0, the back button at 1, and the guidelines, wrapper, list and
        // two buttons at 2 to 9 through the id map below.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private PacksActivityBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The guidelines are passed in bottom, end, start, top order from slots 3, 5, 4 and 2,
        // matching the ids mapped below; the 0 means no observables are registered.
        super(bindingComponent, view,
                0,
                (AlphaOnTouchImageButton) bindings[1],
                (Guideline) bindings[3],
                (Guideline) bindings[5],
                (Guideline) bindings[4],
                (Guideline) bindings[2],
                (Button) bindings[8],
                (Button) bindings[9],
                (RecyclerView) bindings[7],
                (RelativeLayout) bindings[6]);

        mDirtyFlags = -1;
        backButton.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        clickListener = new BindingClickListener(this, 1);
        // Overwrites the -1 above with bit 2, so the first pass attaches the back button listener.
        invalidateAll();
    }

    @Override
    public void setViewModel(PacksViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 1 matches no branch in executeBindings, so the pass it requests changes no view.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered observables there is never a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared together under the lock, so bits set during the pass start
        // a new one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            AlphaOnTouchImageButton backButton = this.backButton;
            backButton.setOnClickListener(clickListener);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onBindingClick(int sourceId, View callbackArg) {
        PacksViewModel packViewModel = this.viewModel;

        // A click that arrives with no view model set is ignored.
        if (((packViewModel != null) ? 1 : 0) != 0) {
            packViewModel.onBackButtonClick(callbackArg);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 2 wires the listener, so invalidateAll is the path that attaches it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.viewModel) {
            setViewModel((PacksViewModel) variable);
            return true;
        }
        return false;
    }

    static {
        sIncludes = null;
        // Views without binding expressions are found by id and put into slots 2 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.book_top_guideline, 2);
        sViewsWithIds.put(R.id.book_bottom_guideline, 3);
        sViewsWithIds.put(R.id.book_start_guideline, 4);
        sViewsWithIds.put(R.id.book_end_guideline, 5);
        sViewsWithIds.put(R.id.topButtonsWrapper, 6);
        sViewsWithIds.put(R.id.packs_activity_list_levels, 7);
        sViewsWithIds.put(R.id.packs_activity_button_show_donate15, 8);
        sViewsWithIds.put(R.id.packs_activity_button_show_donate23, 9);
    }
}
