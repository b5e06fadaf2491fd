package com.veldadex.coretools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.veldadex.coretools.exceptions.CoreException;

/**
 * Collects the parts of an alert dialog; build() makes it. The dialog cannot be cancelled by back
 * or an outside touch, so it closes only through its buttons (each click also dismisses it) or
 * DialogWrapper.dismiss. A positive listener without button text gets an "OK" button.
 */
public final class DialogBuilder {
    private final Context context;
    private int titleId;
    private int messageId;
    private View contentView;
    private int positiveTextId;
    private int negativeTextId;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private DialogInterface.OnDismissListener dismissListener;

    DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public DialogBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, View.OnClickListener listener) {
        positiveTextId = textId;
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setOnPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId) {
        negativeTextId = textId;
        return this;
    }

    public DialogBuilder setOnNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * Throws when there is no context, or nothing to show (neither a message nor a content view).
     */
    public DialogWrapper build() throws CoreException {
        if (context == null) {
            throw new CoreException("Dialog context is null");
        }
        if (messageId == 0 && contentView == null) {
            throw new CoreException("Dialog has neither a message nor a content view");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        if (messageId != 0) {
            builder.setMessage(messageId);
        }
        if (contentView != null) {
            builder.setView(contentView);
        }
        if (positiveTextId != 0 || positiveListener != null) {
            builder.setPositiveButton(positiveTextId != 0 ? positiveTextId : android.R.string.ok,
                                      new ButtonClickListener(positiveListener));
        }
        if (negativeTextId != 0 || negativeListener != null) {
            builder.setNegativeButton(negativeTextId != 0 ? negativeTextId : android.R.string.cancel,
                                      new ButtonClickListener(negativeListener));
        }
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        return new DialogWrapper(dialog);
    }

    /**
     * Passes a dialog button click on to a View.OnClickListener with the button as the view.
     */
    private static final class ButtonClickListener implements DialogInterface.OnClickListener {
        private final View.OnClickListener listener;

        ButtonClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        }
    }
}
