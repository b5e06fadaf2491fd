/*
 * Binds the main menu layout to a MainMenuViewModel. The constructor maps eleven views, wires five
 * click listeners and marks the binding for a full pass, and executeBindings later pushes model
 * state into the views. The model supplies two observable booleans, the second button's visibility
 * and an enabled flag. They are registered as local fields 0 and 1, so their changes come back
 * through onFieldChange, set dirty bits and request another pass. Every click arrives in
 * onBindingClick with a source id that selects which view model handler runs. The dirty-flag word
 * is read and written under the instance lock wherever it is touched.
 */
package com.veldadex.pythagorea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.veldadex.pythagorea.BR;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.binding.callback.BindingClickListener;
import com.veldadex.pythagorea.bindingadapters.ViewAdapter;
import com.veldadex.pythagorea.uiElements.clickableViews.DarkenOnTouchImageButton;
import com.veldadex.pythagorea.viewmodels.MainMenuViewModel;

public class MainMenuBinding extends DarkenButtonsBinding implements BindingClickListener.BindingClickCallback {
    private static final IncludedLayouts sIncludes;
    /**
     * Maps the ids of the four image views that carry no binding expression to slots 7 to 10 of
     * the array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bit 1 is the visibility observable, 2 the enabled observable, 4 a new view model and 8 the
     * listener wiring that invalidateAll requests. Bits 16 and 32 are only recorded on the local
     * copy inside executeBindings.
     */
    private long mDirtyFlags;

    private final FrameLayout rootLayout;

    private final View.OnClickListener backgroundListener;
    private final View.OnClickListener firstButtonListener;
    private final View.OnClickListener secondButtonListener;
    private final View.OnClickListener thirdButtonListener;
    private final View.OnClickListener fourthButtonListener;

    public MainMenuBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the inflated view into an eleven-slot array: the root at 0, the
        // buttons, background and layout at 1 to 6, and the id-mapped image views at 7 to 10.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    private MainMenuBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot order differs from button order: slot 3 is the first button, 1 the second, 4 the
        // third and 2 the fourth. The leading 2 is the number of observable local fields this
        // binding registers.
        super(bindingComponent, view,
                2,
                (DarkenOnTouchImageButton) bindings[3],
                (DarkenOnTouchImageButton) bindings[1],
                (DarkenOnTouchImageButton) bindings[4],
                (DarkenOnTouchImageButton) bindings[2],
                (ImageView) bindings[7],
                (ImageView) bindings[8],
                (ImageView) bindings[9],
                (RelativeLayout) bindings[6],
                (View) bindings[5],
                (ImageView) bindings[10]);
        mDirtyFlags = -1;
        firstButton.setTag(null);
        secondButton.setTag(null);
        thirdButton.setTag(null);
        fourthButton.setTag(null);
        mainLayout.setTag(null);
        backgroundView.setTag(null);
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        // Each listener carries the source id that onBindingClick switches on, and each id equals
        // the slot number of the view it is attached to, background 5 included.
        backgroundListener = new BindingClickListener(this, 5);
        firstButtonListener = new BindingClickListener(this, 3);
        secondButtonListener = new BindingClickListener(this, 1);
        thirdButtonListener = new BindingClickListener(this, 4);
        fourthButtonListener = new BindingClickListener(this, 2);
        // Starts the first pass; the -1 written above does not survive, because invalidateAll
        // overwrites the flags.
        invalidateAll();
    }

    /**
     * Only a whole-object change, reported as BR._all, marks bit 1, and returning true makes the
     * binding schedule a rebind; any other field id is ignored and returns false.
     */
    private boolean onVisibleChanged(ObservableField<Boolean> Observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as onVisibleChanged but for local field 1, marking bit 2, which lies only in the
     * 0xf and 0xe masks, so only the enabled branch recomputes.
     */
    private boolean onEnabledChanged(ObservableField<Boolean> Observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MainMenuViewModel viewModel) {
        this.viewModel = viewModel;
        // Bit 4 lies in both the 0xd and 0xe masks, so a new model makes the next pass re-read and
        // re-register both observables. A null model leaves them unregistered, hides the second
        // button and disables both bound views.
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot passed to updateRegistration in executeBindings: 0 for
        // the second button's visibility, 1 for the enabled flag.
        switch (localFieldId) {
            case 0:
                return onVisibleChanged((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onEnabledChanged((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared in one locked step, so a change that lands while the views
        // are being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainMenuViewModel viewModel = this.viewModel;

        int mainButtonVisibility = 0;
        boolean enabled = false;

        // 0xf is the union of bits 1, 2, 4 and 8, so model values are read only when something
        // they depend on changed.
        if ((dirtyFlags & 0xfL) != 0) {
            long mainButtonVisibilityCondition = dirtyFlags & 0xdL;
            if (mainButtonVisibilityCondition != 0) {
                ObservableField<Boolean> observableBoolean = null;
                if (viewModel != null) {
                    observableBoolean = viewModel.getSecondButtonVisible();
                }
                // Registering the current observable as local field 0 replaces any earlier one, so
                // after a model swap only the new model's flag can mark bit 1; passing null clears
                // the slot.
                updateRegistration(0, observableBoolean);

                // safeUnbox turns a missing observable or a null value into false.
                boolean observableBooleanValue = ViewDataBinding.safeUnbox(observableBoolean != null ? observableBoolean.get() : null);
                if (mainButtonVisibilityCondition != 0) {
                    dirtyFlags |= observableBooleanValue ? 32L : 16L;
                }

                // A false value gives 8, View.GONE, while true keeps 0, View.VISIBLE; for example,
                // a model whose flag holds null hides the second button.
                if (!observableBooleanValue) {
                    mainButtonVisibility = 8;
                }
            }

            if ((dirtyFlags & 0xeL) != 0) {
                ObservableField<Boolean> observableBoolean = null;
                if (viewModel != null) {
                    observableBoolean = viewModel.getEnabled();
                }
                updateRegistration(1, observableBoolean);

                // With no model or a null value the flag is false, so both bound views below get
                // disabled.
                enabled = ViewDataBinding.safeUnbox(observableBoolean != null ? observableBoolean.get() : null);
            }
        }

        // Only bit 8 rewires listeners, so a new model or an observable change leaves the attached
        // listeners in place; they look up the model at click time.
        if ((dirtyFlags & 8L) != 0) {
            DarkenOnTouchImageButton firstButton = this.firstButton;
            firstButton.setOnClickListener(firstButtonListener);
            DarkenOnTouchImageButton secondButton = this.secondButton;
            secondButton.setOnClickListener(secondButtonListener);
            DarkenOnTouchImageButton thirdButton = this.thirdButton;
            thirdButton.setOnClickListener(thirdButtonListener);
            DarkenOnTouchImageButton fourthButton = this.fourthButton;
            fourthButton.setOnClickListener(fourthButtonListener);

            View backgroundView = this.backgroundView;
            backgroundView.setOnClickListener(backgroundListener);
        }

        // Uses the same 0xd mask as the read above, so the visibility applied here was always
        // computed in this pass.
        if ((dirtyFlags & 0xdL) != 0) {
            DarkenOnTouchImageButton secondButton = this.secondButton;
            secondButton.setVisibility(mainButtonVisibility);
        }

        // ViewAdapter.bindEnabled receives the same flag for the layout and the background view,
        // so they change together.
        if ((dirtyFlags & 0xeL) != 0) {
            ViewAdapter.bindEnabled(mainLayout, enabled);
            ViewAdapter.bindEnabled(backgroundView, enabled);
        }
    }

    // Source ids match the listeners created in the constructor; the background (5) has no action.
    @Override
    public final void onBindingClick(int sourceId, View callbackArg) {
        MainMenuViewModel viewModel = null;
        switch (sourceId) {
            case 1:
                viewModel = this.viewModel;

                // Each case re-reads the current model, so a click after setViewModel(null) does
                // nothing.
                if ((viewModel != null ? 1 : 0) != 0) {
                    viewModel.onSecondButtonClick(callbackArg);
                }
                break;
            case 2:
                viewModel = this.viewModel;

                if ((viewModel != null ? 1 : 0) != 0) {
                    viewModel.onFourthButtonClick();
                }
                break;
            case 3:
                viewModel = this.viewModel;

                if ((viewModel != null ? 1 : 0) != 0) {
                    viewModel.onFirstButtonClick(callbackArg);
                }
                break;
            case 4:
                viewModel = this.viewModel;
                if ((viewModel != null ? 1 : 0) != 0) {
                    viewModel.onThirdButtonClick();
                }
                break;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set dirty bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, dropping pending bits; bit 8 alone still drives every
            // branch in executeBindings, because 0xd, 0xe and 8 all contain it.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id returns false, telling the caller that this layout has no such
        // variable.
        if (variableId == BR.viewModel) {
            setViewModel((MainMenuViewModel) variable);
            return true;
        }
        return false;
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg_image_view, 7);
        sViewsWithIds.put(R.id.bg_lines_image_view, 8);
        sViewsWithIds.put(R.id.bg_pythagoras, 9);
        sViewsWithIds.put(R.id.main_logo_image_view, 10);
    }
}
