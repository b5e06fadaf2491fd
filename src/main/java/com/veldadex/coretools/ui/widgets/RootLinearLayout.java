/*
 * A LinearLayoutCompat subclass that adds no behavior; its three constructors hand their arguments
 * directly to the superclass.
 */
package com.veldadex.coretools.ui.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

public class RootLinearLayout extends LinearLayoutCompat {
    public RootLinearLayout(Context context) {
        super(context);
    }

    public RootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
