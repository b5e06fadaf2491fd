/*
 * Shows one of three donation messages, chosen by an int argument, with a close button that
 * dismisses the dialog. newInstance stores the type in the arguments bundle. The framework keeps
 * that bundle when it recreates the fragment, and onCreateView reads the type back from it to pick
 * the text.
 */
package com.veldadex.pythagorea.fragments.popups;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.ui.widgets.BaseTextView;
import com.veldadex.pythagorea.R;

/**
 * Framework dialog asking for a donation: 0 thanks the developer (settings), 1 and 2 are the
 * gallery's two offers. It shows its message and closes; it starts no purchase.
 */
public final class DonateDialogFragment extends DialogFragment {
    private static final String ARGUMENT_DONATE_TYPE = "com.veldadex.pythagorea.DonateDialogFragment.ARGUMENT_DONATE_TYPE";

    /**
     * Use this rather than the constructor, so the type travels in the arguments.
     */
    public static DonateDialogFragment newInstance(int donateType) {
        DonateDialogFragment fragment = new DonateDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_DONATE_TYPE, donateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument reads as 0. That value, like any value other than 1 or 2, falls to
        // the default thanks message.
        int donateType = getArguments().getInt(ARGUMENT_DONATE_TYPE, 0);
        CoreLogger.debug("DonateDialogFragment", "onCreateView() - type %d", donateType);
        // attachToRoot is false, because the fragment framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_donate_dialog, container, false);

        int messageId;
        switch (donateType) {
            case 1: {
                messageId = R.string.popups_donateFirstOffer;
                break;
            }
            case 2: {
                messageId = R.string.popups_donateSecondOffer;
                break;
            }
            default: {
                messageId = R.string.popups_donateThanksDev;
                break;
            }
        }

        BaseTextView messageText = (BaseTextView) view.findViewById(R.id.fragment_donate_dialog_text_message);
        messageText.setText(messageId);

        Button closeButton = (Button) view.findViewById(R.id.fragment_donate_dialog_button_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        return view;
    }

    /**
     * Closes the dialog.
     */
    static final class CloseClickListener implements View.OnClickListener {
        /**
         * Held so that a click dismisses this particular dialog instance.
         */
        private final DonateDialogFragment fragment;

        CloseClickListener(DonateDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.dismiss();
        }
    }
}
