/*
 * STAND-IN for the native geometry engine (libnativecoregeom), which is not part of this
 * repository. ShadowGMGameView routes GMGameView's natives here when Robolectric hosts the app. It is
 * a plain model of a grid board computed from the player's input, not the real engine.
 *
 * TASK FORMAT (the text of the levels' GMiniTaskFormat and of the encoded board state):
 * plain text, one item per line; items are separated by '\n' or ';', blank items are ignored, the
 * words of an item by spaces. Coordinates are integers (grid nodes).
 *
 *   grid W H               square grid of nodes x = 0..W, y = 0..H (x to the right, y downwards;
 *                          1 1 when no grid item is given)
 *   point X Y [LABEL]      a given point, with an optional label (the rest of the item)
 *   segment X1 Y1 X2 Y2    a given segment
 *   circle CX CY R         a given circle
 *   goal X1 Y1 X2 Y2       a goal segment; the task is solved when every goal lies on a drawn line
 *   line X1 Y1 X2 Y2       (encoded states only) a line the player drew through two nodes, in undo
 *                          order
 *
 * Example: "grid 4 4;point 0 0 A;point 4 2 B;segment 0 0 4 2;goal 0 4 2 0".
 * Unknown items are skipped. decodeTask(text, fmt, true) restores the `line` items as undoable
 * history; decodeTask(text, fmt, false) loads the task fresh, without them. Both formats read this
 * text. encodeTaskWithUndoListCnt(n) writes the task followed by the drawn lines (the stand-in keeps
 * one undo list, n does not change it).
 *
 * LAYOUT: the board is fitted to the view size in dp given by setViewSize: cell = min((width - 48) / W,
 * (height - 48) / H) dp, and node (x, y) sits at (width / 2 + (x - W / 2) * cell,
 * height / 2 + (y - H / 2) * cell) dp from the view's top left corner, until a field gesture
 * (moveField, scaleField, rotateField) moves, zooms or turns the view. Loading a task resets the view.
 *
 * PENCIL TOOL (tool type "Pencil"): a tap within 0.4 cell of a node selects it; a tap on a second
 * node draws the line through both (a line already drawn is not drawn twice); a tap on the selected
 * node or beside the nodes clears the selection. A pan from a node to another node draws the line
 * through them. Drawn lines are shown across the whole grid.
 * Counts: getLineMovesCount = lines drawn, getElementaryMovesCount = undoable actions in the undo
 * list (each drawn line is one). Undo and redo walk the drawn lines; restart clears them and the
 * redo list. Solved status 1 (GOneSolution) when the task has goals and every goal lies on a drawn
 * line, else 0. showSolution draws the lines of the goals not yet covered, as moves.
 *
 * MESSAGES (GameMessages ordinals, popped by popGameMessage): DidAddObject (value GLineFigureType)
 * per drawn line, DidChangeMoveCount, DidChangeUndoStatus and DidChangeRedoStatus when the count or
 * availability changes, DidChangeTaskStatus when the solved status changes, DidChangeMode when the
 * game mode changes, and NeedDisplay after every visible change.
 *
 * DRAWING: redrawGameObjects queues, in dp: grid lines and nodes (GameLine, GamePoint; none for
 * GGridNone), given circles (GameArc), given segments and drawn lines (GameLine, drawn lines with a
 * back stroke), given points (GamePoint with a border), the selected node (a larger GamePoint) and
 * the point labels (GameLabel). Colours are "r g b [a]". A style file (setStyleFile) holds lines
 * "name = r g b [a]" that replace the colours below by name for its render style; the explore style
 * is used in GExploreMode.
 */
package com.veldadex.coregeom4a;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DoNotInstrument
final class StandInEngine {
    static final String PENCIL_TOOL = "Pencil";
    private static final double MARGIN = 24.0;
    private static final double HIT_DISTANCE = 0.4;

    private static final Map<String, String> DEFAULT_COLORS = new HashMap<String, String>();
    static {
        DEFAULT_COLORS.put("gridLine", "225 225 225");
        DEFAULT_COLORS.put("gridNode", "170 170 170");
        DEFAULT_COLORS.put("selected", "255 140 0");
        DEFAULT_COLORS.put("point", "20 20 20");
        DEFAULT_COLORS.put("pointBorder", "255 255 255");
        DEFAULT_COLORS.put("segment", "20 20 20");
        DEFAULT_COLORS.put("circle", "20 20 20");
        DEFAULT_COLORS.put("line", "30 110 230");
        DEFAULT_COLORS.put("lineBack", "255 255 255 200");
        DEFAULT_COLORS.put("label", "20 20 20");
    }

    // The task.
    private int gridW = 1;
    private int gridH = 1;
    private final List<int[]> points = new ArrayList<int[]>();
    private final List<String> labels = new ArrayList<String>();
    private final List<int[]> segments = new ArrayList<int[]>();
    private final List<int[]> circles = new ArrayList<int[]>();
    private final List<int[]> goals = new ArrayList<int[]>();

    // The player's lines: history[0, done) are drawn, history[done, size) can be redone.
    private final List<int[]> history = new ArrayList<int[]>();
    private int done;
    private int[] selected;
    private int[] panStart;

    private String toolType = PENCIL_TOOL;
    private int gameMode = IGMGameView.GGameModes.GPlayMode.ordinal();
    private int gridType = IGMGameView.GGridTypes.GGridSquare.ordinal();
    private final Map<Integer, Map<String, String>> styles = new HashMap<Integer, Map<String, String>>();

    // The view: size in dp, then zoom, turn (radians) and shift applied around the view centre.
    private double viewW;
    private double viewH;
    private double zoom = 1;
    private double turn;
    private double shiftX;
    private double shiftY;
    private double lastMoveX;
    private double lastMoveY;
    private double lastAngle;

    private final Deque<int[]> messages = new ArrayDeque<int[]>();
    private final Deque<Object> objects = new ArrayDeque<Object>();
    private Object poppedObject;

    StandInEngine(double width, double height) {
        viewW = width;
        viewH = height;
    }

    // ================================ Task text ========================================

    void decodeTask(String text, boolean withLines) {
        int[] before = snapshot();
        clearTask();
        parse(text, withLines);
        done = history.size();
        resetView();
        reportChanges(before);
    }

    String encodeTask() {
        StringBuilder sb = new StringBuilder();
        writeTask(sb);
        for (int i = 0; i < done; i++) {
            int[] l = history.get(i);
            sb.append("line ").append(l[0]).append(' ').append(l[1]).append(' ').append(l[2]).append(' ').append(l[3]).append('\n');
        }
        return sb.toString();
    }

    String convertTaskToSolverMode(String task) {
        StandInEngine other = new StandInEngine(viewW, viewH);
        other.parse(task, false);
        StringBuilder sb = new StringBuilder();
        other.writeTask(sb);
        return sb.toString();
    }

    /** Both texts hold the same set of drawn lines. */
    boolean isSolutionEqualToSolution(String first, String second) {
        StandInEngine a = new StandInEngine(viewW, viewH);
        a.parse(first, true);
        StandInEngine b = new StandInEngine(viewW, viewH);
        b.parse(second, true);
        return a.coversAll(b.history) && b.coversAll(a.history);
    }

    /** The task with the solution's lines drawn: result is the solved status ordinal as text. */
    GameSolution detailSolution(String task, String solutionCode) {
        StandInEngine other = new StandInEngine(viewW, viewH);
        other.parse(task, false);
        StandInEngine solution = new StandInEngine(viewW, viewH);
        solution.parse(solutionCode, true);
        other.history.addAll(solution.history);
        other.done = other.history.size();
        return new GameSolution(String.valueOf(other.getSolvedStatus()), other.getLineMovesCount(), other.getElementaryMovesCount());
    }

    private void clearTask() {
        gridW = 1;
        gridH = 1;
        points.clear();
        labels.clear();
        segments.clear();
        circles.clear();
        goals.clear();
        history.clear();
        done = 0;
        selected = null;
        panStart = null;
    }

    private void parse(String text, boolean withLines) {
        if (text == null) {
            return;
        }
        for (String item : text.split("[\n;]")) {
            String[] w = item.trim().split("\\s+", 4);
            if (w[0].equals("grid")) {
                gridW = Math.max(1, Integer.parseInt(w[1]));
                gridH = Math.max(1, Integer.parseInt(w[2]));
            } else if (w[0].equals("point")) {
                points.add(new int[] { Integer.parseInt(w[1]), Integer.parseInt(w[2]) });
                labels.add(w.length > 3 ? w[3].trim() : "");
            } else if (w[0].equals("segment")) {
                segments.add(numbers(item, 4));
            } else if (w[0].equals("circle")) {
                circles.add(numbers(item, 3));
            } else if (w[0].equals("goal")) {
                goals.add(numbers(item, 4));
            } else if (w[0].equals("line") && withLines) {
                history.add(numbers(item, 4));
            }
        }
    }

    private static int[] numbers(String item, int count) {
        String[] w = item.trim().split("\\s+");
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = Integer.parseInt(w[i + 1]);
        }
        return result;
    }

    private void writeTask(StringBuilder sb) {
        sb.append("grid ").append(gridW).append(' ').append(gridH).append('\n');
        for (int i = 0; i < points.size(); i++) {
            int[] p = points.get(i);
            sb.append("point ").append(p[0]).append(' ').append(p[1]);
            if (!labels.get(i).isEmpty()) {
                sb.append(' ').append(labels.get(i));
            }
            sb.append('\n');
        }
        write(sb, "segment", segments);
        write(sb, "circle", circles);
        write(sb, "goal", goals);
    }

    private static void write(StringBuilder sb, String name, List<int[]> items) {
        for (int[] item : items) {
            sb.append(name);
            for (int n : item) {
                sb.append(' ').append(n);
            }
            sb.append('\n');
        }
    }

    // ================================ Moves ========================================

    void tapped(double x, double y) {
        if (!PENCIL_TOOL.equals(toolType)) {
            return;
        }
        int[] node = nodeAt(x, y);
        if (node == null || (selected != null && node[0] == selected[0] && node[1] == selected[1])) {
            if (selected != null) {
                selected = null;
                queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
            }
        } else if (selected == null) {
            selected = node;
            queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
        } else {
            int[] from = selected;
            selected = null;
            drawLine(from, node);
        }
    }

    /** The pan of the Pencil tool: from the node under its start to the node under its end. */
    void move(double x, double y, int state) {
        if (!PENCIL_TOOL.equals(toolType)) {
            return;
        }
        if (state == IGMGameView.MoveStates.MoveStateBegan.ordinal()) {
            panStart = nodeAt(x, y);
        } else if (state == IGMGameView.MoveStates.MoveStateEnded.ordinal()) {
            int[] end = nodeAt(x, y);
            int[] start = panStart;
            panStart = null;
            if (start != null && end != null) {
                selected = null;
                drawLine(start, end);
            }
        }
    }

    private void drawLine(int[] a, int[] b) {
        if (a[0] == b[0] && a[1] == b[1]) {
            queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
            return;
        }
        int[] line = new int[] { a[0], a[1], b[0], b[1] };
        for (int i = 0; i < done; i++) {
            if (sameLine(history.get(i), line)) {
                queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
                return;
            }
        }
        int[] before = snapshot();
        addLine(line);
        reportChanges(before);
    }

    private void addLine(int[] line) {
        while (history.size() > done) {
            history.remove(history.size() - 1);
        }
        history.add(line);
        done++;
        queue(IGMGameView.GameMessages.GameMessageDidAddObject, IGMGameView.GFigureTypes.GLineFigureType.ordinal());
    }

    void undo() {
        if (done > 0) {
            int[] before = snapshot();
            done--;
            selected = null;
            reportChanges(before);
        }
    }

    void redo() {
        if (done < history.size()) {
            int[] before = snapshot();
            done++;
            selected = null;
            reportChanges(before);
        }
    }

    void restart() {
        int[] before = snapshot();
        history.clear();
        done = 0;
        selected = null;
        panStart = null;
        reportChanges(before);
    }

    void showSolution() {
        int[] before = snapshot();
        for (int[] goal : goals) {
            if (!isCovered(goal)) {
                addLine(goal.clone());
            }
        }
        selected = null;
        reportChanges(before);
    }

    void recreateField(int type) {
        int[] before = snapshot();
        gridType = type;
        clearTask();
        resetView();
        reportChanges(before);
    }

    boolean isCanUndo() {
        return done > 0;
    }

    boolean isCanRedo() {
        return done < history.size();
    }

    int getLineMovesCount() {
        return done;
    }

    int getElementaryMovesCount() {
        return done;
    }

    int getSolvedStatus() {
        if (goals.isEmpty()) {
            return IGMGameView.GSolvedStatuses.GNoSolution.ordinal();
        }
        for (int[] goal : goals) {
            if (!isCovered(goal)) {
                return IGMGameView.GSolvedStatuses.GNoSolution.ordinal();
            }
        }
        return IGMGameView.GSolvedStatuses.GOneSolution.ordinal();
    }

    private boolean isCovered(int[] goal) {
        for (int i = 0; i < done; i++) {
            if (sameLine(history.get(i), goal)) {
                return true;
            }
        }
        return false;
    }

    private boolean coversAll(List<int[]> lines) {
        for (int[] line : lines) {
            boolean found = false;
            for (int[] own : history) {
                found |= sameLine(own, line);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Both ends of b lie on the line through the ends of a. */
    private static boolean sameLine(int[] a, int[] b) {
        long dx = a[2] - a[0];
        long dy = a[3] - a[1];
        return dx * (b[1] - a[1]) - dy * (b[0] - a[0]) == 0
            && dx * (b[3] - a[1]) - dy * (b[2] - a[0]) == 0;
    }

    /** {line count, can undo, can redo, solved status} before a change. */
    private int[] snapshot() {
        return new int[] { done, isCanUndo() ? 1 : 0, isCanRedo() ? 1 : 0, getSolvedStatus() };
    }

    private void reportChanges(int[] before) {
        int[] after = snapshot();
        if (after[0] != before[0]) {
            queue(IGMGameView.GameMessages.GameMessageDidChangeMoveCount, 0);
        }
        if (after[1] != before[1]) {
            queue(IGMGameView.GameMessages.GameMessageDidChangeUndoStatus, 0);
        }
        if (after[2] != before[2]) {
            queue(IGMGameView.GameMessages.GameMessageDidChangeRedoStatus, 0);
        }
        if (after[3] != before[3]) {
            queue(IGMGameView.GameMessages.GameMessageDidChangeTaskStatus, 0);
        }
        queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
    }

    // ================================ Tools, modes, hints ========================================

    String getToolType() {
        return toolType;
    }

    void setToolType(String type) {
        toolType = type;
        resetTool();
    }

    /** Drops what the tool holds: the selected node and a pan in progress. */
    void resetTool() {
        panStart = null;
        if (selected != null) {
            selected = null;
            queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
        }
    }

    int getGameMode() {
        return gameMode;
    }

    void setGameMode(int mode) {
        if (mode != gameMode) {
            gameMode = mode;
            queue(IGMGameView.GameMessages.GameMessageDidChangeMode, 0);
            queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
        }
    }

    /** The stand-in has no tutorial of its own. */
    void startTutorial() {
    }

    /** The hint is the next goal not yet on a drawn line: its two ends, or 0 when there is none. */
    int updateHintIfNeeded() {
        return nextHint() == null ? 0 : 2;
    }

    ViewCoordinate getHintCoordinate(int index) {
        int[] goal = nextHint();
        if (goal == null) {
            return new ViewCoordinate(0, 0);
        }
        double[] p = toView(goal[index == 0 ? 0 : 2], goal[index == 0 ? 1 : 3]);
        return new ViewCoordinate(p[0], p[1]);
    }

    int getHintFigureType() {
        return nextHint() == null ? IGMGameView.GFigureTypes.GUnknownFigureType.ordinal() : IGMGameView.GFigureTypes.GLineFigureType.ordinal();
    }

    private int[] nextHint() {
        for (int[] goal : goals) {
            if (!isCovered(goal)) {
                return goal;
            }
        }
        return null;
    }

    boolean setStyleFile(String contents, int renderStyle) {
        Map<String, String> style = new HashMap<String, String>();
        for (String line : contents.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                style.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        styles.put(renderStyle, style);
        queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
        return true;
    }

    private String color(String name) {
        int style = gameMode == IGMGameView.GGameModes.GExploreMode.ordinal()
            ? IGMGameView.GGameViewRenderStyles.GExploreModeRenderStyle.ordinal()
            : IGMGameView.GGameViewRenderStyles.GStandartRenderStyle.ordinal();
        Map<String, String> colors = styles.get(style);
        if (colors != null && colors.containsKey(name)) {
            return colors.get(name);
        }
        return DEFAULT_COLORS.get(name);
    }

    // ================================ View ========================================

    void setViewSize(double width, double height) {
        viewW = width;
        viewH = height;
        queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
    }

    void moveFiguresToInitialPositions() {
        resetView();
        queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
    }

    /**
     * Two-finger move: shifts the view by the distance since the previous event. The end may come
     * with a later event of another finger, so it only closes the move.
     */
    void moveField(double x, double y, int state) {
        if (state == IGMGameView.MoveStates.MoveStateChanged.ordinal()) {
            shiftX += x - lastMoveX;
            shiftY += y - lastMoveY;
            queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
        }
        lastMoveX = x;
        lastMoveY = y;
    }

    /** Zooms by the factor since the previous event, keeping the point (x, y) in place. */
    void scaleField(double scale, double x, double y, int state) {
        // Began carries no change yet, and Ended repeats the factor of the last change.
        if (state != IGMGameView.MoveStates.MoveStateChanged.ordinal() || scale <= 0) {
            return;
        }
        double cx = viewW / 2;
        double cy = viewH / 2;
        zoom *= scale;
        shiftX = x + scale * (cx + shiftX - x) - cx;
        shiftY = y + scale * (cy + shiftY - y) - cy;
        queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
    }

    /**
     * Turns by the angle (degrees, counted from the gesture's start, positive counter-clockwise on
     * screen) gained since the previous event, around the point (x, y).
     */
    void rotateField(double angle, double x, double y, int state) {
        if (state == IGMGameView.MoveStates.MoveStateBegan.ordinal()) {
            lastAngle = angle;
            return;
        }
        double r = -Math.toRadians(angle - lastAngle);
        lastAngle = angle;
        double cx = viewW / 2;
        double cy = viewH / 2;
        double dx = cx + shiftX - x;
        double dy = cy + shiftY - y;
        turn += r;
        shiftX = x + dx * Math.cos(r) - dy * Math.sin(r) - cx;
        shiftY = y + dx * Math.sin(r) + dy * Math.cos(r) - cy;
        queue(IGMGameView.GameMessages.GameMessageNeedDisplay, 0);
    }

    private void resetView() {
        zoom = 1;
        turn = 0;
        shiftX = 0;
        shiftY = 0;
    }

    private double cell() {
        return Math.max(1.0, Math.min((viewW - 2 * MARGIN) / gridW, (viewH - 2 * MARGIN) / gridH));
    }

    /** Board coordinates (in nodes) to view dp. */
    private double[] toView(double bx, double by) {
        double cell = cell();
        double dx = (bx - gridW / 2.0) * cell * zoom;
        double dy = (by - gridH / 2.0) * cell * zoom;
        return new double[] {
            viewW / 2 + shiftX + dx * Math.cos(turn) - dy * Math.sin(turn),
            viewH / 2 + shiftY + dx * Math.sin(turn) + dy * Math.cos(turn)
        };
    }

    /** The grid node near the view point (x, y) in dp, or null. */
    private int[] nodeAt(double x, double y) {
        double cell = cell() * zoom;
        double dx = x - viewW / 2 - shiftX;
        double dy = y - viewH / 2 - shiftY;
        double bx = (dx * Math.cos(turn) + dy * Math.sin(turn)) / cell + gridW / 2.0;
        double by = (-dx * Math.sin(turn) + dy * Math.cos(turn)) / cell + gridH / 2.0;
        long nx = Math.round(bx);
        long ny = Math.round(by);
        if (nx < 0 || ny < 0 || nx > gridW || ny > gridH || Math.hypot(bx - nx, by - ny) > HIT_DISTANCE) {
            return null;
        }
        return new int[] { (int) nx, (int) ny };
    }

    // ================================ Drawing ========================================

    void redrawGameObjects() {
        objects.clear();
        double unit = cell() * zoom;
        if (gridType != IGMGameView.GGridTypes.GGridNone.ordinal()) {
            for (int x = 0; x <= gridW; x++) {
                objects.add(line(x, 0, x, gridH, 1, color("gridLine"), 0, ""));
            }
            for (int y = 0; y <= gridH; y++) {
                objects.add(line(0, y, gridW, y, 1, color("gridLine"), 0, ""));
            }
        }
        for (int[] c : circles) {
            double[] p = toView(c[0], c[1]);
            objects.add(new GameArc(new ViewCoordinate(p[0], p[1]), c[2] * unit, 0, 2 * Math.PI, true,
                2, color("circle"), "", 0, "", true));
        }
        for (int[] s : segments) {
            objects.add(line(s[0], s[1], s[2], s[3], 2.5, color("segment"), 0, ""));
        }
        for (int i = 0; i < done; i++) {
            double[] ends = acrossGrid(history.get(i));
            if (ends != null) {
                objects.add(line(ends[0], ends[1], ends[2], ends[3], 2.5, color("line"), 5.5, color("lineBack")));
            }
        }
        if (gridType != IGMGameView.GGridTypes.GGridNone.ordinal()) {
            for (int x = 0; x <= gridW; x++) {
                for (int y = 0; y <= gridH; y++) {
                    objects.add(point(x, y, 2.5, color("gridNode"), 0, ""));
                }
            }
        }
        for (int[] p : points) {
            objects.add(point(p[0], p[1], 5, color("point"), 1.5, color("pointBorder")));
        }
        if (selected != null) {
            objects.add(point(selected[0], selected[1], 8, color("selected"), 2, color("pointBorder")));
        }
        for (int i = 0; i < points.size(); i++) {
            if (!labels.get(i).isEmpty()) {
                double[] p = toView(points.get(i)[0], points.get(i)[1]);
                objects.add(new GameLabel(labels.get(i), new ViewCoordinate(p[0] + 5, p[1] - 20), "", 14, color("label")));
            }
        }
    }

    private GameLine line(double x1, double y1, double x2, double y2, double width, String color, double backWidth, String backColor) {
        double[] a = toView(x1, y1);
        double[] b = toView(x2, y2);
        return new GameLine(new ViewCoordinate(a[0], a[1]), new ViewCoordinate(b[0], b[1]), width, color, "", backWidth, backColor);
    }

    private GamePoint point(double x, double y, double radius, String color, double borderWidth, String borderColor) {
        double[] p = toView(x, y);
        return new GamePoint(new ViewCoordinate(p[0], p[1]), radius, color, borderWidth, borderColor);
    }

    /** The part of the line through the two nodes that lies on the grid, in board coordinates. */
    private double[] acrossGrid(int[] l) {
        double dx = l[2] - l[0];
        double dy = l[3] - l[1];
        double lo = Double.NEGATIVE_INFINITY;
        double hi = Double.POSITIVE_INFINITY;
        double[][] limits = { { l[0], dx, gridW }, { l[1], dy, gridH } };
        for (double[] lim : limits) {
            if (lim[1] == 0) {
                if (lim[0] < 0 || lim[0] > lim[2]) {
                    return null;
                }
            } else {
                double t1 = (0 - lim[0]) / lim[1];
                double t2 = (lim[2] - lim[0]) / lim[1];
                lo = Math.max(lo, Math.min(t1, t2));
                hi = Math.min(hi, Math.max(t1, t2));
            }
        }
        if (lo > hi) {
            return null;
        }
        return new double[] { l[0] + lo * dx, l[1] + lo * dy, l[0] + hi * dx, l[1] + hi * dy };
    }

    // ================================ Queues ========================================

    private void queue(IGMGameView.GameMessages message, int value) {
        messages.add(new int[] { message.ordinal(), value });
    }

    boolean popGameMessage(GameMessage result) {
        int[] message = messages.poll();
        if (message == null) {
            return false;
        }
        result.setData(message[0], message[1]);
        return true;
    }

    int popGameObject() {
        poppedObject = objects.poll();
        if (poppedObject instanceof GameLine) {
            return IGMGameView.GameObjectTypes.GameLineType.ordinal();
        } else if (poppedObject instanceof GameArc) {
            return IGMGameView.GameObjectTypes.GameArcType.ordinal();
        } else if (poppedObject instanceof GamePoint) {
            return IGMGameView.GameObjectTypes.GamePointType.ordinal();
        } else if (poppedObject instanceof GameLabel) {
            return IGMGameView.GameObjectTypes.GameLabelType.ordinal();
        }
        return IGMGameView.GameObjectTypes.GameEmptyType.ordinal();
    }

    Object poppedObject() {
        return poppedObject;
    }
}
