/*
 * Screen that LevelsGalleryActivity opens once the whole game is completed. It reports RESULT_OK
 * to its caller as soon as it is created. Its back button returns to MainActivity, and its
 * more-games button opens a store page in an external app.
 */
package com.veldadex.pythagorea;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.veldadex.coretools.ui.ViewUtils;
import com.veldadex.coretools.ui.widgets.BaseButton;
import com.veldadex.coretools.ui.widgets.BaseImageButton;
import com.veldadex.pythagorea.app.BaseMiniGeomActivity;

public final class GameCompletedActivity extends BaseMiniGeomActivity {

    public static Intent getOpenIntent() {
        return createIntent(new Crate<GameCompletedActivity>() {
            @Override
            protected Intent createIntent(GameCompletedActivity ref, Intent target) {
                // Returns the target unchanged, so the intent carries no extras.
                return target;
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_game_completed;
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        // Set at creation, so the result is OK however this screen is later left.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void initViews() {
        BaseImageButton backButton = (BaseImageButton) findViewById(
                R.id.activity_game_completed_button_back);
        backButton.setOnClickListener(new AbsOnClickListener(this) {
            @Override
            public void onClick(Activity ref, View view) {
                // Starts MainActivity rather than finishing this screen.
                startActivity(MainActivity.GetMainActivityIntent());
            }
        });
        BaseButton moreGamesButton = (BaseButton) findViewById(
                R.id.activity_game_completed_button_moreGames);
        ViewUtils.applyHighlightColor(moreGamesButton, ContextCompat.getColor(this, R.color.gray));
        moreGamesButton.setOnClickListener(new AbsOnClickListener(this) {
            @Override
            public void onClick(Activity ref, View view) {
                // ACTION_VIEW with an https URI lets the system choose a store app or a browser to
                // show the page.
                Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                startActivity(googlePlayIntent);
            }
        });
    }
}
