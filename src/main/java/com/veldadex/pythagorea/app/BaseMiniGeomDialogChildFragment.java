/*
 * Base for fragments placed in a host dialog. The host injects itself through
 * setParentFragmentManager, and showSubFragment forwards to it.
 */
package com.veldadex.pythagorea.app;

import com.veldadex.coretools.CoreLogger;

/**
 * Fragment shown inside a dialog that can open sub fragments through its host
 */
public abstract class BaseMiniGeomDialogChildFragment extends BaseMiniGeomFragment implements ParentFragmentAware {
    private SubFragmentHost m_parentFragmentManager;


    @Override
    public final void setParentFragmentManager(SubFragmentHost parentFragmentManager) {
        CoreLogger.debug(getLogTag(), "setParentFragmentManager()");
        m_parentFragmentManager = parentFragmentManager;
    }

    /**
     * The host must be set first: before that the field is null. BaseMiniGeomDialogFragment sets
     * it in initFields.
     */
    protected final void showSubFragment(BaseMiniGeomFragment fragment, int captionResId) {
        m_parentFragmentManager.showSubFragment(fragment, captionResId);
    }
}
