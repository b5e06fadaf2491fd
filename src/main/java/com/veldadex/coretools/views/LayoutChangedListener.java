package com.veldadex.coretools.views;

/**
 * Told the view's width and height after each of its layout passes.
 */
public interface LayoutChangedListener {
    void onLayoutChanged(int width, int height);
}
