/*
 * Gates button clicks on the hosting activity's active state. The clickAlways flag is read from
 * the layout attributes once, at construction. The owning activity is found lazily on the first
 * click by walking the Context wrapper chain. After that it is held only through a weak reference,
 * so the button does not keep the activity alive. Each click then asks that owner whether it is
 * active before passing the click to the normal handling.
 */
package com.veldadex.coretools.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.veldadex.coretools.Assert;
import com.veldadex.coretools.app.ActiveStateOwner;

import java.lang.ref.WeakReference;

/**
 * Button that swallows clicks unless its hosting ActiveStateOwner reports itself active, or the
 * layout sets clickAlways to "true".
 */
public final class BaseButton extends AppCompatButton {

    private final String attributeName = "clickAlways";

    private WeakReference<ActiveStateOwner> activityRef;
    /**
     * False unless the layout value is "true" in any letter case; the one-argument constructor
     * never sets it.
     */
    private boolean alwaysClickable;

    public BaseButton(Context context) {
        super(context);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }


    @Override
    public boolean performClick() {
        // Binding is retried on each click until it succeeds, and it runs even when
        // alwaysClickable is set.
        if (activityRef == null) {
            bindActivity();
        }
        // If the activity has been collected, get() yields null and the click is dropped;
        // activityRef stays non-null, so no rebind happens.
        ActiveStateOwner activity = activityRef != null ? activityRef.get() : null;

        // The && chain stops at the first false, so super.performClick(), which fires the
        // listener, runs only for an active owner; a dropped click returns false.
        return alwaysClickable ?
                super.performClick() :
                activity != null && activity.isActive() && super.performClick();
    }

    private void readAttributes(AttributeSet attributes) {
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
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
