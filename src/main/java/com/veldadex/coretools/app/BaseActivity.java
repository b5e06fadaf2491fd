/*
 * Base activity that logs every lifecycle callback it overrides under a tag made from the runtime
 * class's simple name and hash code. It runs a fixed creation sequence of overridable hooks and
 * tracks whether it is active. onResume and onPause flip a paused flag, run initialize/onActivated
 * or onDeactivated/deInitialize in mirrored order, and raise an event that listeners get through
 * isActiveChanged. Intents are built from an IntentInitializer in createIntent, and saved state is
 * written through the FragmentState returned by the no-argument onSaveInstanceState. Launching
 * with startActivity also finishes this activity.
 */
package com.veldadex.coretools.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldadex.coretools.Assert;
import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventDispatcher;
import com.veldadex.coretools.events.EventSource;
import com.veldadex.coretools.ui.UiHooks;
import com.veldadex.coretools.ui.UiUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;

public abstract class BaseActivity extends AppCompatActivity implements ActiveStateOwner {

    /**
     * Weak reference to the top view of the layout, set in setView; getRootView returns null
     * before onCreate sets it or once the view has been collected.
     */
    private WeakReference rootView;
    /**
     * Raised on every paused/active transition and handed to listeners through isActiveChanged.
     */
    private final EventDispatcher isPausedChanged = new EventDispatcher();
    /**
     * Starts true, so isActive is false until the first onResume.
     */
    private boolean isPaused = true;
    /**
     * Cached result of getLogTag, filled on first use.
     */
    private String logTag;

    protected BaseActivity() {
        // getLogTag already runs here and caches the subclass's simple name, since getClass
        // reports the runtime type even inside this constructor.
        logLifeCycleEvent("ctor()");
    }

    /**
     * Builds an explicit intent for the initializer's activity class and lets the initializer fill
     * it through apply. It then passes the intent and initializer to IntentHelper.apply and logs
     * under the target class's simple name. The checks come first because the class and name are
     * used both to build the intent and in the log line.
     */
    protected static Intent createIntent(IntentInitializer initializer) {

        Assert.notNull(initializer, "Intent initializer is null");
        Assert.notNull(initializer.getActivityClass(), "Activity class is null");
        Assert.notNull(initializer.getName(), "Intent name is null");

        Intent intent = new Intent(AppContext.getContext(), initializer.getActivityClass());

        initializer.apply(intent);

        // Runs after initializer.apply, so it sees the intent as the initializer left it.
        IntentHelper.apply(intent, initializer);

        AppContext.log(getLogTag(initializer.getActivityClass()),
                   CoreStrings.format("Created intent for activity %s, name - %s",
                                      initializer.getActivityClass().getSimpleName(),
                                      initializer.getName()));

        return intent;
    }

    private static String getLogTag(Class type) {
        return type.getSimpleName();
    }

    protected final void logLifeCycleEvent(String message) {
        // The tag has the form SimpleName(hashCode), for example MainActivity(12345), so log lines
        // from two instances of one class stay apart.
        AppContext.log(CoreStrings.format("%s(%d)", getLogTag(), hashCode()), message);
    }

    /**
     * Returns the cached tag when set; otherwise computes the runtime class's simple name and
     * stores it for later calls.
     */
    public final String getLogTag() {
        String logTag;
        if (this.logTag != null) {
            logTag = this.logTag;
        } else {
            logTag = getLogTag(getClass());
            this.logTag = logTag;
        }
        return logTag;
    }

    protected final boolean isDebug() {
        return Assert.isDebug();
    }

    /**
     * Default back action, reached from onBackPressed through onBackPressedInternal; it only
     * finishes the activity, so overriding it changes what the back key does.
     */
    protected void back() {
        logLifeCycleEvent("back()");
        finish();
    }

    @Override
    public final boolean isActive() {
        return isActiveInternal();
    }

    /**
     * Package-private so BaseFragmentActivity can fold its fragment state into isActive, which is
     * final.
     */
    boolean isActiveInternal() {
        return !isPaused;
    }

    @Override
    public final EventSource isActiveChanged() {
        return isPausedChanged;
    }

    protected abstract int getViewId();

    /**
     * Final, so subclasses shape creation only through the hooks, called in this order:
     * onCreating, the layout from getViewId, initFields, initViews, then restoreState when a saved
     * bundle exists or initFromIntent otherwise, and finally onCreated.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        logLifeCycleEvent(CoreStrings.format("onCreate() - bundle = %s, Intent class = %s, Intent name = %s",
                                             DefaultFragmentState.describe(savedInstanceState),
                                             IntentHelper.getClassName(getIntent()),
                                             IntentHelper.getName(getIntent())));

        // Called before super.onCreate, ahead of the framework's own creation work.
        UiUtils.setup(this);
        super.onCreate(savedInstanceState);

        Assert.registerActivity(this);
        // Runs before the content view is set, so it suits work that must precede the layout;
        // BaseFragmentActivity uses it to reattach a fragment restored by the fragment manager.
        onCreating();

        setView(getViewId());

        initFields();

        initViews();

        // A non-null bundle means the activity is being recreated; only a fresh start reads the
        // launch intent.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Intent intent = getIntent();
            Assert.notNull(intent);
            initFromIntent(intent);
        }

        onCreated();
    }

    private View setView(int id) {
        super.setContentView(id);
        // The layout's top view is the first child of the framework content frame; holding it
        // weakly keeps this field from pinning the view tree.
        rootView = new WeakReference(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        return getRootView();
    }

    protected void onCreating() {
    }

    protected void initFields() {
    }

    protected void initViews() {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void initFromIntent(Intent intent) {
    }

    protected void onCreated() {

    }

    protected final View getRootView() {
        return rootView != null ? (View) rootView.get() : null;
    }

    @Override
    protected void onStart() {
        logLifeCycleEvent("onStart()");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        logLifeCycleEvent("onRestart()");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        logLifeCycleEvent("onResume()");

        super.onResume();
        // Runs after super.onResume, so initialize and onActivated see a resumed activity.
        onIsPausedChanged(false);
        UiHooks.attach(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        logLifeCycleEvent(CoreStrings.format("onNewIntent() - %s, intent = %s",
                                             IntentHelper.getClassName(intent), IntentHelper.getName(intent)));
        super.onNewIntent(intent);
    }

    /**
     * Final; subclasses contribute state by returning a FragmentState from the no-argument
     * overload, which must be non-null with a non-null name. The initializer writes its data
     * first, DefaultFragmentState.save then records it in the same bundle, and only after that
     * does the framework save its own state.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        Assert.notNull(outState, "Bundle is null!");
        FragmentState initializer = onSaveInstanceState();
        Assert.notNull(initializer, "Bundle initializer is null");
        Assert.notNull(initializer.getName(), "Bundle name is null");

        initializer.writeTo(outState);

        DefaultFragmentState.save(outState, initializer);

        logLifeCycleEvent(CoreStrings.format("onSaveInstanceState() - bundle name = %s", initializer.getName()));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected final void onPause() {
        logLifeCycleEvent("onPause()");
        onIsPausedChanged(true);
        super.onPause();
    }

    @Override
    protected void onStop() {
        logLifeCycleEvent("onStop()");

        super.onStop();
    }

    @Override
    protected final void onDestroy() {
        logLifeCycleEvent("onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logLifeCycleEvent("onConfigurationChanged()");

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onBackPressed() {
        logLifeCycleEvent("onBackPressed()");
        onBackPressedInternal();
    }

    void onBackPressedInternal() {
        back();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches UiHooks before normal dispatch; the return value is the framework's.
        UiHooks.touch(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        logLifeCycleEvent(CoreStrings.format("startActivityForResult() - %s, intent = %s, Request=%d",
                                             IntentHelper.getClassName(intent),
                                             IntentHelper.getName(intent),
                                             requestCode));
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Finishes this activity right after launching the target, so startActivity replaces the
     * current screen, while startActivityForResult keeps it.
     */
    @Override
    public void startActivity(Intent intent) {
        logLifeCycleEvent(CoreStrings.format("startActivity() - %s, intent = %s",
                                             IntentHelper.getClassName(intent),
                                             IntentHelper.getName(intent)));
        super.startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logLifeCycleEvent(CoreStrings.format("onActivityResult() - %s, intent = %s, Request=%d, Result=%d",
                                             IntentHelper.getClassName(data),
                                             IntentHelper.getName(data),
                                             requestCode,
                                             resultCode));
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Default state used when a subclass adds nothing.
     */
    protected FragmentState onSaveInstanceState() {
        return new DefaultFragmentState();
    }

    /**
     * Sets the flag first so isActive already reports the new state inside the hooks. Pausing runs
     * onDeactivated then deInitialize; resuming runs initialize then onActivated. The event is
     * raised last in both directions.
     */
    private void onIsPausedChanged(boolean isPaused) {
        this.isPaused = isPaused;
        if (isPaused) {
            onDeactivated(ActivityEvent.LifeCycle);
            deInitialize();
        } else {
            initialize();
            onActivated(ActivityEvent.LifeCycle);
        }
        raiseIsPausedChanged();
    }

    /**
     * Package-private so BaseFragmentActivity can raise the same event when its fragment is added
     * or removed.
     */
    void raiseIsPausedChanged() {
        isPausedChanged.raise(this, EventArgs.Empty());
    }

    protected void initialize() {
    }

    protected void deInitialize() {
    }

    /**
     * Both this and onDeactivated reapply UiUtils.getSystemUiFlags to the decor view; overrides
     * should call super to keep that.
     */
    protected void onActivated(ActivityEvent source) {
        getWindow().getDecorView().setSystemUiVisibility(UiUtils.getSystemUiFlags());
    }

    protected void onDeactivated(ActivityEvent source) {
        getWindow().getDecorView().setSystemUiVisibility(UiUtils.getSystemUiFlags());
    }

    /**
     * IntentInitializer whose activity class is its type argument, for direct anonymous
     * subclasses such as {@code new Crate<MainActivity>() {...}}. apply hands the intent to
     * createIntent with no activity instance (ref is null).
     */
    public abstract static class Crate<T extends Activity> implements IntentInitializer {

        @Override
        @SuppressWarnings("unchecked")
        public Class<T> getActivityClass() {
            // Reads the first type argument of the direct generic superclass; a subclass of such a
            // subclass has a plain superclass, so the cast to ParameterizedType throws
            // ClassCastException.
            return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        @Override
        public String getName() {
            // Uses the runtime class's full name, so each anonymous subclass, such as Outer$1,
            // yields a distinct name.
            return getClass().getName();
        }

        @Override
        public void apply(Intent intent) {
            createIntent(null, intent);
        }

        protected abstract Intent createIntent(T ref, Intent target);
    }

    /**
     * Click listener that holds its activity weakly and passes it to onClick; a click after the
     * activity was collected does nothing.
     */
    public abstract static class AbsOnClickListener implements View.OnClickListener {
        private final WeakReference<Activity> activityRef;

        public AbsOnClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View view) {
            Activity activity = activityRef.get();
            if (activity != null) {
                onClick(activity, view);
            }
        }

        public abstract void onClick(Activity ref, View view);
    }
}
