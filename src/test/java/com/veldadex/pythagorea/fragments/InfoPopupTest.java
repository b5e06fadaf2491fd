/*
 * Drives the game screen's information popup under Robolectric: a new player opening level 1 first
 * sees tutorials, the info button lists the level's hints, and the glossary opens a web page whose
 * address carries language, level id and view width. Every game screen is built through openGame
 * and kept in opened, so tearDown can take each through pause, stop and destroy and restore the
 * default locale. Helpers click a view and then run the main looper, so posted fragment
 * transactions and page loads have happened before each assertion. child searches inside the
 * fragment tagged "Information", so that popup must be showing when it is called.
 */
package com.veldadex.pythagorea.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldadex.coretools.app.AppContext;
import com.veldadex.pythagorea.GameActivity;
import com.veldadex.pythagorea.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoPopupTest {
    /**
     * Prefix of every expected glossary address; each test appends a language segment, a path and
     * the query with the measured width.
     */
    private static final String GLOSSARY = "http://www.geometry-glossary.example/";
    /**
     * Captured at construction so tearDown can undo the Locale.setDefault calls made in
     * glossaryLanguageFollowsLocale.
     */
    private final Locale locale = Locale.getDefault();
    private GameActivity game;

    /**
     * Controllers in the order openGame built them; the recreate test relies on opened.get(0)
     * being the first game screen.
     */
    private final List<ActivityController<GameActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Runs after each test, even a failed one, so no locale change or live activity carries
        // into the next test.
        Locale.setDefault(locale);
        for (ActivityController<GameActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    // Catches an info popup without the level's hints, or a hint that does not open its glossary page for the level.
    @Test
    public void infoButtonListsHintsAndHintOpensItsGlossaryPage() {
        // A new player's game opens on the tutorials popup, so it has to be closed before the info
        // button is reachable.
        openGame();
        click(R.id.fragment_information_popup_button_close);
        click(R.id.activity_game_button_info);
        assertEquals("Information", text(R.id.fragment_information_popup_text_caption));
        ViewGroup hints = game.findViewById(R.id.fragment_information_list_list_hints);
        // Level 1 has exactly one hint, so the list must hold one row.
        assertEquals(1, hints.getChildCount());
        View row = hints.getChildAt(0);
        assertEquals("Two points fix a line: tap one node, then the other.",
                ((TextView) row.findViewById(R.id.fragment_information_list_glossary_hint_btn_list_item_text_hint)).getText().toString());
        row.performClick();
        idle(0);
        assertEquals("Glossary", text(R.id.fragment_information_popup_text_caption));
        GlossaryFragment glossary = glossary();
        // The width is read back from the laid-out glossary view, so the check holds for any
        // display; a hint adds its topic segment after "glossary".
        assertEquals(GLOSSARY + "en/glossary/line?l=mobile&app=MiniGeom&levelid=1&width=" + glossary.getView().getWidth(),
                shadowOf(glossary.webView).getLastLoadedUrl());
    }

    // Catches tutorials not shown to a new player (or shown again), or tabs that do not share one WebView on their asset pages.
    @Test
    public void newPlayerGetsTutorialsOnceInPagerWithOneSharedWebView() {
        openGame();
        assertEquals("Tutorials", text(R.id.fragment_information_popup_text_caption));
        // The back button is hidden on the first page of the popup, where there is nothing to go
        // back to.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.fragment_information_popup_button_back).getVisibility());
        ViewPager pager = game.findViewById(R.id.fragment_tutorials_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertNotNull(game.findViewById(R.id.fragment_tutorials_pageIndicator));
        TutorialsFragment tutorials = child(TutorialsFragment.class);
        // idle(1100) moves the looper clock on by 1100 ms so the delayed asset load for the first
        // tab has run.
        idle(1100);
        assertEquals("file:///android_asset/tutorials/tab1/index.html", shadowOf(tutorials.webView).getLastLoadedUrl());
        // Index 2 is the third tab; the same TutorialsFragment's webView is read again, which is
        // how the test shows one WebView serves every tab.
        pager.setCurrentItem(2);
        idle(1100);
        assertEquals("file:///android_asset/tutorials/tab3/index.html", shadowOf(tutorials.webView).getLastLoadedUrl());
        // A second game screen for the same player; game now points to it, and no popup caption
        // means the tutorials are not shown twice.
        openGame();
        assertNull(game.findViewById(R.id.fragment_information_popup_text_caption));
    }

    // Catches a glossary path in the wrong language for the locale (uk to ru, zh of TW and others to en, zh kept).
    @Test
    public void glossaryLanguageFollowsLocale() {
        // Each pair is a locale and the language segment expected in the address: uk goes to ru,
        // zh_TW and de go to en, zh_CN keeps zh.
        String[][] cases = {{"uk_UA", "ru"}, {"zh_TW", "en"}, {"de_DE", "en"}, {"zh_CN", "zh"}};
        for (String[] c : cases) {
            String[] parts = c[0].split("_");
            Locale.setDefault(new Locale(parts[0], parts[1]));
            // From the second case on game is already open, so the glossary is reopened in the
            // same activity after the locale change.
            GlossaryFragment glossary = openGlossaryButton();
            // The locale string is the assertion message, naming the case that failed; the
            // glossary button adds no topic segment after "glossary".
            assertEquals(c[0], GLOSSARY + c[1] + "/glossary?l=mobile&app=MiniGeom&levelid=1&width=" + glossary.getView().getWidth(),
                    shadowOf(glossary.webView).getLastLoadedUrl());
        }
    }

    // Catches a glossary that, recreated after the phone's language and display size changed, keeps the old width or
    // language, or loses the level id.
    @Test
    public void recreatedGlossaryRewritesLanguageAndWidthKeepingLevelId() {
        int width = openGlossaryButton().getView().getWidth();
        // Switching to Russian at xhdpi density changes both the language and the measured width
        // of the recreated glossary.
        RuntimeEnvironment.setQualifiers("ru-rRU-xhdpi");
        // recreate builds a new activity from saved state; game must be repointed because every
        // helper reads views through it.
        game = opened.get(0).recreate().get();
        idle(0);
        GlossaryFragment glossary = glossary();
        // Without a changed width the address check could pass while still carrying the old width.
        assertNotEquals(width, glossary.getView().getWidth());
        assertEquals(GLOSSARY + "ru/glossary?l=mobile&app=MiniGeom&levelid=1&width=" + glossary.getView().getWidth(),
                shadowOf(glossary.webView).getLastLoadedUrl());
    }

    // Catches a glossary that loads without a connection or shows no "no internet" dialog, or never loads once connected.
    @Test
    public void noInternetShowsDialogAndLoadsOnlyWhenConnected() {
        openGame();
        // The network is cut before the glossary opens, so its first load attempt already sees no
        // connection.
        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        GlossaryFragment glossary = openGlossaryButton();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cannot load the page", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(glossary.webView).getLastLoadedUrl());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // A new layout pass makes the glossary try again, and while still offline the same dialog
        // comes back.
        glossary.getView().requestLayout();
        idle(0);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once connected, the next layout pass loads the page instead of showing the dialog.
        setNetwork(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        glossary.getView().requestLayout();
        idle(0);
        assertEquals(GLOSSARY + "en/glossary?l=mobile&app=MiniGeom&levelid=1&width=" + glossary.getView().getWidth(),
                shadowOf(glossary.webView).getLastLoadedUrl());
    }

    /**
     * AppContext gets the application before the activity is built; setup runs create, start and
     * resume, and the looper then runs whatever they posted.
     */
    private void openGame() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        opened.add(Robolectric.buildActivity(GameActivity.class, GameActivity.GetOpenIntentForLevel("1")).setup());
        game = opened.get(opened.size() - 1).get();
        idle(0);
    }

    /**
     * Closes whatever popup is showing, tutorials or an earlier glossary, then goes info button,
     * glossary button; the close button must be in the visible popup.
     */
    private GlossaryFragment openGlossaryButton() {
        if (game == null) {
            openGame();
        }
        click(R.id.fragment_information_popup_button_close);
        click(R.id.activity_game_button_info);
        click(R.id.fragment_information_list_button_glossary);
        return glossary();
    }

    private GlossaryFragment glossary() {
        return child(GlossaryFragment.class);
    }

    /**
     * Returns the first child fragment of the given type inside the "Information" popup; an
     * AssertionError makes a missing fragment fail with its class name.
     */
    private <T> T child(Class<T> type) {
        for (Fragment f : game.getSupportFragmentManager().findFragmentByTag("Information").getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    /**
     * Replaces the active network seen by the system ConnectivityManager with a wifi network in
     * the given state.
     */
    private void setNetwork(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        idle(0);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * idleFor advances the looper clock by ms and runs every task due by then; 0 runs only tasks
     * already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
