/*
 * Stand-in for outside code that no package registry serves: the activities
 * (BaseMiniGeomActivity, BaseMiniGeomFragmentActivity) wrap their base context through it in
 * attachBaseContext. This stand-in wraps the context in a plain ContextWrapper, adding nothing.
 */
package lib.context.wrapper.core;

import android.content.Context;
import android.content.ContextWrapper;

public final class ContextWrapperFactory {

    private ContextWrapperFactory() {
    }

    public static Context wrap(Context context) {
        return new ContextWrapper(context);
    }
}
