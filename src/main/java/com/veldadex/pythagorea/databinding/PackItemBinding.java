/*
 * Binds one pack entry of a list to two models. A PackItemViewModel supplies the title, subtitle,
 * offsets, progress and logo state, and a PacksViewModel receives click and long-click events.
 * Three observables from the pack model are registered as local fields 0, 1 and 2, and their
 * change callbacks set dirty bits and request a pass. executeBindings copies and clears the flags
 * under the lock, recomputes only the values whose masks match, then applies them to the views.
 * Both models are read again when a click arrives, and the listeners, created once in the
 * constructor, are attached only on a full invalidation.
 */
package com.veldadex.pythagorea.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableFloat;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.veldadex.pythagorea.BR;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.binding.callback.BindingClickListener;
import com.veldadex.pythagorea.binding.callback.BindingLongClickListener;
import com.veldadex.pythagorea.bindingadapters.DimensionAdapter;
import com.veldadex.pythagorea.bindingadapters.ProgressAdapter;
import com.veldadex.pythagorea.uiElements.clickableViews.DownscaleOnTouchFrameLayout;
import com.veldadex.pythagorea.viewmodels.PackItemViewModel;
import com.veldadex.pythagorea.viewmodels.PacksViewModel;

public class PackItemBinding extends ProgressOverlayBinding implements BindingLongClickListener.BindingLongClickCallback, BindingClickListener.BindingClickCallback {
    private static final IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    /**
     * Bits 1, 2 and 4 follow the three observables, 8 the list model, 16 the pack model and 32 a
     * full invalidation; each recompute and apply step checks a mask built from these.
     */
    private long mDirtyFlags;

    private final RelativeLayout rootLayout;

    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener clickListener;

    public PackItemBinding(DataBindingComponent bindingComponent, View view) {
        // Seven slots: the root at 0, then the frame layout, image view, title, subtitle, logo and
        // progress bar at 1 to 6; no id map is needed.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private PackItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 3 is the number of observable local fields registered in executeBindings.
        super(bindingComponent, view,
                3,
                (ProgressBar) bindings[6],
                (DownscaleOnTouchFrameLayout) bindings[1],
                (ImageView) bindings[2],
                (ImageView) bindings[5],
                (TextView) bindings[3],
                (TextView) bindings[4]);

        mDirtyFlags = -1;
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        progressBar.setTag(null);
        frameLayout.setTag(null);
        imageView.setTag(null);
        logoImageView.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);
        setRootTag(view);
        // Ids 2 and 1 reach onBindingLongClick and onBindingClick respectively, where the id is
        // not checked because each callback has a single source.
        longClickListener = new BindingLongClickListener(this, 2);
        clickListener = new BindingClickListener(this, 1);
        // Replaces the -1 written above, so the first pass runs with bit 32 only.
        invalidateAll();
    }

    /**
     * Handles local field 0, which executeBindings registers to the pack model's logo visibility
     * flag; only a whole-object change (BR._all) sets bit 1.
     */
    private boolean onProgressFlagChanged(ObservableBoolean Observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 1, the progress float, and sets bit 2 on a whole-object change.
     */
    private boolean onProgressValueChanged(ObservableFloat obFloat, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles local field 2, the progress-enabled flag, and sets bit 4 on a whole-object change.
     */
    private boolean onVisibleFlagChanged(ObservableBoolean Observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPackViewModel(PackItemViewModel packViewModel) {
        // Bit 16 appears in every recompute mask, so a new pack model refreshes all texts,
        // offsets, progress and logo state and moves all three registrations to its observables.
        this.packViewModel = packViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setViewModel(PacksViewModel viewModel) {
        // Bit 8 is in no mask in executeBindings, so the pass this requests changes no view; the
        // list model is only needed by the click callbacks.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final boolean onBindingLongClick(int sourceId, View callbackArg) {
        PackItemViewModel packViewModel = this.packViewModel;

        PacksViewModel viewModel = this.viewModel;
        // Returns false, leaving the long press unconsumed, when either model is missing;
        // otherwise the list model's answer for this pack's title decides.
        return ((viewModel != null) ? 1 : 0) != 0 && ((packViewModel != null) ? 1 : 0) != 0 ? viewModel.onPackLongClick(packViewModel.getTitle()) : false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The casts follow the types registered in executeBindings: slots 0 and 2 hold an
        // ObservableBoolean, slot 1 an ObservableFloat.
        switch (localFieldId) {
            case 0:
                return onProgressFlagChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onProgressValueChanged((ObservableFloat) object, fieldId);
            case 2:
                return onVisibleFlagChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        PackItemViewModel packViewModel = this.packViewModel;

        boolean viewModelProgressEnabled = false;
        int logoImageViewVisibility = 0;
        boolean viewModelSubtitleEnabled = false;
        String viewModelTitle = null;
        int progressBarProgress = 0;
        boolean viewModelTitleEnabled = false;
        String viewModelSubtitle = null;
        float subtitleBottomOffset = 0.0F;
        float subtitleTopOffset = 0.0F;

        // 0x37 combines bits 1, 2, 4, 16 and 32, which is every trigger except a list model
        // change.
        if ((dirtyFlags & 0x37L) != 0) {
            long logoImageViewVisibilityCondition = dirtyFlags & 0x31L;
            if (logoImageViewVisibilityCondition != 0) {
                ObservableBoolean packViewModelVisibleFlag = null;
                if (packViewModel != null) {
                    packViewModelVisibleFlag = packViewModel.getLogoVisible();
                }
                updateRegistration(/*localFieldId*/0, packViewModelVisibleFlag);

                boolean packViewModelVisibleFlagValue = (packViewModelVisibleFlag != null) && packViewModelVisibleFlag.get();

                if (logoImageViewVisibilityCondition != 0) {
                    dirtyFlags |= packViewModelVisibleFlagValue ? 2048L : 1024L;
                }

                // A false or missing flag hides the logo with 8, View.GONE, while true leaves 0,
                // View.VISIBLE.
                if (!packViewModelVisibleFlagValue) {
                    logoImageViewVisibility = 8;
                }
            }

            if ((/*mask*/dirtyFlags & 0x32L) != 0) {
                ObservableFloat progressValue = null;
                if (packViewModel != null) {
                    progressValue = packViewModel.getProgress();
                }
                updateRegistration(/*localFieldID*/1, progressValue);

                float progressValueValue = progressValue != null ? progressValue.get() : 0.0F;
                // Scales the fraction by 1000 and truncates toward zero: 0.25 gives 250, 0.9996
                // gives 999, and a missing observable gives 0.
                int progressValueScaled = (int) (progressValueValue * 1000.0F);

                progressBarProgress = progressValueScaled;
            }

            // Title, subtitle and offsets come from plain getters, not observables, so they
            // refresh only on a new pack model or a full invalidation.
            long viewModelDetailsCondition = dirtyFlags & 0x30L;
            if (viewModelDetailsCondition != 0) {
                if (packViewModel != null) {
                    viewModelTitle = packViewModel.getTitle();
                    viewModelTitleEnabled = packViewModel.hasBottomOffset();
                    viewModelSubtitleEnabled = packViewModel.hasTopOffset();
                    viewModelSubtitle = packViewModel.getSubtitle();
                }
                boolean viewModelTitleEnabledValue = viewModelTitleEnabled;
                boolean viewModelSubtitleEnabledValue = viewModelSubtitleEnabled;

                if (viewModelDetailsCondition != 0) {
                    dirtyFlags |= viewModelTitleEnabledValue ? 128L : 64L;
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    dirtyFlags |= viewModelSubtitleEnabledValue ? 512L : 256L;
                }

                Resources frameLayoutResources = frameLayout.getResources();
                // hasBottomOffset selects the bottom dimension and hasTopOffset the top one;
                // without a pack model both fall back to the zero dimension.
                subtitleBottomOffset = viewModelTitleEnabledValue ? frameLayoutResources.getDimension(R.dimen.packListBottomOffset) : frameLayoutResources.getDimension(R.dimen.zero);
                subtitleTopOffset = viewModelSubtitleEnabledValue ? frameLayout.getResources().getDimension(R.dimen.packListTopOffset) : frameLayout.getResources().getDimension(R.dimen.zero);
            }

            if ((/*mask*/dirtyFlags & 0x34L) != 0) {
                ObservableBoolean packViewModelProgressEnabled = null;
                if (packViewModel != null) {
                    packViewModelProgressEnabled = packViewModel.getProgressEnabled();
                }
                updateRegistration(/*localFieldId*/2, packViewModelProgressEnabled);
                // The flag stays false when the pack model or its observable is missing.
                viewModelProgressEnabled = false;

                if (packViewModelProgressEnabled != null) {
                    viewModelProgressEnabled = packViewModelProgressEnabled.get();
                }
            }
        }

        if ((/*mask*/dirtyFlags & 0x32L) != 0) {
            // Applies the scaled value from the 0x32 branch, which ran in this same pass since the
            // masks are equal.
            progressBar.setProgress(progressBarProgress);
        }

        if ((/*mask*/dirtyFlags & 0x34L) != 0) {
            // The same flag and pack model go to the progress bar, the image view and the
            // subtitle, so these three views change together.
            ProgressAdapter.bindProgress(progressBar, viewModelProgressEnabled, packViewModel);
            ProgressAdapter.bindProgress(imageView, viewModelProgressEnabled, packViewModel);
            ProgressAdapter.bindProgress(subtitleText, viewModelProgressEnabled, packViewModel);
        }

        if ((/*mask*/dirtyFlags & 0x20L) != 0) {
            DownscaleOnTouchFrameLayout downscaleOnTouchFrameLayout = frameLayout;
            // Only bit 32 attaches the click and long-click listeners to the frame layout.
            downscaleOnTouchFrameLayout.setOnClickListener(clickListener);
            DownscaleOnTouchFrameLayout shapeableFrameLayout1 = frameLayout;
            shapeableFrameLayout1.setOnLongClickListener(longClickListener);
        }

        if ((/*mask*/dirtyFlags & 0x30L) != 0) {
            DimensionAdapter.setTopOffset(frameLayout, subtitleTopOffset);
            DimensionAdapter.setBottomOffset(frameLayout, subtitleBottomOffset);
            // A null title or subtitle, as when there is no pack model, is passed straight to the
            // text adapter.
            TextViewBindingAdapter.setText(titleText, viewModelTitle);
            TextViewBindingAdapter.setText(subtitleText, viewModelSubtitle);
        }

        if ((/*mask*/dirtyFlags & 0x31L) != 0) {
            // Mask 0x31 matches the branch that computed the visibility, so the value applied here
            // was computed in this pass.
            logoImageView.setVisibility(logoImageViewVisibility);
        }
    }

    @Override
    public final void onBindingClick(int sourceId, View callbackArg) {
        PackItemViewModel packViewModel = this.packViewModel;

        PacksViewModel viewModel = this.viewModel;
        // The click view and pack title are forwarded only when both models are set; otherwise the
        // click is dropped.
        if (((viewModel != null) ? 1 : 0) != 0 && ((packViewModel != null) ? 1 : 0) != 0) {
            viewModel.onPackClick(callbackArg, packViewModel.getTitle());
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
            // Assigns rather than ORs, dropping pending bits; bit 32 alone already triggers every
            // recompute and apply branch.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Two variables are accepted, by their BR ids, and any other id returns false.
        if (variableId == BR.packViewModel) {
            setPackViewModel((PackItemViewModel) variable);
            return true;
        } else if (variableId == BR.viewModel) {
            setViewModel((PacksViewModel) variable);
            return true;
        }
        return false;
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
