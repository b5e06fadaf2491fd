/*
 * Base activity for the app's screens. It wraps the base context with ContextWrapperFactory before
 * the superclass attaches it. Once created, it locks the screen orientation from two boolean
 * resources.
 */
package com.veldadex.pythagorea.app;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.veldadex.coretools.app.BaseActivity;
import com.veldadex.pythagorea.R;

import lib.context.wrapper.core.ContextWrapperFactory;

public abstract class BaseMiniGeomActivity extends BaseActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperFactory.wrap(newBase));
    }

    @Override
    protected void onCreated() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            logLifeCycleEvent("Setting portrait orientation");
        } else {
            // This is checked only when portrait_only is false, so setting both flags gives
            // portrait, and setting neither leaves orientation free.
            if (getResources().getBoolean(R.bool.landscape_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                logLifeCycleEvent("Setting landscape orientation");
            }
        }
    }
}
