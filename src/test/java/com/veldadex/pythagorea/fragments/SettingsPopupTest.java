/*
 * Drives the main screen's settings popup: version text, progress reset through a confirm dialog,
 * outside links, the thanks dialog, tutorials, the debug-only cheats dialog, and popup buttons
 * hosted by a plain Activity. Tests share the ProgressManager singleton; openSettingsWithProgress
 * records one solved level and a last played level before the main screen opens, so reset and the
 * resume button have something to act on. Controllers are kept in opened and destroyed in
 * tearDown, and main is always opened.get(0), so open must run before any other activity is built.
 * click runs the main looper after each click so dialogs and fragments exist before assertions.
 */
package com.veldadex.pythagorea.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veldadex.coretools.app.AppContext;
import com.veldadex.coretools.ui.widgets.BaseButton;
import com.veldadex.pythagorea.GameActivity;
import com.veldadex.pythagorea.MainActivity;
import com.veldadex.pythagorea.R;
import com.veldadex.pythagorea.model.MGLevelResult;
import com.veldadex.pythagorea.model.ProgressManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsPopupTest {
    /**
     * The singleton is read after actions to check solved counts and the last played level.
     */
    private final ProgressManager progress = ProgressManager.getInstance();
    /**
     * Holds the main screen first and, in one test, a game screen second.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    // Catches a settings popup without the version, or a confirmed reset that keeps progress or the resume button.
    @Test
    public void settingsShowVersionAndConfirmedResetClearsProgress() {
        openSettingsWithProgress();
        assertEquals("Settings", text(R.id.fragment_settings_popup_text_caption));
        assertEquals("1.0", text(R.id.fragment_settings_list_text_version));
        click(R.id.fragment_settings_list_button_resetProgress);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All solved and unlocked levels will be reset.", shadowOf(dialog).getMessage().toString());
        // The positive button confirms the reset; idle lets its effects on the main screen run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, progress.getSolvedLevelsCount());
        assertNull(progress.getLastPlayedLevel());
        // With no last played level the resume button is hidden, not removed.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.activity_main_button_resume).getVisibility());
    }

    // Catches a cancelled reset that clears progress, or a reset dialog that cannot be asked for again.
    @Test
    public void cancelledResetKeepsProgressAndAsksAgain() {
        openSettingsWithProgress();
        click(R.id.fragment_settings_list_button_resetProgress);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels; progress and the resume button must stay as before.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, progress.getSolvedLevelsCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_button_resume).getVisibility());
        // The same dialog object is shown again, so the cancelled dialog is reused rather than
        // replaced.
        click(R.id.fragment_settings_list_button_resetProgress);
        assertTrue(dialog.isShowing());
    }

    // Catches a settings or about link that opens the wrong page or address, or that closes the menu.
    @Test
    public void linksOpenTheirPages() {
        openSettingsWithProgress();
        assertLink(R.id.fragment_settings_list_button_rate, "https://store.example.com/apps/pythagorea");
        assertLink(R.id.fragment_settings_list_button_facebook, "https://social-one.example.com/pythagorea");
        assertLink(R.id.fragment_settings_list_button_twitter, "https://social-two.example.com/pythagorea");
        assertLink(R.id.fragment_settings_list_button_vkontakte, "https://social-three.example.com/pythagorea");
        assertLink(R.id.fragment_settings_list_button_feedback, "mailto:support@example.com");
        click(R.id.fragment_settings_list_button_aboutUs);
        assertEquals("About", text(R.id.fragment_settings_popup_text_caption));
        assertLink(R.id.fragment_about_text_siteLink, "https://www.example.com/pythagorea");
        assertLink(R.id.fragment_about_text_emailLink, "mailto:support@example.com");
        assertLink(R.id.fragment_about_framelayout_get_euclidea, "https://store.example.com/apps/compass-and-ruler");
        assertLink(R.id.fragment_about_framelayout_get_tri_geom, "https://store.example.com/apps/triangular-grid");
        // Starting the outside pages must leave the main screen running.
        assertFalse(main.isFinishing());
    }

    // Catches thanks-to-developer showing no dialog, or settings' tutorials that the game then shows again.
    @Test
    public void thanksShowsDialogAndTutorialsCountAsShown() {
        open();
        click(R.id.activity_main_button_settings);
        click(R.id.fragment_settings_list_button_thanksDev);
        // The thanks dialog is a framework DialogFragment, found by the tag "dialog" in the
        // framework FragmentManager, not the support one.
        DialogFragment donate = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("Thank you for playing! Donations are not taken in this version.",
                ((TextView) donate.getView().findViewById(R.id.fragment_donate_dialog_text_message)).getText().toString());
        // Opening tutorials from settings marks them as shown for the game screen built below.
        click(R.id.fragment_settings_list_button_tutorials);
        assertEquals("Tutorials", text(R.id.fragment_settings_popup_text_caption));
        // Index 1, since open put the main screen at index 0.
        opened.add(Robolectric.buildActivity(GameActivity.class, GameActivity.GetOpenIntentForLevel("1")).setup());
        GameActivity game = (GameActivity) opened.get(1).get();
        idle();
        // No "Information" fragment means the game skipped the tutorials popup for this player.
        assertNull(game.getSupportFragmentManager().findFragmentByTag("Information"));
    }

    // Catches cheats offered outside debug mode, a wrong password that completes levels, or the right one that does not.
    @Test
    public void cheatsNeedDebugModeAndTheRightPassword() {
        open();
        click(R.id.activity_main_button_settings);
        // Without the debuggable flag a long press shows no dialog; none was made earlier in this
        // test, so the latest is null.
        main.findViewById(R.id.fragment_settings_list_button_showCheats).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The flag is set on the running application, and settings are closed and reopened so the
        // cheats button is checked with it set.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        click(R.id.fragment_settings_popup_button_close);
        click(R.id.activity_main_button_settings);
        EditText password = cheatsPassword();
        password.setText("wrong");
        // Confirming a wrong password must leave every level unsolved.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, progress.getSolvedLevelsCount());
        password = cheatsPassword();
        password.setText("open-sesame");
        // The right password is submitted through the keyboard's done action instead of the
        // button; all 27 levels become solved and the dialog closes.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(27, progress.getSolvedLevelsCount());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // Catches a popup button that crashes on its first click when its host is no base activity: clickAlways clicks, others do nothing.
    @Test
    public void popupButtonsClickOutsideBaseActivities() {
        // A plain Activity, none of the game's own activity types, hosts the inflated buttons.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        };
        View list = View.inflate(plain, R.layout.fragment_settings_list, null);
        View popup = View.inflate(plain, R.layout.fragment_information_popup, null);
        // Two buttons come from the popup layouts and one is built in code; only the two inflated
        // ones are expected to reach the listener.
        for (View button : new View[] {list.findViewById(R.id.fragment_settings_list_button_aboutUs),
                popup.findViewById(R.id.fragment_information_popup_button_close), new BaseButton(plain)}) {
            button.setOnClickListener(listener);
            button.performClick();
        }
        // The code-built BaseButton has no entry here: its click runs without crashing but calls
        // nothing.
        assertEquals(Arrays.asList(R.id.fragment_settings_list_button_aboutUs, R.id.fragment_information_popup_button_close), clicked);
    }

    /**
     * Long-presses the cheats button, checks the dialog is up and returns its password field.
     */
    private EditText cheatsPassword() {
        main.findViewById(R.id.fragment_settings_list_button_showCheats).performLongClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree for the first EditText; returns null when there is none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check stops the loop at leaf views, which then return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * One solved level ("1") and a last played level ("2") are stored before the main screen
     * exists, so it opens with the resume button shown.
     */
    private void openSettingsWithProgress() {
        MGLevelResult result = new MGLevelResult();
        result.setName("1");
        progress.registerResult(result);
        progress.setLastPlayedLevelId("2");
        open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_button_resume).getVisibility());
        click(R.id.activity_main_button_settings);
    }

    private void open() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        main = (MainActivity) opened.get(0).get();
    }

    /**
     * When a chooser wraps the target in EXTRA_INTENT its data is compared, otherwise the started
     * intent's own; decoding lets escaped characters match the address as written.
     */
    private void assertLink(int id, String uri) {
        click(id);
        Intent started = shadowOf(main).getNextStartedActivity();
        Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, Uri.decode((target == null ? started : target).getData().toString()));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
