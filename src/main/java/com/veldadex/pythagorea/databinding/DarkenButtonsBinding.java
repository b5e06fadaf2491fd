/*
 * Abstract holder for the main menu's view references. A subclass's constructor hands in four
 * darkening image buttons, a relative layout, a background view and several image views, and this
 * class keeps the buttons, the layout and the background as public final fields. The menu view
 * model sits in a protected field that only a subclass's setViewModel implementation assigns.
 */
package com.veldadex.pythagorea.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.veldadex.pythagorea.uiElements.clickableViews.DarkenOnTouchImageButton;
import com.veldadex.pythagorea.viewmodels.MainMenuViewModel;

public abstract class DarkenButtonsBinding extends ViewDataBinding {
    public final DarkenOnTouchImageButton firstButton;

    public final DarkenOnTouchImageButton secondButton;

    public final DarkenOnTouchImageButton thirdButton;

    public final DarkenOnTouchImageButton fourthButton;

    public final RelativeLayout mainLayout;

    public final View backgroundView;

    protected MainMenuViewModel viewModel;

    /**
     * The image view arguments are accepted but not stored, so callers can reach only the six
     * views assigned below.
     */
    protected DarkenButtonsBinding(Object bindingComponent, View view,
                                    int localFieldCount, DarkenOnTouchImageButton firstButton,
                                    DarkenOnTouchImageButton secondButton,
                                    DarkenOnTouchImageButton thirdButton,
                                    DarkenOnTouchImageButton fourthButton, ImageView bgImageView,
                                    ImageView bgLinesImageView,
                                    ImageView bgPythagoras, RelativeLayout mainLayout,
                                    View backgroundView,
                                    ImageView mainLogoImageView) {
        super(bindingComponent, view, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.mainLayout = mainLayout;
        this.backgroundView = backgroundView;
    }

    /**
     * MainMenuBinding's version stores the model, marks it dirty and requests a rebind.
     */
    public abstract void setViewModel(MainMenuViewModel viewModel);

}
