/*
 * Abstract base for the pack list item binding. It stores the progress bar, the clickable frame
 * layout, the image and logo views and the two text views handed in by a subclass's constructor,
 * and holds the list model and the pack model in protected fields. The two abstract setters let
 * callers assign each model; PackItemBinding implements them by storing the model, setting a dirty
 * bit and requesting a rebind.
 */
package com.veldadex.pythagorea.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.veldadex.pythagorea.uiElements.clickableViews.DownscaleOnTouchFrameLayout;
import com.veldadex.pythagorea.viewmodels.PackItemViewModel;
import com.veldadex.pythagorea.viewmodels.PacksViewModel;

public abstract class ProgressOverlayBinding extends ViewDataBinding {
    public final ProgressBar progressBar;

    public final DownscaleOnTouchFrameLayout frameLayout;

    public final ImageView imageView;

    public final ImageView logoImageView;

    public final TextView titleText;

    public final TextView subtitleText;

    protected PacksViewModel viewModel;

    protected PackItemViewModel packViewModel;

    protected ProgressOverlayBinding(Object bindingComponent, View view,
                                     int localFieldCount, ProgressBar progressBar,
                                     DownscaleOnTouchFrameLayout frameLayout,
                                     ImageView imageView, ImageView logoImageView,
                                     TextView titleText, TextView subtitleText) {
        super(bindingComponent, view, localFieldCount);
        this.progressBar = progressBar;
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.logoImageView = logoImageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewModel(PacksViewModel viewModel);

    public abstract void setPackViewModel(PackItemViewModel packViewModel);

}
