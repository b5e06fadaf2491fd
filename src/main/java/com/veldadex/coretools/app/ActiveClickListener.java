package com.veldadex.coretools.app;

import android.view.View;

/**
 * Click listener for a widget of an activity or fragment: a click acts on its target only while
 * the owner is active.
 */
public abstract class ActiveClickListener<T> implements View.OnClickListener {
    private final ActiveStateOwner owner;
    private final T target;

    protected ActiveClickListener(ActiveStateOwner owner, T target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (owner.isActive()) {
            onActiveClick(target);
        }
    }

    protected abstract void onActiveClick(T target);
}
