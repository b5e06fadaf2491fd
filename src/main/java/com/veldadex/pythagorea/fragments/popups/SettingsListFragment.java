/*
 * Settings page of the settings popup: buttons open the about and tutorial screens, a
 * reset-progress dialog, a feedback mail, store and social pages and a donate dialog. Where the
 * application enables cheats, a long click opens a password dialog that can complete every level.
 * initFields builds both dialogs once, and CheatsInputView's constructor stores the password box
 * that the confirm, cancel and save code read. The show methods set isResetDialogShown and
 * isCheatsDialogShown so a dialog is not shown twice, and the dialogs' buttons clear them. Saving
 * stores the box text and both flags; restoreState replays them once the view is attached again.
 */
package com.veldadex.pythagorea.fragments.popups;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.EmailIntents;
import com.veldadex.coretools.listeners.TextEditListener;
import com.veldadex.coretools.app.ActiveClickListener;
import com.veldadex.coretools.app.ActiveStateOwner;
import com.veldadex.coretools.app.FragmentState;
import com.veldadex.coretools.exceptions.CoreException;
import com.veldadex.coretools.ui.DialogBuilder;
import com.veldadex.coretools.ui.DialogBuilderFactory;
import com.veldadex.coretools.ui.DialogWrapper;
import com.veldadex.coretools.ui.widgets.BaseButton;
import com.veldadex.coretools.ui.widgets.BaseImageButton;
import com.veldadex.coretools.ui.widgets.BaseTextView;
import com.veldadex.pythagorea.PythagoreaApplication;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.app.BaseMiniGeomDialogChildFragment;
import com.veldadex.pythagorea.fragments.AboutFragment;
import com.veldadex.pythagorea.fragments.TutorialsFragment;
import com.veldadex.pythagorea.model.ProgressManager;

/**
 * Fills in the base class hooks: initFields builds the dialogs, initViews wires the buttons, and
 * restoreState and onSaveInstanceState carry the box text and dialog flags.
 */
public final class SettingsListFragment extends BaseMiniGeomDialogChildFragment {
    /**
     * Bundle keys written by SaveStateProvider and read by restoreState and RestoreStateListener;
     * all three must use the same keys.
     */
    private static final String PasswordBoxText = "com.veldadex.pythagorea.SettingsListFragment.PasswordBoxText";
    private static final String IsCheatsDialogShownKey = "com.veldadex.pythagorea.SettingsListFragment.IsCheatsDialogShownKey";
    private static final String IsResetDialogShownKey = "com.veldadex.pythagorea.SettingsListFragment.IsResetDialogShownKey";
    /**
     * Text of the password box from the saved state, held until RestoreStateListener writes it
     * back into the box.
     */
    String savedPasswordBoxText;
    /**
     * True from showCheatsDialog until the cheats dialog's confirm or cancel path clears it; saved
     * with the state.
     */
    boolean isCheatsDialogShown;
    /**
     * Works the same way for the reset dialog, cleared by ResetConfirmListener or
     * ResetCancelListener.
     */
    boolean isResetDialogShown;

    /**
     * Kept so restoreState can wait for this view to be attached before touching the box and
     * dialogs.
     */
    private View inflatedView;

    private DialogWrapper resetProgressDialogWrapper;
    private DialogWrapper cheatsDialogWrapper;
    /**
     * Set by CheatsInputView's constructor during initFields; the cheats listeners and
     * SaveStateProvider read it.
     */
    EditText currentPasswordBox;

    @Override
    protected int getViewId() {
        return R.layout.fragment_settings_list;
    }

    @Override
    protected void initFields() {
        final InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The dimension is turned into dp here and back into pixels by CheatsInputView; the int
        // cast drops any fraction of a dp.
        final int inputHeight = (int) DimensionUtils.toDp(DimensionUtils.getDimension(getActivity(), R.dimen.cheats_input_height));
        final int inputWidth = (int) DimensionUtils.toDp(DimensionUtils.getDimension(getActivity(), R.dimen.cheats_input_width));
        // Built before the dialogs because its constructor sets currentPasswordBox, which the
        // cheats listeners rely on.
        final CheatsInputView cheatsInputView = new CheatsInputView(this, inputHeight, inputWidth);
        final DialogBuilder resetProgressDialogBuilder = DialogBuilderFactory.create(getActivity());
        final DialogBuilder cheatsDialogBuilder = DialogBuilderFactory.create(getActivity());

        // A CoreException from either build is logged and not rethrown, so the fragment still
        // comes up.
        try {
            resetProgressDialogWrapper = resetProgressDialogBuilder.setTitle(R.string.resetProgress)
                    .setMessage(R.string.resetAllUnlockedLevelsMessageTriGeom)
                    .setPositiveButton(R.string.reset, new ResetConfirmListener(this))
                    .setNegativeButton(R.string.cancel)
                    .setOnNegativeListener(new ResetCancelListener(this))
                    .build();

            // Its confirm listener checks the box text against the cheats password; the cancel
            // listener only hides the keyboard and clears the flag.
            cheatsDialogWrapper = cheatsDialogBuilder.setContentView(cheatsInputView)
                    .setOnPositiveListener(new CheatsConfirmListener(this, inputMethodManager))
                    .setNegativeButton(R.string.cancel)
                    .setOnNegativeListener(new CheatsCancelListener(this, inputMethodManager))
                    .build();
        } catch (final CoreException e) {
            CoreLogger.error(getLogTag(), e);
        }
    }

    @Override
    protected void onDeactivated() {
        // Both dialogs close when the fragment is deactivated; the shown flags are left as they
        // are.
        resetProgressDialogWrapper.dismiss();

        cheatsDialogWrapper.dismiss();
    }

    @Override
    protected void initViews(final View inflatedView) {
        this.inflatedView = inflatedView;

        final BaseButton aboutUsButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_aboutUs);
        // Each button listener gets the fragment both as active-state owner and as target, so
        // clicks are ignored while it is inactive.
        aboutUsButton.setOnClickListener(new AboutUsClickListener(this, this));

        final BaseButton tutorialsButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_tutorials);
        tutorialsButton.setOnClickListener(new SettingsTutorialsClickListener(this, this));

        final BaseButton resetProgressButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_resetProgress);
        resetProgressButton.setOnClickListener(new ResetProgressClickListener(this, this));

        final BaseButton feedbackButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_feedback);
        feedbackButton.setOnClickListener(new FeedbackClickListener(this, this));

        final BaseButton rateButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_rate);
        rateButton.setOnClickListener(new RateClickListener(this, this));

        final BaseImageButton facebookImageButton = (BaseImageButton)inflatedView.findViewById(R.id.fragment_settings_list_button_facebook);
        facebookImageButton.setOnClickListener(new FacebookClickListener(this, this));

        final BaseImageButton twitterImageButton = (BaseImageButton)inflatedView.findViewById(R.id.fragment_settings_list_button_twitter);
        twitterImageButton.setOnClickListener(new TwitterClickListener(this, this));

        final BaseImageButton vkontakteImageButton = (BaseImageButton)inflatedView.findViewById(R.id.fragment_settings_list_button_vkontakte);
        vkontakteImageButton.setOnClickListener(new VkontakteClickListener(this, this));

        // The cheats dialog is reachable only by a long click, and only where the application allows it.
        if (PythagoreaApplication.getInstance().isCheatsEnabled()) {
            final BaseButton showCheatsButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_showCheats);
            showCheatsButton.setOnLongClickListener(new CheatsLongClickListener(this));
        }

        final BaseTextView versionText = (BaseTextView)inflatedView.findViewById(R.id.fragment_settings_list_text_version);
        // The version name reported by the application is shown as is.
        versionText.setText(PythagoreaApplication.getInstance().getVersionName());

        final BaseButton devButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_thanksDev);
        devButton.setOnClickListener(new ThanksDevClickListener(this, this));
    }

    @Override
    protected void restoreState(final Bundle savedInstanceState) {
        // A missing key gives CoreStrings.empty() instead of null. The dialog flags are read
        // later, by RestoreStateListener, once the view is attached.
        savedPasswordBoxText = savedInstanceState.getString(PasswordBoxText, CoreStrings.empty());
        inflatedView.addOnAttachStateChangeListener(new RestoreStateListener(this, savedInstanceState));
    }

    @Override
    protected FragmentState onSaveInstanceState() {
        // SaveStateProvider reads the box and the flags when the bundle is written, not now.
        CoreLogger.debug(getLogTag(), "onSaveInstanceState() - isResetDialogShown = %s", isResetDialogShown);
        return new SaveStateProvider(this);
    }

    final void showAboutFragment() {
        showSubFragment(new AboutFragment(), R.string.aboutUsTitle);
    }

    final void showTutorialsFragment() {
        showSubFragment(new TutorialsFragment(), R.string.rulesTitle);

        // Records in the private Settings.data preferences that the tutorial has been seen;
        // apply() writes in the background without blocking the click.
        final SharedPreferences sharedPreferences = PythagoreaApplication.getInstance().getSharedPreferences("Settings.data", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("tutorialHasBeenShown", true).apply();
    }

    public void showDonateDialogIfNeed(){
        // The new dialog goes to the activity's fragment manager under the tag dialog.
        final DonateDialogFragment dialog = DonateDialogFragment.newInstance(0);
        if (!dialog.isAdded()) {
            dialog.show(getActivity().getFragmentManager(), "dialog");
        }
    }

    final void showResetProgressDialog() {
        // The flag makes repeated clicks, or a restore while the dialog is up, a no-op.
        if (!isResetDialogShown) {
            resetProgressDialogWrapper.show();
            isResetDialogShown = true;
        }
    }

    final void showCheatsDialog() {
        // Uses the same one-at-a-time guard as the reset dialog.
        if (!isCheatsDialogShown) {
            cheatsDialogWrapper.show();
            isCheatsDialogShown = true;
        }
    }

    final void setEditTextKeyListeners(final EditText passwordBox, final TextEditListener textEditListener) {
        // Both the keyboard's done action and the enter key end up in
        // textEditListener.onTextEdited with the box text.
        passwordBox.setOnEditorActionListener(new EditorActionListener(this, textEditListener, passwordBox));

        passwordBox.setOnKeyListener(new EditorKeyListener(this, textEditListener, passwordBox));
    }

    final void openSocialUrl(final int urlResId) {
        final String stringUrl = getString(urlResId);

        final Uri url = Uri.parse(stringUrl);

        // ACTION_VIEW on the address lets any app that handles it open the page.
        final Intent intent = new Intent(Intent.ACTION_VIEW, url);

        // The chooser, titled with R.string.selectBrowser, lets the user pick the app that opens
        // the page.
        final Intent chooser = Intent.createChooser(intent, getString(R.string.selectBrowser));

        // A negative request code starts the activity without expecting a result back.
        startActivityForResult(chooser, -1);
    }

    /**
     * Opens the about screen while the owner is active.
     */
    static final class AboutUsClickListener extends ActiveClickListener<SettingsListFragment> {
        AboutUsClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment) {
            super(owner, fragment);
        }

        @Override
        protected void onActiveClick(final SettingsListFragment fragment) {
            fragment.showAboutFragment();
        }
    }

    /**
     * Opens the tutorials while the owner is active.
     */
    static final class SettingsTutorialsClickListener extends ActiveClickListener<SettingsListFragment> {
        SettingsTutorialsClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment) {
            super(owner, fragment);
        }

        @Override
        protected void onActiveClick(final SettingsListFragment fragment) {
            fragment.showTutorialsFragment();
        }
    }

    /**
     * Asks to reset the progress while the owner is active.
     */
    static final class ResetProgressClickListener extends ActiveClickListener<SettingsListFragment> {
        ResetProgressClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment) {
            super(owner, fragment);
        }

        @Override
        protected void onActiveClick(final SettingsListFragment fragment) {
            fragment.showResetProgressDialog();
        }
    }

    /**
     * Writes a feedback e-mail to the support address, signed with the app name and version.
     */
    static final class FeedbackClickListener extends ActiveClickListener<SettingsListFragment> {
        FeedbackClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment) {
            super(owner, fragment);
        }

        @Override
        protected void onActiveClick(final SettingsListFragment fragment) {
            // With an app name A, version 1.2 and footer F, the pattern gives a body of a line
            // break, then A v1.2 F, then another line break.
            final String appName = fragment.getString(R.string.appNameMiniGeom);
            final String body = CoreStrings.format("%n%s v%s %s%n", appName,
                    PythagoreaApplication.getInstance().getVersionName(), fragment.getString(R.string.feedbackMailFooterAndroid));
            final Intent mailIntent = EmailIntents.create(fragment.getString(R.string.appSupportEmail), appName, body);
            // Wrapped in a chooser so the user picks the mail client; -1 means no result is
            // expected.
            fragment.startActivityForResult(Intent.createChooser(mailIntent, fragment.getString(R.string.popups_selectEmailClient)), -1);
        }
    }

    /**
     * Opens a page of the app (store, social networks) while the owner is active.
     */
    static class SocialUrlClickListener extends ActiveClickListener<SettingsListFragment> {
        /**
         * String resource holding the page address, passed to openSocialUrl on each click.
         */
        private final int urlResId;

        SocialUrlClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment, final int urlResId) {
            super(owner, fragment);
            this.urlResId = urlResId;
        }

        @Override
        protected void onActiveClick(final SettingsListFragment fragment) {
            fragment.openSocialUrl(urlResId);
        }
    }

    /**
     * Opens the app's store page.
     */
    static final class RateClickListener extends SocialUrlClickListener {
        RateClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment) {
            super(owner, fragment, R.string.popups_rateURL);
        }
    }

    /**
     * Opens the app's Facebook page.
     */
    static final class FacebookClickListener extends SocialUrlClickListener {
        FacebookClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment) {
            super(owner, fragment, R.string.popups_facebookURL);
        }
    }

    /**
     * Opens the app's Twitter page.
     */
    static final class TwitterClickListener extends SocialUrlClickListener {
        TwitterClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment) {
            super(owner, fragment, R.string.popups_twitterURL);
        }
    }

    /**
     * Opens the app's VK page.
     */
    static final class VkontakteClickListener extends SocialUrlClickListener {
        VkontakteClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment) {
            super(owner, fragment, R.string.popups_vkontakteURL);
        }
    }

    /**
     * Shows the thanks-to-the-developer (donate) dialog.
     */
    static final class ThanksDevClickListener extends ActiveClickListener<SettingsListFragment> {
        ThanksDevClickListener(final ActiveStateOwner owner, final SettingsListFragment fragment) {
            super(owner, fragment);
        }

        @Override
        protected void onActiveClick(final SettingsListFragment fragment) {
            fragment.showDonateDialogIfNeed();
        }
    }

    /**
     * Clears all progress once the reset is confirmed.
     */
    static final class ResetConfirmListener implements View.OnClickListener {
        private final SettingsListFragment fragment;

        ResetConfirmListener(final SettingsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View view) {
            CoreLogger.debug(fragment.getLogTag(), "onClick() - reset progress");
            // Cleared before the reset so the dialog can be shown again afterwards.
            fragment.isResetDialogShown = false;
            // Wipes the progress held by ProgressManager right away; nothing here undoes it.
            ProgressManager.getInstance().resetProgress();
        }
    }

    /**
     * The reset dialog closed without a reset.
     */
    static final class ResetCancelListener implements View.OnClickListener {
        private final SettingsListFragment fragment;

        ResetCancelListener(final SettingsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View view) {
            // Lets showResetProgressDialog show the dialog again.
            fragment.isResetDialogShown = false;
        }
    }

    /**
     * A long click opens the cheats password dialog.
     */
    static final class CheatsLongClickListener implements View.OnLongClickListener {
        private final SettingsListFragment fragment;

        CheatsLongClickListener(final SettingsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onLongClick(final View view) {
            fragment.showCheatsDialog();
            // Returning true consumes the long click, so no ordinary click follows it.
            return true;
        }
    }

    /**
     * The cheats dialog's content: the password box, width by height in dp. Typing ended in the
     * box acts as the dialog's positive button.
     */
    static final class CheatsInputView extends FrameLayout implements TextEditListener {
        private final SettingsListFragment fragment;

        CheatsInputView(final SettingsListFragment fragment, final int height, final int width) {
            // Uses the fragment's activity as context, so the fragment must be attached when
            // initFields builds it.
            super(fragment.getActivity());
            this.fragment = fragment;

            final EditText passwordBox = new EditText(getContext());
            // A text password field, so the typed characters are masked.
            passwordBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The keyboard shows a done action, which EditorActionListener handles.
            passwordBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Centered at the requested dp size, converted to pixels.
            addView(passwordBox, new FrameLayout.LayoutParams((int) DimensionUtils.dpToPx(width),
                    (int) DimensionUtils.dpToPx(height), Gravity.CENTER));

            // From here on the fragment's listeners and saved state use this box.
            fragment.currentPasswordBox = passwordBox;
            fragment.setEditTextKeyListeners(passwordBox, this);
        }

        @Override
        public void onTextEdited(final String text) {
            // The dialog is closed by hand here since no dialog button was pressed, then the
            // confirm step runs as if one had been; it reads the box itself, not the text passed
            // in.
            fragment.cheatsDialogWrapper.dismiss();
            new CheatsConfirmListener(fragment, (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .onClick(this);
        }
    }

    /**
     * Hides the keyboard and, when the password box holds the cheats password, completes all
     * levels.
     */
    static final class CheatsConfirmListener implements View.OnClickListener {
        private final SettingsListFragment fragment;
        private final InputMethodManager inputMethodManager;

        CheatsConfirmListener(final SettingsListFragment fragment, final InputMethodManager inputMethodManager) {
            this.fragment = fragment;
            this.inputMethodManager = inputMethodManager;
        }

        @Override
        public void onClick(final View view) {
            // Hides the keyboard the password box opened, using the box's window token.
            inputMethodManager.hideSoftInputFromWindow(fragment.currentPasswordBox.getWindowToken(), 0);
            fragment.isCheatsDialogShown = false;

            final String password = fragment.currentPasswordBox.getText().toString();
            // Requires an exact, case-sensitive match with the resource string; anything else is
            // only logged.
            if (password.equals(fragment.getString(R.string.popups_cheatsPassword))) {
                CoreLogger.info(fragment.getLogTag(), "onClick() - cheats: completing all levels");
                // Marks every level completed in ProgressManager.
                ProgressManager.getInstance().completeAllLevels();
            } else {
                CoreLogger.info(fragment.getLogTag(), "onClick() - cheats: wrong password");
            }
        }
    }

    /**
     * Hides the keyboard; the cheats dialog closed without a password.
     */
    static final class CheatsCancelListener implements View.OnClickListener {
        private final SettingsListFragment fragment;
        private final InputMethodManager inputMethodManager;

        CheatsCancelListener(final SettingsListFragment fragment, final InputMethodManager inputMethodManager) {
            this.fragment = fragment;
            this.inputMethodManager = inputMethodManager;
        }

        @Override
        public void onClick(final View view) {
            // Hides the keyboard the same way as the confirm path, so cancelling leaves no
            // keyboard open.
            inputMethodManager.hideSoftInputFromWindow(fragment.currentPasswordBox.getWindowToken(), 0);
            fragment.isCheatsDialogShown = false;
        }
    }

    /**
     * The keyboard's done action ends typing in the password box.
     */
    static final class EditorActionListener implements TextView.OnEditorActionListener {
        private final SettingsListFragment fragment;
        private final TextEditListener textEditListener;
        private final EditText passwordBox;

        EditorActionListener(final SettingsListFragment fragment, final TextEditListener textEditListener, final EditText passwordBox) {
            this.fragment = fragment;
            this.textEditListener = textEditListener;
            this.passwordBox = passwordBox;
        }

        @Override
        public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
            // Other actions return false so the default handling still runs.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }

            CoreLogger.debug(fragment.getLogTag(), "onEditorAction() - done");
            textEditListener.onTextEdited(passwordBox.getText().toString());
            // Returning true marks the done action as handled.
            return true;
        }
    }

    /**
     * The enter key ends typing in the password box.
     */
    static final class EditorKeyListener implements View.OnKeyListener {
        private final SettingsListFragment fragment;
        private final TextEditListener textEditListener;
        private final EditText passwordBox;

        EditorKeyListener(final SettingsListFragment fragment, final TextEditListener textEditListener, final EditText passwordBox) {
            this.fragment = fragment;
            this.textEditListener = textEditListener;
            this.passwordBox = passwordBox;
        }

        @Override
        public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
            // Other keys are not consumed, so typing works normally.
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }

            // Only the release fires, so one press of enter triggers once; the press itself is
            // still consumed, so the box does no default enter handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                CoreLogger.debug(fragment.getLogTag(), "onKey() - enter");
                textEditListener.onTextEdited(passwordBox.getText().toString());
            }

            return true;
        }
    }

    /**
     * Once the restored view is attached: puts the saved password text back and reopens the
     * dialogs that were open when the state was saved.
     */
    static final class RestoreStateListener implements View.OnAttachStateChangeListener {
        private final SettingsListFragment fragment;
        private final Bundle savedInstanceState;

        RestoreStateListener(final SettingsListFragment fragment, final Bundle savedInstanceState) {
            this.fragment = fragment;
            this.savedInstanceState = savedInstanceState;
        }

        @Override
        public void onViewAttachedToWindow(final View view) {
            // Removes itself first so the restore runs only on the first attach.
            view.removeOnAttachStateChangeListener(this);
            // Puts back the text saved for the password box.
            fragment.currentPasswordBox.setText(fragment.savedPasswordBoxText);

            // Reopened through the show methods so the shown flags are set again; a missing key
            // means the dialog was closed.
            if (savedInstanceState.getBoolean(IsResetDialogShownKey, false)) {
                fragment.showResetProgressDialog();
            }

            if (savedInstanceState.getBoolean(IsCheatsDialogShownKey, false)) {
                fragment.showCheatsDialog();
            }
        }

        @Override
        public void onViewDetachedFromWindow(final View view) {
        }
    }

    /**
     * Saves the password text and which dialogs are open, under the keys restoreState and
     * RestoreStateListener read.
     */
    static final class SaveStateProvider extends FragmentState {
        private final SettingsListFragment fragment;

        SaveStateProvider(final SettingsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Bundle onSaveInstanceState(final Bundle bundle) {
            // Read from the box at save time; restoreState reads it back under the same key.
            bundle.putString(PasswordBoxText, fragment.currentPasswordBox.getText().toString());
            bundle.putBoolean(IsCheatsDialogShownKey, fragment.isCheatsDialogShown);
            bundle.putBoolean(IsResetDialogShownKey, fragment.isResetDialogShown);
            return bundle;
        }
    }
}
