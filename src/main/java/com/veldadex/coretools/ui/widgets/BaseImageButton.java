/*
 * Applies the same click gate as BaseButton to an image button. clickAlways comes from the
 * inflating layout's attributes. The owning activity is located on the first click by unwrapping
 * ContextWrapper layers and is then held weakly. performClick consults that owner's isActive() on
 * each click and passes the click on only when it is true or the flag is set.
 */
package com.veldadex.coretools.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.veldadex.coretools.Assert;
import com.veldadex.coretools.app.ActiveStateOwner;

import java.lang.ref.WeakReference;

/**
 * Image button that ignores clicks while its hosting ActiveStateOwner is not active, unless the
 * layout sets clickAlways to "true".
 */
public class BaseImageButton extends AppCompatImageButton {

    private final String attributeName = "clickAlways";
    private WeakReference<ActiveStateOwner> activityRef;
    /**
     * Set only by the two attribute-taking constructors; Boolean.valueOf maps a missing attribute,
     * which comes back as null, to false.
     */
    private boolean alwaysClickable;

    public BaseImageButton(Context context) {
        super(context);
    }

    public BaseImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BaseImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }


    @Override
    public boolean performClick() {

        if (activityRef == null) {
            bindActivity();
        }
        ActiveStateOwner activity = activityRef != null ? activityRef.get() : null;

        return alwaysClickable ?
                super.performClick() :
                activity != null && activity.isActive() && super.performClick();
    }

    private void readAttributes(AttributeSet attributes) {
        // A null namespace matches a clickAlways attribute written without a namespace prefix.
        alwaysClickable = Boolean.valueOf(attributes.getAttributeValue(null, attributeName));
    }

    private void bindActivity() {
        Activity activity = findActivity();
        Assert.notNull(activity, "Activity is null");
        Assert.isTrue(activity instanceof ActiveStateOwner, "Use Base Activity classes!");
        if (activity instanceof ActiveStateOwner) {
            activityRef = new WeakReference<>((ActiveStateOwner) activity);
        }
    }


    private Activity findActivity() {
        Context context = getContext();
        // Stops at the first Activity in the chain; a chain ending in a non-wrapper context yields
        // null, which leaves activityRef unset.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
