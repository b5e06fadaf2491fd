/*
 * Fragment counterpart of BaseActivity: logs lifecycle callbacks under a SimpleName(hashCode) tag,
 * runs a fixed sequence of hooks when its view is created, and keeps an active flag that onResume
 * and onPause flip, with an event for listeners. View creation reads either the saved bundle or
 * the fragment arguments. State is saved through the FragmentState from the overridable
 * no-argument onSaveInstanceState. It extends a dialog fragment, so one class serves both embedded
 * fragments and dialogs, and it can find child fragments by type.
 */
package com.veldadex.coretools.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldadex.coretools.Assert;
import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.events.EventArgs;
import com.veldadex.coretools.events.EventDispatcher;
import com.veldadex.coretools.events.EventSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseFragment extends AppCompatDialogFragment implements ActiveStateOwner {

    private final EventDispatcher isPausedChanged = new EventDispatcher();
    private String logTag;
    /**
     * Starts true, so isActive is false until the first onResume.
     */
    private boolean isPaused = true;

    protected BaseFragment() {
        // getLogTag runs here and caches the runtime subclass's simple name.
        logLifeCycleEvent("ctor()");
    }

    protected final void logLifeCycleEvent(String message) {
        AppContext.log(CoreStrings.format("%s(%d)", getLogTag(), hashCode()), message);
    }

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

    private static String getLogTag(Class type) {
        return type.getSimpleName();
    }

    protected final boolean isDebug() {
        return Assert.isDebug();
    }

    /**
     * Returns the first match in the child manager's list order, or null when none match.
     */
    protected final BaseFragment findChildFragment(Class type) {
        List matches = findChildFragments(type);
        return matches.size() > 0 ? (BaseFragment)matches.get(0) : null;
    }

    /**
     * Scans the child fragment manager's current fragments and returns the instances of type in
     * list order. A null list from the manager gives an empty result, not null. The list is raw,
     * so callers cast its elements themselves.
     */
    public final List findChildFragments(Class type) {
        final List fragments = getChildFragmentManager().getFragments();
        final List matches = new ArrayList();
        if(fragments != null) {
            for (Iterator iterator = fragments.iterator(); iterator.hasNext(); ) {
                Fragment fragment = (Fragment)iterator.next();
                // isInstance also matches subclasses, so asking for a base type returns every
                // fragment derived from it.
                if(type.isInstance(fragment)) {
                    matches.add(type.cast(fragment));
                }
            }
        }

        return matches;
    }

    @Override
    public final boolean isActive() {
        return !isPaused;
    }

    @Override
    public final EventSource isActiveChanged() {
        return isPausedChanged;
    }

    protected abstract int getViewId();

    /**
     * Finishes the host activity after launching, like BaseActivity.startActivity; the fragment
     * must be attached so getActivity is non-null.
     */
    @Override
    public void startActivity(Intent intent) {
        logLifeCycleEvent(CoreStrings.format("startActivity() - %s, intent = %s",
                                             IntentHelper.getClassName(intent), IntentHelper.getName(intent)));
        super.startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        logLifeCycleEvent(CoreStrings.format("startActivityForResult() - %s, intent = %s, Request=%d",
                                             IntentHelper.getClassName(intent),
                                             IntentHelper.getName(intent),
                                             requestCode));
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        logLifeCycleEvent(CoreStrings.format("onActivityResult() - %s, intent = %s, Request=%d, Result=%d",
                                             IntentHelper.getClassName(data),
                                             IntentHelper.getName(data),
                                             requestCode,
                                             resultCode));
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        logLifeCycleEvent("onAttach()");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        logLifeCycleEvent(CoreStrings.format("onCreate() - bundle = %s",
                                             DefaultFragmentState.describe(savedInstanceState)));

        super.onCreate(savedInstanceState);
    }

    /**
     * Final, so subclasses use the hooks in order: onCreating before inflation, initFields,
     * initViews with the inflated view, restoreState or initWithArguments, then onCreated.
     * attachToRoot is false because the fragment manager adds the view to container itself.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        logLifeCycleEvent("onCreateView()");

        onCreating();

        View view = inflater.inflate(getViewId(), container, false);

        initFields();

        initViews(view);

        // init view content - pass savedInstance state to check if it is first creation or recreation
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // On a first creation arguments are expected; BaseFragmentActivity.addFragment sets
            // them from its parameter, and showHideFragment() passes an empty bundle.
            Bundle arguments = getArguments();
            Assert.notNull(arguments);
            initWithArguments(arguments);
        }

        onCreated();

        return view;
    }

    protected void onCreating() {
    }

    protected void initFields() {
    }

    protected void initViews(View view) {
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void initWithArguments(Bundle arguments) {
    }

    protected void onCreated() {
    }

    @Override
    public void onStart() {
        logLifeCycleEvent("onStart()");
        super.onStart();
    }

    /**
     * Final; the active flag changes after super.onResume, so initialize and onActivated see a
     * resumed fragment.
     */
    @Override
    public final void onResume() {
        logLifeCycleEvent("onResume()");

        super.onResume();
        onIsPausedChanged(false);

    }


    /**
     * Same contract as BaseActivity: the returned FragmentState needs a non-null name, writes
     * itself before DefaultFragmentState.save, and both run before super saves the base state.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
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
    public void onConfigurationChanged(Configuration newConfig) {
        logLifeCycleEvent("onConfigurationChanged()");

        super.onConfigurationChanged(newConfig);
    }

    /**
     * The state change runs before super.onPause, so onDeactivated, deInitialize and listeners run
     * while the fragment is still resumed.
     */
    @Override
    public final void onPause() {
        logLifeCycleEvent("onPause()");
        onIsPausedChanged(true);
        super.onPause();
    }

    @Override
    public void onStop() {
        logLifeCycleEvent("onStop()");

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        logLifeCycleEvent("onDestroyView()");

        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        logLifeCycleEvent("onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        logLifeCycleEvent("onDetach()");
        super.onDetach();
    }

    /**
     * Only logs; the dialog itself comes from the AppCompat dialog fragment.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logLifeCycleEvent("onCreateDialog()");

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        logLifeCycleEvent("onCancel()");

        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        logLifeCycleEvent("onDismiss()");

        super.onDismiss(dialog);
    }

    /**
     * Subclass should override this method and returns bundle initializer for properly saving state
     *
     * @return bundle initializer object
     */
    protected FragmentState onSaveInstanceState() {
        return new DefaultFragmentState();
    }

    /**
     * Sets the flag first so isActive already reflects the new state in the hooks and listeners;
     * the event is raised after the hooks in both directions.
     */
    private void onIsPausedChanged(boolean isPaused) {
        this.isPaused = isPaused;
        if (isPaused) {
            onDeactivated();
            deInitialize();
        } else {
            initialize();
            onActivated();
        }
        isPausedChanged.raise(this, EventArgs.Empty());
    }

    /**
     * Called when this fragment is paused.
     * This method is called before deInitialize
     */
    protected void onDeactivated() {
    }

    /**
     * Should be overrode in subclasses for free resource after this fragment is deactivated.
     * This methods is called after onDeactivated
     */
    protected void deInitialize() {
    }

    /**
     * Should be overrode in subclasses for restore resource after this fragment is activated.
     * This methods is called before onActivated
     */
    protected void initialize() {

    }

    /**
     * Called when this fragment is resumed.
     * This method is called after initialize
     */
    protected void onActivated() {
    }
}
