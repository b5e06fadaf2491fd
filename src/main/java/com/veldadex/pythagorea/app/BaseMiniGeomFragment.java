package com.veldadex.pythagorea.app;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.veldadex.coretools.CoreLogger;
import com.veldadex.coretools.app.BaseFragment;

import java.lang.reflect.Field;

/**
 * Base fragment that keeps a child's exit visible while its parent fragment is being removed.
 */
public abstract class BaseMiniGeomFragment extends BaseFragment {
    /**
     * In milliseconds. Used when the parent's pending animation cannot be read.
     */
    private static final int DEFAULT_CHILD_ANIMATION_DURATION = 250;


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Fragment parent = getParentFragment();
        Animation anim;
        /*
         * When child fragment is removed we need to tell superclass to skip animation because
         * it kills it. Skipping is done by creating animation which does nothing.
         */
        if (!enter && parent != null && parent.isRemoving()) {
            // Alpha stays at 1, so the child remains drawn. Its duration matches the parent's
            // pending animation, so it lasts as long as the parent's exit.
            anim = new AlphaAnimation(1f, 1f);
            anim.setDuration(getNextAnimationDuration(parent, DEFAULT_CHILD_ANIMATION_DURATION));
        } else {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return anim;
    }

    /**
     * Reads the private mNextAnim field by reflection. A value of 0 means no pending animation.
     * That case, a missing field, denied access or an unknown resource all give defValue.
     */
    private static long getNextAnimationDuration(Fragment fragment, long defValue) {
        long nextAnimDuration;
        try {
            // Attempt to get the resource ID of the next animation that
            // will be applied to the given fragment.
            Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
            nextAnimField.setAccessible(true);
            int nextAnimResource = nextAnimField.getInt(fragment);
            Animation nextAnim = nextAnimResource == 0 ? null
                    : AnimationUtils.loadAnimation(fragment.getActivity(), nextAnimResource);

            // ...and if it can be loaded, return that animation's duration
            nextAnimDuration = (nextAnim == null) ? defValue : nextAnim.getDuration();
        } catch (NoSuchFieldException | IllegalAccessException | Resources.NotFoundException ex) {
            CoreLogger.warn("ChildFragmentAnimationHack", "Unable to load next animation from parent.");
            CoreLogger.error("ChildFragmentAnimationHack", ex);
            nextAnimDuration = defValue;
        }

        return nextAnimDuration;
    }

}
