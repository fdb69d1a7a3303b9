/*
 * Robolectric tests of the menu screen. Each test seeds the shared preferences file, then builds a
 * fresh menu activity. It then checks the toolbar title and best-score labels, which part cards
 * are unlocked, what a tap on a card starts, and what the help, consent and policy menu items do.
 * The preferences and menu helpers are static, and the part tests reuse them. The tap helper
 * drives real touch events instead of performClick, so a locked card's refusal is actually
 * exercised.
 */
package guess.who.celeb.edition;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. This is the same named file the assertions read back after the
        // activities write to it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);
    }

    static MenuActivity menu() {
        // setup() runs create, start, post-create, resume and visible, so the menu has already
        // read its preferences. Anything a test wants it to see must be written before this call.
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** A finger's tap, which a disabled view ignores. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp at point (1,1) with no meta state. A disabled view
        // consumes both events without firing its click listener.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // A view posts its click to the main looper on touch up, so the looper is idled before the
        // caller checks the result.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void menuShowsTheTitleInTheFontAndEachBestScore() {
        // Parts with no stored best show 0. The denominator is the part's length: 10 for part 1,
        // 20 for parts 2 to 6 and 28 for part 7.
        prefs().edit().putInt("best2", 15).putInt("best7", 27).commit();
        MenuActivity menu = menu();
        TextView title = menu.findViewById(R.id.my_toolbar_title);
        assertEquals(menu.getString(R.string.app_name), title.getText().toString());
        // assertSame requires the very Typeface object held in the menu's tf field, not just an
        // equal one.
        assertSame(menu.tf, title.getTypeface());
        assertEquals("Best: 0/10", menu.part1score.getText().toString());
        assertEquals("Best: 15/20", menu.part2score.getText().toString());
        assertEquals("Best: 0/20", menu.part6score.getText().toString());
        assertEquals("Best: 27/28", menu.part7score.getText().toString());
    }

    @Test
    public void partsUpToLevelsAreOpenAndTheRestLocked() {
        // Level 8 is the value stored once part 7 is beaten, so it must still leave all seven
        // cards open. For example, with levels 3, parts 1 to 3 are enabled and read "Part n",
        // while parts 4 to 7 show the locked text.
        for (int levels = 1; levels <= 8; levels++) {
            prefs().edit().putInt("levels", levels).commit();
            MenuActivity menu = menu();
            View[] cards = {menu.part1card, menu.part2card, menu.part3card, menu.part4card, menu.part5card, menu.part6card, menu.part7card};
            TextView[] texts = {menu.part1, menu.part2, menu.part3, menu.part4, menu.part5, menu.part6, menu.part7};
            for (int n = 1; n <= 7; n++) {
                boolean open = n <= levels;
                assertEquals("levels " + levels + ", part " + n, open, cards[n - 1].isEnabled());
                assertEquals(open ? "Part " + n : menu.getString(R.string.text_locked), texts[n - 1].getText().toString());
            }
        }
    }

    @Test
    public void tappingAnOpenPartStoresItAndOpensItWhileALockedOneDoesNothing() {
        prefs().edit().putInt("levels", 2).commit();
        MenuActivity menu = menu();
        // With levels 2, part 3 is locked, so the tap must neither start an activity nor write the
        // part key.
        tap(menu.part3card);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(prefs().contains("part"));

        tap(menu.part2card);
        // The chosen part is stored under "part", the key the part tests write before building a
        // part activity.
        assertEquals(2, prefs().getInt("part", 0));
        SplashActivityTest.started(menu, PartActivity.class);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void helpShowsACancelableDialogClosedByOk() {
        MenuActivity menu = menu();
        shadowOf(menu).clickMenuItem(R.id.item_help);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(shadowOf(help).isCancelable());
        assertEquals(menu.getString(R.string.text_help), ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        Button ok = help.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(menu.getString(R.string.dialog_ok), ok.getText().toString());
        // The dialog's button dismisses it through a message on the main looper, so the looper is
        // idled before checking.
        ok.performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(help.isShowing());
    }

    @Test
    public void consentItemForgetsConsentAndStartsTheSplashAgain() throws Exception {
        // Here the menu is reached through the splash screen after its consent form's positive
        // button, not built directly.
        Activity splash = SplashActivityTest.launch();
        android.app.AlertDialog first = SplashActivityTest.consentForm();
        SplashActivityTest.press(first, DialogInterface.BUTTON_POSITIVE);
        SplashActivityTest.waitMillis(1000);
        MenuActivity menu = SplashActivityTest.started(splash, MenuActivity.class);

        shadowOf(menu).clickMenuItem(R.id.item_consent);
        assertTrue(menu.isFinishing());
        SplashActivityTest.started(menu, SplashActivity.class);
        // A different form object means the splash asked for consent again instead of reusing the
        // answered one.
        assertNotSame(first, SplashActivityTest.consentForm());
    }

    @Test
    public void policyItemViewsThePolicyAddress() {
        MenuActivity menu = menu();
        shadowOf(menu).clickMenuItem(R.id.item_policy);
        // Only the action and the data string of the started intent are checked.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://app-maker.example/Documents/privacy.html", intent.getDataString());
    }
}
