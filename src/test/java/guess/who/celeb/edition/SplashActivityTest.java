/*
 * Robolectric tests of start-up. The launcher activity shows the consent dialog of the stub
 * consent form, and consenting makes the stub MobileAds log its initialization. One second later
 * the menu opens and the splash finishes. The stub keeps consent in preferences, so it lasts
 * between launches within a test. launch(), started(), waitMillis(), consentForm() and press() are
 * also used by MenuActivityTest and PartActivityTest.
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
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the manifest's launcher activity, as the launcher does. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry and its class is loaded
        // by name. This way the test follows whatever activity the manifest names, and the first
        // test checks that it is SplashActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Checks that {@code from} started {@code type} and starts it in turn. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started() call checks the
        // next start in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitMillis(long millis) {
        // idleFor moves Robolectric's clock forward and runs the tasks due by then, so delays are
        // tested without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AlertDialog consentForm() {
        // The stub form uses android.app.AlertDialog, not the AppCompat one, so ShadowAlertDialog
        // finds it.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        return form;
    }

    static void press(AlertDialog form, int button) {
        // Idling lets the dismissal, and the listener it calls, run before the test goes on.
        form.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launchAsksConsentStartsAdsAndOpensTheMenuAfterOneSecond() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        press(consentForm(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("MobileAds initialized", ShadowLog.getLogsForTag("Ads").get(0).msg);
        // At 900 ms after consent nothing has started. At 1000 ms the menu has started, so the
        // one-second delay counts from the consent tap.
        waitMillis(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitMillis(100);
        MenuActivity menu = started(splash, MenuActivity.class);
        assertTrue(splash.isFinishing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void closingTheFormShowsItAgainAndGivenConsentIsKept() throws Exception {
        Activity splash = launch();
        AlertDialog first = consentForm();
        // Close stores no consent. The dismissal then shows a new form, and no menu opens while it
        // waits.
        press(first, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog second = consentForm();
        assertNotSame(first, second);
        waitMillis(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        press(second, AlertDialog.BUTTON_POSITIVE);
        waitMillis(1000);
        started(splash, MenuActivity.class);

        // A later launch goes to the menu without asking again.
        Activity again = launch();
        // The latest dialog is still the second form, so this launch showed none.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
        waitMillis(1000);
        started(again, MenuActivity.class);
    }

    @Test
    public void leavingDuringTheSecondOpensNoMenu() {
        // Built directly rather than through launch().
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        press(consentForm(), AlertDialog.BUTTON_POSITIVE);
        waitMillis(500);
        // The activity is destroyed 500 ms in, before the one-second delay ends. Waiting past that
        // point then shows that no menu is opened.
        splash.pause().stop().destroy();
        waitMillis(1000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
