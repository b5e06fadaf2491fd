/*
 * Checks the two endings of play: the completed-game screen and the store panel shown once.
 * Screens open through open, which runs the full setup and keeps each controller so closeAll
 * destroys all of them after the test. next returns the intent the given screen last tried to
 * start and fails when there is none; a test follows a screen by opening that intent.
 */
package com.veldadex.pythagorea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.veldadex.pythagorea.model.MGLevelResult;
import com.veldadex.pythagorea.model.ProgressManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameEndingsTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @After
    public void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    // Next on the last level of a completed game opens the completed screen; back goes to the menu, more games to the store.
    @Test
    public void completedScreenLeadsToMenuAndStore() {
        open(MainActivity.class, new Intent());
        ProgressManager.getInstance().completeAllLevels();
        // With every level complete, next on level 27 starts the completed screen directly.
        GameActivity game = open(GameActivity.class, GameActivity.GetOpenIntentForLevel("27"));
        game.findViewById(R.id.activity_game_button_nextLevel).performClick();
        GameCompletedActivity done = open(GameCompletedActivity.class, next(game));

        done.findViewById(R.id.activity_game_completed_button_moreGames).performClick();
        // More games starts a view intent on the store's web host; back then returns to the menu.
        Intent store = next(done);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
        done.findViewById(R.id.activity_game_completed_button_back).performClick();
        assertEquals(MainActivity.class.getName(), next(done).getComponent().getClassName());
    }

    // The ad panel appears on the 25th solve only; close hides it; its button opens the store.
    @Test
    public void adPanelShownOnceOnTwentyFifthSolve() {
        open(MainActivity.class, new Intent());
        // Registering 24 results counts them as solved, so solving level 25 is the 25th solve.
        for (int i = 1; i <= 24; i++) {
            MGLevelResult result = new MGLevelResult();
            result.setName(String.valueOf(i));
            ProgressManager.getInstance().registerResult(result);
        }
        GameActivity game = open(GameActivity.class, GameActivity.GetOpenIntentForLevel("25"));
        // Hidden before the solve and shown right after it.
        assertEquals(View.INVISIBLE, game.adsView.getVisibility());
        Player.solve(game, "25");
        assertEquals(View.VISIBLE, game.adsView.getVisibility());

        game.findViewById(R.id.gp_button).performClick();
        // The panel's button starts a market-scheme intent; close then hides the panel.
        assertEquals("market", next(game).getData().getScheme());
        game.findViewById(R.id.ads_close).performClick();
        assertEquals(View.INVISIBLE, game.adsView.getVisibility());

        // Next moves on to level 26; its solve brings the count to 26, yet the panel stays hidden,
        // so it appears on the 25th solve only.
        game.findViewById(R.id.activity_game_button_nextLevel).performClick();
        Player.solve(game, "26");
        assertEquals(26, ProgressManager.getInstance().getSolvedLevelsCount());
        assertEquals(View.INVISIBLE, game.adsView.getVisibility());
    }
}
