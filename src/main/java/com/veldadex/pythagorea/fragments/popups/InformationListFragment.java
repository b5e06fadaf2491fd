/*
 * Shows the hints of one level as a list and lets the user open the glossary or the tutorials from
 * it. onCreated looks the level up in LevelRepository by the description in its arguments and
 * hands the hint list to a HintsAdapter on the list view that initViews found, so initViews has to
 * have run first. The glossary button and each hint row both call showGlossaryFragment, which
 * passes the popup's level id plus a section name to a GlossaryFragment shown through
 * showSubFragment. initialize only asks the existing adapter to redraw its rows.
 */
package com.veldadex.pythagorea.fragments.popups;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.app.ActiveClickListener;
import com.veldadex.coretools.app.ActiveStateOwner;
import com.veldadex.coretools.ui.widgets.BaseTextView;
import com.veldadex.coretools.ui.widgets.StaticListView;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.app.BaseMiniGeomDialogChildFragment;
import com.veldadex.pythagorea.fragments.GlossaryFragment;
import com.veldadex.pythagorea.fragments.TutorialsFragment;
import com.veldadex.pythagorea.model.LevelHints;
import com.veldadex.pythagorea.model.LevelRepository;

import java.util.ArrayList;
import java.util.List;

public final class InformationListFragment extends BaseMiniGeomDialogChildFragment {
    /**
     * When true, onCreated opens the tutorials at once; the hint list is still filled behind them.
     */
    public static final String ARGUMENT_SHOW_TUTORIALS = "com.veldadex.pythagorea.tutorialFragments.TutorialListFragment.ARGUMENT_SHOW_TUTORIALS";
    /**
     * Looked up in LevelRepository to find the hints to list.
     */
    public static final String ARGUMENT_LEVEL_DESC = "com.veldadex.pythagorea.tutorialFragments.TutorialListFragment.ARGUMENT_LEVEL_DESC";
    public static final String ARGUMENT_SHOW_REDO_ANIM = "com.veldadex.pythagorea.tutorialFragments.TutorialListFragment.ARGUMENT_SHOW_REDO_ANIM";
    /**
     * Set in initViews; refreshHints works even while it is still null.
     */
    private StaticListView hintsList;
    /**
     * Never null after onCreated: an empty list is used when the level has no hints, so the
     * adapter always gets a list.
     */
    private ArrayList hints;

    @Override
    protected int getViewId() {
        return R.layout.fragment_information_list;
    }

    @Override
    protected void initViews(final View view) {
        final BaseTextView glossaryBtn = (BaseTextView)view.findViewById(R.id.fragment_information_list_button_glossary);
        glossaryBtn.setOnClickListener(new GlossaryClickListener(this, this));
        final BaseTextView tutorialsBtn = (BaseTextView)view.findViewById(R.id.fragment_information_list_button_tutorials);
        tutorialsBtn.setOnClickListener(new TutorialsClickListener(this, this));

        hintsList = (StaticListView)view.findViewById(R.id.fragment_information_list_list_hints);
    }

    @Override
    protected void onCreated() {
        final Bundle arguments = getArguments();
        // Bundle returns the given default when the key is absent or holds null, so getLevelHints
        // never gets null from here.
        final String levelDesc = arguments.getString(ARGUMENT_LEVEL_DESC, CoreStrings.empty());
        final LevelRepository levelRepository = LevelRepository.getInstance();
        final LevelHints levelHints = levelRepository.getLevelHints(levelDesc);

        // A null result means the repository has no hints for this description.
        if (levelHints != null) {
            hints = levelHints.getHints();
        } else {
            hints = new ArrayList();
        }


        final boolean showTutorial = arguments.getBoolean(ARGUMENT_SHOW_TUTORIALS, false);
        if (showTutorial) {
            showTutorialsFragment();
        }

        // Filled last, once hints is set, since the adapter wraps that list directly.
        populateListView();
    }

    /**
     * The glossary button passes CoreStrings.empty() and a hint row passes its hint's section
     * name; the level id comes from this fragment's own arguments.
     */
    final void showGlossaryFragment(final String sectionId) {
        final GlossaryFragment glossaryFragment = new GlossaryFragment();


        final Bundle args = new Bundle();
        // The level id is passed on unchanged, under the key the popup wrote.
        args.putString(GlossaryFragment.ARGUMENT_LEVEL_ID, getArguments().getString(GlossaryFragment.ARGUMENT_LEVEL_ID));
        args.putString(GlossaryFragment.ARGUMENT_SECTION_NAME, sectionId);
        glossaryFragment.setArguments(args);
        showSubFragment(glossaryFragment, R.string.glossaryTitle);
    }

    final void showTutorialsFragment() {
        showSubFragment(new TutorialsFragment(), R.string.rulesTitle);
    }

    private void populateListView() {
        // ArrayAdapter writes each hint's toString() into the given text view of the given row
        // layout; the context comes from the parent fragment's activity, so the parent must be
        // attached.
        final HintsAdapter hintsAdapter = new HintsAdapter(this,
                                                            R.layout.fragment_information_list_glossary_hint_btn_list_item,
                                                            R.id.fragment_information_list_glossary_hint_btn_list_item_text_hint,
                                                                hints,
                                                                getParentFragment().getActivity());
        hintsList.setAdapter(hintsAdapter);
    }

    @Override
    public void initialize() {
        refreshHints();
    }

    private void refreshHints() {

        // There is nothing to redraw before initViews has found the list or before
        // populateListView has set an adapter.
        if (hintsList != null) {

            final HintsAdapter adapter = (HintsAdapter)hintsList.getAdapter();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the glossary at its start page while the owner is active.
     */
    static final class GlossaryClickListener extends ActiveClickListener<InformationListFragment> {
        GlossaryClickListener(final ActiveStateOwner owner, final InformationListFragment fragment) {
            super(owner, fragment);
        }

        @Override
        protected void onActiveClick(final InformationListFragment fragment) {
            fragment.showGlossaryFragment(CoreStrings.empty());
        }
    }

    /**
     * Opens the tutorials while the owner is active.
     */
    static final class TutorialsClickListener extends ActiveClickListener<InformationListFragment> {
        TutorialsClickListener(final ActiveStateOwner owner, final InformationListFragment fragment) {
            super(owner, fragment);
        }

        @Override
        protected void onActiveClick(final InformationListFragment fragment) {
            fragment.showTutorialsFragment();
        }
    }

    /**
     * A row per hint showing its text; a click on a row opens the glossary at the hint's section.
     */
    static final class HintsAdapter extends ArrayAdapter<LevelHints.Hint> {
        private final InformationListFragment fragment;

        HintsAdapter(final InformationListFragment fragment, final int resource, final int textViewResourceId, final List<LevelHints.Hint> hints, final Context context) {
            super(context, resource, textViewResourceId, hints);
            this.fragment = fragment;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // super.getView may hand back the recycled convertView with new text, so the click
            // listener is replaced on every call to match the hint now at this position.
            final View view = super.getView(position, convertView, parent);
            final LevelHints.Hint hint = getItem(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The same active check the buttons get from ActiveClickListener, so a tap
                    // after deactivation does nothing.
                    if (fragment.isActive()) {
                        fragment.showGlossaryFragment(hint.getSectionName());
                    }
                }
            });
            return view;
        }
    }
}
