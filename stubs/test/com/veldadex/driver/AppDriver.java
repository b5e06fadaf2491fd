package com.veldadex.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.support.v4.app.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;
import com.veldadex.pythagorea.MainActivity;
import com.veldadex.pythagorea.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.*;
import java.io.*;
import java.time.Duration;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone and its user; it holds no game logic. Robolectric hosts the app: the driver
 * launches MainActivity, performs the actions of the script in system property "do" (separated by ';'),
 * starts every activity the app asks for and, when the top one finishes, resumes the one under it (with
 * its result), as the system would. After each action it prints what is on the screen.
 *   mvn -q test -Dtest=AppDriver -Ddo="click:activity_main_button_play; wait:500; shot:gallery.png"
 * Actions: click:ID[#N]  longclick:ID[#N]  type:[ID]:text  tap:X,Y  drag:X1,Y1,X2,Y2  fingers:AX1,AY1,BX1,BY1,AX2,AY2,BX2,BY2
 *          swipe:ID[:right]  back  rotate  recreate  wait:MS  dialog:positive|negative|neutral  shot:FILE.png
 * ID is an id name of the app's R.id ("android:NAME" for android.R.id); #N picks the N-th visible view
 * with that id (list rows). Touches and the back key go through the top window (the top dialog's, else the
 * activity's), as on a phone. tap/drag/fingers take dp on the game view. rotate turns the phone (an unlocked
 * top activity is recreated). wait advances the main looper's clock and lets as much real time pass, for the
 * app's java.util.Timer tasks. swipe turns a pager to the next page (":right": the previous one).
 * rotate changes nothing where the top activity requested an orientation (the app's do); recreate changes another
 * setting (font size): the top activity is recreated in the same orientation.
 * -Dlog=true prints the app's log; -Ddebuggable=true runs it as a debug build; -Doffline=true: no network.
 */
@RunWith(AppDriver.Runner.class)
public final class AppDriver {

    /** Robolectric's runner; a script with shot: on x86_64 runs in NATIVE graphics mode (real pixels). */
    public static final class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(graphicsFor(testClass));
        }

        private static Class<?> graphicsFor(Class<?> testClass) {
            String arch = System.getProperty("os.arch", "");
            if (System.getProperty("do", "").contains("shot:") && (arch.equals("amd64") || arch.equals("x86_64"))
                    && System.getProperty("robolectric.graphicsMode") == null) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return testClass;
        }
    }

    /** A mistake in the script (unknown id, nothing to click): printed, and the script goes on. */
    private static final class Miss extends RuntimeException {
        Miss(String message) { super(message); }
    }

    private static final class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode = -1;
        int orientation = phone().orientation;   // the phone's when the activity was made
        boolean outdated;   // made before another setting of the phone changed (recreate)
    }

    private final List<Entry> stack = new ArrayList<>();

    @Test
    public void drive() throws Exception {
        if (Boolean.getBoolean("log")) ShadowLog.stream = System.out;
        if (Boolean.getBoolean("debuggable")) { // as a debug build installed on the phone
            RuntimeEnvironment.getApplication().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        }
        if (Boolean.getBoolean("offline")) {   // no network: no active network at all
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Entry main = new Entry();
        main.controller = Robolectric.buildActivity(MainActivity.class).setup();
        stack.add(main);
        for (String part : ("start;" + System.getProperty("do", "")).split(";")) {
            String action = part.trim();
            if (action.isEmpty()) continue;
            System.out.println("> " + action);
            if (stack.isEmpty()) { System.out.println("! skipped: the app has closed"); continue; }
            try {
                perform(action);
            } catch (Miss miss) {
                System.out.println("! " + miss.getMessage());
            }
            settle();
            report();
        }
    }

    private void perform(String action) throws Exception {
        String[] p = action.split(":", 3);
        String arg = p.length > 1 ? p[1].trim() : "";
        String id = action.substring(action.indexOf(':') + 1).trim();   // also "android:NAME"
        Dialog dialog = topDialog();
        switch (p[0].trim()) {
            case "start": break;
            case "click": press(find(id), 0); break;
            case "longclick": press(find(id), ViewConfiguration.getLongPressTimeout() + 100); break;
            case "type":
                View v = arg.isEmpty() ? firstEditText() : find(arg);
                if (!(v instanceof EditText)) throw new Miss(arg + " is no EditText");
                ((EditText) v).setText(p.length > 2 ? p[2] : "");
                ((EditText) v).onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case "tap": { float[] xy = numbers(arg, 2); stroke(xy, xy, 1); break; }
            case "drag": { float[] xy = numbers(arg, 4); stroke(Arrays.copyOf(xy, 2), Arrays.copyOfRange(xy, 2, 4), 10); break; }
            case "fingers": { float[] xy = numbers(arg, 8); stroke(Arrays.copyOf(xy, 4), Arrays.copyOfRange(xy, 4, 8), 10); break; }
            case "rotate":
                if (current().getRequestedOrientation() != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) break;   // the screen keeps it
                RuntimeEnvironment.setQualifiers(phone().orientation == Configuration.ORIENTATION_LANDSCAPE ? "+port" : "+land");
                turned(stack.get(stack.size() - 1));
                break;
            case "recreate":
                for (Entry entry : stack) entry.outdated = true;
                turned(stack.get(stack.size() - 1));
                break;
            case "swipe": {
                View pager = find(arg);
                if (!(pager instanceof android.support.v4.view.ViewPager)) throw new Miss(arg + " is no pager");
                android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager;
                vp.setCurrentItem(vp.getCurrentItem() + ("right".equals(p.length > 2 ? p[2].trim() : "") ? -1 : 1), false);
                break;
            }
            case "back":
                for (int key : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    long t = SystemClock.uptimeMillis();
                    top().dispatchKeyEvent(new KeyEvent(t, t, key, KeyEvent.KEYCODE_BACK, 0));
                }
                break;
            case "wait":
                for (long left = (long) numbers(arg, 1)[0]; left > 0; left -= 16) {
                    Thread.sleep(Math.min(left, 16));
                    idle(Math.min(left, 16));
                }
                break;
            case "dialog":
                View button = dialog == null ? null : dialog.findViewById(arg.equals("positive") ? android.R.id.button1
                        : arg.equals("negative") ? android.R.id.button2 : android.R.id.button3);
                if (button == null || !button.isShown()) throw new Miss("no dialog with a " + arg + " button");
                press(button, 0);
                break;
            case "shot": shot(arg); break;
            default: throw new Miss("unknown action");
        }
    }

    private static float[] numbers(String arg, int count) {
        float[] result = new float[count];
        try {
            for (int i = 0; i < count; i++) result[i] = Float.parseFloat(arg.split(",")[i]);
        } catch (RuntimeException e) {
            throw new Miss("needs " + count + " number(s): " + arg);
        }
        return result;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * One finger per X,Y pair (dp on the game view; pointer ids 0, 1) goes down at from, the fingers move together in
     * that many steps to to, and lift there, the second first; sent through the top window.
     */
    private void stroke(float[] from, float[] to, int moves) {
        float[] at = boardAt();
        long downTime = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int i = 0; i <= moves + 1; i++) {
            float[] xy = new float[from.length];
            for (int k = 0; k < xy.length; k++) xy[k] = at[k % 2] + (from[k] + (to[k] - from[k]) * Math.min(1f, i / (float) moves)) * at[2];
            if (i > 0) idle(16);
            if (i == 0) send(top(), downTime, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
            if (xy.length > 2 && (i == 0 || i > moves)) {
                send(top(), downTime, (i == 0 ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP) | second, xy);
            }
            if (i > 0) send(top(), downTime, i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, i > moves ? Arrays.copyOf(xy, 2) : xy);
        }
    }

    /** The game view's top-left corner in the top window (px), and the density. */
    private float[] boardAt() {
        View game = null;
        for (View v : all(current().getWindow().getDecorView(), new ArrayList<View>())) {
            if (v.getClass().getSimpleName().equals("GMGameView") && v.isShown()) game = v;
        }
        if (game == null) throw new Miss("no game view on the screen");
        int[] at = new int[2];
        game.getLocationInWindow(at);
        float[] origin = origin(top());
        return new float[] {at[0] - origin[0], at[1] - origin[1], game.getResources().getDisplayMetrics().density};
    }

    /**
     * A finger down at the centre of the view's part on screen, held for hold ms, and up, through the top window (a
     * dialog over the view takes the touch, as on a phone); the view is scrolled into sight first.
     */
    private void press(View v, long hold) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Rect seen = new Rect();
        if (!v.getGlobalVisibleRect(seen)) throw new Miss("the view is off the screen");
        float[] from = new float[2];
        for (Dialog d : shownDialogs()) if (d.getWindow().getDecorView() == v.getRootView()) from = origin(d);
        float[] to = origin(top());
        float x = seen.exactCenterX() + from[0] - to[0];
        float y = seen.exactCenterY() + from[1] - to[1];
        long downTime = SystemClock.uptimeMillis();
        send(top(), downTime, MotionEvent.ACTION_DOWN, x, y);
        idle(Math.max(16, hold));
        send(top(), downTime, MotionEvent.ACTION_UP, x, y);
    }

    /** A touch screen event of one finger per (x, y) pair, pointer ids 0, 1, ..., now. */
    private static void send(Window.Callback window, long downTime, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The activity's window, dimmed and with the shown dialogs drawn centred over it. */
    private void shot(String file) throws IOException {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("  (screenshots are only taken on x86_64; " + file + " not saved)");
            return;
        }
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : shownDialogs()) {
            View v = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);   // the dim behind a dialog
            float[] origin = origin(dialog);
            canvas.translate(origin[0], origin[1]);
            v.draw(canvas);
            canvas.setMatrix(null);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + new File(file).getAbsolutePath());
    }

    /** The system's part: runs posted work, starts requested activities, finishes and resumes. */
    private void settle() {
        for (boolean changed = true; changed && !stack.isEmpty(); ) {
            idle(16);
            ShadowActivity shadow = shadowOf(current());
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            changed = started != null;
            if (changed) {
                shadow.getNextStartedActivity();
                start(started.intent, started.requestCode);
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                if (stack.get(i).controller.get().isFinishing()) { close(i); changed = true; }
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        Class<?> type = Object.class;
        try {
            type = Class.forName(intent.getComponent() == null ? "" : intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // not a class of the app
        }
        if (!Activity.class.isAssignableFrom(type)) {
            Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);   // a chooser's target
            System.out.println("  -> outside the app: " + intent.toUri(0) + (target == null ? "" : " " + target.toUri(0)));
            return;
        }
        Entry top = stack.get(stack.size() - 1);
        Entry entry = new Entry();
        entry.intent = intent;
        entry.requestCode = requestCode;
        top.controller.pause();
        entry.controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        stack.add(entry);
        top.controller.stop();
        if (!top.controller.get().isFinishing()) top.controller.saveInstanceState(new Bundle());
    }

    private void close(int index) {
        Entry entry = stack.remove(index);
        if (index == stack.size()) {
            entry.controller.pause();
            if (!stack.isEmpty()) {
                Entry below = stack.get(stack.size() - 1);
                ActivityController<? extends Activity> previous = below.controller;
                ShadowActivity finished = shadowOf(entry.controller.get());
                if (entry.requestCode >= 0) {
                    shadowOf(previous.get()).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
                }
                previous.restart().resume().postResume();
                turned(below);
            }
            entry.controller.stop();
        }
        entry.controller.destroy();
    }

    private static Configuration phone() {
        return RuntimeEnvironment.getApplication().getResources().getConfiguration();
    }

    /** An activity made before the phone turned or changed another setting is recreated, as Android does. */
    private static void turned(Entry entry) {
        if (entry.orientation != phone().orientation) {
            entry.controller.configurationChange(phone()).visible();
            entry.orientation = phone().orientation;
        } else if (entry.outdated) {
            entry.controller.recreate();
        }
        entry.outdated = false;
    }

    private Activity current() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !shown.contains(d) && (d.getOwnerActivity() == null || d.getOwnerActivity() == current())) shown.add(d);
        }
        return shown;
    }

    /** Where a window sits over the activity's: a dialog's is centred. */
    private float[] origin(Window.Callback window) {
        if (!(window instanceof Dialog)) return new float[2];
        View decor = current().getWindow().getDecorView();
        View v = ((Dialog) window).getWindow().getDecorView();
        return new float[] {(decor.getWidth() - v.getWidth()) / 2f, (decor.getHeight() - v.getHeight()) / 2f};
    }

    /** The window on top: the top dialog's, else the activity's. */
    private Window.Callback top() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog : current();
    }

    private Dialog topDialog() {
        List<Dialog> shown = stack.isEmpty() ? new ArrayList<Dialog>() : shownDialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    private static List<View> all(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The first visible edit box, in the top dialog or else in the activity ("type::text"). */
    private View firstEditText() {
        Dialog dialog = topDialog();
        for (View v : all(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof EditText && visible(v)) return v;
        }
        throw new Miss("no edit box on the screen");
    }

    /** Shown, and on screen or within reach of a scroll. */
    private static boolean visible(View v) {
        if (!v.isShown()) return false;
        if (v.getWidth() == 0 || v.getGlobalVisibleRect(new Rect())) return true;
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView) return visible((View) p);
        }
        return false;
    }

    /** The N-th (default first) visible view with the id: the dialogs first, top one first, then the activity. */
    private View find(String spec) throws IllegalAccessException {
        String[] p = spec.split("#");
        String name = p[0].trim();
        int id;
        try {
            id = (name.startsWith("android:") ? android.R.id.class.getField(name.substring(8)) : R.id.class.getField(name)).getInt(null);
        } catch (NoSuchFieldException e) {
            throw new Miss("no id " + name);
        }
        List<View> views = new ArrayList<>();
        List<Dialog> dialogs = shownDialogs();
        Collections.reverse(dialogs);
        for (Dialog d : dialogs) all(d.getWindow().getDecorView(), views);
        all(current().getWindow().getDecorView(), views);
        List<View> matches = new ArrayList<>();
        for (View v : views) if (v.getId() == id && visible(v)) matches.add(v);
        int n = p.length > 1 ? Integer.parseInt(p[1].trim()) : 1;
        if (matches.size() < n) throw new Miss("no visible view " + spec);
        return matches.get(n - 1);
    }

    private static String idName(View v) {
        try {
            Resources r = v.getResources();
            String name = r.getResourceEntryName(v.getId());
            return "android".equals(r.getResourcePackageName(v.getId())) ? "android:" + name : name;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Prints the visible texts (also progress bars and web pages) and buttons, in tree order; (off) = disabled. */
    private static void dump(View root, String indent) {
        List<String> texts = new ArrayList<>();
        List<String> buttons = new ArrayList<>();
        for (View v : all(root, new ArrayList<View>())) {
            if (!visible(v)) continue;
            String id = v.getId() == View.NO_ID ? null : idName(v);
            String label = id == null ? "" : id + "=";
            String text = v instanceof TextView ? ((TextView) v).getText().toString().replace("\n", "\\n").trim() : "";
            text = text.length() > 100 ? text.substring(0, 100) + "..." : text;
            if (v instanceof Button || v instanceof ImageButton
                    || (v.isClickable() && !(v instanceof EditText) && (v instanceof ImageView || id != null))) {
                if (text.isEmpty() && v.getContentDescription() != null) text = v.getContentDescription().toString();
                if (v.getClass().getSimpleName().equals("GMGameView")) {
                    float dp = v.getResources().getDisplayMetrics().density;
                    text = Math.round(v.getWidth() / dp) + "x" + Math.round(v.getHeight() / dp) + "dp";
                }
                buttons.add((id != null ? id : v.getClass().getSimpleName()) + (text.isEmpty() ? "" : "\"" + text + "\"")
                        + (v.isEnabled() ? "" : "(off)"));
            } else if (v instanceof WebView) {
                texts.add(label + "web " + shadowOf((WebView) v).getLastLoadedUrl());
            } else if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
                texts.add(label + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax());
            } else if (!text.isEmpty()) {
                texts.add(label + "\"" + text + "\"");
            }
        }
        System.out.println(indent + "texts: " + (texts.isEmpty() ? "-" : String.join(" | ", texts)));
        System.out.println(indent + "buttons: " + (buttons.isEmpty() ? "-" : String.join("  ", buttons)));
    }

    /** Visible support fragments, with their visible child fragments in brackets. */
    private static String fragments(FragmentManager manager) {
        List<String> names = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            if (f == null || !f.isVisible()) continue;
            String children = fragments(f.getChildFragmentManager());
            names.add(f.getClass().getSimpleName() + (children.isEmpty() ? "" : " [" + children + "]"));
        }
        return String.join(", ", names);
    }

    @SuppressWarnings("deprecation")
    private void report() {
        if (stack.isEmpty()) { System.out.println("  (no activity left: the app has closed)"); return; }
        Activity activity = current();
        List<String> names = new ArrayList<>();
        for (Entry e : stack.subList(0, stack.size() - 1)) names.add(e.controller.get().getClass().getSimpleName());
        System.out.println("  activity: " + activity.getClass().getSimpleName()
                + (names.isEmpty() ? "" : "  (under it: " + String.join(" > ", names) + ")"));
        names.clear();
        if (activity instanceof FragmentActivity) names.add(fragments(((FragmentActivity) activity).getSupportFragmentManager()));
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) if (f.isVisible()) names.add(f.getClass().getSimpleName());
        names.remove("");
        System.out.println("  fragments: " + (names.isEmpty() ? "-" : String.join(", ", names)));
        dump(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : shownDialogs()) {
            System.out.println("  dialog " + dialog.getClass().getSimpleName() + ":");
            dump(dialog.getWindow().getDecorView(), "    ");
        }
    }
}
