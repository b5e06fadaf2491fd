/*
 * Builds the about screen. Text views become links to the support site, the support email and two
 * other apps' store pages, and two framed tiles open those same store pages. Each link and tile
 * gets a ready-made intent built from string resources. LinkBinder ties a shown text to its intent
 * in the host activity, and the tiles share StoreTileClickListener, which starts the intent on an
 * active click.
 */
package com.veldadex.pythagorea.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.veldadex.coretools.CoreStrings;
import com.veldadex.coretools.EmailIntents;
import com.veldadex.coretools.app.ActiveClickListener;
import com.veldadex.coretools.app.ActiveStateOwner;
import com.veldadex.coretools.ui.LinkBinder;
import com.veldadex.coretools.ui.widgets.BaseTextView;
import com.veldadex.pythagorea.PythagoreaApplication;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.app.BaseMiniGeomFragment;

public final class AboutFragment extends BaseMiniGeomFragment {
    @Override
    protected int getViewId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews(View view) {
        BaseTextView siteLinkTextView = (BaseTextView) view.findViewById(R.id.fragment_about_text_siteLink);
        BaseTextView emailLinkTextView = (BaseTextView) view.findViewById(R.id.fragment_about_text_emailLink);
        BaseTextView euclideaHeaderLinkTextView = (BaseTextView) view.findViewById(R.id.fragment_about_text_euclidea_header);
        FrameLayout get_euclidea = (FrameLayout) view.findViewById(R.id.fragment_about_framelayout_get_euclidea);
        FrameLayout get_pythagorea60 = (FrameLayout) view.findViewById(R.id.fragment_about_framelayout_get_tri_geom);
        BaseTextView pythagorea60HeaderText = (BaseTextView) view.findViewById(R.id.fragment_about_text_tri_geom_header);
        Intent siteIntent = new Intent(Intent.ACTION_VIEW);
        siteIntent.setData(Uri.parse(getString(R.string.appSupportURLMiniGeomAndroid)));
        // The doubled %% survive this first format as %n placeholders and are left for the
        // CoreStrings.format call below. The app name, the version and the feedback text are
        // filled in here.
        String mailFooter = String.format("%%n%s v%s %s%%n", getResources().getString(R.string.appNameMiniGeom),
                PythagoreaApplication.getInstance().getVersionName(), getResources().getString(R.string.feedbackMailFooterAndroid));
        Intent mailIntent = EmailIntents.create(getResources().getString(R.string.appSupportEmail),
                getResources().getString(R.string.appNameMiniGeom), CoreStrings.format(mailFooter, PythagoreaApplication.getInstance().getVersionName()));
        // One intent serves both the header link and the first tile, so both open the same store
        // page.
        Intent euclideaIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.appMarketURLEuclideaAndroid)));


        // The link shows the appURL text but opens the intent built from
        // appSupportURLMiniGeomAndroid, so these two resources are kept apart.
        LinkBinder.bind(siteLinkTextView, getResources().getString(R.string.appURL), siteIntent, getActivity());
        LinkBinder.bind(emailLinkTextView, getResources().getString(R.string.appSupportEmail), mailIntent, getActivity());
        LinkBinder.bind(euclideaHeaderLinkTextView, getResources().getString(R.string.euclidea), euclideaIntent, getActivity());

        get_euclidea.setOnClickListener(new GetEuclideaClickListener(this, this, euclideaIntent));

        // The second game's store intent is bound the same way, to its header text and to its
        // tile.
        Intent triGeomIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.appMarketURLTriGeomAndroid)));
        LinkBinder.bind(pythagorea60HeaderText, getResources().getString(R.string.pythagorea60), triGeomIntent, getActivity());
        get_pythagorea60.setOnClickListener(new TriGeomClickListener(this, this, triGeomIntent));
    }

    /**
     * A store tile: opens its store page while the owner is active.
     */
    static class StoreTileClickListener extends ActiveClickListener<AboutFragment> {
        /**
         * The same intent instance is started on each active click.
         */
        private final Intent intent;

        StoreTileClickListener(ActiveStateOwner owner, AboutFragment fragment, Intent intent) {
            super(owner, fragment);
            this.intent = intent;
        }

        @Override
        protected void onActiveClick(AboutFragment fragment) {
            // A negative request code returns no result and leaves the host activity open.
            fragment.startActivityForResult(intent, -1);
        }
    }

    /**
     * The first app's tile.
     */
    static final class GetEuclideaClickListener extends StoreTileClickListener {
        GetEuclideaClickListener(ActiveStateOwner owner, AboutFragment fragment, Intent intent) {
            super(owner, fragment, intent);
        }
    }

    /**
     * The second game's tile.
     */
    static final class TriGeomClickListener extends StoreTileClickListener {
        TriGeomClickListener(ActiveStateOwner owner, AboutFragment fragment, Intent intent) {
            super(owner, fragment, intent);
        }
    }
}
