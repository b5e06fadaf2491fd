package com.veldadex.pythagorea.fragments.popups;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.listeners.TextEditListener;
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

/**
 * The main settings list. It owns the reset and cheats dialogs and tracks whether each is open, so
 * that state can be saved and restored.
 */
public final class SettingsListFragment extends BaseMiniGeomDialogChildFragment {
    private static final String PasswordBoxText = "com.veldadex.pythagorea.SettingsListFragment.PasswordBoxText";
    private static final String IsCheatsDialogShownKey = "com.veldadex.pythagorea.SettingsListFragment.IsCheatsDialogShownKey";
    private static final String IsResetDialogShownKey = "com.veldadex.pythagorea.SettingsListFragment.IsResetDialogShownKey";
    /**
     * These are package-private, so the helper classes in this package that receive this fragment
     * can reach them.
     */
    String savedPasswordBoxText;
    boolean isCheatsDialogShown;
    boolean isResetDialogShown;

    private View inflatedView;

    private DialogWrapper resetProgressDialogWrapper;
    private DialogWrapper cheatsDialogWrapper;
    EditText currentPasswordBox;

    @Override
    protected int getViewId() {
        return R.layout.fragment_settings_list;
    }

    @Override
    protected void initFields() {
        final InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both sizes are cast to int after conversion, so any fractional dp is dropped.
        final int inputHeight = (int) DimensionUtils.pixelsToDp(DimensionUtils.getDimension(getActivity(), R.dimen.cheats_input_height));
        final int inputWidth = (int) DimensionUtils.pixelsToDp(DimensionUtils.getDimension(getActivity(), R.dimen.cheats_input_width));
        final CheatsInputView cheatsInputView = new CheatsInputView(this, inputHeight, inputWidth);
        final DialogBuilder resetProgressDialogBuilder = DialogBuilderFactory.create(getActivity());
        final DialogBuilder cheatsDialogBuilder = DialogBuilderFactory.create(getActivity());

        // The reset dialog is built first. If the cheats build throws, the reset wrapper is
        // already assigned.
        try {
            resetProgressDialogWrapper = resetProgressDialogBuilder.setTitle(R.string.resetProgress)
                    .setMessage(R.string.resetAllUnlockedLevelsMessageTriGeom)
                    .setPositiveButton(R.string.reset, new ResetConfirmListener(this))
                    .setNegativeButton(R.string.cancel)
                    .setOnNegativeListener(new ResetCancelListener(this))
                    .build();

            // The cheats dialog sets no title and no positive button text here, only the positive
            // listener.
            cheatsDialogWrapper = cheatsDialogBuilder.setContentView(cheatsInputView)
                    .setOnPositiveListener(new CheatsConfirmListener(this, inputMethodManager))
                    .setNegativeButton(R.string.cancel)
                    .setOnNegativeListener(new CheatsCancelListener(this, inputMethodManager))
                    .build();
        } catch (final CoreException e) {
            // The CoreException is logged and not rethrown, so setup carries on.
            CoreLogger.error(getLogTag(), e);
        }
    }

    @Override
    protected void onDeactivated() {
        // Both dialogs are closed when the fragment is deactivated, so neither stays on screen.
        resetProgressDialogWrapper.dismiss();

        cheatsDialogWrapper.dismiss();
    }

    @Override
    protected void initViews(final View inflatedView) {
        // Kept so that restoreState can attach a listener. initViews must therefore run before
        // restoreState.
        this.inflatedView = inflatedView;

        final BaseButton aboutUsButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_aboutUs);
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
        final PythagoreaApplication application = (PythagoreaApplication)PythagoreaApplication.getInstance();
        if (application.isCheatsEnabled()) {
            final BaseButton showCheatsButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_showCheats);
            showCheatsButton.setOnLongClickListener(new CheatsLongClickListener(this));
        }

        final BaseTextView versionText = (BaseTextView)inflatedView.findViewById(R.id.fragment_settings_list_text_version);
        versionText.setText(PythagoreaApplication.getInstance().getVersionName());

        final BaseButton devButton = (BaseButton)inflatedView.findViewById(R.id.fragment_settings_list_button_thanksDev);
        devButton.setOnClickListener(new ThanksDevClickListener(this, this));
    }

    @Override
    protected void restoreState(final Bundle savedInstanceState) {
        // Only the password text is read here. The rest of the bundle is applied by the listener
        // once the view is attached.
        savedPasswordBoxText = savedInstanceState.getString(PasswordBoxText, CoreStrings.empty());
        inflatedView.addOnAttachStateChangeListener(new RestoreStateListener(this, savedInstanceState));
    }

    @Override
    protected FragmentState onSaveInstanceState() {
        // This only logs. The saved values come from SaveStateProvider, which is given this
        // fragment.
        CoreLogger.debug(getLogTag(), "onSaveInstanceState() - isResetDialogShown = %s", isResetDialogShown);
        return new SaveStateProvider(this);
    }

    final void showAboutFragment() {
        showSubFragment(new AboutFragment(), R.string.aboutUsTitle);
    }

    final void showTutorialsFragment() {
        showSubFragment(new TutorialsFragment(), R.string.rulesTitle);

        // The file name and key must match wherever this flag is read. apply writes
        // asynchronously.
        final SharedPreferences sharedPreferences = PythagoreaApplication.getInstance().getSharedPreferences("Settings.data", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("tutorialHasBeenShown", true).apply();
    }

    public void showDonateDialogIfNeed(){
        final DonateDialogFragment dialog = DonateDialogFragment.newInstance(0);
        if (!dialog.isAdded()) {
            // This uses the activity's framework fragment manager, not the support manager that
            // hosts these fragments.
            dialog.show(getActivity().getFragmentManager(), "dialog");
        }
    }

    final void resetProgress() {
        // The flag blocks a second show while it is set. Nothing in this method clears it.
        if (!isResetDialogShown) {
            resetProgressDialogWrapper.show();
            isResetDialogShown = true;
        }
    }

    final void showCheatsDialog() {
        if (!isCheatsDialogShown) {
            cheatsDialogWrapper.show();
            isCheatsDialogShown = true;
        }
    }

    final void setEditTextKeyListeners(final EditText passwordBox, final TextEditListener textEditListener) {
        // The same listener and box are hooked to both the IME editor action and raw key events.
        passwordBox.setOnEditorActionListener(new EditorActionListener(this, textEditListener, passwordBox));

        passwordBox.setOnKeyListener(new EditorKeyListener(this, textEditListener, passwordBox));
    }

    final void openSocialUrl(final int urlResId) {
        final String stringUrl = getString(urlResId);

        final Uri url = Uri.parse(stringUrl);

        final Intent intent = new Intent(Intent.ACTION_VIEW, url);

        final Intent chooser = Intent.createChooser(intent, getString(R.string.selectBrowser));

        // A negative request code means no result is returned to onActivityResult.
        startActivityForResult(chooser, -1);
    }
}
