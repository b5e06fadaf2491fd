package com.veldadex.coretools.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Small view effects: press highlight, tint, fade-in.
 */
public final class ViewUtils {
    private static final long ShowAnimationDuration = 300;

    private ViewUtils() {
    }

    /**
     * While the view is pressed its image (or, without one, its background) is multiplied by
     * color. The touch is not consumed, so clicks work as before.
     */
    public static void applyHighlightColor(View view, int color) {
        view.setOnTouchListener(new HighlightTouchListener(color));
    }

    /**
     * Tints the image of view with color; mutate first copies the drawable, so other users of the
     * same resource keep their colour.
     */
    public static void setTint(ImageView view, int color, boolean mutate) {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            if (mutate) {
                drawable = drawable.mutate();
            }
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            view.invalidate();
        }
    }

    /**
     * Makes the view visible and fades it in from transparent.
     */
    public static void showAnimated(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(ShowAnimationDuration).start();
    }

    private static Drawable getHighlightDrawable(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return ((ImageView) view).getDrawable();
        }
        return view.getBackground();
    }

    private static final class HighlightTouchListener implements View.OnTouchListener {
        private final int color;

        HighlightTouchListener(int color) {
            this.color = color;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            Drawable drawable = getHighlightDrawable(view);
            if (drawable != null) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        drawable.clearColorFilter();
                        view.invalidate();
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }
}
