/*
 * Lists the level packs with their progress, and after a game session animates the progress of the
 * pack just played. initFields loads the packs into levelPacks, onCreated binds a
 * LevelPacksAdapter sharing that list, and initialize feeds the game-result extras to the adapter.
 * The adapter animates the chosen row once, then opens GameCompletedActivity or offers a donation.
 * animationsShown survives recreation through the saved bundle, so the animation is not replayed.
 * Debug builds also get buttons that complete all levels, reload the packs and open both donation
 * dialogs.
 */
package com.veldadex.pythagorea;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.app.FragmentState;
import com.veldadex.coretools.app.IntentHelper;
import com.veldadex.coretools.ui.widgets.BaseButton;
import com.veldadex.coretools.ui.widgets.BaseImageButton;
import com.veldadex.pythagorea.app.BaseMiniGeomActivity;
import com.veldadex.pythagorea.fragments.popups.DonateDialogFragment;
import com.veldadex.pythagorea.model.LevelManager;
import com.veldadex.pythagorea.model.LevelPack;
import com.veldadex.pythagorea.model.ProgressManager;

import java.util.ArrayList;
import java.util.List;

public final class LevelsGalleryActivity extends BaseMiniGeomActivity {

    /**
     * Marks an intent as a game result: it is stored as an extra whose key and value are both this
     * string, and initialize compares IntentHelper.getIntentType against it.
     */
    private final static String INTENT_GAME_RESULT =
            "com.veldadex.pythagorea.LevelsGalleryActivity.INTENT_GAME_RESULT";
    private final static String EXTRA_CURRENT_PACK =
            "com.veldadex.pythagorea.LevelsGalleryActivity.CURRENT_PACK";
    /**
     * Pack progress as a fraction of 1 when the session began; the animation starts from this
     * value.
     */
    private final static String EXTRA_PACK_PROGRESS_ON_SESSION_START =
            "com.veldadex.pythagorea.LevelsGalleryActivity.EXTRA_PACK_PROGRESS_ON_SESSION_START";
    private final static String EXTRA_PACK_COMPLETED =
            "com.veldadex.pythagorea.LevelsGalleryActivity.PACK_COMPLETED";
    private final static String EXTRA_GAME_COMPLETED =
            "com.veldadex.pythagorea.LevelsGalleryActivity.GAME_COMPLETED";
    private final static String BUNDLE_ANIMATIONS_SHOWN =
            "com.veldadex.pythagorea.LevelsGalleryActivity.BUNDLE_ANIMATIONS_SHOWN";


    /**
     * Singletons set in initFields; the adapter also reads progressManager when it offers a
     * donation.
     */
    ProgressManager progressManager;
    LevelManager levelManager;

    private ListView levelsList;

    /**
     * Filled in getPackIds order and handed to the adapter, which keeps this same list, so
     * clearing and refilling it changes the rows after notifyDataSetChanged.
     */
    final ArrayList<LevelPack> levelPacks = new ArrayList<>();
    /**
     * Set only when the session finished a pack, and cleared once the dialog is offered, so a game
     * result offers at most one donation.
     */
    boolean possibleToShowDonate = false;
    /**
     * True once the result animation has been set up; saved to the state bundle so recreation does
     * not replay it.
     */
    boolean animationsShown;

    public static Intent GetLevelsGalleryIntent() {
        return createIntent(new Crate<LevelsGalleryActivity>() {
            @Override
            protected Intent createIntent(LevelsGalleryActivity ref, Intent target) {
                return target;
            }
        });
    }
    /**
     * Example: ("p", 0.4f, true, false) gives an intent that makes initialize animate pack p from
     * 40% up to its current progress and permits a donation offer.
     */
    public static Intent GetLevelsGalleryIntentForGameResult(final String currentPackName,
                                                             final float packProgressOnSessionStart,
                                                             final boolean isLastLevelFromPack,
                                                             final boolean isLastGame) {
        return createIntent(new Crate<LevelsGalleryActivity>() {
            @Override
            protected Intent createIntent(LevelsGalleryActivity ref, Intent target) {
                target.putExtra(INTENT_GAME_RESULT, INTENT_GAME_RESULT);
                target.putExtra(EXTRA_CURRENT_PACK, currentPackName);
                target.putExtra(EXTRA_PACK_PROGRESS_ON_SESSION_START, packProgressOnSessionStart);
                target.putExtra(EXTRA_PACK_COMPLETED, isLastLevelFromPack);
                target.putExtra(EXTRA_GAME_COMPLETED, isLastGame);

                return target;
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_levels_gallery;
    }

    @Override
    protected void initFields() {
        levelManager = LevelManager.getInstance();
        progressManager = ProgressManager.getInstance();
        // This order becomes the row order of the list.
        for (String id : levelManager.getPackIds()) {
            levelPacks.add(levelManager.getPack(id));
        }
    }

    @Override
    protected void initViews() {
        levelsList = (ListView) findViewById(R.id.activity_levels_gallery_list_levels);

        BaseImageButton backButton = (BaseImageButton) findViewById(
                R.id.activity_levels_gallery_button_back);
        backButton.setOnClickListener(new AbsOnClickListener(this) {
            @Override
            public void onClick(Activity ref, View view) {
                // Starts MainActivity, the same thing back() does.
                startActivity(MainActivity.GetMainActivityIntent());
            }
        });
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        // Relies on levelsList having been set by initViews.
        populateListView();
        listenForDebugButtons();
    }

    @Override
    protected void back() {
        startActivity(MainActivity.GetMainActivityIntent());
    }

    @Override
    protected void initialize() {
        // Show Animations
        float prevProgress = 0;
        float currentProgress = 0;
        // Runs only for a game-result intent, and only once per activity, including after
        // recreation, through the restored flag.
        if (INTENT_GAME_RESULT.equals(IntentHelper.getIntentType(getIntent())) && !animationsShown) {
            animationsShown = true;
            // The cast holds because populateListView installed a LevelPacksAdapter.
            LevelPacksAdapter adapter = (LevelPacksAdapter) levelsList.getAdapter();
            String currentPack = getIntent().getStringExtra(EXTRA_CURRENT_PACK);
            adapter.setAnimatedPack(currentPack);
            LevelPack pack = levelManager.getPack(currentPack);
            int i = levelPacks.indexOf(pack);
            // Brings the pack's row into view; its animation starts when getView binds that row.
            levelsList.setSelection(i);
            prevProgress = getIntent().getFloatExtra(EXTRA_PACK_PROGRESS_ON_SESSION_START, 0.0f);
            // If no pack matches the id, currentProgress stays 0.
            if (pack != null) {
                currentProgress = pack.getProgress();
            }
            // Example: 0.4 at session start and 0.5 now move the bar from 400 to 500 and the text
            // from 40% to 50%.
            adapter.setStartProgress(prevProgress);
            adapter.setEndProgress(currentProgress);
            boolean isLastLevelFromPack = getIntent().getBooleanExtra(EXTRA_PACK_COMPLETED, false);
            boolean isLastGame = getIntent().getBooleanExtra(EXTRA_GAME_COMPLETED, false);
            adapter.setPackCompleted(isLastLevelFromPack);
            adapter.setGameCompleted(isLastGame);

            // A donation is considered only after a pack is finished; when the animation ends, the
            // adapter still skips it if the whole game was completed.
            if (isLastLevelFromPack) {
                possibleToShowDonate = true;
            }
        }
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Defaults to false when the bundle lacks the key.
        animationsShown = savedState
                .getBoolean(BUNDLE_ANIMATIONS_SHOWN, false);
    }

    @Override
    protected FragmentState onSaveInstanceState() {
        return new FragmentState() {
            @Override
            public Bundle onSaveInstanceState(Bundle bundle) {
                bundle.putBoolean(BUNDLE_ANIMATIONS_SHOWN, animationsShown);
                return bundle;
            }
        };
    }

    private void populateListView() {
        LevelPacksAdapter adapter = new LevelPacksAdapter(
                this,
                this,
                R.layout.activity_levels_gallery_levels_list_item,
                R.id.activity_levels_gallery_levels_list_item_text_levelName,
                levelPacks);

        levelsList.setAdapter(adapter);
    }

    private void listenForDebugButtons() {
        // The debug controls are made visible and wired only in debug mode.
        boolean isDebugBuild = PythagoreaApplication.getInstance().isDebugMode();
        if (isDebugBuild) {
            //region Debug Buttons
            BaseButton completeAllLevelsButton =
                    (BaseButton) findViewById(R.id.activity_levels_gallery_button_completeGame);
            completeAllLevelsButton.setVisibility(View.VISIBLE);
            completeAllLevelsButton.setOnClickListener(new AbsOnClickListener(this) {
                @Override
                public void onClick(Activity ref, View view) {
                    progressManager.completeAllLevels();
                    // Rebinds the rows so the bars show the new progress; the animation does not
                    // replay once its row has been bound.
                    refreshLevels();
                }
            });

            BaseButton reReadLevels =
                    (BaseButton) findViewById(R.id.activity_levels_gallery_button_reRead);
            reReadLevels.setVisibility(View.VISIBLE);
            reReadLevels.setOnClickListener(new AbsOnClickListener(this) {
                @Override
                public void onClick(Activity ref, View view) {
                    levelManager.reloadLevels(true);

                    // Refilled in place because the adapter holds this list instance; levelPacks
                    // is final, so it cannot be swapped.
                    levelPacks.clear();
                    ArrayList<String> levelPackNames = levelManager.getPackIds();
                    for (String packName : levelPackNames) {
                        levelPacks.add(levelManager.getPack(packName));
                    }
                    refreshLevels();
                }
            });

            Button showDonate15 = (Button) findViewById(R.id.activity_levels_gallery_button_show_donate15);
            Button showDonate23 = (Button) findViewById(R.id.activity_levels_gallery_button_show_donate23);
            showDonate15.setVisibility(View.VISIBLE);
            showDonate15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 15 and 23 are the two counts showDonateDialog handles, so these buttons open
                    // both dialog variants.
                    showDonateDialog(15);
                }
            });
            showDonate23.setVisibility(View.VISIBLE);
            showDonate23.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDonateDialog(23);
                }
            });
            //endregion
        }
    }

    final void refreshLevels() {
        if (levelsList != null) {
            // Does nothing until both the list and its adapter exist.
            ListAdapter adapter = levelsList.getAdapter();
            if (adapter != null) {
                ((LevelPacksAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    final void OpenLevel(String packId) {
        // Opens the game at the given pack; each row calls this from its click listener.
        startActivity(GameActivity.GetOpenIntentForPack(packId));
    }

    /**
     * Only 15 and 23 are handled, mapping to DonateDialogFragment.newInstance(1) and
     * newInstance(2). Any other count shows nothing. Each call builds a new fragment, so
     * isAdded() is false at this point.
     */
    public void showDonateDialog(int solvedLevelsCount) {

        DonateDialogFragment donateCompletedPack = null;
        switch (solvedLevelsCount) {
            case 15:
                donateCompletedPack = DonateDialogFragment.newInstance(1);
                break;
            case 23:
                donateCompletedPack = DonateDialogFragment.newInstance(2);
                break;
        }

        if (donateCompletedPack != null && !donateCompletedPack.isAdded()) {
            donateCompletedPack.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * A row per pack: its name, a progress bar and the progress in percent. A click on a row opens
     * the game at that pack. The pack set by setAnimatedPack has its progress animated from the
     * start to the end value the first time its row is bound; later bindings show the plain value.
     * When that animation ends, a completed game opens GameCompletedActivity, else a completed pack
     * may offer a donation.
     */
    static final class LevelPacksAdapter extends ArrayAdapter<LevelPack> {
        /**
         * Progress bar steps for the whole 0..1 range.
         */
        private static final int PROGRESS_MAX = 1000;
        /**
         * In milliseconds, as ValueAnimator expects; the animation runs for one second after the
         * start delay below.
         */
        private static final long ANIMATION_DURATION = 1000;
        private static final long ANIMATION_START_DELAY = 300;

        private final LevelsGalleryActivity activity;
        private final int textViewId;
        /**
         * Id of the pack whose row animates; cleared on the first match, so later bindings show
         * static progress.
         */
        private String animatedPackId;
        /**
         * Progress values are fractions of 1, since showProgress scales them by PROGRESS_MAX and
         * by 100.
         */
        private float startProgress;
        private float endProgress;
        private boolean packCompleted;
        /**
         * Checked before packCompleted when the animation ends, so a completed game never shows a
         * donation dialog.
         */
        private boolean gameCompleted;

        LevelPacksAdapter(Context context, LevelsGalleryActivity activity, int rowLayoutId,
                          int textViewId, List<LevelPack> packs) {
            super(context, rowLayoutId, textViewId, packs);
            this.activity = activity;
            this.textViewId = textViewId;
        }

        void setAnimatedPack(String packId) {
            animatedPackId = packId;
        }

        void setStartProgress(float startProgress) {
            this.startProgress = startProgress;
        }

        void setEndProgress(float endProgress) {
            this.endProgress = endProgress;
        }

        void setPackCompleted(boolean packCompleted) {
            this.packCompleted = packCompleted;
        }

        void setGameCompleted(boolean gameCompleted) {
            this.gameCompleted = gameCompleted;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter inflates rowLayoutId or reuses convertView and writes the item's
            // toString into textViewId; the name set below replaces that text.
            View row = super.getView(position, convertView, parent);
            final LevelPack pack = getItem(position);

            TextView nameText = (TextView) row.findViewById(textViewId);
            nameText.setText(pack.getName());

            final ProgressBar progressBar = (ProgressBar) row.findViewById(
                    R.id.activity_levels_gallery_levels_list_item_progress);
            final TextView progressText = (TextView) row.findViewById(
                    R.id.activity_levels_gallery_levels_list_item_text_progress);
            // Rows are recycled, so every binding resets the bar's maximum, its progress and the
            // row's click listener.
            progressBar.setMax(PROGRESS_MAX);

            if (pack.getId().equals(animatedPackId)) {
                // Cleared here, so the animation runs only once.
                animatedPackId = null;
                CoreLogger.debug(activity.getLogTag(),
                        "Animating pack %s progress from %f to %f, pack completed = %b, game completed = %b",
                        pack.getId(), startProgress, endProgress, packCompleted, gameCompleted);
                // Shows the start value at once, so the row does not display stale progress during
                // the start delay.
                showProgress(progressBar, progressText, startProgress);
                ValueAnimator animator = ValueAnimator.ofFloat(startProgress, endProgress);
                animator.setDuration(ANIMATION_DURATION);
                animator.setStartDelay(ANIMATION_START_DELAY);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        showProgress(progressBar, progressText, (Float) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (gameCompleted) {
                            // Request code 0; GameCompletedActivity sets RESULT_OK when it is
                            // created.
                            activity.startActivityForResult(GameCompletedActivity.getOpenIntent(), 0);
                        } else if (packCompleted && activity.possibleToShowDonate) {
                            // Cleared before the dialog is shown, so a second ending cannot offer
                            // another one.
                            activity.possibleToShowDonate = false;
                            // Passes the total solved count, not this pack's count;
                            // showDonateDialog decides whether any dialog appears.
                            activity.showDonateDialog(activity.progressManager.getSolvedLevelsCount());
                        }
                    }
                });
                animator.start();
            } else {
                // Rows that are not animated show the pack's current progress directly.
                showProgress(progressBar, progressText, pack.getProgress());
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pack is captured per binding, so a recycled row opens the pack it was last
                    // bound to.
                    activity.OpenLevel(pack.getId());
                }
            });
            return row;
        }

        static void showProgress(ProgressBar progressBar, TextView progressText, float progress) {
            // Example: 0.456 sets the bar to 456 of 1000 and the text to 46%, since
            // Math.round(45.6f) is 46.
            progressBar.setProgress(Math.round(progress * PROGRESS_MAX));
            progressText.setText(Math.round(progress * 100) + "%");
        }
    }
}
