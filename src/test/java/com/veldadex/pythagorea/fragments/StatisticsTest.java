/*
 * Checks the statistics popup on the main screen: solved levels out of all, solved packs out of
 * all, and time spent in the game screen. A game screen is opened, the system clock is moved
 * forward and the screen is destroyed, so the elapsed time is recorded; ten levels are then marked
 * solved before the main screen opens. The order matters: time is counted only while the game
 * screen lives, and the counts are read when the popup opens.
 */
package com.veldadex.pythagorea.fragments;

import android.os.Looper;
import android.widget.TextView;

import com.veldadex.coretools.app.AppContext;
import com.veldadex.pythagorea.GameActivity;
import com.veldadex.pythagorea.MainActivity;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.model.GameStatistics;
import com.veldadex.pythagorea.model.MGLevelResult;
import com.veldadex.pythagorea.model.ProgressManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    // Catches wrong solved/all counts or a time in game that is not kept across the game screen's lifecycle.
    @Test
    public void statsShowSolvedLevelsPacksAndTimeInGame() {
        // Stops any tracking left running in the GameStatistics singleton so the new game screen
        // starts its own session.
        GameStatistics.getInstance().stopTracking();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, GameActivity.GetOpenIntentForLevel("1")).setup();
        // 26 hours 5 minutes 30 seconds is 1 day, 2 hours and 5 minutes plus 30 seconds, which the
        // display below drops.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(26 * 60 + 5).plusSeconds(30));
        // Taking the screen through pause, stop and destroy ends the session, so the elapsed time
        // is stored before the statistics are read.
        game.pause().stop().destroy();
        // Levels "1" to "10" are registered as solved, giving 10 out of 27.
        for (int i = 1; i <= 10; i++) {
            MGLevelResult result = new MGLevelResult();
            result.setName(String.valueOf(i));
            ProgressManager.getInstance().registerResult(result);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_button_stats).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Statistics", text(main, R.id.fragment_settings_popup_text_caption));
        assertEquals("10 / 27", text(main, R.id.fragment_statistics_text_levelsStatInfo));
        // Those ten solved levels make one of the three packs count as solved.
        assertEquals("1 / 3", text(main, R.id.fragment_statistics_text_packsStatInfo));
        assertEquals("1D 2H 5M", text(main, R.id.fragment_statistics_text_timeInGame));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
