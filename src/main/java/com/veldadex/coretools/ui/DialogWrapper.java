package com.veldadex.coretools.ui;

import android.app.Dialog;

/**
 * A built dialog. dismiss is safe when the dialog is not showing.
 */
public final class DialogWrapper {
    private final Dialog dialog;

    DialogWrapper(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
