/*
 * Hosts a native geometry game control inside an Android View and bridges it to Java. Gesture
 * events from GMGameGestureDetector are converted to dp and forwarded to native methods. Public
 * IGMGameView calls wrap native getters and commands. After each call, readGameControlMessages
 * drains the native message queue, raising Java events or requesting a redraw. Drawing is a pull
 * loop: onDraw asks native code to redraw, then pops typed objects one by one and hands each to
 * GMGameViewRenderer. The native library must be loaded by bootstrap() and the control created by
 * start() before drawing, and touch input reaches native code only between
 * startListeningToTouchEvents and stopListeningToTouchEvents.
 */
package com.veldadex.coregeom4a;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldadex.coregeom4a.input.CoordinateEventArgs;
import com.veldadex.coregeom4a.input.GMGameGestureDetector;
import com.veldadex.coretools.Assert;
import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.DimensionUtils;
import com.veldadex.coretools.events.Event;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventDispatcher;
import com.veldadex.coretools.events.EventHandler;
import com.veldadex.coretools.events.EventSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class GMGameView extends View implements IGMGameView {
    /**
     * Cached once because values() builds a new array on every call; onDraw indexes it with each
     * integer type code popped from native code.
     */
    public static final GameObjectTypes GAME_OBJECT_TYPES[] = GameObjectTypes.values();
    private static final String TAG = "GMGameView";
    private static final boolean LogEnabled = true;

    private static native void initLibrary();

    /**
     * Tears down the native control from a static context, matching the static create and
     * isCreated calls, so the control is not tied to one view instance; start() creates a control
     * only when cppGameControl_isCreated() reports none.
     */
    public static void destroyGameControl() {
        CoreLogger.log(TAG, "destroyGameControl() - calling native dtor()");
        GMGameView.cppGameControl_destroy();
    }

    /**
     * Every constructor runs init(), so the view behaves the same whether it is built in code or
     * inflated from layout XML with any style arguments.
     */
    public GMGameView(final Context context) {
        super(context);
        init();
    }

    public GMGameView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GMGameView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GMGameView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Starts the engine.
     * @param initializer function to perform actions on initialized control
     */
    public void start(GameViewInitializer initializer) {
        CoreLogger.log(TAG, "start()");
        // Set before anything else because onDraw asserts this flag once the native control
        // exists.
        started = true;
        // The control is static and may already exist from an earlier view, so the initializer
        // runs only on the call that creates it; a reused control only has its size reset.
        if (!GMGameView.cppGameControl_isCreated()) {
            CoreLogger.log(TAG, "start() - creating control");
            // Created with a 1 by 1 size; onSizeChanged later pushes the laid-out size in dp, but
            // only while the control exists.
            GMGameView.cppGameControl_create(1.0d, 1.0d);

            if (initializer != null) {
                CoreLogger.log(TAG, "start() - GameViewInitializer.initialize()");
                initializer.initialize(this);
                CoreLogger.log(TAG, "start() - GameViewInitializer.initialized");
            }

        } else {
            CoreLogger.log(TAG, "initGameView() - control already created");
            // Gives a reused control the same 1 by 1 size a fresh one starts with, so both
            // branches leave the same size state until onSizeChanged runs.
            cppGameControl_setViewSize(1.0d, 1.0d);
        }
        CoreLogger.log(TAG, "initGameView() - GameViewInitializer.Reading GameControl messages done");
        CoreLogger.log(TAG, "initGameView() - end");
    }

    /**
     * Callback that start() invokes with this view as the IGMGameView, and only on the call that
     * creates the native control.
     */
    public interface GameViewInitializer {
        void initialize(IGMGameView game);
    }

    private static boolean nativeLoaded = false;
    /**
     * Guarded loader: the flag is set before loading, so later calls, including the one in every
     * view's init(), return immediately.
     */
    public static void bootstrap() {
        if (!nativeLoaded) {
            nativeLoaded = true;
            CoreLogger.log(TAG, "Loading nativecoregeom");
            // The shared C++ runtime is loaded first so that the game library linked against it
            // can resolve its symbols when it is loaded next.
            System.loadLibrary("c++_shared");
            System.loadLibrary("nativecoregeom");
            GMGameView.initLibrary();
            CoreLogger.log(TAG, "nativecoregeom loaded");
            CoreLogger.log("GMGameView", "Preloaded native library");
        }
    }

    private void init() {
        Configuration config = getResources().getConfiguration();

        CoreLogger.log(TAG, "Screen dpi info - dpi: %d", DimensionUtils.getDpi());
        CoreLogger.log(TAG, "Screen dp info - width: %d, height: %d", config.screenWidthDp, config.screenHeightDp);
        CoreLogger.log(TAG, "Smallest screen dp info - width: %d", config.smallestScreenWidthDp);
        // The layout editor cannot run the native library, so edit mode stops after logging; the
        // detector, renderer and handlers stay null, and onSizeChanged and onDraw check
        // isInEditMode before any native call.
        if (isInEditMode()) {
            return;
        }

        GMGameView.bootstrap();

        // Clickable so super.onTouchEvent returns true and the view keeps receiving the rest of
        // each gesture after the first down event.
        setClickable(true);
        gameGestureDetector = new GMGameGestureDetector(this);
        gameViewRenderer = new GMGameViewRenderer();

        // Each handler converts pixel coordinates to dp, passes the gesture state as its enum
        // ordinal and then drains messages. All of this runs under the view's own monitor, the
        // lock readGameControlMessages also holds, so a gesture's native call and its drain do not
        // interleave with another synchronized call on this view.
        moveFieldHandler = new EventHandler<GMGameGestureDetector.MoveEventArgs>() {
            @Override
            public void onEvent(Object sender, GMGameGestureDetector.MoveEventArgs eventArgs) {
                synchronized (GMGameView.this) {
                    GMGameView.this.cppGameControl_moveField(
                        DimensionUtils.toDp(eventArgs.getX()),
                        DimensionUtils.toDp(eventArgs.getY()),
                        eventArgs.getState().ordinal()
                    );
                    GMGameView.this.readGameControlMessages();
                }
            }
        };

        // Subscribed to the detector's pan event and forwarded to cppGameControl_move, whereas
        // moveFieldHandler takes the detector's move event and calls cppGameControl_moveField.
        moveHandler = new EventHandler<GMGameGestureDetector.MoveEventArgs>() {
            @Override
            public void onEvent(Object sender, GMGameGestureDetector.MoveEventArgs eventArgs) {
                synchronized (GMGameView.this) {
                    GMGameView.this.cppGameControl_move(
                        DimensionUtils.toDp(eventArgs.getX()),
                        DimensionUtils.toDp(eventArgs.getY()),
                        eventArgs.getState().ordinal()
                    );
                    GMGameView.this.readGameControlMessages();
                }
            }
        };

        // The scale factor is passed as reported; only the focus point is converted to dp.
        scaleFieldHandler = new EventHandler<GMGameGestureDetector.ScaleEventArgs>() {
            @Override
            public void onEvent(Object sender, GMGameGestureDetector.ScaleEventArgs eventArgs) {
                synchronized (GMGameView.this) {
                    GMGameView.this.cppGameControl_scaleField(
                        eventArgs.getScale(),
                        DimensionUtils.toDp(eventArgs.getX()),
                        DimensionUtils.toDp(eventArgs.getY()),
                        eventArgs.getState().ordinal()
                    );
                    GMGameView.this.readGameControlMessages();
                }
            }
        };

        // The angle is forwarded as the detector reports it; only the pivot point is converted to
        // dp.
        rotateFieldHandler = new EventHandler<GMGameGestureDetector.RotateEventArgs>() {
            @Override
            public void onEvent(Object sender, GMGameGestureDetector.RotateEventArgs eventArgs) {
                synchronized (GMGameView.this) {
                    GMGameView.this.cppGameControl_rotateField(
                        eventArgs.getAngle(),
                        DimensionUtils.toDp(eventArgs.getX()),
                        DimensionUtils.toDp(eventArgs.getY()),
                        eventArgs.getState().ordinal()
                    );
                    GMGameView.this.readGameControlMessages();
                }
            }
        };

        // Taps carry no gesture state, only the dp position of the tap.
        tapHandler = new EventHandler<CoordinateEventArgs>() {
            @Override
            public void onEvent(Object sender, CoordinateEventArgs eventArgs) {
                synchronized (GMGameView.this) {
                    GMGameView.this.cppGameControl_tapped(
                        DimensionUtils.toDp(eventArgs.getX()),
                        DimensionUtils.toDp(eventArgs.getY())
                    );
                    GMGameView.this.readGameControlMessages();
                }
            }
        };

        CoreLogger.log(TAG, "ctor init() done");
        // Clearing this flag makes the framework call onDraw even without a background, which is
        // needed because all rendering happens there.
        setWillNotDraw(false);
        // Opts the view out of the legacy drawing cache.
        setWillNotCacheDrawing(true);
    }

    /**
     * Drains the native message queue into Java events. The monitor is reentrant, so a listener
     * that calls back into this view, for example through isCanUndo, re-enters on the same thread.
     * The isReadingMessages flag turns such nested calls into no-ops, and the messages they queue
     * are still handled because the outer loop keeps popping until the queue reports empty.
     */
    final synchronized void readGameControlMessages() {
        CoreLogger.log(TAG, "readGameControlMessages()");
        if (isReadingMessages) {
            CoreLogger.log(TAG, "readGameControlMessages() - already reading messages, done");
            return;
        }
        isReadingMessages = true;
        // One holder object is refilled by each pop rather than allocated per message.
        GameMessage message = new GameMessage();
        while (cppGameControl_popGameMessage(message)) {
            CoreLogger.log(TAG, "readGameControlMessages() - popped message");
            // The native integer is used as an ordinal of GameMessages, so both sides must keep
            // the same ordering; a code outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            switch (GameMessages.values()[message.getMessage()]) {
                case GameMessageDidChangeMoveCount:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageDidChangeMoveCount");
                    gameViewDidChangeMoveCount.raise(this, EventArgs.Empty());
                    break;
                case GameMessageDidChangeUndoStatus:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageDidChangeUndoStatus");
                    gameViewDidChangeUndoStatus.raise(this, EventArgs.Empty());
                    break;
                case GameMessageDidChangeRedoStatus:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageDidChangeRedoStatus");
                    gameViewDidChangeRedoStatus.raise(this, EventArgs.Empty());
                    break;
                case GameMessageDidChangeTaskStatus:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageDidChangeTaskStatus");
                    gameViewDidChangeTaskStatus.raise(this, EventArgs.Empty());
                    break;
                case GameMessageDidChangeMode:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageDidChangeMode");
                    gameViewDidChangeGameMode.raise(this, EventArgs.Empty());
                    break;
                case GameMessageDidMovePoint:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageDidMovePoint");
                    gameViewDidMovePoint.raise(this, EventArgs.Empty());
                    break;
                case GameMessageDidTouchScreen:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageDidTouchScreen");
                    // The message value becomes a flag: 0 gives false and any nonzero value, such
                    // as 1 or 2, gives true.
                    gameViewDidTouchScreen.raise(this, new DidTouchScreenEventArgs(message.getValue() != 0));
                    break;
                case GameMessageDidAddObject:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageDidAddObject");
                    // Here the message value is an ordinal of GFigureTypes, so value 0 maps to the
                    // first declared figure type.
                    gameControlDidAddObjectWithType.raise(this, new IGMGameView.DidAddObjectEventArgs(IGMGameView.GFigureTypes.values()[message.getValue()]));
                    break;
                case GameMessageDidChangeCursor:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageDidChangeCursor");
                    // Cursor changes are only logged; no event is raised for them.
                    break;
                case GameMessageNeedDisplay:
                    CoreLogger.log(TAG, "readGameControlMessages() - GameMessageNeedDisplay");
                    // postInvalidate is used instead of invalidate because this drain can run on
                    // any caller's thread; it schedules onDraw on the UI thread.
                    postInvalidate();
                    break;
            }
        }
        // Cleared only after the queue is empty, so nested drains stay suppressed for the whole
        // loop.
        isReadingMessages = false;
        CoreLogger.log(TAG, "readGameControlMessages() - done");
    }

    // region IGMGameView implementation

    @Override
    public EventSource gameViewDidChangeMoveCount() {
        // Each accessor exposes its dispatcher as an EventSource for subscribing, while raising
        // stays inside readGameControlMessages.
        return gameViewDidChangeMoveCount;
    }

    @Override
    public EventSource gameViewDidChangeUndoStatus() {
        return gameViewDidChangeUndoStatus;
    }

    @Override
    public EventSource gameViewDidChangeRedoStatus() {
        return gameViewDidChangeRedoStatus;
    }

    @Override
    public EventSource gameViewDidChangeTaskStatus() {
        return gameViewDidChangeTaskStatus;
    }

    @Override
    public EventSource gameViewDidChangeGameMode() {
        return gameViewDidChangeGameMode;
    }

    @Override
    public EventSource gameViewDidMovePoint() {
        return gameViewDidMovePoint;
    }

    @Override
    public EventSource gameViewDidTouchScreen() {
        return gameViewDidTouchScreen;
    }

    @Override
    public EventSource gameControlDidAddObjectWithType() {
        return gameControlDidAddObjectWithType;
    }

    @Override
    public boolean isCanUndo() {
        // Every IGMGameView method follows one pattern: call native code, capture the result, then
        // drain messages, so notifications queued by the native call reach listeners before the
        // caller gets control back.
        boolean result = GMGameView.this.cppGameControl_isCanUndo();
        readGameControlMessages();
        return result;
    }

    @Override
    public boolean isCanRedo() {
        boolean result = GMGameView.this.cppGameControl_isCanRedo();
        readGameControlMessages();
        return result;
    }

    @Override
    public GSolvedStatuses getSolved() {
        // The native status code indexes GSolvedStatuses by ordinal, under the same ordering rule
        // as the message codes.
        int result = GMGameView.this.cppGameControl_getSolvedStatus();
        readGameControlMessages();
        return GSolvedStatuses.values()[result];
    }

    @Override
    public int getElementaryMovesCount() {
        int result = GMGameView.this.cppGameControl_getElementaryMovesCount();
        readGameControlMessages();
        return result;
    }

    @Override
    public int getLineMovesCount() {
        int result = GMGameView.this.cppGameControl_getLineMovesCount();
        readGameControlMessages();
        return result;
    }

    @Override
    public GFigureTypes getHintFigureType() {
        int result = GMGameView.this.cppGameControl_getHintFigureType();
        readGameControlMessages();
        return GFigureTypes.values()[result];
    }

    @Override
    public String getToolType() {
        String result = GMGameView.this.cppGameControl_getToolType();
        readGameControlMessages();
        return result;
    }

    @Override
    public void setToolType(String toolType) {
        GMGameView.this.cppGameControl_setToolType(toolType);
        readGameControlMessages();
    }

    @Override
    public GGameModes getGameMode() {
        int result = GMGameView.this.cppGameControl_getGameMode();
        readGameControlMessages();
        return GGameModes.values()[result];
    }

    @Override
    public void setGameMode(GGameModes gameMode) {
        // Enums go to native code as ordinals, matching how getGameMode maps the integer back into
        // GGameModes.
        GMGameView.this.cppGameControl_setGameMode(gameMode.ordinal());
        readGameControlMessages();
    }

    @Override
    public void resetTool() {
        GMGameView.this.cppGameControl_resetTool();
        readGameControlMessages();
    }

    @Override
    public void recreateFieldWithGrid(GGridTypes gridType) {
        // The grid type crosses to native code as its ordinal.
        GMGameView.this.cppGameControl_recreateField(gridType.ordinal());
        readGameControlMessages();
    }

    @Override
    public void undo() {
        GMGameView.this.cppGameControl_undo();
        readGameControlMessages();
    }

    @Override
    public void redo() {
        GMGameView.this.cppGameControl_redo();
        readGameControlMessages();
    }

    @Override
    public void restart() {
        GMGameView.this.cppGameControl_restart();
        readGameControlMessages();
    }

    @Override
    public void showSolution() {
        GMGameView.this.cppGameControl_showSolution();
        readGameControlMessages();
    }

    @Override
    public String encodeTaskWithUndoListCnt(int undoListCnt) {
        String result = GMGameView.this.cppGameControl_encodeTaskWithUndoListCnt(undoListCnt);
        readGameControlMessages();
        // A null from native code is replaced by CoreStrings.empty(), so this method never returns
        // null to callers.
        return result == null ? CoreStrings.empty() : result;
    }

    @Override
    public void decodeTask(String taskAndUndoListStr, GTaskFormats fmt, boolean showUndoList) {
        // The task format crosses to native code as its ordinal, alongside the raw string and the
        // undo-list flag.
        GMGameView.this.cppGameControl_decodeTask(taskAndUndoListStr, fmt.ordinal(), showUndoList);
        readGameControlMessages();
    }

    @Override
    public boolean setStyleFileForRenderStyle(String assetName, GGameViewRenderStyles style) {
        // Reads the whole asset into memory, decodes it as UTF-8 and passes the text to native
        // code with the style's ordinal. An IOException is logged and reported as false, without
        // calling native code or draining messages.
        String contents;
        {
            try {
                AssetManager am = getContext().getAssets();
                InputStream is = am.open(assetName);
                // The buffer is sized from available() and filled by a single read call.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                contents = new String(buffer, Charset.forName("UTF8"));
                is.close();
            } catch (IOException ex) {
                CoreLogger.log(TAG, ex);
                return false;
            }
        }
        boolean result = GMGameView.this.cppGameControl_setStyleFile(contents, style.ordinal());
        readGameControlMessages();
        return result;
    }

    @Override
    public IGameSolution detailSolution(String task, String solutionCode) {
        // The native code builds a GameSolution, which is returned through its IGameSolution
        // interface.
        GameSolution result = GMGameView.this.cppGameControl_detailSolution(task, solutionCode);
        readGameControlMessages();
        return result;
    }

    @Override
    public boolean isSolutionsEqual(String solution1, String solution2) {
        boolean result = GMGameView.this.cppGameControl_isSolutionEqualToSolution(solution1, solution2);
        readGameControlMessages();
        return result;
    }

    @Override
    public String convertTaskToSolverMode(String task) {
        String result = GMGameView.this.cppGameControl_convertTaskToSolverMode(task);
        readGameControlMessages();
        return result;
    }

    @Override
    public void moveFiguresToInitialPositions() {
        GMGameView.this.cppGameControl_moveFiguresToInitialPositions();
        readGameControlMessages();
    }

    @Override
    public void startTutorial() {
        GMGameView.this.cppGameControl_startTutorial();
        readGameControlMessages();
    }

    @Override
    public int updateHintIfNeeded() {
        int result = GMGameView.this.cppGameControl_updateHintIfNeeded();
        readGameControlMessages();
        return result;
    }

    @Override
    public PointF hintCoordinate(int hintStep) {
        ViewCoordinate result = GMGameView.this.cppGameControl_getHintCoordinate(hintStep);
        readGameControlMessages();
        // The pixel fields of the native ViewCoordinate are copied into a new PointF.
        return new PointF(result.getPixelX(), result.getPixelY());
    }

    // endregion

    private final EventDispatcher gameViewDidChangeMoveCount = new EventDispatcher();
    private final EventDispatcher gameViewDidChangeUndoStatus = new EventDispatcher();
    private final EventDispatcher gameViewDidChangeRedoStatus = new EventDispatcher();
    private final EventDispatcher gameViewDidChangeTaskStatus = new EventDispatcher();
    private final EventDispatcher gameViewDidChangeGameMode = new EventDispatcher();
    private final EventDispatcher gameViewDidMovePoint = new EventDispatcher();
    /**
     * Plain Event rather than EventDispatcher for the two notifications raised with payload args:
     * DidTouchScreenEventArgs and DidAddObjectEventArgs.
     */
    private final Event gameViewDidTouchScreen = new Event();
    private final Event gameControlDidAddObjectWithType = new Event();

    /**
     * Null in edit mode, since init() returns before creating it.
     */
    private GMGameGestureDetector gameGestureDetector;
    private GMGameViewRenderer gameViewRenderer;

    private EventHandler moveFieldHandler;
    private EventHandler moveHandler;
    private EventHandler scaleFieldHandler;
    private EventHandler rotateFieldHandler;
    private EventHandler tapHandler;
    /**
     * Guards readGameControlMessages against nested drains on the same thread.
     */
    private boolean isReadingMessages;
    /**
     * Set by start() and checked by onDraw's assertion.
     */
    private boolean started;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every raw event goes to the detector first, which raises the pan, move, scale, rotate or
        // tap events. The super call still runs so that click handling and the clickable return
        // value are kept.
        gameGestureDetector.handleTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // The hit rectangle gives the view's bounds in its parent; only its width and height are
        // used.
        Rect rect = new Rect();
        getHitRect(rect);
        onSizeChanged(rect.width(), rect.height());
    }

    /**
     * Converts pixels to dp and sends them to native code, doing nothing in edit mode or while no
     * control exists. The int casts truncate, so a width that converts to 411.4 dp is sent as
     * 411.0.
     */
    public void onSizeChanged(int newWidth, int newHeight) {
        if (isInEditMode() || !GMGameView.cppGameControl_isCreated()) {
            return;
        }
        CoreLogger.log(TAG, "onSizeChanged()");
        int dpWidth = (int)DimensionUtils.toDp(newWidth);
        int dpHeight = (int)DimensionUtils.toDp(newHeight);

        CoreLogger.log(TAG, "onSizeChanged() new size dpWidth - %f, dpHeight - %f", (double) dpWidth, (double) dpHeight);
        cppGameControl_setViewSize(dpWidth, dpHeight);
        readGameControlMessages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Start time for the elapsed-time log at the end of a completed draw.
        long t = System.currentTimeMillis();
        if (isInEditMode() || !GMGameView.cppGameControl_isCreated()) {
            return;
        }
        // Reached only when the control exists, so a control created without start() having been
        // called on this view fails this check.
        Assert.check(started, "Must call start()!");
        CoreLogger.log(TAG, "onDraw()");
        // Rendering requires a hardware-accelerated canvas; a software canvas fails this
        // assertion.
        Assert.check(canvas.isHardwareAccelerated(), "Canvas is not Hardware Accelerated!");

        // Cleared first, so the frame contains only what the following pops render.
        gameViewRenderer.clearCanvas(canvas);

        CoreLogger.log(TAG, "onDraw() - redraw");
        // Asks native code to produce this frame's objects, which the loop below then pulls one at
        // a time.
        cppGameControl_redrawGameObjects();
        CoreLogger.log(TAG, "onDraw() - field drawn");

        int objTypeIndex;
        // The loop pairs each type code with the typed pop for that kind, then reads the next
        // code; the ordinal of GameEmptyType ends the frame.
        while ((objTypeIndex = cppGameControl_popGameObject()) != GameObjectTypes.GameEmptyType.ordinal()) {
            GameObjectTypes objType = GAME_OBJECT_TYPES[objTypeIndex];
            CoreLogger.log(TAG, "onDraw() - object popped - %s", objType);
            switch(objType) {
                case GameLineType:
                    CoreLogger.log(TAG, "onDraw() - GameLineType");
                    GameLine gameLine = cppGameControl_popGameLineObject();
                    gameViewRenderer.renderGameLine(canvas, gameLine);
                    break;

                case GameArcType:
                    CoreLogger.log(TAG, "onDraw() - GameArcType");
                    GameArc gameArc = cppGameControl_popGameArcObject();
                    gameViewRenderer.renderGameArc(canvas, gameArc);
                    break;

                case GamePointType:
                    CoreLogger.log(TAG, "onDraw() - GamePointType");
                    GamePoint gamePoint = cppGameControl_popGamePointObject();
                    gameViewRenderer.renderGamePoint(canvas, gamePoint);
                    break;

                case GameLabelType:
                    CoreLogger.log(TAG, "onDraw() - GameLabelType");
                    GameLabel gameLabel = cppGameControl_popGameLabelObject();
                    gameViewRenderer.renderGameLabel(canvas, gameLabel);
                    break;
            }
        }
        CoreLogger.log(TAG, "onDraw() -  finished.");
        CoreLogger.log(TAG, "onDraw() time - %d", System.currentTimeMillis() - t);
    }

    public void setDragThreshold(float thresholdX, float thresholdY) {
        // Forwards the thresholds, in the units the caller passes, to the detector.
        gameGestureDetector.setDragThreshold(thresholdX, thresholdY);
    }

    /**
     * Subscribes all five handlers before attach(), so every detector event raised after attaching
     * has a handler.
     */
    public void startListeningToTouchEvents() {
        CoreLogger.log(TAG, "startListeningToTouchEvents() - subscribing from gesture listener");
        gameGestureDetector.getPanEvent().addHandler(moveHandler);
        gameGestureDetector.getMoveEvent().addHandler(moveFieldHandler);
        gameGestureDetector.getRotateEvent().addHandler(rotateFieldHandler);
        gameGestureDetector.getScaleEvent().addHandler(scaleFieldHandler);
        gameGestureDetector.getTapEvent().addHandler(tapHandler);
        gameGestureDetector.attach();
    }

    /**
     * Mirror of startListeningToTouchEvents: removes the same handlers from the same events, then
     * detaches the detector.
     */
    public void stopListeningToTouchEvents() {
        CoreLogger.log(TAG, "stopListeningToTouchEvents() - unsubscribing from gesture listener");
        gameGestureDetector.getPanEvent().removeHandler(moveHandler);
        gameGestureDetector.getMoveEvent().removeHandler(moveFieldHandler);
        gameGestureDetector.getRotateEvent().removeHandler(rotateFieldHandler);
        gameGestureDetector.getScaleEvent().removeHandler(scaleFieldHandler);
        gameGestureDetector.getTapEvent().removeHandler(tapHandler);
        gameGestureDetector.detach();
    }

    // native methods

    private static native void cppGameControl_create(double width, double height);

    /**
     * Queried by start(), onSizeChanged and onDraw so that no size or draw call reaches a control
     * that does not exist.
     */
    private static native boolean cppGameControl_isCreated();

    private static native void cppGameControl_destroy();

    private native void cppGameControl_setViewSize(double drawingWidth, double drawingHeight);

    private native void cppGameControl_recreateField(int gridType);

    private native void cppGameControl_saveReplays(boolean savedToPlist);

    private native void cppGameControl_showSolution();
    private native void cppGameControl_restart();

    private native int cppGameControl_popGameObject(); // return GameObjectTypes
    /**
     * Each typed pop is called by onDraw only after cppGameControl_popGameObject returned that
     * kind.
     */
    private native GameLine cppGameControl_popGameLineObject();
    private native GamePoint cppGameControl_popGamePointObject();
    private native GameArc cppGameControl_popGameArcObject();
    private native GameLabel cppGameControl_popGameLabelObject();
    /**
     * Fills the passed holder and returns true while messages remain; readGameControlMessages
     * loops until it returns false.
     */
    private native boolean cppGameControl_popGameMessage(GameMessage readResult);

    /**
     * Package-visible and final, unlike most natives here; called from the gesture handlers with
     * dp coordinates and a state ordinal.
     */
    final native void cppGameControl_moveField(double x, double y, int state);
    final native void cppGameControl_move(double x, double y, int state);
    final native void cppGameControl_rotateField(double angle, double x, double y, int state);
    final native void cppGameControl_scaleField(double scale, double x, double y, int state);
    final native void cppGameControl_tapped(double x, double y);

    private native void cppGameControl_redo();
    private native void cppGameControl_undo();
    private native boolean cppGameControl_isCanUndo();
    private native boolean cppGameControl_isCanRedo();

    private native void cppGameControl_moveFiguresToInitialPositions();
    private native void cppGameControl_redrawGameObjects();

    private native int cppGameControl_getSolvedStatus();
    private native int cppGameControl_getElementaryMovesCount();
    private native int cppGameControl_getLineMovesCount();
    private native void cppGameControl_startTutorial();
    private native int cppGameControl_updateHintIfNeeded();
    private native ViewCoordinate cppGameControl_getHintCoordinate(int hintIdx);
    private native int cppGameControl_getHintFigureType();
    private native boolean cppGameControl_isSolutionEqualToSolution(String sol1, String sol2);
    private native GameSolution cppGameControl_detailSolution(String task, String solutionCode);
    private native boolean cppGameControl_setStyleFile(String contents, int renderStyle);

    private native String cppGameControl_encodeTaskWithUndoListCnt(int undoListCntIn);
    private native void cppGameControl_decodeTask(String taskAndUndoListStr, int taskFormat, boolean showUndoList);
    private native String cppGameControl_convertTaskToSolverMode(String taskStr);

    private native String cppGameControl_getToolType();
    private native void cppGameControl_setToolType(String typeString);
    private native void cppGameControl_resetTool();
    private native int cppGameControl_getGameMode();
    private native void cppGameControl_setGameMode(int gameMode);

    private native String cppGameControl_getReplayData();
    private native void cppGameControl_hover(double x, double y);
}
