/*
 * Fragment that shows a promotional panel. onCreateView inflates the panel, keeps its root in
 * adsView and wires three views. The close button hides the panel, the overlay absorbs taps, and a
 * store button opens another app's store listing.
 */
package com.veldadex.pythagorea;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

public class GeomadActivity extends Fragment {

    /**
     * Set in onCreateView; onClickCloseButton needs it non-null, so that method must not run
     * before the view is created.
     */
    private View adsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adsView = inflater.inflate(R.layout.activity_geomad, container, false);
        ImageButton adsCloseButton = (ImageButton) adsView.findViewById(R.id.ads_close);
        ImageButton gpButton = (ImageButton) adsView.findViewById(R.id.gp_button);
        ImageView adsOverlay = (ImageView) adsView.findViewById(R.id.ads_overlay);

        adsCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCloseButton();
            }
        });
        // The empty listener still makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views below.
        adsOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        gpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickGPButton();
            }
        });
        return adsView;
    }

    public void onClickCloseButton() {
        // INVISIBLE hides the whole panel but keeps its layout space.
        adsView.setVisibility(View.INVISIBLE);
    }

    public void onClickGPButton() {
        Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.veldadex.euclidea"));
        startActivity(googlePlayIntent);
    }
}
