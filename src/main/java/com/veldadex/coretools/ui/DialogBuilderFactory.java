package com.veldadex.coretools.ui;

import android.content.Context;

/**
 * Entry point for building the app's dialogs.
 */
public final class DialogBuilderFactory {

    private DialogBuilderFactory() {
    }

    public static DialogBuilder create(Context context) {
        return new DialogBuilder(context);
    }
}
