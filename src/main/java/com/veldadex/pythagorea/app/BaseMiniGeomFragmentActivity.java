/*
 * Base for fragment-hosting activities. Before attaching, it wraps the base context with
 * ContextWrapperFactory, and once created it locks the orientation from the portrait_only and
 * landscape_only boolean resources.
 */
package com.veldadex.pythagorea.app;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.veldadex.coretools.app.BaseFragmentActivity;
import com.veldadex.pythagorea.R;

import lib.context.wrapper.core.ContextWrapperFactory;

public abstract class BaseMiniGeomFragmentActivity extends BaseFragmentActivity {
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
            // This is reached only when portrait_only is false, so portrait wins if both flags are
            // set, and neither flag leaves orientation unlocked.
            if (getResources().getBoolean(R.bool.landscape_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                logLifeCycleEvent("Setting landscape orientation");
            }
        }
    }

}
