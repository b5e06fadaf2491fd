package com.veldadex.pythagorea.app;

/**
 * How BaseMiniGeomDialogFragment.showFragment brings a fragment in: the first show of the main
 * fragment, a move into a sub fragment, or the move back to the list.
 */
public enum ShowMode {
    FirstShow,
    AnimationToSub,
    AnimationToList
}
