/*
 * Binds a menu item layout with two buttons to an ItemClickHandler held in the inherited item
 * field. The play button gets a fixed callback listener whose clicks go through onBindingClick to
 * the item's image-button handler. The second button gets a reusable OptionClickListener pointed
 * at the current item. setItem and invalidateAll set dirty bits and request a rebind, and
 * executeBindings then reads and clears the bits under the lock and attaches whichever listeners
 * those bits call for.
 */
package com.veldadex.pythagorea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import com.veldadex.pythagorea.BR;
import com.veldadex.pythagorea.binding.callback.BindingClickListener;
import com.veldadex.pythagorea.uiElements.clickableViews.AlphaOnTouchImageButton;
import com.veldadex.pythagorea.uiElements.clickableViews.DownscaleOnTouchButton;
import com.veldadex.pythagorea.viewmodels.ItemClickHandler;

/**
 * Dirty bits: 1 means a new item was set, 2 means the click listeners must be wired, as
 * invalidateAll requests.
 */
public class MenuItemBinding extends BaseMenuBinding implements BindingClickListener.BindingClickCallback {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * One OptionClickListener is created lazily and reused for every item this binding shows.
     */
    private MenuItemBinding.OptionClickListener cachedHandler;
    private long mDirtyFlags;

    private final FrameLayout rootLayout;

    private final AlphaOnTouchImageButton playButton;

    private final DownscaleOnTouchButton downscaleButton;
    private final View.OnClickListener clickListener;

    public MenuItemBinding(DataBindingComponent bindingComponent, View view) {
        // Three slots: the root layout at 0, the play button at 1 and the downscale button at 2;
        // no ids are mapped.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private MenuItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Zero observable local fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, view, 0);
        mDirtyFlags = -1L;
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        playButton = (AlphaOnTouchImageButton) bindings[1];
        playButton.setTag(null);
        downscaleButton = (DownscaleOnTouchButton) bindings[2];
        downscaleButton.setTag(null);
        setRootTag(view);
        // The source id 1 is never checked in onBindingClick, since this is the only callback
        // listener.
        clickListener = new BindingClickListener(this, 1);
        // Overwrites the -1 above with bit 2 alone, which lies in the 3 mask, so the first pass
        // wires both buttons.
        invalidateAll();
    }

    @Override
    public void setItem(ItemClickHandler item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int index) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized(this) {
            flags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        MenuItemBinding.OptionClickListener handler = null;
        ItemClickHandler item = this.item;
        // Either bit triggers a handler update; for example, after setItem on an already wired
        // binding the flags are 1, so the second button is re-pointed while the play button is
        // left as it is.
        long itemMask = 3L & flags;
        if((itemMask != 0L) && (item != null)) {
            OptionClickListener cached = this.cachedHandler;
            if(cached == null) {
                cached = new MenuItemBinding.OptionClickListener();
                this.cachedHandler = cached;
            }
            // The cached listener is changed in place, so a listener already attached to the
            // button starts forwarding to the new item at once.
            handler = cached.withItem(item);
        }

        if((flags & 2L) != 0L) {
            this.playButton.setOnClickListener(this.clickListener);
        }

        if(itemMask != 0L) {
            // With a null item the handler stays null, which removes the second button's click
            // listener.
            this.downscaleButton.setOnClickListener(handler);
        }

    }

    @Override
    public final void onBindingClick(int sourceId, View callbackArg) {
        ItemClickHandler item = this.item;
        // The item is read at click time, so the play button follows the latest item without being
        // rewired.
        boolean callbackHasBeenBound = item != null;
        if(callbackHasBeenBound) {
            item.onImageButtonClick(callbackArg);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.item) {
            setItem((ItemClickHandler) variable);
            return true;
        }
        return false;
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public static class OptionClickListener implements View.OnClickListener {
        private ItemClickHandler item;

        public OptionClickListener() {
        }

        // Returns null when no item is given, so no listener gets attached.
        public MenuItemBinding.OptionClickListener withItem(ItemClickHandler item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View arg) {
            // The listener is attached only after withItem received a non-null item, so item is
            // set when this runs for a listener wired by executeBindings.
            this.item.onButtonClick(arg);
        }
    }

}
