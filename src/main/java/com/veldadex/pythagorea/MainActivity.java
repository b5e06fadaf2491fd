/*
 * Home screen with play, resume, statistics and settings buttons, plus an exit confirmation on
 * back. initFields fetches ProgressManager, creates the progress-reset handler and builds the exit
 * dialog, and initViews wires the buttons. initialize subscribes the handler and sets the resume
 * button's visibility, and deInitialize unsubscribes that same handler. The settings and
 * statistics buttons both call showHideFragment, the statistics one with an argument bundle.
 * onCreating also calls GMGameView.bootstrap().
 */
package com.veldadex.pythagorea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.veldadex.coregeom4a.GMGameView;
import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.app.ActivityEvent;
import com.veldadex.coretools.app.BaseDialogFragment;
import com.veldadex.coretools.app.FragmentState;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventHandler;
import com.veldadex.coretools.exceptions.CoreException;
import com.veldadex.coretools.ui.DialogBuilder;
import com.veldadex.coretools.ui.DialogBuilderFactory;
import com.veldadex.coretools.ui.DialogWrapper;
import com.veldadex.coretools.ui.ViewUtils;
import com.veldadex.coretools.ui.widgets.BaseImageButton;
import com.veldadex.pythagorea.app.BaseMiniGeomFragmentActivity;
import com.veldadex.pythagorea.fragments.popups.SettingsPopupFragment;
import com.veldadex.pythagorea.model.ProgressManager;

public final class MainActivity extends BaseMiniGeomFragmentActivity {
    private static final String IsResetDialogShownKey =
            "com.veldadex.pythagorea.MainActivity.IsResetDialogShownKey";

    /**
     * Keeps back() from showing the exit dialog twice; the dialog's negative button and
     * onDeactivated reset it.
     */
    boolean dialogShown;
    private DialogWrapper exitGameDialogWrapper;
    private BaseImageButton resumeButton;
    private ProgressManager progressManager;
    private EventHandler progressResetHandler;

    public static Intent GetMainActivityIntent() {
        return createIntent(new Crate<MainActivity>() {
            @Override
            protected Intent createIntent(MainActivity ref, Intent target) {
                return target;
            }
        });
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Defaults to false when the key is absent.
        boolean isResetDialogShown = savedState.getBoolean(IsResetDialogShownKey, false);

        if (isResetDialogShown) {
            CoreLogger.info(getLogTag(), "restoreState() Showing ResetProgressDialog()");
            getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
    }

    @Override
    protected FragmentState onSaveInstanceState() {
        return new FragmentState() {
            @Override
            public Bundle onSaveInstanceState(Bundle bundle) {
                return bundle;
            }
        };
    }

    @Override
    protected void back() {
        if (!dialogShown) {
            // Further back presses do nothing while the flag is set.
            exitGameDialogWrapper.show();
            dialogShown = true;
        }
    }

    @Override
    protected int getFragmentId() {
        return R.id.activity_main_popupFrame;
    }

    @Override
    protected BaseDialogFragment getNewFragment(Bundle arguments) {
        // Returns a fresh SettingsPopupFragment on each call and does not use the arguments.
        return new SettingsPopupFragment();
    }

    @Override
    protected String getFragmentName() {
        return "Settings";
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initFields() {
        progressManager = ProgressManager.getInstance();
        // Kept in a field so deInitialize removes the same instance that initialize added.
        progressResetHandler = new EventHandler() {
            @Override
            public void onEvent(Object sender, EventArgs args) {
                refreshResumeGameState();
            }
        };

        DialogBuilder dialogBuilder = DialogBuilderFactory.create(this);
        try {
            exitGameDialogWrapper = dialogBuilder
                    .setMessage(R.string.dialogExitText)
                    .setPositiveButton(R.string.yes, new AbsOnClickListener(this) {
                        @Override
                        public void onClick(Activity ref, View view) {
                            // Confirming the exit finishes this activity.
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel)
                    .setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogShown = false;
                        }
                    })
                    .build();
        } catch (CoreException ex) {
            // A build failure is logged and not rethrown.
            CoreLogger.error(getLogTag(), ex);
        }
    }

    @Override
    protected void onDeactivated(ActivityEvent event) {
        super.onDeactivated(event);
        // Closes the exit dialog whenever the activity becomes inactive, and re-arms back().
        exitGameDialogWrapper.dismiss();
        dialogShown = false;
    }

    @Override
    protected void initViews() {
        BaseImageButton startGameButton = (BaseImageButton) findViewById(R.id.activity_main_button_play);
        ViewUtils.applyHighlightColor(startGameButton, ContextCompat.getColor(this, R.color.gray));
        startGameButton.setOnClickListener(new AbsOnClickListener(this) {
            @Override
            public void onClick(Activity ref, View view) {
                playGame();
            }
        });

        resumeButton = (BaseImageButton) findViewById(R.id.activity_main_button_resume);
        ViewUtils.applyHighlightColor(resumeButton, ContextCompat.getColor(this, R.color.gray));
        resumeButton.setOnClickListener(new AbsOnClickListener(this) {
            @Override
            public void onClick(Activity ref, View view) {
                resumeGame();
            }
        });

        BaseImageButton statsButton = (BaseImageButton) findViewById(R.id.activity_main_button_stats);
        ViewUtils.applyHighlightColor(statsButton, ContextCompat.getColor(this, R.color.gray));
        statsButton.setOnClickListener(new AbsOnClickListener(this) {
            @Override
            public void onClick(Activity ref, View view) {
                showStats();
            }
        });

        BaseImageButton settingsButton = (BaseImageButton) findViewById(R.id.activity_main_button_settings);
        ViewUtils.applyHighlightColor(settingsButton, ContextCompat.getColor(this, R.color.gray));
        settingsButton.setOnClickListener(new AbsOnClickListener(this) {
            @Override
            public void onClick(Activity ref, View view) {
                // Called without arguments, unlike showStats.
                showHideFragment();
            }
        });
    }

    final void playGame() {
        startActivity(LevelsGalleryActivity.GetLevelsGalleryIntent());
    }

    final void resumeGame() {
        // Opens GameActivity at the last played level; refreshResumeGameState shows this button
        // only when such a level exists.
        startActivity(GameActivity.GetOpenIntentForLastPlayedLevel());
    }

    final void showStats() {
        Bundle args = new Bundle();
        // Opens the same popup as the settings button, with ARGUMENT_SHOW_STATISTICS set to true.
        args.putBoolean(SettingsPopupFragment.ARGUMENT_SHOW_STATISTICS, true);
        showHideFragment(args);
    }

    @Override
    protected void initialize() {
        progressManager.getResetEvent().addHandler(progressResetHandler);
        // Sets the initial visibility now; the handler covers later reset events.
        refreshResumeGameState();
    }

    @Override
    protected void deInitialize() {
        progressManager.getResetEvent().removeHandler(progressResetHandler);
    }

    final void refreshResumeGameState() {
        // Relies on resumeButton having been set by initViews.
        if (progressManager.getLastPlayedLevel() == null) {
            // INVISIBLE hides the button but keeps its layout space.
            resumeButton.setVisibility(View.INVISIBLE);
        } else {
            resumeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreating() {
        super.onCreating();
        CoreLogger.debug(getLogTag(), "GMGameView.bootstrap() - begin");
        // Logged before and after, so the time spent in bootstrap appears in the debug log.
        GMGameView.bootstrap();
        CoreLogger.debug(getLogTag(), "GMGameView.bootstrap() - end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1001 with RESULT_OK is logged; RESPONSE_CODE reads as 1 when the extra
        // is absent.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {

                Log.i("Consume", "onActivityResult() - \"RESPONSE_CODE\" return " + data.getIntExtra("RESPONSE_CODE", 1));
            }
        }
    }
}
