/*
 * Abstract base for the pack list screen binding. A subclass's constructor passes in the back
 * button, four guidelines, two buttons, the level list and a wrapper layout, and only the back
 * button and the list are kept as public fields. The screen's PacksViewModel sits in a protected
 * field that subclasses assign through setViewModel.
 */
package com.veldadex.pythagorea.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.pythagorea.uiElements.clickableViews.AlphaOnTouchImageButton;
import com.veldadex.pythagorea.viewmodels.PacksViewModel;

public abstract class PacksActivityBaseBinding extends ViewDataBinding {
    public final AlphaOnTouchImageButton backButton;

    public final RecyclerView recyclerView;

    protected PacksViewModel viewModel;

    protected PacksActivityBaseBinding(Object bindingComponent, View view,
                                       int localFieldCount,
                                       AlphaOnTouchImageButton backButton,
                                       Guideline bottomGuideline, Guideline endGuideline,
                                       Guideline startGuideline,
                                       Guideline topGuideline, Button showDonate15Button,
                                       Button showDonate23Button, RecyclerView listLevels,
                                       RelativeLayout topButtonsWrapper) {
        super(bindingComponent, view, localFieldCount);
        this.backButton = backButton;
        // The list arrives as listLevels and is exposed as recyclerView; the guidelines, buttons
        // and wrapper are not stored.
        this.recyclerView = listLevels;
    }

    public abstract void setViewModel(PacksViewModel viewModel);

}
