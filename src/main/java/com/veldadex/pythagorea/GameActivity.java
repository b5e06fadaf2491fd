/*
 * Runs the game screen one level at a time. The level comes from the opening intent or from saved
 * state, its task is loaded into the board view, and the level header, undo and redo buttons and
 * the previous and next arrows are kept in step with the board and the stored progress. Board
 * events (undo or redo availability, solved status) and progress events (result registered, pack
 * or game completed) arrive through handler objects that initialize attaches and deInitialize
 * removes. A solved status leads to handleResult, which registers the result and refreshes the
 * header and arrows. Tapping next on a locked level fills a skip bar: a timer drains it after a
 * pause, and reaching the threshold unlocks the level and raises the threshold by 5, up to 30,
 * while a one-minute timer lowers it again. The threshold and the encoded board are kept in a
 * private preferences file so they outlast the process.
 */
package com.veldadex.pythagorea;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.veldadex.coregeom4a.GMGameView;
import com.veldadex.coregeom4a.IGMGameView;
import com.veldadex.coretools.Assert;
import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.app.ActivityEvent;
import com.veldadex.coretools.app.BaseDialogFragment;
import com.veldadex.coretools.app.FragmentState;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventHandler;
import com.veldadex.coretools.prefs.PreferenceUtils;
import com.veldadex.coretools.ui.ViewUtils;
import com.veldadex.coretools.ui.widgets.BaseButton;
import com.veldadex.coretools.ui.widgets.BaseImageButton;
import com.veldadex.coretools.ui.widgets.BaseImageView;
import com.veldadex.coretools.ui.widgets.BaseTextView;
import com.veldadex.pythagorea.app.BaseMiniGeomFragmentActivity;
import com.veldadex.pythagorea.fragments.GlossaryFragment;
import com.veldadex.pythagorea.fragments.popups.InformationListFragment;
import com.veldadex.pythagorea.fragments.popups.InformationPopupFragment;
import com.veldadex.pythagorea.model.GameStatistics;
import com.veldadex.pythagorea.model.Level;
import com.veldadex.pythagorea.model.LevelManager;
import com.veldadex.pythagorea.model.LevelPack;
import com.veldadex.pythagorea.model.MGLevelResult;
import com.veldadex.pythagorea.model.ProgressManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The two timer tasks reach the activity through a WeakReference because their Timer threads run
 * apart from the UI. The other nested helpers keep a plain reference to it.
 */
public final class GameActivity extends BaseMiniGeomFragmentActivity {

    /**
     * Bundle keys written by SaveStateHolder and read back in restoreState. The flags for the info
     * button and the ad panel use short literal keys instead of constants.
     */
    private static final String LEVEL_BUNDLE_NAME = "com.veldadex.pythagorea.GameActivity.LEVEL_STATE_BUNDLE";
    private static final String STATE_CURRENT_LEVEL = "com.veldadex.pythagorea.GameActivity.CURRENT_LEVEL";
    private static final String STATE_IS_LEVEL_SOLVED = "com.veldadex.pythagorea.GameActivity.IS_LEVEL_SOLVED";
    private static final String STATE_PACK_PROGRESS_ON_OPEN = "com.veldadex.pythagorea.GameActivity.PACK_PROGRESS_ON_OPEN";
    /**
     * Holds the process id at save time. restoreState compares it with the running process and
     * decodes the board from preferences only when the two differ.
     */
    private static final String STATE_PID = "com.veldadex.pythagorea.GameActivity.PID";

    /**
     * Extras put in by the open requests and read in initFromIntent. The reason is stored as an
     * enum ordinal, not a name.
     */
    private static final String EXTRA_OPEN_REASON = "com.veldadex.pythagorea.GameActivity.OPEN_REASON";
    private static final String EXTRA_PACK_ID = "com.veldadex.pythagorea.GameActivity.PACK_ID";
    private static final String EXTRA_LEVEL_ID = "com.veldadex.pythagorea.GameActivity.LEVEL_ID";


    /**
     * Private preferences file with two string entries: the encoded board under
     * savedGameViewStateKey and the skip threshold under "skipProgressUnlockValue".
     */
    private static final String gameViewPreferencesFile = "gameView.data";
    private static final String savedGameViewStateKey = "savedGameViewState";

    /**
     * Tool type set on the board before every task decode, so each loaded task starts with this
     * tool.
     */
    private final static String pencilTool = "Pencil";
    /**
     * handleResult compares the solved count with this value for equality. The ad panel therefore
     * shows on the one solve that brings the count to exactly 25, and not on later solves.
     */
    public final static int SolvedLevelsCountForGeomAdShow = 25;

    /**
     * The request's createIntent writes OpenReason.Pack and the pack id into the extras. The level
     * opened is whatever the progress manager calls the pack's current level.
     */
    public static Intent GetOpenIntentForPack(final String packId) {
        return createIntent(new PackOpenRequest(packId));
    }

    public static Intent GetOpenIntentForLevel(final String levelId) {
        return createIntent(new LevelOpenRequest(levelId));
    }

    /**
     * No id travels with this intent. The level is looked up from the progress when the screen
     * opens, and the first level is used if the stored id is unknown.
     */
    public static Intent GetOpenIntentForLastPlayedLevel() {
        return createIntent(new LastPlayedOpenRequest());
    }

    /**
     * Pack progress taken when the current pack was entered. back() hands it to the levels gallery
     * intent. It is taken again whenever next or previous crosses into another pack, and it is
     * saved and restored through the bundle.
     */
    float packProgressOnGameStart;

    /**
     * Ad fragment declared in the layout. adsView is its root view, shown by showGeomAd, and its
     * visibility is saved across recreation.
     */
    GeomadActivity adsFragment;
    View adsView;

    LevelManager levelManager;
    ProgressManager progressManager;

    GMGameView gameView;

    /**
     * Always set together in updateUiLevelInfo. currentPack is the pack the level manager reports
     * for currentLevel, and most methods below dereference both without null checks.
     */
    private Level currentLevel;
    private LevelPack currentPack;

    /**
     * Red background behind the level number that plays the skip-unlock animator when the skip bar
     * fills.
     */
    private View levelSkipProgressAnim;

    private BaseTextView levelNumTv;
    private BaseTextView levelDescriptionTv;
    private BaseImageButton prevLevelButton;
    private BaseImageButton nextLevelButton;
    private BaseImageButton undoButton;
    private BaseImageButton redoButton;
    /**
     * Frames that slide out beside the undo button when the panel opens. The restart and redo
     * buttons sit inside them, and the two inactive images take touches when their action is not
     * available.
     */
    private FrameLayout restartButtons;
    private FrameLayout redoButtons;
    private BaseImageButton restartButton;
    private BaseImageButton redoButtonDisable;
    private BaseImageButton undoButtonDisable;
    private ViewGroup levelDescriptionContainer;

    /**
     * Set only by the progress event handlers and never cleared in this class. Once either flag is
     * true, both next and previous call back() to return to the gallery instead of changing level.
     */
    boolean isPackJustCompleted;
    boolean isGameJustCompleted;
    /**
     * True once the board has reported a solution for the task now loaded. setGameViewLevelTask
     * resets it to false, and the bundle carries it across recreation.
     */
    boolean isLevelSolved;

    /**
     * Gold badge behind the level number. setupLevelHead keeps it visible exactly while the
     * progress manager counts the current level as solved.
     */
    private BaseImageView goldLevelNumBg;

    /**
     * Each handler is built once in initFields, so deInitialize can remove the same instances that
     * initialize added.
     */
    private EventHandler packCompletedHandler;
    private EventHandler gameCompletedHandler;
    private EventHandler canUndoChangesHandler;
    private EventHandler canRedoChangesHandler;
    private EventHandler resultRegisteredHandler;
    private EventHandler didChangeTaskStatusHandler;

    /**
     * Drains the skip bar. It is cancelled and replaced on every tap of next on a locked level, so
     * the drain always restarts one second after the latest tap.
     */
    private Timer skipTimer;

    /**
     * True while the redo and restart panel is slid out. It guards showAnimOpen and showAnimClose
     * so each slide runs only when the panel actually changes state.
     */
    private boolean isMenuOpened = false;
    ProgressBar levelSkipProgressBar;
    /**
     * Lowers the skip threshold once a minute. Started in initWidgets and cancelled in onStop when
     * the screen finishes or is being recreated.
     */
    private Timer loweringTimer;
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;
    /**
     * True on API 21 and above. Only the drawable and alpha chosen for the navigation arrows
     * depend on it.
     */
    private boolean androidVersionNotOld;
    SharedPreferences gameViewPreferences;

    /**
     * Ceiling for the threshold. nextLevel adds 5 only while the value is below 30, so from the
     * starting 5 it climbs 5, 10, 15, 20, 25, 30 and then stays.
     */
    private int skipProgressUnlockMaxValue = 30;
    /**
     * Number of locked-next taps needed to unlock the next level. It is kept as a string in the
     * game view preferences and starts at "5" when nothing is stored yet.
     */
    int skipProgressUnlockValue;
    /**
     * Taps collected toward the threshold. nextLevel raises it, the skip timer task lowers it by
     * one per tick, and resetLevelSkipProgressBar sets it to 0.
     */
    int currentProgress = 0;

    @Override
    protected int getFragmentId() {
        return R.id.activity_game_popupFrame;
    }

    @Override
    protected BaseDialogFragment getNewFragment(final Bundle args) {
        // A new popup fragment is returned every time. The level keys are written into the args
        // the caller supplies, so currentLevel must already be set before any popup opens.
        final InformationPopupFragment fragment = new InformationPopupFragment();
        // Keys the popup fragments read the level id and description from.
        args.putString(GlossaryFragment.ARGUMENT_LEVEL_ID, currentLevel.getId());
        args.putString(InformationListFragment.ARGUMENT_LEVEL_DESC, currentLevel.getDescription());
        return fragment;
    }

    @Override
    protected void onFragmentAdd(final BaseDialogFragment fragment) {
        super.onFragmentAdd(fragment);

        // While a popup is up, info and both arrows are disabled so the level cannot change
        // underneath it. onFragmentRemove enables all three again.
        findViewById(R.id.activity_game_button_info).setEnabled(false);
        nextLevelButton.setEnabled(false);
        prevLevelButton.setEnabled(false);

        // In debug mode the three test buttons start hidden from initWidgets, are hidden while a
        // popup is open, and are made visible when a popup is removed.
        if (PythagoreaApplication.getInstance().isDebugMode()) {
            Button showGeomAdButton = (BaseButton) findViewById(R.id.activity_game_button_showad);
            Button solveLevelButton = (BaseButton) findViewById(R.id.activity_game_button_solve);
            Button reReadLevelButton = (BaseButton) findViewById(R.id.activity_game_button_reRead);
            reReadLevelButton.setVisibility(View.GONE);
            solveLevelButton.setVisibility(View.GONE);
            showGeomAdButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onFragmentRemove(final BaseDialogFragment fragment) {
        super.onFragmentRemove(fragment);

        findViewById(R.id.activity_game_button_info).setEnabled(true);
        nextLevelButton.setEnabled(true);
        prevLevelButton.setEnabled(true);

        if (PythagoreaApplication.getInstance().isDebugMode()) {
            Button showGeomAdButton = (BaseButton) findViewById(R.id.activity_game_button_showad);
            Button solveLevelButton = (BaseButton) findViewById(R.id.activity_game_button_solve);
            Button reReadLevelButton = (BaseButton) findViewById(R.id.activity_game_button_reRead);
            reReadLevelButton.setVisibility(View.VISIBLE);
            solveLevelButton.setVisibility(View.VISIBLE);
            showGeomAdButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getFragmentName() {
        return "Information";
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_game;
    }

    @Override
    protected void initFields() {
        levelManager = LevelManager.getInstance();
        progressManager = ProgressManager.getInstance();
        gameViewPreferences = getSharedPreferences(gameViewPreferencesFile, Context.MODE_PRIVATE);
        // The threshold is read as a string and parsed. The default "5" covers a fresh install
        // before back() or SaveStateHolder has written a value.
        skipProgressUnlockValue = Integer.parseInt(gameViewPreferences.getString("skipProgressUnlockValue", "5"));

        packCompletedHandler = new PackCompletedHandler(this);
        gameCompletedHandler = new GameCompletedHandler(this);
        canUndoChangesHandler = new CanUndoChangedHandler(this);
        canRedoChangesHandler = new CanRedoChangedHandler(this);
        resultRegisteredHandler = new ResultRegisteredHandler(this);
        didChangeTaskStatusHandler = new TaskStatusChangedHandler(this);
    }

    @Override
    protected void initViews() {
        // initWidgets must run before initWidgetsSize, because the portrait sizing writes into
        // levelDescriptionContainer, which initWidgets looks up.
        initGameViewControl();
        initWidgets();
        initWidgetsSize();
    }

    private void initGameViewControl() {
        gameView = (GMGameView) findViewById(R.id.activity_game_gameView);
        final float dragThresholdX = getResources().getDimension(R.dimen.game_drag_threshold_x);
        final float dragThresholdY = getResources().getDimension(R.dimen.game_drag_threshold_y);
        // Drag thresholds are read in pixels from dimension resources. The start callback switches
        // the board to play mode, and the touch listener closes the redo panel on each press.
        gameView.setDragThreshold(dragThresholdX, dragThresholdY);
        gameView.start(new GameViewStartCallback(this));
        gameView.setOnTouchListener(new GameViewTouchListener(this));
    }

    private void initWidgetsSize() {
        // Only landscape and portrait are handled. Any other orientation value leaves the board at
        // its layout size.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                initWidgetsSizeForLandscape();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                initWidgetsSizeForPortrait();
                break;
        }
    }

    private void initWidgetsSizeForLandscape() {
        final float levelDescTopMargin = DimensionUtils.getDimensionDp(this, R.dimen.gameViewTopButtonSize) + DimensionUtils.getDimensionDp(this, R.dimen.gameViewTopButtonMargin);
        final float levelDescLeftMargin = DimensionUtils.getDimensionDp(this, R.dimen.gameViewTopButtonSize) + DimensionUtils.getDimensionDp(this, R.dimen.gameViewTopButtonMargin);

        final float totalGameViewMargin = 0;
        CoreLogger.debug(getLogTag(), "initWidgetsSizeForLandscape() - totalGameViewMargin: %f", totalGameViewMargin);

        final Configuration configuration = getResources().getConfiguration();
        // The board side starts at the full screen height in dp, with a total margin of 0. For
        // 1280x720 dp the ratio is 1.78, so the side stays 720. For 800x600 dp the ratio is 1.33,
        // below 1.5, so the side becomes 800 / 2 = 400.
        int gameViewSize = (int) (configuration.screenHeightDp - totalGameViewMargin);
        final float aspectRatio = (float) configuration.screenWidthDp / gameViewSize;
        if (aspectRatio < 1.5) {
            // now it is a square device
            CoreLogger.debug(getLogTag(), "Square device detected.");
            gameViewSize = configuration.screenWidthDp / 2;
        }

        CoreLogger.debug(getLogTag(), "initWidgetsSizeForLandscape() - gameViewSize: %d", gameViewSize);

        final ViewGroup.LayoutParams params = gameView.getLayoutParams();
        // Width and height get the same pixel value, so the board stays square. The board is also
        // told its new size directly rather than waiting for layout.
        params.width = params.height = (int) DimensionUtils.dpToPx(gameViewSize);
        gameView.setLayoutParams(params);
        gameView.onSizeChanged(params.width, params.height);

        CoreLogger.debug(getLogTag(), "initWidgetsSizeForLandscape() - done");
    }

    private void initWidgetsSizeForPortrait() {
        final float totalLevelNumSpace = DimensionUtils.getDimensionDp(this, R.dimen.gameViewLevelNumTopMargin) + DimensionUtils.getDimensionDp(this, R.dimen.gameViewLevelNumHeight);
        CoreLogger.debug(getLogTag(), "initWidgetsSizeForPortrait() - totalLevelNumSpace: %f", totalLevelNumSpace);

        final float totalGameViewMargin = DimensionUtils.getDimensionDp(this, R.dimen.gameViewTopMargin) + DimensionUtils.getDimensionDp(this, R.dimen.gameViewBottomMargin);
        CoreLogger.debug(getLogTag(), "initWidgetsSizeForPortrait() - totalGameViewMargin: %f", totalGameViewMargin);

        final float descriptionHeight = DimensionUtils.getDimensionDp(this, R.dimen.gameViewArrowHeight);
        CoreLogger.debug(getLogTag(), "initWidgetsSizeForPortrait() - descriptionHeight: %f", descriptionHeight);

        final float totalInfoButtonSpace = DimensionUtils.getDimensionDp(this, R.dimen.gameViewTopButtonSize) + DimensionUtils.getDimensionDp(this, R.dimen.gameViewTopButtonMargin);
        CoreLogger.debug(getLogTag(), "initWidgetsSizeForPortrait() - totalInfoButtonSpace: %f", totalInfoButtonSpace);

        // Vertical space taken by everything except the board: level number row, board margins,
        // description arrow row and top buttons. This sum is subtracted from the screen height
        // below.
        final float totalFixedElementsHeight = totalLevelNumSpace + totalGameViewMargin + descriptionHeight + totalInfoButtonSpace;
        CoreLogger.debug(getLogTag(), "initWidgetsSizeForPortrait() - totalFixedElementsHeight: %f", totalFixedElementsHeight);

        final float totalHorizontalMargin = DimensionUtils.getDimensionDp(this, R.dimen.gameViewLeftMargin) + DimensionUtils.getDimensionDp(this, R.dimen.gameViewRightMargin);

        final Configuration configuration = getResources().getConfiguration();
        // The int casts drop fractions. With, say, a 360x640 dp screen, 32 dp of side margins and
        // 200 dp of fixed height, byWidth is 328 and byHeight is 440, so the min gives a 328 dp
        // side.
        final int gameViewSizeByWidth = (int) (configuration.screenWidthDp - totalHorizontalMargin);
        final int gameViewSizeByHeight = (int) (configuration.screenHeightDp - totalFixedElementsHeight);

        CoreLogger.debug(getLogTag(), "initWidgetsSizeForPortrait() - gameViewSizeByWidth: %d, gameViewSizeByHeight: %d", gameViewSizeByWidth, gameViewSizeByHeight);

        final int gameViewSize = Math.min(gameViewSizeByHeight, gameViewSizeByWidth);
        CoreLogger.debug(getLogTag(), "initWidgetsSizeForPortrait() - gameViewSize: %d", gameViewSize);

        final ViewGroup.LayoutParams params = gameView.getLayoutParams();

        // Converted once and used for both the board and the description container, so the
        // description block matches the board's width.
        final int gameViewSizePx = (int) DimensionUtils.dpToPx(gameViewSize);
        params.height = gameViewSizePx;
        params.width = gameViewSizePx;
        gameView.setLayoutParams(params);
        gameView.onSizeChanged(params.width, params.height);

        CoreLogger.debug(getLogTag(), "initWidgetsSizeForPortrait() - done");

        // set width of description block to be the same as game view
        ViewGroup.LayoutParams levelDescParams = levelDescriptionContainer.getLayoutParams();
        levelDescParams.width = gameViewSizePx;
        levelDescriptionContainer.setLayoutParams(levelDescParams);
    }

    private void initWidgets() {
        adsFragment = (GeomadActivity) getSupportFragmentManager().findFragmentById(R.id.adsFragment);
        adsView = adsFragment.getView();

        levelNumTv = (BaseTextView) findViewById(R.id.activity_game_text_levelNum);
        levelDescriptionTv = (BaseTextView) findViewById(R.id.activity_game_text_levelDescription);
        goldLevelNumBg = (BaseImageView) findViewById(R.id.activity_game_image_numGoldBg);
        levelDescriptionContainer = (ViewGroup) findViewById(R.id.activity_game_levelDescriptionContainer);

        levelSkipProgressBar = (ProgressBar) findViewById(R.id.level_skip_progress_bar);
        // The bar's maximum is the tap threshold, so the bar is full exactly when currentProgress
        // reaches it.
        levelSkipProgressBar.setMax(skipProgressUnlockValue);

        levelSkipProgressAnim = findViewById(R.id.activity_game_image_numRedBg);

        final BaseImageButton backButton = (BaseImageButton) findViewById(R.id.activity_game_button_back);
        backButton.setOnClickListener(new BackClickListener(this));

        final BaseImageButton infoButton = (BaseImageButton) findViewById(R.id.activity_game_button_info);

        infoButton.setOnClickListener(new InfoClickListener(this));
        redoButtons = (FrameLayout) findViewById(R.id.activity_game_redoArrow);
        restartButtons = (FrameLayout) findViewById(R.id.activity_game_restartArrow);

        redoButton = (BaseImageButton) findViewById(R.id.activity_game_button_redo);
        restartButton = (BaseImageButton) findViewById(R.id.activity_game_button_restart);
        redoButtonDisable = (BaseImageButton) findViewById(R.id.activity_game_image_redoButtonInactive);
        undoButtonDisable = (BaseImageButton) findViewById(R.id.activity_game_image_undoButtonInactive);
        undoButton = (BaseImageButton) findViewById(R.id.activity_game_button_undo);

        undoButton.setOnClickListener(new UndoClickListener(this));
        redoButton.setOnClickListener(new RedoClickListener(this));
        restartButton.setOnClickListener(new RestartClickListener(this));

        nextLevelButton = (BaseImageButton) findViewById(R.id.activity_game_button_nextLevel);

        nextLevelButton.setOnClickListener(new NextLevelClickListener(this));

        undoButton.setOnTouchListener(new UndoTouchListener(this));
        redoButton.setOnTouchListener(new RedoTouchListener(this));
        redoButtonDisable.setOnTouchListener(new RedoDisabledTouchListener(this));
        undoButtonDisable.setOnTouchListener(new UndoDisabledTouchListener(this));
        restartButton.setOnTouchListener(new RestartTouchListener(this));

        prevLevelButton = (BaseImageButton) findViewById(R.id.activity_game_button_prevLevel);
        prevLevelButton.setOnClickListener(new PrevLevelClickListener(this));

        if (PythagoreaApplication.getInstance().isDebugMode()) {
            Button showGeomAdButton = (BaseButton) findViewById(R.id.activity_game_button_showad);
            showGeomAdButton.setVisibility(View.GONE);

            showGeomAdButton.setOnClickListener(new ShowAdClickListener(this));

            Button solveLevelButton = (BaseButton) findViewById(R.id.activity_game_button_solve);
            solveLevelButton.setVisibility(View.GONE);
            solveLevelButton.setOnClickListener(new SolveClickListener(this));

            Button reReadLevelButton = (BaseButton) findViewById(R.id.activity_game_button_reRead);
            reReadLevelButton.setVisibility(View.GONE);
            reReadLevelButton.setOnClickListener(new ReReadClickListener(this));
        }
        // Called each time the widgets are set up, and it cancels any earlier lowering timer
        // before starting a new one.
        createLoweringTimerForSkipProgress();

        androidVersionNotOld = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    protected void back() {
        final String packId = currentPack.getId();

        // The threshold is saved before leaving, so a raised or lowered value carries over to the
        // next time the game opens.
        PreferenceUtils.putString(gameViewPreferences, "skipProgressUnlockValue", String.valueOf(skipProgressUnlockValue));

        // The gallery receives the pack id, the progress taken when the pack was entered, and both
        // just-completed flags.
        final Intent intent = LevelsGalleryActivity.GetLevelsGalleryIntentForGameResult(
                packId,
                packProgressOnGameStart,
                isPackJustCompleted,
                isGameJustCompleted);

        startActivity(intent);
    }

    @Override
    protected void restoreState(final Bundle savedState) {

        CoreLogger.debug(getLogTag(), "Opened with saved bundle");

        // A missing key gives the empty string. If the id resolves to no level, the assertion
        // reports it and the last played level is used instead.
        final String levelIdFromBundle = savedState.getString(STATE_CURRENT_LEVEL, CoreStrings.empty());
        Level currentLevel = levelManager.getLevel(levelIdFromBundle);
        Assert.notNull(currentLevel, "Got bundle, but levelId is invalid");

        updateUiLevelInfo(currentLevel == null ? getLastPlayedLevel() : currentLevel);

        // A level that was solved before recreation gets its next arrow switched to the solved
        // image again.
        isLevelSolved = savedState.getBoolean(STATE_IS_LEVEL_SOLVED, false);
        if (isLevelSolved) {
            animateNextTaskButton();
        }

        packProgressOnGameStart = savedState.getFloat(STATE_PACK_PROGRESS_ON_OPEN, 0);

        final int savedStatePid = savedState.getInt(STATE_PID, -1);
        final int currentPid = android.os.Process.myPid();
        // The board is decoded from the stored encoded state, with the state flag true, only when
        // the process has changed. In the same process this step is skipped, and no task is loaded
        // here.
        if (currentPid != savedStatePid) {
            CoreLogger.info(getLogTag(), "Process killed, restoring state");
            setNativeTaskContent(PreferenceUtils.getString(gameViewPreferences, savedGameViewStateKey), true);
        }

        // All three controls take the info button's saved enabled flag, which onFragmentAdd and
        // onFragmentRemove switch together.
        findViewById(R.id.activity_game_button_info).setEnabled(savedState.getBoolean("infoButtonIsEnabled"));
        nextLevelButton.setEnabled(savedState.getBoolean("infoButtonIsEnabled"));
        prevLevelButton.setEnabled(savedState.getBoolean("infoButtonIsEnabled"));
        adsView.setVisibility(savedState.getBoolean("adsWindowVisibility") ? View.VISIBLE : View.INVISIBLE);
        // Re-read from preferences, where SaveStateHolder wrote it at save time, and applied to
        // the bar's maximum.
        skipProgressUnlockValue = Integer.parseInt(PreferenceUtils.getString(gameViewPreferences, "skipProgressUnlockValue"));
        levelSkipProgressBar.setMax(skipProgressUnlockValue);
    }

    @Override
    protected void initFromIntent(final Intent intent) {

        // A missing extra falls back to ordinal 0, which is Unknown, so the switch always has a
        // case to take.
        final OpenReason reason = OpenReason.values()[intent.getIntExtra(EXTRA_OPEN_REASON, OpenReason.Unknown.ordinal())];
        CoreLogger.debug(getLogTag(), "OpenReason - %s", reason);

        switch (reason) {
            case Pack:
                updateUiLevelInfo(getLevelByPackId(getIntent().getStringExtra(EXTRA_PACK_ID)));
                break;

            case Level:
                updateUiLevelInfo(getLevelByLevelId(getIntent().getStringExtra(EXTRA_LEVEL_ID)));
                break;

            case LastPlayed:
                updateUiLevelInfo(getLastPlayedLevel());
                break;

            case Unknown:
                Assert.fail("Unknown open Intent");
                updateUiLevelInfo(getLastPlayedLevel());
                break;
        }

        // Must follow the switch, because both calls read currentPack and currentLevel, which
        // updateUiLevelInfo has just set.
        rememberPackProgressOnGameStart();
        setGameViewLevelTask(currentLevel);
    }

    private Level getLevelByPackId(final String packId) {
        // The pack id is mapped to a level by the progress manager, not the level manager, so the
        // result depends on the player's progress in that pack.
        return progressManager.getCurrentLevelForPack(packId);
    }

    private void rememberPackProgressOnGameStart() {
        packProgressOnGameStart = currentPack.getProgress();
    }

    private void setGameViewLevelTask(final Level task) {
        CoreLogger.debug(getLogTag(), "setGameViewLevelTask() - %s", task.getId());
        // The level's own task content is decoded with the state flag false, which separates it
        // from the saved board state restoreState decodes. The solved flag is cleared for the
        // fresh task.
        setNativeTaskContent(task.getTaskContent(), false);
        isLevelSolved = false;
    }

    private void setNativeTaskContent(final String content, final boolean isGameViewStateContent) {
        // The tool is reset to pencil before every decode. Undo and redo availability is read
        // again afterwards because the new content replaces the board's history.
        gameView.setToolType(pencilTool);
        gameView.decodeTask(content, IGMGameView.GTaskFormats.GMiniTaskFormat, isGameViewStateContent);

        updateUndoButtonState();
        updateRedoButtonState();
    }

    @Override
    protected void initialize() {
        progressManager.packCompletedEvent().addHandler(packCompletedHandler);
        progressManager.gameCompletedEvent().addHandler(gameCompletedHandler);
        progressManager.resultRegisteredEvent().addHandler(resultRegisteredHandler);

        gameView.gameViewDidChangeUndoStatus().addHandler(canUndoChangesHandler);
        gameView.gameViewDidChangeRedoStatus().addHandler(canRedoChangesHandler);
        gameView.gameViewDidChangeTaskStatus().addHandler(didChangeTaskStatusHandler);

        // Runs after the handlers are attached, so the tutorial popup opens with the board already
        // wired to its events.
        showGameInfoIfNotYetShown();
    }

    @Override
    protected void deInitialize() {
        // Removes exactly the handler instances initialize added, so no handler keeps calling into
        // this activity afterwards.
        progressManager.packCompletedEvent().removeHandler(packCompletedHandler);
        progressManager.gameCompletedEvent().removeHandler(gameCompletedHandler);
        progressManager.resultRegisteredEvent().removeHandler(resultRegisteredHandler);

        gameView.gameViewDidChangeUndoStatus().removeHandler(canUndoChangesHandler);
        gameView.gameViewDidChangeRedoStatus().removeHandler(canRedoChangesHandler);
        gameView.gameViewDidChangeTaskStatus().removeHandler(didChangeTaskStatusHandler);
    }

    @Override
    protected void onActivated(final ActivityEvent reason) {
        super.onActivated(reason);

        // Touches resume when a popup has just closed or when no popup exists. A lifecycle resume
        // with a popup still open leaves the board deaf until that popup closes.
        if (reason == ActivityEvent.Fragment || !isFragmentExists()) {
            gameView.startListeningToTouchEvents();
        }

        // Play statistics are tracked only across lifecycle changes, not when a popup opens or
        // closes.
        if (reason == ActivityEvent.LifeCycle) {
            GameStatistics.getInstance().startTracking();
        }
    }

    @Override
    protected void onDeactivated(final ActivityEvent reason) {
        super.onDeactivated(reason);

        // Every deactivation stops touches, including a popup opening, so the board ignores input
        // while a popup covers it.
        gameView.stopListeningToTouchEvents();

        if (reason == ActivityEvent.LifeCycle) {
            GameStatistics.getInstance().stopTracking();
        }
    }

    @Override
    protected FragmentState onSaveInstanceState() {
        return new SaveStateHolder(this);
    }

    private void showGameInfoIfNotYetShown() {

        final SharedPreferences preferences = PythagoreaApplication.getInstance().getSharedPreferences("Settings.data", Context.MODE_PRIVATE);


        final boolean isTutorialHasBeenShown = preferences.getBoolean("tutorialHasBeenShown", false);
        // The tutorial shows only once, and only when no level has been solved yet. The flag is
        // written before the popup opens, so it will not appear again.
        if (!isTutorialHasBeenShown && (progressManager.getSolvedLevelsCount() == 0)) {
            preferences.edit().putBoolean("tutorialHasBeenShown", true).apply();

            Bundle bundle = new Bundle();
            bundle.putBoolean(InformationListFragment.ARGUMENT_SHOW_TUTORIALS, true);
            showHideFragment(bundle);
        }
    }

    public void showRedoAnimIfNotYetShown() {

        final SharedPreferences preferences = PythagoreaApplication.getInstance().getSharedPreferences("Settings.data", Context.MODE_PRIVATE);

        final boolean isAnimRedoHasBeenShown = preferences.getBoolean("redoAnimHasBeenShown", false);
        // Slides the redo panel out as a one-time hint for players with no solved level. The flag
        // is set by ShowAnimListener when the slide ends, not here.
        if (!isAnimRedoHasBeenShown && (progressManager.getSolvedLevelsCount() == 0)) {
            showAnimOpen();
        }
    }

    private void updateUiLevelInfo(final Level level) {

        CoreLogger.debug(getLogTag(), "updateUiLevelInfo() - %s", level.getId());

        this.currentLevel = level;
        // The pack is looked up from the new level, so the two fields change together. The level
        // is also stored as last played, which getLastPlayedLevel reads on the next launch.
        this.currentPack = levelManager.getPackForLevel(this.currentLevel.getId());

        Assert.notNull(this.currentLevel);
        Assert.notNull(this.currentPack);

        progressManager.setLastPlayedLevelId(level.getId());

        setupLevelDescription();
        // Header, undo and redo, arrows and skip bar are all refreshed from the new level. The
        // skip bar always restarts at 0 on a level change.
        setupLevelHead(false);
        updateUndoButtonState();
        updateRedoButtonState();
        updateNavigationButtons();
        resetLevelSkipProgressBar();
    }

    Level getLastPlayedLevel() {
        final String lastOpenedLevelId = progressManager.getLastPlayedLevelId();
        Level level = getLevelByLevelId(lastOpenedLevelId);
        // An unknown or missing last played id falls back to the level manager's first level.
        return level == null ? getLevelByLevelId(levelManager.getFirstLevelId()) : level;
    }

    private void setupLevelDescription() {
        final String levelDescFull = currentLevel.getDescription();
        final LevelPack currentPack = levelManager.getPackForLevel(currentLevel.getId());
        if (currentPack == null) {
            levelDescriptionTv.setText(CoreStrings.empty());
            levelNumTv.setText(CoreStrings.empty());
        } else {
            final int packNum = levelManager.getPackNumber(currentPack.getId());
            final int levelNum = levelManager.getLevelNumber(currentLevel.getId());
            final String levelNumFormat = "%d.%d";
            // The header reads pack number, dot, level number: pack 2, level 7 gives "2.7".
            final String levelNumText = CoreStrings.format(levelNumFormat, packNum, levelNum);
            levelNumTv.setText(levelNumText);

            // A non-empty description is a key passed through getLocalizedString. A null or empty
            // one shows the level id as text instead.
            if (levelDescFull != null && !levelDescFull.isEmpty()) {
                String levelDesc = levelManager.getLocalizedString(levelDescFull);
                levelDescriptionTv.setText(levelDesc);
            } else {
                levelDescriptionTv.setText(currentLevel.getId());
            }
        }
    }

    private Level getLevelByLevelId(final String levelId) {
        return levelManager.getLevel(levelId);
    }

    void updateUndoButtonState() {
        if (gameView == null) {
            undoButton.setEnabled(false);
            // Undo hides with INVISIBLE, which keeps its layout space. Redo below uses GONE, which
            // removes it from layout.
            undoButton.setVisibility(View.INVISIBLE);
        } else {
            final boolean isEnabled = gameView.isCanUndo();
            undoButton.setEnabled(isEnabled);
            if (isEnabled) {
                undoButton.setVisibility(View.VISIBLE);
            } else {
                undoButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    void updateRedoButtonState() {
        if (gameView == null) {
            redoButton.setEnabled(false);
            redoButton.setVisibility(View.GONE);
        } else {
            final boolean isEnabled = gameView.isCanRedo();
            redoButton.setEnabled(isEnabled);
            if (isEnabled) {
                redoButton.setVisibility(View.VISIBLE);
            } else {
                redoButton.setVisibility(View.GONE);
            }
        }
    }

    void handleResult() {
        final MGLevelResult result = new MGLevelResult();
        // The result carries the level id as name, the board encoded with an undo count of 1 as
        // comment, the line-move count as stars, and the elementary-move count as moves.
        result.setName(currentLevel.getId());
        result.setComment(gameView.encodeTaskWithUndoListCnt(1));
        result.setStars(gameView.getLineMovesCount());
        result.setMoves(gameView.getElementaryMovesCount());

        progressManager.registerResult(result);
        // Solved here means the progress manager now holds a stored result for the level, read
        // back after registering.
        final boolean levelSolved = (progressManager.getLevelResult(currentLevel.getId()) != null);

        // With a stored result and the solved flag both true, the arrows, the next-button image,
        // undo and redo, and the header are refreshed, and the gold badge is animated in if it was
        // hidden.
        if (levelSolved && isLevelSolved) {
            updateNavigationButtons();
            animateNextTaskButton();
            updateUndoButtonState();
            updateRedoButtonState();
            setupLevelHead(true);
        } else if (!isLevelSolved) {
            animateInLevelNum(goldLevelNumBg);
        }

        // The ad check uses the count after registering, so it fires on the solve that makes the
        // count exactly 25.
        if (isLevelSolved && progressManager.getSolvedLevelsCount() == SolvedLevelsCountForGeomAdShow) {
            showGeomAd();
        }
    }

    private void animateInLevelNum(final View goldNum) {
        goldNum.setScaleX(1);
        goldNum.setScaleY(1);
        // Each axis grows to 1.2 over 200 ms and reverses once, so the pulse lasts 400 ms and ends
        // back at scale 1.
        scaleXAnimator = ObjectAnimator.ofFloat(goldNum, "scaleX", 1.2f);
        scaleXAnimator.setDuration(200);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setRepeatCount(1);
        scaleXAnimator.start();
        scaleYAnimator = ObjectAnimator.ofFloat(goldNum, "scaleY", 1.2f);
        scaleYAnimator.setDuration(200);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(1);
        scaleYAnimator.start();
    }

    void showGeomAd() {
        ViewUtils.showAnimated(adsView);
    }

    void updateNavigationButtons() {
        updateNextTaskBtn();
        updatePrevTaskBtn();
    }

    void resetLevelSkipProgressBar() {
        currentProgress = 0;
        levelSkipProgressBar.setProgress(currentProgress);
    }

    private void animateNextTaskButton() {
        // Marks the next arrow as leading to a solved level. On API 21+ a dedicated drawable is
        // used; older devices get the plain arrow at full opacity.
        if (androidVersionNotOld) {
            nextLevelButton.setImageResource(R.drawable.next_level_btn_solved);
        } else {
            nextLevelButton.setImageResource(R.drawable.arrow_next);
            nextLevelButton.setAlpha(1);
        }
    }

    private void setupLevelHead(final boolean shouldAnimateIfNeeded) {
        final boolean levelSolved = progressManager.isLevelSolved(currentLevel.getId());
        if (levelSolved) {
            if (shouldAnimateIfNeeded) {
                // Animates in only when asked and when the badge is not already visible. Otherwise
                // it is shown at once, as on a plain level load.
                final boolean shouldAnimate = (goldLevelNumBg.getVisibility() != View.VISIBLE);
                if (shouldAnimate) {
                    ViewUtils.showAnimated(goldLevelNumBg);
                }
            } else {
                goldLevelNumBg.setVisibility(View.VISIBLE);
            }
            levelNumTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            goldLevelNumBg.setVisibility(View.INVISIBLE);
            levelNumTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    private void updateNextTaskBtn() {
        final String nextLevel = levelManager.getNextLevelId(currentLevel.getId());
        final boolean isAvailable = isLevelAvailable(nextLevel);
        // Next counts as reachable when the next level is unlocked or the whole game is completed.
        // Only the image and alpha change: the button stays enabled, so tapping a locked next
        // still reaches nextLevel and feeds the skip bar.
        final boolean isAnyNextLevelAvailable = isAvailable || progressManager.isGameCompleted();

        if (isAnyNextLevelAvailable) {
            if (androidVersionNotOld) {
                nextLevelButton.setAlpha(0.8f);
                nextLevelButton.setImageResource(R.drawable.next_level_btn);
            } else {
                nextLevelButton.setImageResource(R.drawable.next_level_btn);
                nextLevelButton.setAlpha(0.4f);
            }
        } else {
            if (androidVersionNotOld) {
                nextLevelButton.setAlpha(0.8f);
                nextLevelButton.setImageResource(R.drawable.next_level_btn_disabled);
            } else {
                nextLevelButton.setImageResource(R.drawable.arrow_next_disabled);
                nextLevelButton.setAlpha(0.4f);
            }
        }

    }

    private void updatePrevTaskBtn() {
        final String prevLevel = levelManager.getPrevLevelId(currentLevel.getId());
        final boolean isAvailable = isLevelAvailable(prevLevel);
        // Unlike next, previous is disabled when its level is missing or locked, because prevLevel
        // has no skip path.
        if (isAvailable) {
            prevLevelButton.setEnabled(true);
            if (androidVersionNotOld) {
                prevLevelButton.setAlpha(0.8f);
                prevLevelButton.setImageResource(R.drawable.prev_level_btn);
            } else {
                prevLevelButton.setImageResource(R.drawable.prev_level_btn);
                prevLevelButton.setAlpha(0.4f);
            }
        } else {
            prevLevelButton.setEnabled(false);
            prevLevelButton.setAlpha(0.4f);
            prevLevelButton.setImageResource(R.drawable.arrow_prev_disabled);
        }
    }

    private boolean isLevelAvailable(final String name) {
        // A null id, meaning no neighbouring level, counts as unavailable just like a locked one.
        return name != null && !progressManager.isLevelLocked(name);
    }

    void undo() {
        gameView.undo();
    }

    void redo() {
        gameView.redo();
    }

    void restart() {
        gameView.restart();
    }

    void nextLevel() {
        final String levelName = currentLevel.getId();
        final String nextLevel = levelManager.getNextLevelId(levelName);
        // Since && binds tighter than ||, this reads as unlocked, or game completed, or the pack
        // is passed and this is its last level.
        final boolean isNextAvailable = isLevelAvailable(nextLevel) || progressManager.isGameCompleted()
                || levelManager.isPackPassed(this.currentPack) && levelManager.isLastLevelInPack(levelName);

        if (!isNextAvailable) {

            if (skipTimer != null) {
                skipTimer.cancel();
            }
            skipTimer = new Timer();

            // Задержка в 1000 миллисекунд и интервал 16 миллисекунд
            skipTimer.schedule(new NextLevelSkipTimerTask(this), 1000, 16);

            // Each locked tap adds one step. Taps must come faster than the drain: one second
            // after the latest tap the timer starts taking a step every 16 ms.
            currentProgress++;
            levelSkipProgressBar.setProgress(currentProgress);
            // With a threshold of 5, the fifth quick tap unlocks the next level, raises the
            // threshold to 10, refreshes the pack progress and arrows, and empties the bar.
            if (currentProgress >= skipProgressUnlockValue) {

                levelSkipProgressAnim.setVisibility(View.VISIBLE);
                // The animator is inflated fresh for each unlock and aimed at the red background
                // under the level number.
                AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getRootView().getContext(), R.animator.skip_level_progressbar);
                animatorSet.setTarget(levelSkipProgressAnim);
                animatorSet.start();

                progressManager.unlockLevel(nextLevel);
                if (skipProgressUnlockValue < skipProgressUnlockMaxValue) {
                    skipProgressUnlockValue += 5;
                    levelSkipProgressBar.setMax(skipProgressUnlockValue);
                }
                progressManager.refreshPackProgress(currentPack.getId());
                updateNavigationButtons();
                resetLevelSkipProgressBar();
            }
            return;
        }

        // Goes back to the gallery after a pack or the game was just completed, or from the last
        // level of a pack that is neither fully done nor passed.
        if (isPackJustCompleted || isGameJustCompleted || (levelManager.isLastLevelInPack(levelName) && currentPack.getProgress() < 1 && !levelManager.isPackPassed(currentPack))) {
            back();
            return;
        }

        // With no next level, only a completed game moves on, to the game completed screen.
        // Otherwise the tap does nothing.
        if (nextLevel == null) {
            if (progressManager.isGameCompleted()) {
                startActivityForResult(GameCompletedActivity.getOpenIntent(), 0);
            }
        } else {
            Assert.isTrue(!progressManager.isLevelLocked(nextLevel));

            // The old pack is kept so that start progress is taken again only when the move
            // crosses into another pack.
            final LevelPack oldPack = currentPack;
            final Level level = getLevelByLevelId(nextLevel);

            updateUiLevelInfo(level);
            setGameViewLevelTask(level);
            if (!currentPack.getId().equals(oldPack.getId())) {
                rememberPackProgressOnGameStart();
            }
        }
    }

    void prevLevel() {
        // Same gallery exit as nextLevel after a completion. Otherwise previous moves only when a
        // previous id exists, without checking its lock state.
        if (isPackJustCompleted || isGameJustCompleted) {
            back();
            return;
        }

        final String levelName = currentLevel.getId();
        final String prevLevel = levelManager.getPrevLevelId(levelName);

        if (prevLevel != null) {
            final LevelPack oldPack = currentPack;
            final Level level = getLevelByLevelId(prevLevel);

            updateUiLevelInfo(level);
            setGameViewLevelTask(level);
            if (!currentPack.getId().equals(oldPack.getId())) {
                rememberPackProgressOnGameStart();
            }
        }
    }

    public void showAnimOpen() {
        // The panels are made visible first so the slide is seen. The listener on the restart
        // slide records the hint as shown when the slide ends.
        if (!isMenuOpened) {
            redoButtons.setVisibility(View.VISIBLE);
            restartButtons.setVisibility(View.VISIBLE);

            SlideAnimation restartAnimation = new SlideAnimation(restartButtons, getResources().getDimension(R.dimen.restartAnimation));
            restartAnimation.setDuration(200L);
            restartAnimation.startAnimation();

            SlideAnimation redoAnimation = new SlideAnimation(redoButtons, getResources().getDimension(R.dimen.redoAnimation));
            redoAnimation.setDuration(200L);
            redoAnimation.startAnimation();
            isMenuOpened = true;
            restartAnimation.setAnimationListener(new ShowAnimListener(this));
        }
    }

    public void showAnimClose() {
        if (isMenuOpened) {

            // Negative distances slide the panels back. Both panels are set invisible right after
            // the slides start.
            SlideAnimation restartAnimation = new SlideAnimation(restartButtons, -getResources().getDimension(R.dimen.restartAnimation));
            restartAnimation.setDuration(200L);
            restartAnimation.startAnimation();

            SlideAnimation redoAnimation = new SlideAnimation(redoButtons, -getResources().getDimension(R.dimen.redoAnimation));
            redoAnimation.setDuration(200L);
            redoAnimation.startAnimation();

            redoButtons.setVisibility(View.INVISIBLE);
            restartButtons.setVisibility(View.INVISIBLE);
            isMenuOpened = false;
        }
    }

    public void createLoweringTimerForSkipProgress() {
        if (loweringTimer != null) {
            loweringTimer.cancel();
        }
        loweringTimer = new Timer();
        // First run after 60 s, then every 60 s. Any earlier lowering timer is cancelled first so
        // only one runs.
        loweringTimer.schedule(new LoweringTimerTask(this), 60000, 60000);
    }

    /**
     * Leaving the screen, or recreating it, ends its timers; a screen that comes back keeps them.
     */
    @Override
    protected void onStop() {
        if (isFinishing() || isChangingConfigurations()) {
            loweringTimer.cancel();
            // skipTimer stays null until next is tapped on a locked level, hence the check.
            // loweringTimer is created in initWidgets.
            if (skipTimer != null) {
                skipTimer.cancel();
            }
        }
        super.onStop();
    }

    // region Open requests

    /**
     * Why the game screen was opened. initFromIntent reads the ordinal back, so the order is part
     * of the intent format.
     */
    enum OpenReason {
        /**
         * Listed first so that ordinal 0, the fallback for a missing extra, means Unknown.
         */
        Unknown,
        Pack,
        Level,
        LastPlayed
    }

    /**
     * Opens the current level of a pack.
     */
    static final class PackOpenRequest extends Crate<GameActivity> {
        /**
         * Written under EXTRA_PACK_ID. initFromIntent turns it into the pack's current level
         * through the progress manager.
         */
        private final String packId;

        PackOpenRequest(final String packId) {
            this.packId = packId;
        }

        @Override
        protected Intent createIntent(final GameActivity ref, final Intent target) {
            target.putExtra(EXTRA_OPEN_REASON, OpenReason.Pack.ordinal());
            target.putExtra(EXTRA_PACK_ID, packId);
            return target;
        }
    }

    /**
     * Opens one level by its id.
     */
    static final class LevelOpenRequest extends Crate<GameActivity> {
        /**
         * Written under EXTRA_LEVEL_ID and resolved directly through the level manager.
         */
        private final String levelId;

        LevelOpenRequest(final String levelId) {
            this.levelId = levelId;
        }

        @Override
        protected Intent createIntent(final GameActivity ref, final Intent target) {
            target.putExtra(EXTRA_OPEN_REASON, OpenReason.Level.ordinal());
            target.putExtra(EXTRA_LEVEL_ID, levelId);
            return target;
        }
    }

    /**
     * Opens the level played last; the id is read from the progress when the screen opens.
     */
    static final class LastPlayedOpenRequest extends Crate<GameActivity> {
        @Override
        protected Intent createIntent(final GameActivity ref, final Intent target) {
            target.putExtra(EXTRA_OPEN_REASON, OpenReason.LastPlayed.ordinal());
            return target;
        }
    }

    // endregion

    // region Event handlers

    static final class PackCompletedHandler implements EventHandler<EventArgs> {
        private final GameActivity activity;

        PackCompletedHandler(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEvent(final Object sender, final EventArgs args) {
            CoreLogger.debug(activity.getLogTag(), "Pack completed");
            // Only sets the flag. The effect comes later, when next or previous sends the player
            // back to the gallery.
            activity.isPackJustCompleted = true;
        }
    }

    static final class GameCompletedHandler implements EventHandler<EventArgs> {
        private final GameActivity activity;

        GameCompletedHandler(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEvent(final Object sender, final EventArgs args) {
            CoreLogger.debug(activity.getLogTag(), "Game completed");
            // Like the pack flag, this stays true for the rest of this activity and is passed on
            // to the gallery by back().
            activity.isGameJustCompleted = true;
        }
    }

    static final class CanUndoChangedHandler implements EventHandler<EventArgs> {
        private final GameActivity activity;

        CanUndoChangedHandler(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEvent(final Object sender, final EventArgs args) {
            // Re-reads the board's undo availability to set the undo button's enabled state and
            // visibility.
            activity.updateUndoButtonState();
        }
    }

    static final class CanRedoChangedHandler implements EventHandler<EventArgs> {
        private final GameActivity activity;

        CanRedoChangedHandler(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEvent(final Object sender, final EventArgs args) {
            // Re-reads redo availability. Redo is shown or removed from layout to match.
            activity.updateRedoButtonState();
        }
    }

    /**
     * A registered result may unlock the next level, so the navigation buttons are read again.
     */
    static final class ResultRegisteredHandler implements EventHandler<EventArgs> {
        private final GameActivity activity;

        ResultRegisteredHandler(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEvent(final Object sender, final EventArgs args) {
            CoreLogger.debug(activity.getLogTag(), "Result registered");
            // Rebuilds both arrows, because the new result can change whether the next level
            // counts as unlocked.
            activity.updateNavigationButtons();
        }
    }

    /**
     * A board that reports a solution marks the level solved and registers the result.
     */
    static final class TaskStatusChangedHandler implements EventHandler<EventArgs> {
        private final GameActivity activity;

        TaskStatusChangedHandler(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEvent(final Object sender, final EventArgs args) {
            final IGMGameView.GSolvedStatuses status = activity.gameView.getSolved();
            CoreLogger.debug(activity.getLogTag(), "Task status changed - %s", status);
            // Any status other than GNoSolution counts as solved. Each such event registers a
            // result again, including a repeat while the flag is already true.
            if (status != IGMGameView.GSolvedStatuses.GNoSolution) {
                activity.isLevelSolved = true;
                activity.handleResult();
            }
        }
    }

    // endregion

    // region Game view

    /**
     * Runs once, when the board's control is first created.
     */
    static final class GameViewStartCallback implements GMGameView.GameViewInitializer {
        private final GameActivity activity;

        GameViewStartCallback(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void initialize(final IGMGameView game) {
            CoreLogger.debug(activity.getLogTag(), "GameViewStartCallback.initialize()");
            // The board is switched to play mode as soon as it starts, before any task is decoded
            // into it.
            game.setGameMode(IGMGameView.GGameModes.GPlayMode);
        }
    }

    /**
     * A touch on the board closes the redo/restart panel. The touch itself goes on to the board.
     */
    static final class GameViewTouchListener implements View.OnTouchListener {
        private final GameActivity activity;

        GameViewTouchListener(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                activity.showAnimClose();
            }
            return false;
        }
    }

    // endregion

    // region Click listeners

    static final class BackClickListener extends AbsOnClickListener {
        BackClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            ((GameActivity) ref).back();
        }
    }

    static final class InfoClickListener extends AbsOnClickListener {
        InfoClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            ((GameActivity) ref).showHideFragment();
        }
    }

    /**
     * Undoes one step and slides out the redo/restart panel.
     */
    static final class UndoClickListener extends AbsOnClickListener {
        UndoClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            final GameActivity activity = (GameActivity) ref;
            activity.undo();
            activity.showAnimOpen();
        }
    }

    static final class RedoClickListener extends AbsOnClickListener {
        RedoClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            ((GameActivity) ref).redo();
        }
    }

    static final class RestartClickListener extends AbsOnClickListener {
        RestartClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            ((GameActivity) ref).restart();
        }
    }

    static final class NextLevelClickListener extends AbsOnClickListener {
        NextLevelClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            ((GameActivity) ref).nextLevel();
        }
    }

    static final class PrevLevelClickListener extends AbsOnClickListener {
        PrevLevelClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            ((GameActivity) ref).prevLevel();
        }
    }

    /**
     * Debug: shows the ad panel.
     */
    static final class ShowAdClickListener extends AbsOnClickListener {
        ShowAdClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            ((GameActivity) ref).showGeomAd();
        }
    }

    /**
     * Debug: draws the solution; the board then reports the solved status.
     */
    static final class SolveClickListener extends AbsOnClickListener {
        SolveClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            ((GameActivity) ref).gameView.showSolution();
        }
    }

    /**
     * Debug: reads the levels again and reloads the current one.
     */
    static final class ReReadClickListener extends AbsOnClickListener {
        ReReadClickListener(final Activity ref) {
            super(ref);
        }

        @Override
        public void onClick(final Activity ref, final View view) {
            final GameActivity activity = (GameActivity) ref;
            // The reload is passed true, and the level is looked up again by id afterwards instead
            // of reusing currentLevel, so the screen shows the reloaded data.
            activity.levelManager.reloadLevels(true);
            final Level level = activity.getLevelByLevelId(activity.currentLevel.getId());
            activity.updateUiLevelInfo(level);
            activity.setGameViewLevelTask(level);
        }
    }

    // endregion

    // region Touch listeners

    /**
     * The click goes on to the button, which undoes and opens the panel.
     */
    static final class UndoTouchListener implements View.OnTouchListener {
        private final GameActivity activity;

        UndoTouchListener(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                CoreLogger.debug(activity.getLogTag(), "Undo touched");
            }
            // Returning false lets the click through to UndoClickListener, which undoes and opens
            // the panel.
            return false;
        }
    }

    /**
     * The inactive undo image also opens the panel, so redo and restart stay reachable when
     * nothing is left to undo.
     */
    static final class UndoDisabledTouchListener implements View.OnTouchListener {
        private final GameActivity activity;

        UndoDisabledTouchListener(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                activity.showAnimOpen();
            }
            // Opens on the press and consumes every event of the gesture, so the inactive image
            // never produces a click.
            return true;
        }
    }

    /**
     * Redo is pressed inside the open panel; the click goes to the button.
     */
    static final class RedoTouchListener implements View.OnTouchListener {
        private final GameActivity activity;

        RedoTouchListener(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                CoreLogger.debug(activity.getLogTag(), "Redo touched");
            }
            // Returning false hands the touch on, so RedoClickListener runs on release.
            return false;
        }
    }

    /**
     * The inactive redo image takes the touch, so it does not reach the views beneath.
     */
    static final class RedoDisabledTouchListener implements View.OnTouchListener {
        private final GameActivity activity;

        RedoDisabledTouchListener(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                CoreLogger.debug(activity.getLogTag(), "Inactive redo touched");
            }
            // Consuming every event stops touches on the inactive image from reaching the views
            // beneath.
            return true;
        }
    }

    /**
     * Restart is pressed inside the open panel; the click goes to the button.
     */
    static final class RestartTouchListener implements View.OnTouchListener {
        private final GameActivity activity;

        RestartTouchListener(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                CoreLogger.debug(activity.getLogTag(), "Restart touched");
            }
            // Returning false hands the touch on, so RestartClickListener runs on release.
            return false;
        }
    }

    // endregion

    // region Timers

    /**
     * Starts 1000 ms after the last tap on a locked next level and then drains the skip progress
     * one step every tick until it is empty. The activity is held weakly; the task ends with it.
     */
    static final class NextLevelSkipTimerTask extends TimerTask {
        private final WeakReference<GameActivity> activityRef;

        NextLevelSkipTimerTask(final GameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final GameActivity activity = activityRef.get();
            // Runs on the Timer thread. A collected or finishing activity ends the task before any
            // view work is posted.
            if (activity == null || activity.isFinishing()) {
                cancel();
                return;
            }
            // The counter and bar are changed on the UI thread, the same thread where nextLevel
            // raises them, so both sides see one value.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.currentProgress > 0) {
                        activity.currentProgress--;
                        activity.levelSkipProgressBar.setProgress(activity.currentProgress);
                    } else {
                        // Stops the task once the bar is empty. A bar at 5 is empty about 1000 + 5
                        // × 16 = 1080 ms after the last tap.
                        NextLevelSkipTimerTask.this.cancel();
                    }
                }
            });
        }
    }

    /**
     * Every run lowers the skip threshold by one step of 5, down to the starting 5, so a threshold
     * raised by unlocking levels falls back over time.
     */
    static final class LoweringTimerTask extends TimerTask {
        private final WeakReference<GameActivity> activityRef;

        LoweringTimerTask(final GameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final GameActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                cancel();
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Never drops below 5. A threshold of 20 becomes 15, 10, and then 5 after
                    // three minutes. The new value reaches preferences only through back() or a
                    // state save.
                    if (activity.skipProgressUnlockValue > 5) {
                        activity.skipProgressUnlockValue -= 5;
                        activity.levelSkipProgressBar.setMax(activity.skipProgressUnlockValue);
                        CoreLogger.debug(activity.getLogTag(), "Skip threshold lowered to %d", activity.skipProgressUnlockValue);
                    }
                }
            });
        }
    }

    // endregion

    // region Saved state

    /**
     * Writes what restoreState reads. The board itself and the skip threshold go to the game view
     * preferences, so they survive the process being killed.
     */
    static final class SaveStateHolder extends FragmentState {
        private final GameActivity activity;

        SaveStateHolder(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public String getName() {
            return LEVEL_BUNDLE_NAME;
        }

        @Override
        public Bundle onSaveInstanceState(final Bundle bundle) {
            bundle.putString(STATE_CURRENT_LEVEL, activity.currentLevel.getId());
            bundle.putBoolean(STATE_IS_LEVEL_SOLVED, activity.isLevelSolved);
            bundle.putFloat(STATE_PACK_PROGRESS_ON_OPEN, activity.packProgressOnGameStart);
            bundle.putInt(STATE_PID, android.os.Process.myPid());
            bundle.putBoolean("infoButtonIsEnabled", activity.findViewById(R.id.activity_game_button_info).isEnabled());
            bundle.putBoolean("adsWindowVisibility", activity.adsView.getVisibility() == View.VISIBLE);

            // The board is encoded with the elementary-move count as the undo list count, while
            // handleResult passes 1, and is stored in preferences for restoreState to decode after
            // a process change.
            final String gameViewState = activity.gameView.encodeTaskWithUndoListCnt(activity.gameView.getElementaryMovesCount());
            PreferenceUtils.putString(activity.gameViewPreferences, savedGameViewStateKey, gameViewState);
            // The threshold is stored as a string, matching how initFields and restoreState parse
            // it back.
            PreferenceUtils.putString(activity.gameViewPreferences, "skipProgressUnlockValue", String.valueOf(activity.skipProgressUnlockValue));
            return bundle;
        }
    }

    // endregion

    // region Animations

    /**
     * Slides a panel sideways by distance px: a positive distance brings it out from under the
     * undo button into its place, a negative one takes it back there.
     */
    static final class SlideAnimation extends TranslateAnimation {
        private final View view;

        SlideAnimation(final View view, final float distance) {
            // Arguments are fromX, toX, fromY, toY in px. A distance of 100 slides from -100 to 0,
            // into place; a distance of -100 slides from 0 to -100, back under the undo button.
            super(distance > 0 ? -distance : 0, distance > 0 ? 0 : distance, 0, 0);
            this.view = view;
        }

        void startAnimation() {
            // The animation is started on the wrapped view, so each panel slides on its own.
            view.startAnimation(this);
        }
    }

    /**
     * When the panel has slid out, the one-time redo hint counts as shown.
     */
    static final class ShowAnimListener implements Animation.AnimationListener {
        private final GameActivity activity;

        ShowAnimListener(final GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(final Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            CoreLogger.debug(activity.getLogTag(), "Redo panel shown");
            final SharedPreferences preferences = PythagoreaApplication.getInstance().getSharedPreferences("Settings.data", Context.MODE_PRIVATE);
            // apply writes asynchronously. showRedoAnimIfNotYetShown reads this flag to decide
            // whether the hint appears again.
            preferences.edit().putBoolean("redoAnimHasBeenShown", true).apply();
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    }

    // endregion
}
