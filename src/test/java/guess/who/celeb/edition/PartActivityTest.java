/*
 * Robolectric tests of the quiz screen for one part. One helper stores the part number and builds
 * the activity. Others answer a turn by comparing card texts with the activity's current name
 * list, and play a whole part with a chosen number of leading mistakes. Tests cover the clue and
 * four distinct names shown each turn, the counters and shake animation, and the pass line (two
 * mistakes pass, three fail). They also cover the level and best-score writes, quitting by back or
 * toolbar up, and the consistency of the shipped name, clue and part arrays.
 */
package guess.who.celeb.edition;

import static guess.who.celeb.edition.MenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PartActivityTest {
    /**
     * Name count of each part's array, with index 0 for part 1. These are also the turn counts and
     * the score denominators.
     */
    static final int[] PART_COUNTS = {10, 20, 20, 20, 20, 20, 28};
    /**
     * Resource ids of the seven part arrays, in the same order as PART_COUNTS.
     */
    static final int[] PARTS = {R.array.part1, R.array.part2, R.array.part3, R.array.part4, R.array.part5, R.array.part6, R.array.part7};

    static PartActivity part(int part) {
        // The part number must be in preferences before the activity is built, as the menu itself
        // does before opening a part.
        prefs().edit().putInt("part", part).commit();
        return Robolectric.buildActivity(PartActivity.class).setup().get();
    }

    /** Taps the card with the right name, or one with a wrong name. */
    static void answer(PartActivity part, boolean right) {
        TextView[] answers = {part.ans1, part.ans2, part.ans3, part.ans4};
        CardView[] cards = {part.ans1card, part.ans2card, part.ans3card, part.ans4card};
        for (int i = 0; i < 4; i++) {
            // The right name is current[turn]. With right true, the first card whose text equals
            // it is tapped; with right false, the first card that differs is tapped. If no card
            // qualifies, nothing is tapped.
            if (answers[i].getText().toString().equals(part.current[part.turn]) == right) {
                cards[i].performClick();
                return;
            }
        }
    }

    /** Plays a whole part, the first turns answered wrongly. */
    static void play(PartActivity part, int mistakes) {
        for (int turn = 0; turn < part.partCount; turn++) {
            // Turns 0 to mistakes-1 are answered wrongly and the rest rightly. For example,
            // play(part, 2) on part 1 gives 8 right out of 10.
            answer(part, turn >= mistakes);
        }
        assertTrue(part.isFinishing());
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Quitting mid-part must show the failure toast and return to the menu. It must also log an
     * interstitial request with the configured unit id as the first "Ads" entry. Nothing may be
     * written, even though one answer was right.
     */
    void assertQuitToTheMenu(PartActivity part) {
        assertEquals(string(R.string.text_failed), ShadowToast.getTextOfLatestToast());
        SplashActivityTest.started(part, MenuActivity.class);
        assertTrue(part.isFinishing());
        assertEquals("interstitial " + string(R.string.interstitialId), ShadowLog.getLogsForTag("Ads").get(0).msg);
        assertFalse(prefs().contains("best1"));
        assertFalse(prefs().contains("levels"));
    }

    @Test
    public void everyTurnOfEveryPartShowsTheClueAndFourNamesOfThatSex() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> males = Arrays.asList(res.getStringArray(R.array.males));
        List<String> females = Arrays.asList(res.getStringArray(R.array.females));
        String[] malesQuestion = res.getStringArray(R.array.males_question);
        String[] femalesQuestion = res.getStringArray(R.array.females_question);
        for (int n = 1; n <= 7; n++) {
            PartActivity part = part(n);
            assertEquals("Part " + n, ((TextView) part.findViewById(R.id.my_toolbar_title)).getText().toString());
            for (int turn = 0; turn < PART_COUNTS[n - 1]; turn++) {
                assertEquals((turn + 1) + "/" + PART_COUNTS[n - 1], part.tv_turn.getText().toString());
                String name = part.current[turn];
                boolean male = males.contains(name);
                List<String> pool = male ? males : females;
                // The clue is the question at the same index as the name within its own sex's
                // list, so each name array and its question array must stay aligned.
                assertEquals((male ? malesQuestion : femalesQuestion)[pool.indexOf(name)], part.tv_clue.getText().toString());
                Set<String> shown = new HashSet<>();
                for (TextView answer : new TextView[]{part.ans1, part.ans2, part.ans3, part.ans4}) {
                    shown.add(answer.getText().toString());
                }
                // Four distinct texts that include the right name and all come from the same pool
                // show that the wrong options are drawn from the answer's own sex.
                assertEquals(4, shown.size());
                assertTrue(shown.contains(name));
                assertTrue(pool.containsAll(shown));
                // A right answer advances the turn, so each of the part's turns is checked once
                // before the activity finishes.
                answer(part, true);
            }
            assertTrue(part.isFinishing());
        }
    }

    @Test
    public void answersMoveTheirCounterAndAWrongOneToastsTheRightName() {
        PartActivity part = part(1);
        answer(part, true);
        assertEquals("1", part.tv_correct.getText().toString());
        // The shake on the counter's layout must be the activity's own animShake instance.
        assertSame(part.animShake, part.lay_correct.getAnimation());
        assertEquals("2/10", part.tv_turn.getText().toString());

        // The right name is read before answering, because the turn moves on afterwards and the
        // toast shows this name.
        String right = part.current[1];
        answer(part, false);
        assertEquals("1", part.tv_mistake.getText().toString());
        assertSame(part.animShake, part.lay_mistakes.getAnimation());
        assertEquals(right, ShadowToast.getTextOfLatestToast());
        assertEquals("1", part.tv_correct.getText().toString());
    }

    @Test
    public void passingWithTwoMistakesUnlocksTheNextPartAndReturnsToTheMenu() {
        PartActivity part = part(1);
        // Two leading mistakes on part 1 give 8/10, a pass. It raises levels from unset to 2 and
        // stores best1 as 8.
        play(part, 2);
        assertEquals(string(R.string.text_unlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs().getInt("levels", 0));
        assertEquals(8, prefs().getInt("best1", 0));
        MenuActivity menu = SplashActivityTest.started(part, MenuActivity.class);
        assertTrue(menu.part2card.isEnabled());
        assertEquals("Best: 8/10", menu.part1score.getText().toString());
        assertEquals("interstitial " + string(R.string.interstitialId), ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void threeMistakesFailButABetterScoreIsStored() {
        PartActivity part = part(1);
        // Three mistakes give 7/10, a failure. Levels stays unset, but 7 beats the absent best of
        // 0 and is still stored.
        play(part, 3);
        // A tap that lands while the part is going away counts for nothing.
        answer(part, true);
        assertEquals(string(R.string.text_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("levels"));
        assertEquals(7, prefs().getInt("best1", 0));
        SplashActivityTest.started(part, MenuActivity.class);
        // Only one start, the menu, is recorded; the late tap started nothing more.
        assertNull(shadowOf(part).getNextStartedActivity());
    }

    @Test
    public void passingAnEarlierPartAgainLowersNeitherLevelsNorTheBest() {
        // With levels already 5 and best2 at the full 20, a 19/20 pass must overwrite neither
        // value with a lower one.
        prefs().edit().putInt("levels", 5).putInt("best2", 20).commit();
        play(part(2), 1);
        assertEquals(string(R.string.text_unlocked), ShadowToast.getTextOfLatestToast());
        assertEquals(5, prefs().getInt("levels", 0));
        assertEquals(20, prefs().getInt("best2", 0));
    }

    @Test
    public void passingPartSevenBeatsTheGame() {
        // Beating part 7 with all 28 right raises levels to 8, one past the last part, and shows
        // the beat text instead of the unlocked text.
        prefs().edit().putInt("levels", 7).commit();
        play(part(7), 0);
        assertEquals(string(R.string.text_beat), ShadowToast.getTextOfLatestToast());
        assertEquals(8, prefs().getInt("levels", 0));
        assertEquals(28, prefs().getInt("best7", 0));
    }

    @Test
    public void backQuitsAsAFailureStoringNothing() {
        PartActivity part = part(1);
        answer(part, true);
        // Back is sent through the AndroidX dispatcher rather than a direct onBackPressed call.
        part.getOnBackPressedDispatcher().onBackPressed();
        assertQuitToTheMenu(part);
    }

    @Test
    public void toolbarUpQuitsAsAFailureStoringNothing() {
        PartActivity part = part(1);
        answer(part, true);
        // android.R.id.home is the toolbar's up button.
        shadowOf(part).clickMenuItem(android.R.id.home);
        assertQuitToTheMenu(part);
    }

    @Test
    public void shippedArraysMeetWhatThePartNeeds() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] males = res.getStringArray(R.array.males);
        String[] females = res.getStringArray(R.array.females);
        String[] malesQuestion = res.getStringArray(R.array.males_question);
        String[] femalesQuestion = res.getStringArray(R.array.females_question);
        assertEquals(80, males.length);
        assertEquals(80, malesQuestion.length);
        assertEquals(58, females.length);
        assertEquals(58, femalesQuestion.length);
        for (int i = 0; i < males.length; i++) {
            // Compared case-insensitively, a clue must not contain its own name; the name serves
            // as the failure message.
            assertFalse(males[i], malesQuestion[i].toLowerCase().contains(males[i].toLowerCase()));
        }
        for (int i = 0; i < females.length; i++) {
            assertFalse(females[i], femalesQuestion[i].toLowerCase().contains(females[i].toLowerCase()));
        }
        List<String> pools = new ArrayList<>(Arrays.asList(males));
        pools.addAll(Arrays.asList(females));
        Set<String> inParts = new HashSet<>();
        for (int n = 0; n < 7; n++) {
            String[] names = res.getStringArray(PARTS[n]);
            assertEquals(PART_COUNTS[n], names.length);
            for (String name : names) {
                assertTrue(name, pools.contains(name));
                // Lowercased names must not repeat across all seven parts, and each must come from
                // one of the pools.
                assertTrue("twice: " + name, inParts.add(name.toLowerCase()));
            }
        }
        // The parts hold 10 + 5×20 + 28 = 138 distinct names, matching the 80 + 58 pool entries.
        assertEquals(pools.size(), inParts.size());
    }
}
